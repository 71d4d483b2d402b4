/*
 * Signals a failed parse. For a missing required key, key holds its dotted path, such as
 * impcondition.ms. For wrongly shaped JSON, key is empty.
 */
package com.socdm.d.adgeneration.adresponse;

import app.text.StringUtils2;
import jp.obnotia.sscore.type.Optional;

public final class ResponseParserException extends Exception {
    public final Optional<String> key;

    private ResponseParserException(String message, String key) {
        super(message);
        this.key = Optional.of(key);
    }

    public static ResponseParserException invalidJSON(Throwable cause) {
        if (cause != null) {
            // The cause is kept only as text in the message; it is not attached as the exception's
            // cause.
            return new ResponseParserException("Invalid JSON: " + cause);
        }
        return new ResponseParserException("Invalid JSON");
    }

    public static ResponseParserException keyNotFound(String key) {
        return new ResponseParserException(StringUtils2.concatToBuilder("Key not found: ", key), key);
    }

    private ResponseParserException(String message) {
        super(message);
        this.key = Optional.empty();
    }
}
