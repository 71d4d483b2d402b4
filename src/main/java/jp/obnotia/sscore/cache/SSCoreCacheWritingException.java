/*
 * Checked exception wrapping another exception as its cause, taking its message from that cause.
 */
package jp.obnotia.sscore.cache;

public final class SSCoreCacheWritingException extends Exception {
    public SSCoreCacheWritingException(Exception underlyingError) {
        super(underlyingError);
    }
}
