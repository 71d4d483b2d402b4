/*
 * Checked exception for the cipher classes, carrying either a plain message or a wrapped provider
 * or key error.
 */
package com.jalreza.common.cipher;

public class AdstirCipherException extends Exception {
    public AdstirCipherException(String msg) {
        super(msg);
    }

    public AdstirCipherException(String msg, Throwable throwable) {
        super(msg, throwable);
    }

    public AdstirCipherException(Throwable throwable) {
        super(throwable);
    }
}
