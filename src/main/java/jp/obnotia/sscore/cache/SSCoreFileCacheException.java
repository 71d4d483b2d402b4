/*
 * Checked exception for file cache failures, carrying a fixed error code and an optional
 * underlying error. Its message is built from both.
 */
package jp.obnotia.sscore.cache;

public final class SSCoreFileCacheException extends Exception {

    public static enum ErrorCode {
        CACHES_DIRECTORY_NOT_FOUND,
        FAILED_TO_CREATE_CACHE_DIRECTORY,
        FAILED_TO_GENERATE_HASHED_KEY,
        FAILED_TO_WRITE_DATA,
        EXCEEDED_MAX_BYTES
    }

    public final ErrorCode errorCode;
    /**
     * Also passed to super as the cause, so getCause and getUnderlyingError return the same
     * object.
     */
    public final Throwable underlyingError;

    public SSCoreFileCacheException(ErrorCode errorCode) {
        this(errorCode, null);
    }

    public SSCoreFileCacheException(ErrorCode errorCode, Throwable underlyingError) {
        super(buildMessage(errorCode, underlyingError), underlyingError);
        this.errorCode = errorCode;
        this.underlyingError = underlyingError;
    }

    /**
     * Example: FAILED_TO_WRITE_DATA with an IOException whose message is disk full gives Failed to
     * write data: disk full. A cause whose getMessage is null still appends ": null".
     */
    public static String buildMessage(ErrorCode errorCode, Throwable underlyingError) {
        String message;
        switch (errorCode) {
            case CACHES_DIRECTORY_NOT_FOUND:
                message = "Caches directory not found";
                break;
            case FAILED_TO_CREATE_CACHE_DIRECTORY:
                message = "Failed to create cache directory";
                break;
            case FAILED_TO_GENERATE_HASHED_KEY:
                message = "Failed to generate hashed key";
                break;
            case FAILED_TO_WRITE_DATA:
                message = "Failed to write data";
                break;
            case EXCEEDED_MAX_BYTES:
                message = "Exceeded max bytes limit";
                break;
            default:
                message = "Unknown error";
                break;
        }

        if (underlyingError != null) {
            message += ": " + underlyingError.getMessage();
        }

        return message;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public Throwable getUnderlyingError() {
        return underlyingError;
    }
}
