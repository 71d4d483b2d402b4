/*
 * Wraps one native video ad placed over an Activity's content. Construction builds a view holder,
 * an ad base that loads and a player view, then registers this object as a lifecycle observer.
 * Load results pass from the ad base through an internal listener that stores the ad info and
 * forwards it to the app's listener. play() hands that info to the player and clears it. Layout
 * calls work on a FrameLayout tagged with an appId-derived id inside one shared RelativeLayout
 * overlay, so overlayOnActivity must run before move, setGravity or fitWidth, which do nothing
 * until that frame exists.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.graphics.Point
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

/**
 * With a null activity nothing is built and every field stays null, so the later calls that go
 * through adBase, moviePlayerView or the holder activity do nothing; width and height default to
 * 320x180 and go to the view holder.
 */
class AdfurikunMovieNativeAd @JvmOverloads constructor(
    activity: Activity?,
    private val appId: String?,
    width: Int = 320,
    height: Int = 180,
    val tag: String = "0"
) : AdfurikunLifeCycleObserver() {

    private var adBase: AdfurikunMovieNativeAdBase? = null
    private var viewHolder: AdfurikunViewHolder? = null
    private var moviePlayerView: AdfurikunMovieNativeAdMoviePlayerView? = null
    private var frameLayout: FrameLayout? = null
    /**
     * Set by a successful load callback; cleared when play hands it to the player and on remove,
     * so isPrepared is true only between a finished load and the next play.
     */
    private var mAdInfo: AdfurikunMovieNativeAdInfo? = null
    /**
     * Created once and reused; it reads loadListener when each callback fires, so replacing the
     * app listener later takes effect without rebuilding this wrapper.
     */
    private var mLocalLoadListener: AdfurikunMovieNativeAdLoadListener? = null
    private var mVideoListener: AdfurikunMovieNativeAdVideoListener? = null

    private var loadListener: AdfurikunMovieNativeAdLoadListener? = null

    // Tag of the FrameLayout that wraps this ad inside the overlay layout
    private val uniqueId: String
        get() = "AdfurikunMoiveNativeAdView_" + appId

    /**
     * Must be called before load, because only here does adBase receive the wrapper listener; if
     * adBase is null (null activity or after remove) the listener is only stored.
     */
    fun setAdfurikunNativeAdLoadListener(adfurikunMovieNativeAdLoadListener: AdfurikunMovieNativeAdLoadListener?) {
        loadListener = adfurikunMovieNativeAdLoadListener

        adBase?.run {
            if (mLocalLoadListener == null) {
                mLocalLoadListener = object : AdfurikunMovieNativeAdLoadListener {
                    override fun onNativeAdLoadFinish(adInfo: AdfurikunMovieNativeAdInfo?, message: String?) {
                        // A null ad info is only logged; neither the app listener nor mAdInfo is
                        // touched, so the app gets no callback for this result.
                        if (adInfo == null) {
                            Log.d("adfurikun", "onNativeAdLoadFinish adInfo is null")
                            return
                        }
                        this@AdfurikunMovieNativeAd.mAdInfo = adInfo
                        loadListener?.onNativeAdLoadFinish(adInfo, message)
                    }

                    override fun onNativeAdLoadError(error: AdfurikunMovieError?, message: String?) {
                        loadListener?.onNativeAdLoadError(error, message)
                    }
                }
            }
            // Inside run the receiver is adBase, so this installs the wrapper on the ad base
            // rather than recursing into this method.
            this.setAdfurikunNativeAdLoadListener(mLocalLoadListener)
        }
    }

    fun setAdfurikunNativeAdVideoListener(adfurikunMovieNativeAdVideoListener: AdfurikunMovieNativeAdVideoListener?) {
        this.mVideoListener = adfurikunMovieNativeAdVideoListener
    }

    // UniqueIdのアドの情報を取得する
    @Synchronized
    fun load() {
        if (loadListener == null) {
            LogUtil.debug_severe("AdfurikunMovieNativeAdLoadListener is null. Please call to setAdfurikunNativeAdLoadListener.")
        }

        // The missing-listener warning does not stop loading; the load is posted to the UI thread
        // and skipped when there is no holder activity.
        getMHolderActivity()?.runOnUiThread { adBase?.load() }
    }

    // 渡されたworkerのリスナーのセットのみ行う。
    internal fun prepareWorkerOnly(worker: NativeAdWorker?) {
        // Only the video listener is passed on; when it is null the worker is left unchanged.
        mVideoListener?.let {
            worker?.setAdfurikunNativeAdVideoListener(it)
        }
    }

    @get:Synchronized
    val adInfo: AdfurikunMovieNativeAdInfo?
        get() = mAdInfo

    @get:Synchronized
    val nativeAdView: View?
        get() = moviePlayerView

    // Native広告のViewが出来て再生準備が出来ているか。
    @get:Synchronized
    val isPrepared: Boolean
        get() = mAdInfo != null

    /**
     * Passes the stored ad info and video listener to the player once. mAdInfo is cleared even
     * when the player is null, so a second play without a new load gets no prepare call.
     */
    private fun prepareMoviePlayerView() {
        mAdInfo?.let {
            moviePlayerView?.run {
                this.prepare(it)
                this.setAdfurikunNativeAdVideoListener(mVideoListener)
            }
        }
        mAdInfo = null
    }

    @Synchronized
    fun play() {
        play(null)
    }

    @Synchronized
    fun play(extras: Map<String, String>?) {
        // Only a warning; playback is still attempted without a video listener.
        if (mVideoListener == null) {
            LogUtil.debug_severe("AdfurikunMovieNativeAdVideoListener is null. Please call to setAdfurikunNativeAdVideoListener.")
        }

        getMHolderActivity()?.runOnUiThread {
            moviePlayerView?.run {
                // Runs before playback so the player gets the latest loaded info first.
                prepareMoviePlayerView()
                play(extras)
            }
        }
    }

    @Synchronized
    fun fitWidth(verticalGravity: Int) {
        // Uses the decor view height, which is 0 before layout or without an activity.
        fitWidth(verticalGravity, getDecorSize(getMHolderActivity()).y.toFloat())
    }

    @Synchronized
    fun fitWidth(verticalGravity: Int, displayHeight: Float) {
        // Keeps the frame's current aspect ratio and stretches it to the decor width. Example: a
        // 320x180 frame on a 1080x1920 decor gives ratio 0.5625, height 607, and with gravity 1
        // top = (1920-607)/2 = 656. changeAdSize and move each post another runnable, so they
        // apply after this block.
        getMHolderActivity()?.runOnUiThread {
            val overlayLayout = getOverlayLayout(getMHolderActivity())
            val nowLayout =
                overlayLayout.findViewWithTag<FrameLayout>(uniqueId)
            if (nowLayout != null) {
                // The cast relies on overlayOnActivity having given the frame RelativeLayout
                // params.
                val nowParams = nowLayout.layoutParams as RelativeLayout.LayoutParams
                val nowScale =
                    nowParams.height.toDouble() / nowParams.width.toDouble()
                val displaySize = getDecorSize(getMHolderActivity())
                val top = getScreenPositionByGravity(
                    verticalGravity,
                    displayHeight,
                    (displaySize.x * nowScale).toInt().toFloat()
                )
                changeAdSize(displaySize.x, (displaySize.x * nowScale).toInt())
                move(0, top.toInt())
            }
        }
    }

    @Synchronized
    fun setGravity(horizontalGravity: Int, verticalGravity: Int) {
        val size = getDecorSize(getMHolderActivity())
        val displayWidth = size.x
        val displayHeight = size.y
        setGravity(horizontalGravity, verticalGravity, displayWidth.toFloat(), displayHeight.toFloat())
    }

    @Synchronized
    fun setGravity(
        horizontalGravity: Int,
        verticalGravity: Int,
        displayWidth: Float,
        displayHeight: Float
    ) {
        getMHolderActivity()?.runOnUiThread {
            val overlayLayout =
                getOverlayLayout(getMHolderActivity())
            val nowLayout =
                overlayLayout.findViewWithTag<FrameLayout>(uniqueId)
            if (nowLayout != null) {
                val nowParams = nowLayout.layoutParams as RelativeLayout.LayoutParams
                val nowWidth = nowParams.width
                val nowHeight = nowParams.height
                // Multiplying by displayWidth and dividing by it again leaves the current size
                // apart from rounding, so only the position changes. Example: a 320x180 frame,
                // display 1080x1920, gravities 1 and 2 give left 380 and top 1740.
                val width =
                    (displayWidth * (nowWidth.toDouble() / displayWidth.toDouble())).toInt()
                val height =
                    (displayHeight * (nowHeight.toDouble() / displayHeight.toDouble())).toInt()
                val left =
                    getScreenPositionByGravity(
                        horizontalGravity,
                        displayWidth,
                        width.toFloat()
                    )
                val top =
                    getScreenPositionByGravity(
                        verticalGravity,
                        displayHeight,
                        height.toFloat()
                    )
                changeAdSize(width, height)
                move(left.toInt(), top.toInt())
            }
        }
    }

    @Synchronized
    fun changeAdSize(width: Int, height: Int) {
        // Updates the view holder, the frame's params and the player in that order; the frame is
        // resized only once it has RelativeLayout params from overlayOnActivity.
        getMHolderActivity()?.runOnUiThread {
            // ViewHolderを更新
            viewHolder?.let {
                it.width = width
                it.height = height
            }

            // 必要な要素の大きさを動的に変更
            frameLayout?.run {
                val params = layoutParams
                if (params != null && params is RelativeLayout.LayoutParams) {
                    params.width = width
                    params.height = height
                    // Reassigning the params makes the frame lay out again with the new size.
                    layoutParams = params
                }
            }

            moviePlayerView?.changeAdSize(width, height)
        }
    }

    @Synchronized
    fun overlayOnActivity() {
        overlayOnActivity(0, 0)
    }

    @Synchronized
    fun overlayOnActivity(left: Int, top: Int) {
        getMHolderActivity()?.runOnUiThread {
            // 動画エリア作成
            moviePlayerView?.run {
                val params = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                params.leftMargin = left
                params.topMargin = top
                viewHolder?.let {
                    params.width = it.width
                    params.height = it.height
                }
                // frameLayoutがない場合は作成し、ある場合は位置など設定された場合の情報を設定する
                frameLayout?.run {
                    layoutParams = params
                } ?: run {
                    val newLayout = FrameLayout(getMHolderActivity())
                    // Here this is the player view, the receiver of the enclosing run.
                    newLayout.addView(this)
                    newLayout.tag = uniqueId
                    newLayout.layoutParams = params
                    frameLayout = newLayout
                }
                val overlayLayout = getOverlayLayout(getMHolderActivity())
                // 既存のframeLayoutがない場合のみoverlayする
                // 新しく生成する場合や最初の一回のみ
                if (overlayLayout.findViewWithTag<View>(uniqueId) == null) {
                    overlayLayout.addView(frameLayout)
                }
            }
        }
    }

    @Synchronized
    fun move(left: Int, top: Int) {
        // Finds the frame by tag in the overlay, so it does nothing until the frame has been
        // attached.
        getMHolderActivity()?.runOnUiThread {
            // エリアが作ってあれば移動させる
            val overlayLayout = getOverlayLayout(getMHolderActivity())
            val nowLayout =
                overlayLayout.findViewWithTag<FrameLayout>(uniqueId)
            nowLayout?.let { frameLayout ->
                val screenPositionParams = frameLayout.layoutParams as RelativeLayout.LayoutParams
                screenPositionParams.leftMargin = left
                screenPositionParams.topMargin = top
                frameLayout.layoutParams = screenPositionParams
            }
        }
    }

    /**
     * Native広告プレーヤーのviewを削除します。
     */
    @Synchronized
    fun remove() {
        // Tears down in order: destroy the player, detach its frame, remove the ad base,
        // unregister the observer, then drop every reference. Afterwards most calls find null
        // fields and do nothing.
        getMHolderActivity()?.runOnUiThread {
            moviePlayerView?.destroy()
            moviePlayerView = null

            // overlayLayoutから消す
            frameLayout?.run {
                (parent as? ViewGroup)?.removeView(this)
            }
            frameLayout = null

            adBase?.remove()
            AdfurikunSdk.unregisterLifeCycleObserver(this)
            loadListener = null
            mLocalLoadListener = null
            mVideoListener = null
            mAdInfo = null
            viewHolder = null
            adBase = null
        }
    }

    @Synchronized
    fun releaseNativeAdView() {
        // Destroys the player at once on the calling thread but keeps the view and frame
        // references, unlike remove.
        moviePlayerView?.destroy()
    }

    /**
     * Custom Event Pluginを使用する場合に利用される
     */
    @Synchronized
    fun addCustomEventExtras(customEventExtras: Bundle?) {
        adBase?.addCustomEventExtras(customEventExtras)
    }

    @Synchronized
    fun pause() {
        // Manual pause takes the same path as the lifecycle callback.
        onPause()
    }

    override fun onPause() {
        getMHolderActivity()?.runOnUiThread {
            adBase?.pause()
            moviePlayerView?.pause()
        }
    }

    @Synchronized
    fun resume() {
        onResume()
    }

    override fun onResume() {
        getMHolderActivity()?.runOnUiThread {
            adBase?.resume()
            moviePlayerView?.resume()
        }
    }

    /**
     * Only pause and resume are forwarded to the ad; start, stop and destroy are ignored.
     */
    override fun onStart() {}
    override fun onStop() {}
    override fun onDestroy() {}

    fun setIsAutoCenterAlign(isAutoCenterAlign: Boolean) {
        // Applied directly, without posting to the UI thread or synchronizing.
        moviePlayerView?.setAutoCenterAlign(isAutoCenterAlign)
    }

    // private method
    private fun getDecorSize(activity: Activity?): Point {
        // Stays 0x0 when the activity, window or decor view is missing, or before the decor view
        // is measured.
        val size = Point()
        activity?.window?.decorView?.let {
            size.x = it.width
            size.y = it.height
        }
        return size
    }

    /**
     * Used for both axes despite the parameter name: 1 centers, 2 aligns to the far edge, and any
     * other value gives 0. Example: gravity 1, display 1080 and size 320 give 380.
     */
    private fun getScreenPositionByGravity(verticalGravity: Int, displayHeight: Float, height: Float): Float {
        val top: Float
        top = if (verticalGravity == 1) {
            (displayHeight - height) / 2
        } else if (verticalGravity == 2) {
            displayHeight - height
        } else {
            0f
        }
        return top
    }

    companion object {
        private val TAG = AdfurikunMovieNativeAd::class.java.simpleName

        /**
         * Finds the shared overlay by a fixed tag on the decor view and, only when none is found,
         * creates one and adds it as a full-size content view. All ads in the Activity then share
         * it, and the lock serializes creation.
         */
        private fun getOverlayLayout(activity: Activity?): RelativeLayout {
            synchronized(this) {
                val decorView = activity?.window?.decorView
                // まず探してみる
                var overlayLayout =
                    decorView?.findViewWithTag<RelativeLayout>("AdfurikunMoiveNativeAdViewRoot")
                if (activity == null || activity.window == null || decorView == null || overlayLayout == null) {
                    overlayLayout = RelativeLayout(activity)
                    overlayLayout.tag = "AdfurikunMoiveNativeAdViewRoot"
                    activity?.addContentView(overlayLayout, FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                        )
                    )
                }
                return overlayLayout
            }
        }
    }

    /**
     * Registration as a lifecycle observer comes last, after every field it touches has been
     * built.
     */
    init {
        if (activity != null) {
            AdfurikunSdk.init(activity)

            setMInfo(TAG)
            setMHolderActivity(activity)
            // The same holder instance is passed to both the ad base and the player, and
            // changeAdSize later writes its width and height.
            viewHolder = Util.createViewHolder(activity, width, height)
            adBase =
                AdfurikunMovieNativeAdBase(appId, viewHolder)
            moviePlayerView =
                AdfurikunMovieNativeAdMoviePlayerView(
                    activity,
                    appId,
                    viewHolder
                )
            AdfurikunSdk.registerLifeCycleObserver(this)
        } else {
            LogUtil.debug_e("adfurikun", "AdfurikunMovieNativeAd: activity is null can not init!")
        }
    }
}
