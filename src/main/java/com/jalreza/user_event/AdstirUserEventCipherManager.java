/*
 * Holds the process-wide encryption state for event upload: an RSA cipher built from a public key
 * fetched over HTTP, and an AES key that encrypts each payload. requestPublicKey fetches the key
 * once on a background thread. generateCommonKey creates the AES key and stores it RSA-encrypted
 * as Base64, which the tracker sends as eck. cryptoAES encrypts payloads with that AES key.
 * Because the common key can only be wrapped after the RSA cipher exists, generateCommonKey
 * retries that step on later calls while the stored value is empty.
 */
package com.jalreza.user_event;

import android.os.Build;

import com.jalreza.common.Base64;
import com.jalreza.common.Http;
import com.jalreza.common.Log;
import com.jalreza.common.StringUtil;
import com.jalreza.common.cipher.AdstirAesCipher;
import com.jalreza.common.cipher.AdstirCipherException;
import com.jalreza.common.cipher.AdstirRsaCipher;
import com.jalreza.common.cipher.JsonWebKey;
import com.jalreza.common.endpoint.EndPoint;
import com.jalreza.common.endpoint.EndPointType;
import com.jalreza.common.endpoint.UserEventEndPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AdstirUserEventCipherManager {

    /**
     * Set before the fetch thread starts and cleared when it ends, whatever the outcome, so a
     * failed fetch can be retried by a later requestPublicKey.
     */
    private volatile boolean loadingPublicKey = false;

    /**
     * Volatile because the fetch thread writes it while caller threads read it through
     * isRsaCipherGenerated.
     */
    private volatile AdstirRsaCipher rsaCipher;
    private AdstirAesCipher aesCipher;

    private static EndPoint endPoint = new UserEventEndPoint();

    /**
     * Stays empty or null until both ciphers exist when generateCommonKey runs.
     */
    private String base64EncCommonKey;

    private AdstirUserEventCipherManager() {

    }

    private static final AdstirUserEventCipherManager ourInstance = new AdstirUserEventCipherManager();

    public static AdstirUserEventCipherManager getInstance() {
        return ourInstance;
    }

    /**
     * do RSA Encrypt [ Common Key byte-array ] to [ Base64 ]
     */
    private String encryptCommonKeyToBase64() {

        // Returns an empty string when either cipher is missing, which leaves generateCommonKey
        // free to try again on its next call.
        String commonKey = "";

        if (rsaCipher == null) {
            Log.d("rsaCipher instance is not created. ");
        } else if (aesCipher == null) {
            Log.d("aesCipher instance is not created. ");
        } else {

            byte[] bytes = aesCipher.getEncoded();
            bytes = rsaCipher.doEncrypt(bytes);

            try {
                commonKey = Base64.encodeBytes(bytes, 16);
            } catch (IOException e) {
                Log.e(e);
            }
        }

        return commonKey;
    }

    private String getPublicKeyUrl() {

        // The fetch request carries the SDK version, OS release, device model and the tracker's
        // uid_type.
        HashMap<String, String> param = new HashMap<>();
        param.put("sdk_ver", "21506");
        param.put("osv", Build.VERSION.RELEASE);
        param.put("device", Build.MODEL);
        param.put("uid_type", AdstirUserEventTracker.uid_type);

        return Http.makeURL(endPoint.get(EndPointType.INIT), param);
    }

    /**
     * Synchronizing together with the flag check keeps two concurrent callers from starting two
     * fetches.
     */
    public synchronized void requestPublicKey() {

        //if already created or loading, do nothing
        if (rsaCipher == null && !loadingPublicKey) {

            loadingPublicKey = true;

            new Thread(new Runnable() {

                @Override
                public void run() {
                    String publicKeyStr = Http.getHttp(getPublicKeyUrl(), 10, Http.getUA(null));
                    Log.d(publicKeyStr);

                    // A null or empty response leaves rsaCipher null, so events keep being queued.
                    if (publicKeyStr == null || publicKeyStr.length() == 0) {
                        Log.d("Public Key Not found.");
                    } else {

                        try {
                            ArrayList<JsonWebKey> keys = JsonWebKey.parseJson(new JSONObject(publicKeyStr));

                            if (keys.isEmpty()) {
                                Log.d("Public Key Not found.");
                            } else {
                                String transformation = "RSA/ECB/OAEPWITHSHA-256ANDMGF1PADDING";
                                // Only the first key in the parsed set is used, with OAEP padding
                                // over SHA-256.
                                rsaCipher = new AdstirRsaCipher(transformation, keys.get(0));
                            }

                        } catch (JSONException | AdstirCipherException e) {
                            Log.e(e);
                        }
                    }

                    loadingPublicKey = false;
                }
            }).start();

        }
    }

    public boolean isRsaCipherGenerated() {
        return rsaCipher != null;
    }

    public void generateCommonKey() {

        // When the AES key already exists but its encrypted form is still empty, only the RSA
        // wrapping is redone. The key is not regenerated, so the key the server receives matches
        // the one that encrypts payloads.
        if (aesCipher != null) {
            //already created aesKey.

            // Don't create again to get RSA cipher after the common key.
            //judgement: update common key value.
            if (StringUtil.isEmpty(base64EncCommonKey)) {
                base64EncCommonKey = encryptCommonKeyToBase64();
            }

        } else {
            try {
                // Creates a 128-bit AES key for CBC mode. On failure aesCipher stays null, and
                // cryptoAES then throws.
                aesCipher = new AdstirAesCipher("AES/CBC/PKCS5Padding", 128);
                base64EncCommonKey = encryptCommonKeyToBase64();
            } catch (AdstirCipherException e) {
                Log.d(e);
            }
        }
    }

    public String getBase64EncCommonKey() {
        return base64EncCommonKey;
    }

    /**
     * Encrypts the UTF-8 bytes and prepends the IV. For example, a 16-byte IV plus 32 bytes of
     * cipher text gives 48 bytes before Base64. Throws when no AES cipher exists.
     */
    public String cryptoAES(String str) throws Exception {
        //use aes common key
        byte[] plainBytes;
        byte[] cipherBytes;
        plainBytes = str.getBytes("UTF-8");

        if (aesCipher != null) {

            cipherBytes = aesCipher.doEncrypt(plainBytes);

            // output is IV followed by the cipher text
            byte[] iv = aesCipher.getIV();
            byte[] enc_data = new byte[iv.length + cipherBytes.length];

            System.arraycopy(iv, 0, enc_data, 0, iv.length);
            System.arraycopy(cipherBytes, 0, enc_data, iv.length, cipherBytes.length);

            return Base64.encodeBytes(enc_data, 16);
        } else {
            throw new Exception("aesCipher instance is not generated.");
        }
    }


}
