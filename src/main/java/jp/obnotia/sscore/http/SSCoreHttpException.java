/*
 * Failure value that the HTTP client carries in a Result, tagged with a Code for what went wrong.
 * The factories copy a wrapped exception's message, using an empty string when the exception or
 * its message is null. errorStatusCode instead builds its message from the status number.
 */
package jp.obnotia.sscore.http;

import app.text.StringUtils2;

/**
 * {@link SSCoreHttpException}は{@link SSCoreHttpClient}が生成する例外です。
 */
public final class SSCoreHttpException extends Exception {

    public final Code code;

    public SSCoreHttpException(final Code code, final String message) {
        super(message);
        this.code = code;
    }

    /**
     * Used by requestWithRetry for statuses outside 200 through 399; the message combines the
     * status with the fixed text.
     */
    public static SSCoreHttpException errorStatusCode(final int statusCode) {
        return new SSCoreHttpException(
                Code.ERROR_STATUS_CODE,
                StringUtils2.appendIntToString(
                        statusCode,
                        "HTTP status code is "));
    }

    public static SSCoreHttpException invalidRequestParameter(final Exception exception) {
        return new SSCoreHttpException(
                Code.INVALID_REQUEST_PARAMETER,
                (exception == null || exception.getMessage() == null) ? "" : exception.getMessage()
        );
    }

    /**
     * Used when createConnection throws before returning a connection, which includes write and
     * connect failures, not only opening.
     */
    public static SSCoreHttpException openConnectionFailed(final Exception exception) {
        return new SSCoreHttpException(
                Code.OPEN_CONNECTION_FAILED,
                (exception == null || exception.getMessage() == null) ? "" : exception.getMessage());
    }

    /**
     * Used when the connection exists but reading the response fails.
     */
    public static SSCoreHttpException requestFailed(final Exception exception) {
        return new SSCoreHttpException(
                Code.REQUEST_FAILED,
                (exception == null || exception.getMessage() == null) ? "" : exception.getMessage());
    }

    /**
     * このExceptionのエラーの種別を表します。
     */
    public enum Code {

        /**
         * 通信に失敗した場合のエラーです。
         */
        REQUEST_FAILED,

        /**
         * 不正なリクエストパラメータを設定した場合のエラーです。
         */
        INVALID_REQUEST_PARAMETER,

        /**
         * HttpURLConnectionのopen処理に失敗した場合のエラーです。
         */
        OPEN_CONNECTION_FAILED,

        /**
         * HTTPステータスがエラーだった場合のエラーです。
         */
        ERROR_STATUS_CODE;

        Code() {
        }
    }

    /**
     * Shows the code's enum name followed by the message.
     */
    @Override
    public String toString() {
        return "SSCoreHttpException {"
                + " code: " + code.name()
                + ", message: " + getMessage() + " }";
    }
}
