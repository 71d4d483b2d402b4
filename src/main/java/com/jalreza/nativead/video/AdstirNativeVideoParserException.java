/*
 * Signals that AdstirNativeVideoParser rejected an ad, carrying the reason as its message.
 */
package com.jalreza.nativead.video;

public class AdstirNativeVideoParserException extends Exception {

    public AdstirNativeVideoParserException(String message) {
        super(message);
    }

}
