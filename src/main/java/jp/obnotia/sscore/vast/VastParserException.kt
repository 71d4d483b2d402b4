/*
 * Builds VastParserException instances through static factories, each fixing its message text;
 * networkError and the Throwable overload of parseError also keep the original exception as cause,
 * while the others carry none.
 */
package jp.obnotia.sscore.vast

/**
 * Custom exception for VAST parsing errors.
 */
class VastParserException(message: String, cause: Throwable? = null) :
    Exception(message, cause) {
    /**
     * JvmStatic lets Java callers call these factories directly on VastParserException, without
     * going through Companion.
     */
    companion object {
        @JvmStatic
        fun invalidXmlString(): VastParserException {
            return VastParserException("Invalid XML string")
        }

        @JvmStatic
        fun noVastFound(): VastParserException {
            return VastParserException("No VAST element found in XML")
        }

        @JvmStatic
        fun missingVASTAdTagURI(): VastParserException {
            return VastParserException("SSCoreWrapper is Missing VASTAdTagURI.")
        }

        @JvmStatic
        fun inlineNotFoundAfterMaxDepth(): VastParserException {
            return VastParserException("No SSCoreInLine found in resolved VAST chain")
        }

        @JvmStatic
        fun networkError(cause: Throwable): VastParserException {
            // If the cause has no message, the template renders it as "null", giving "Network
            // error: null".
            return VastParserException("Network error: ${cause.localizedMessage}", cause)
        }

        @JvmStatic
        fun parseError(message: String): VastParserException {
            return VastParserException("VAST parse error: $message")
        }

        /**
         * Unlike networkError, this overload reads cause.message rather than localizedMessage.
         */
        @JvmStatic
        fun parseError(cause: Throwable): VastParserException {
            return VastParserException("VAST parse error: ${cause.message}", cause)
        }
    }
}
