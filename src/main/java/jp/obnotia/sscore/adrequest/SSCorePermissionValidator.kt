/*
 * Validates an ad request by checking that the app holds INTERNET and ACCESS_NETWORK_STATE,
 * without looking at the request itself. It fails with one PermissionDeniedException naming every
 * missing permission.
 */
package jp.obnotia.sscore.adrequest

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

import jp.obnotia.sscore.type.Result

class SSCorePermissionValidator(context: Context) : SSCoreAdRequestValidation {
    /**
     * Stores the application context rather than the context passed in.
     */
    private val appContext: Context = context.applicationContext

    override fun validate(adRequest: SSCoreAdRequest): Result<Any, Throwable> {
        val missing = mutableListOf<String>()
        if (appContext.checkCallingOrSelfPermission(Manifest.permission.INTERNET)
            != PackageManager.PERMISSION_GRANTED
        ) {
            missing.add(Manifest.permission.INTERNET)
        }
        if (appContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE)
            != PackageManager.PERMISSION_GRANTED
        ) {
            missing.add(Manifest.permission.ACCESS_NETWORK_STATE)
        }
        // Both checks run before deciding, so when both permissions are missing, the message lists
        // them joined with ", ".
        return if (missing.isNotEmpty()) {
            Result.failure(SSCoreRuntimeError.PermissionDeniedException(missing.joinToString()))
        } else {
            Result.success()
        }
    }
}
