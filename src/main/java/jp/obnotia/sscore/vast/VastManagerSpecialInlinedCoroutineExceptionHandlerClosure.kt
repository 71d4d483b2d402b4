package jp.obnotia.sscore.vast

import jp.obnotia.sscore.logger.SSCoreLogger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * A custom exception handler that catches uncaught exceptions within coroutines
 * launched in the VastManager's coroutine scope.
 *
 * It logs the exception message using the SSCoreLogger with error level.
 */
class VastManagerSpecialInlinedCoroutineExceptionHandlerClosure(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        SSCoreLogger.DEFAULT.error("Uncaught exception in VastManager coroutine: ${exception.message}", exception)
    }
}
