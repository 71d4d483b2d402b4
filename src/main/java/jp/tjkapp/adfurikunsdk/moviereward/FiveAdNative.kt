/*
 * Wraps an untyped ad object and calls its methods by name through Java reflection. Each getter
 * looks up a public method on the object's runtime class and invokes it. It returns a fixed
 * default (empty string, 0, false, null or NOT_LOADED) when the object is null, the method is
 * absent, the call throws or the result has another type. Image loading builds a dynamic proxy of
 * the SDK's LoadImageCallback interface, and LoadImageHandler relays its callback to a
 * LoadImageListener. The only state is the wrapped object, so no call order is required.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.graphics.Bitmap
import android.view.View
import com.five_corp.ad.CreativeType
import com.five_corp.ad.FiveAdListener
import com.five_corp.ad.FiveAdState
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

class FiveAdNative(@JvmField val adObject: Any?) {

    interface LoadImageListener {
        fun onImageLoad(bitmap: Bitmap?)
    }

    inner class LoadImageHandler(var listener: LoadImageListener?) : InvocationHandler {

        /**
         * Every call made on the proxy arrives here. Only onImageLoad is relayed. Any other method
         * returns null, and exceptions are swallowed so they never reach the SDK's calling thread.
         */
        override fun invoke(proxy: Any?, method: Method?, args: Array<Any>?): Any? {
            try {
                if (method?.name == "onImageLoad") {
                    listener?.let {
                        // If args is empty, get(0) throws and the catch absorbs it, so the
                        // listener is not called. A non-Bitmap argument reaches the listener as
                        // null.
                        val arg = args?.get(0)
                        it.onImageLoad(arg as? Bitmap)
                    }
                }
            } catch (e: Exception) {

            }
            return null
        }
    }

    // Wraps the listener in a proxy of the SDK's LoadImageCallback and passes it to the named method.
    fun invokeImageLoad(tagName: String, listener: LoadImageListener?) {
        try {
            // The dollar sign is the JVM binary name of a nested interface. If the SDK class is
            // absent, forName throws, the catch absorbs it, and the listener is never called.
            val clazz = Class.forName("com.five_corp.ad.FiveAdNative\$LoadImageCallback")
            // The proxy is defined in the interface's own class loader, so it implements the same
            // Class object that getMethod looks up on the next line.
            val obj = Proxy.newProxyInstance(clazz.classLoader, arrayOf<Class<*>>(clazz), LoadImageHandler(listener))
            // getMethod matches only a public method whose single parameter is declared as exactly
            // this interface type.
            adObject?.javaClass?.getMethod(tagName, clazz)?.invoke(adObject, obj)
        } catch (e: Exception) {
        }
    }

    fun enableSound(play: Boolean) {
        try {
            // Boolean::class.java is the primitive boolean class, so this matches
            // enableSound(boolean) but not a boxed Boolean parameter.
            adObject?.javaClass?.getMethod("enableSound", Boolean::class.java)?.invoke(adObject, play)
        } catch (e: Exception) {
        }
    }

    fun getAdParameter(): String {
        return try {
            // A null wrapped object, a null return and a non-String return all collapse to "", as
            // in the other String getters below.
            adObject?.javaClass?.getMethod("getAdParameter")?.invoke(adObject) as? String ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    fun getAdTitle(): String {
        return try {
            adObject?.javaClass?.getMethod("getAdTitle")?.invoke(adObject) as? String ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    fun getAdvertiserName(): String {
        return try {
            adObject?.javaClass?.getMethod("getAdvertiserName")?.invoke(adObject) as? String ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    fun getButtonText(): String {
        return try {
            adObject?.javaClass?.getMethod("getButtonText")?.invoke(adObject) as? String ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    fun getContentViewLogicalHeight(): Int {
        return try {
            // invoke boxes an int return as Integer, and as? Int unboxes it. Anything else yields
            // 0, so 0 cannot be told apart from a failed call.
            adObject?.javaClass?.getMethod("getContentViewLogicalHeight")?.invoke(adObject) as? Int ?: 0
        } catch (e: Exception) {
            0
        }
    }

    fun getContentViewLogicalWidth(): Int {
        return try {
            adObject?.javaClass?.getMethod("getContentViewLogicalWidth")?.invoke(adObject) as? Int ?: 0
        } catch (e: Exception) {
            0
        }
    }

    fun getCreativeType(): CreativeType {
        return try {
            // NOT_LOADED doubles as the failure value, so callers cannot tell an unloaded ad from
            // a reflection failure.
            adObject?.javaClass?.getMethod("getCreativeType")?.invoke(adObject) as? CreativeType ?: CreativeType.NOT_LOADED
        } catch (e: Exception) {
            CreativeType.NOT_LOADED
        }
    }

    fun getDescriptionText(): String {
        return try {
            adObject?.javaClass?.getMethod("getDescriptionText")?.invoke(adObject) as? String ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    fun getFiveAdTag(): String {
        return try {
            adObject?.javaClass?.getMethod("getFiveAdTag")?.invoke(adObject) as? String ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    fun getListener(): FiveAdListener? {
        return try {
            adObject?.javaClass?.getMethod("getListener")?.invoke(adObject) as? FiveAdListener
        } catch (e: Exception) {
            null
        }
    }

    fun getSlotId(): String {
        return try {
            adObject?.javaClass?.getMethod("getSlotId")?.invoke(adObject) as? String ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    fun getState(): FiveAdState {
        return try {
            // As with getCreativeType, a failed lookup reads the same as an ad that has not
            // loaded.
            adObject?.javaClass?.getMethod("getState")?.invoke(adObject) as? FiveAdState ?: FiveAdState.NOT_LOADED
        } catch (e: Exception) {
            FiveAdState.NOT_LOADED
        }
    }

    fun getVideoView(): View? {
        return try {
            adObject?.javaClass?.getMethod("getVideoView")?.invoke(adObject) as? View
        } catch (e: Exception) {
            null
        }
    }

    fun isSoundEnabled(): Boolean {
        return try {
            adObject?.javaClass?.getMethod("isSoundEnabled")?.invoke(adObject) as? Boolean ?: false
        } catch (e: Exception) {
            false
        }
    }

    fun loadIconImageAsync(listener: LoadImageListener) {
        invokeImageLoad("loadIconImageAsync", listener)
    }

    fun loadInformationIconImageAsync(listener: LoadImageListener) {
        invokeImageLoad("loadInformationIconImageAsync", listener)
    }

    fun registerViews(clickableView: View?, videoView: View?, clickableViews: List<View>) {
        try {
            // The lookup needs parameters declared exactly as View, View, List. Null views are
            // passed through to the SDK method unchanged.
            adObject?.javaClass?.getMethod("registerViews",
                View::class.java, View::class.java, List::class.java)?.invoke(adObject,
                clickableView, videoView, clickableViews)
        } catch (e: Exception) {
        }
    }

    fun replay() {
        try {
            adObject?.javaClass?.getMethod("replay")?.invoke(adObject)
        } catch (e: Exception) {
        }
    }

    fun setFiveAdTag(value: String) {
        try {
            adObject?.javaClass?.getMethod("setFiveAdTag", String::class.java)?.invoke(adObject, value)
        } catch (e: Exception) {
            // This is the only method here that reports its exception; the others drop it
            // silently.
            e.printStackTrace()
        }
    }
}
