/*
 * Wraps one JCA Cipher that is used only for encryption. A subclass constructor sets key and then
 * calls initCipher, after which doEncrypt and getIV work.
 */
package com.jalreza.common.cipher;

import com.jalreza.common.Log;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public abstract class AdstirCipher {
    public Key key;
    private Cipher cipher;

    public AdstirCipher(String transformation) throws AdstirCipherException {
        try {
            cipher = Cipher.getInstance(transformation);
        } catch (NoSuchAlgorithmException e) {
            throw new AdstirCipherException(e);
        } catch (NoSuchPaddingException e) {
            throw new AdstirCipherException(e);
        }
    }

    /**
     * Synchronized because the single Cipher is shared. doFinal leaves it ready for the next call
     * with the same key. Returns null when the input breaks the transformation's block or padding
     * rules, so callers must check for null.
     */
    synchronized public byte[] doEncrypt(byte[] plainTextData) {
        try {
            return cipher.doFinal(plainTextData);
        } catch (BadPaddingException | IllegalBlockSizeException e) {
            Log.e(e);
            return null;
        }
    }

    public byte[] getEncoded() {
        return key.getEncoded();
    }

    public byte[] getIV() {
        return cipher.getIV();
    }

    public void initCipher() throws AdstirCipherException {
        // A missing cipher or key only logs and skips init. A later doEncrypt then gets an
        // uncaught IllegalStateException from the uninitialized Cipher.
        if (cipher == null || key == null) {
            Log.d("cipher or key instance is null. cipher do not init.");
            return;
        }
        try {
            cipher.init(Cipher.ENCRYPT_MODE, key);
        } catch (InvalidKeyException e) {
            throw new AdstirCipherException(e);
        }
    }
}
