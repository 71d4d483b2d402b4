/*
 * Fails a request when the Context given at construction is an Activity that is finishing or
 * destroyed; any other Context always passes.
 */
package jp.obnotia.sscore.adrequest

import android.app.Activity
import android.content.Context
import java.lang.ref.WeakReference
import jp.obnotia.sscore.type.Result

internal class SSCoreActivityStateValidator(context: Context) : SSCoreAdRequestValidation {
    /**
     * A weak reference keeps the validator from holding the Activity alive. The field is null for
     * a non-Activity Context.
     */
    private val contextRef = if (context is Activity) WeakReference(context) else null

    override fun validate(adRequest: SSCoreAdRequest): Result<Any, Throwable> {
        // After the Activity has been garbage-collected, get() returns null and validation
        // succeeds.
        val activity = contextRef?.get()
        return if (activity != null &&
            (activity.isFinishing || activity.isDestroyed)
        ) {
            Result.failure(
                SSCoreRuntimeError.ActivityDestroyedException()
            )
        } else {
            Result.success()
        }
    }
}
