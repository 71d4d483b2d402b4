/*
 * Builds an RSA public-key encryptor from a parsed JsonWebKey. The key type is checked first, the
 * Base64 modulus and exponent are turned into a public key, and initCipher then sets encrypt mode.
 */
package com.jalreza.common.cipher;

import com.jalreza.common.Base64;

import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

public class AdstirRsaCipher extends AdstirCipher {
    public AdstirRsaCipher(String transformation, JsonWebKey jwk)
            throws AdstirCipherException {
        super(transformation);
        makeRSAPublicKey(jwk);
        super.initCipher();
    }

    private void makeRSAPublicKey(JsonWebKey jwk)
            throws AdstirCipherException {
        // Case-sensitive match, so any other type fails before any decoding or key factory work.
        if (!jwk.getKeyType().equals("RSA")) {
            throw new AdstirCipherException("key is not RSA");
        }

        KeyFactory kFact;
        try {
            kFact = KeyFactory.getInstance("RSA");
        } catch (NoSuchAlgorithmException e) {
            throw new AdstirCipherException(e);
        }

        BigInteger mod;
        BigInteger exp;
        try {
            // Signum 1 reads the bytes as an unsigned big-endian number, so a leading byte 0x80
            // gives 128 rather than -128, and the modulus stays positive.
            mod = new BigInteger(1, Base64.decode(jwk.getModulus()));
            exp = new BigInteger(1, Base64.decode(jwk.getExponent()));
        } catch (IOException e) {
            throw new AdstirCipherException(e);
        }

        RSAPublicKeySpec pubKey = new RSAPublicKeySpec(mod, exp);

        try {
            // A spec the RSA factory rejects surfaces as AdstirCipherException, like every other
            // failure in this method.
            super.key = kFact.generatePublic(pubKey);
        } catch (InvalidKeySpecException e) {
            throw new AdstirCipherException(e);
        }
    }
}
