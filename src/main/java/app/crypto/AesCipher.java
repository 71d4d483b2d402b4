/*
 * Builds a matched pair of AES-CBC ciphers with PKCS5 padding from one key and IV. The constructor
 * checks that a sample string survives an encrypt-then-decrypt round trip. After that it decrypts
 * URL-safe, unwrapped Base64 text back to a UTF-8 string.
 */
package app.crypto;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {
    public static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Each doFinal call returns a Cipher to its initialized state, so both instances are reused
     * with the same key and IV on every call.
     */
    public final Cipher encryptor;
    public final Cipher decryptor;

    /**
     * AES accepts only 16, 24 or 32 key bytes, and CBC needs a 16-byte IV; other lengths make init
     * throw.
     */
    public AesCipher(final byte[] mkey, final byte[] mvec)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final IvParameterSpec ivs = new IvParameterSpec(mvec);
        final SecretKeySpec skeyspec = new SecretKeySpec(mkey, "AES");

        // 暗号用
        encryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
        encryptor.init(Cipher.ENCRYPT_MODE, skeyspec, ivs);

        // 複合用
        decryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
        decryptor.init(Cipher.DECRYPT_MODE, skeyspec, ivs);

        // 暗号化して戻せるか確認
        final String src = "vv(´・ω・`)！";
        // These Base64 flags must match the ones decrypt uses, or the round trip below fails.
        final String enc = Base64.encodeToString(encryptor.doFinal(src.getBytes(UTF8)), Base64.URL_SAFE | Base64.NO_WRAP);
        final String dec = decrypt(enc);
        // A mismatch stops construction with a RuntimeException, so a setup that cannot round-trip
        // is never handed out.
        if (!src.equals(dec)) {
            throw new RuntimeException("not match crypto system " + src + " " + enc + " " + dec);
        }
    }

    public final String decrypt(String src) throws BadPaddingException, IllegalBlockSizeException {
        // Reverses the constructor's encoding: UTF-8 bytes, Base64 decode, AES decrypt, then UTF-8
        // decode. Malformed Base64 makes Base64.decode throw IllegalArgumentException, and a
        // corrupted ciphertext usually ends in BadPaddingException.
        return new String(decryptor.doFinal(Base64.decode(src.getBytes(UTF8), Base64.URL_SAFE | Base64.NO_WRAP)), UTF8);
    }
}
