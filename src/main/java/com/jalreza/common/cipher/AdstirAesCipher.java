/*
 * Builds an encryptor around a freshly generated AES key. The parent constructor obtains the
 * Cipher, makeCommonKey fills the inherited key, and only then does initCipher switch the cipher
 * to encrypt mode.
 */
package com.jalreza.common.cipher;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;

public class AdstirAesCipher extends AdstirCipher {
    public AdstirAesCipher(String transformation, int keySize)
            throws AdstirCipherException {
        super(transformation);
        makeCommonKey(keySize, "AES", "SHA1PRNG");
        super.initCipher();
    }

    private void makeCommonKey(int size, String secretKeyType,
                               String secureRandomType) throws AdstirCipherException {
        if (key != null) {
            return;
        }
        try {
            KeyGenerator kg = KeyGenerator.getInstance(secretKeyType);
            // If SHA1PRNG is unavailable, SecureRandom.getInstance throws
            // NoSuchAlgorithmException, which is wrapped below. A key size that AES rejects raises
            // an unchecked InvalidParameterException instead.
            kg.init(size, SecureRandom.getInstance(secureRandomType));
            super.key = kg.generateKey();
        } catch (NoSuchAlgorithmException e) {
            throw new AdstirCipherException(e);
        }
    }
}
