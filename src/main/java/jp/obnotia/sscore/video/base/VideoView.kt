/*
 * Plays one video URI in a FrameLayout by sending MediaPlayer output into a child TextureView's
 * surface, and sizes itself to the video's aspect ratio. load() stores the URI and either prepares
 * a player at once or, if no SurfaceTexture exists yet, sets pendingLoad so
 * onSurfaceTextureAvailable starts it later. Player callbacks move state to PREPARED, COMPLETED or
 * ERROR. play(), pause(), seekTo() and seekToEnd() move it among PLAYING, PAUSED and COMPLETED,
 * keeping audio focus and a main-thread progress loop in step. release() resets the shared player,
 * surface, state and pending seek, and also runs when the surface is destroyed.
 */
package jp.obnotia.sscore.video.base

import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.Surface
import android.view.TextureView
import android.widget.FrameLayout
import jp.obnotia.sscore.logger.SSCoreLogger
import java.io.IOException

/**
 * 動画再生用カスタムビュー
 *
 * TextureView と MediaPlayer を使って動画を再生します。
 * SurfaceTexture が未生成の間に load() された場合は Pending Load として保持し、
 * onSurfaceTextureAvailable() で MediaPlayer の準備を開始します。
 *
 * **ライフサイクル:**
 * - load() → 状態: PREPARING。SurfaceTextureがあれば MediaPlayer を準備 (prepareAsync)、なければ Pending Load
 * - onSurfaceTextureAvailable() → Pending Load を実行 (状態: PREPARING)
 * - MediaPlayer.onPrepared() → Pending Seekを実行、状態: PREPARED
 * - play() → MediaPlayer.start()呼び出し、状態: PLAYING
 * - pause() → MediaPlayer.pause()呼び出し、状態: PAUSED
 * - seekToEnd() → MediaPlayer.pause()、状態: COMPLETED
 * - onSurfaceTextureDestroyed() → MediaPlayer を解放、状態: IDLE
 */
class VideoView(context: Context) : FrameLayout(context), TextureView.SurfaceTextureListener {
    /**
     * TextureView
     */
    private val textureView: TextureView

    /**
     * AudioFocusManager
     */
    private val audioFocusManager: AudioFocusManager

    /**
     * MediaPlayer
     */
    private var mediaPlayer: MediaPlayer? = null

    /**
     * Surface（SurfaceTextureから生成）
     */
    private var surface: Surface? = null

    /**
     * 現在の再生状態
     */
    var state: PlayerState = PlayerState.IDLE
        /**
         * 再生状態を取得
         *
         * @return 再生状態
         */
        get() = field
        /**
         * Writes happen only inside this class: in load(), play(), pause(), seekTo(), seekToEnd(),
         * release(), the catch blocks of prepareMediaPlayer and the MediaPlayer callbacks.
         */
        private set

    /**
     * Intended state, written alongside state by play(), pause(), seekTo(), seekToEnd(),
     * release(), the completion and error callbacks and the setup catch blocks; the seek-complete
     * callback calls play() when it is PLAYING, and onSurfaceTextureSizeChanged reads it.
     */
    private var targetState: PlayerState = PlayerState.IDLE

    /**
     * イベントリスナー
     */
    var listener: Listener? = null


    /**
     * 動画URL（Pending Load用にキャッシュ）
     */
    private var videoUrl: Uri? = null

    /**
     * Pending Seek用の位置（準備完了前の遅延シーク対応）
     */
    private var pendingSeekPosition = 0

    /**
     * Pending Load用のフラグ（Surface未生成時の遅延ロード対応）
     */
    private var pendingLoad = false

    /**
     * 動画の幅（アスペクト比計算用）
     */
    var videoWidth = 0
        /**
         * Stays 0 until the player reports a size in onPrepared or a positive size in
         * onVideoSizeChanged; release() does not reset it, so the last video's size keeps driving
         * onMeasure and capture until the next one reports.
         */
        private set

    /**
     * 動画の高さ（アスペクト比計算用）
     */
    var videoHeight = 0
        /**
         * Always written together with videoWidth, in onPrepared and in onVideoSizeChanged.
         */
        private set

    /**
     * プログレス更新用のHandler
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Self-rescheduling loop on the main looper: each run reports position and duration, then
     * posts itself again 100 ms later. It ends the first time it runs with state other than
     * PLAYING, and stopProgressUpdates() removes any queued run, so pause, completion, error and
     * release all stop it.
     */
    private val progressRunnable: Runnable = object : Runnable {
        override fun run() {
            if (state == PlayerState.PLAYING) {
                if (listener != null) {
                    listener!!.onProgress(currentPosition, duration)
                }
                // Posting this same object is what lets removeCallbacks(progressRunnable) cancel
                // the next run.
                handler.postDelayed(this, PROGRESS_INTERVAL_MS.toLong())
            }
        }
    }

    /**
     * ミュート状態
     */
    private var muted = false

    /**
     * 動画再生イベントリスナー
     */
    interface Listener {
        /**
         * 準備完了時に呼ばれる
         *
         * @param duration 動画の総再生時間（ミリ秒）
         */
        fun onPrepared(duration: Int)

        /**
         * 再生進捗更新時に呼ばれる
         *
         * @param position 現在の再生位置（ミリ秒）
         * @param duration 動画の総再生時間（ミリ秒）
         */
        fun onProgress(position: Int, duration: Int)

        /**
         * 再生完了時に呼ばれる
         */
        fun onCompleted()

        /**
         * エラー発生時に呼ばれる
         *
         * @param error SSCorePlayerError
         */
        fun onError(error: SSCorePlayerError)

        /**
         * バッファリング進捗更新時に呼ばれる
         *
         * @param percent バッファリング済みの割合（%）
         */
        fun onBuffering(percent: Int)
    }

    /**
     * Audio focus is set up first, then layer type and focus rules, then the TextureView with this
     * view as its listener, so surface callbacks arrive here as soon as the texture view gets a
     * surface.
     */
    init {
        SSCoreLogger.DEVELOPMENT.level = SSCoreLogger.LogLevel.DEBUG
        SSCoreLogger.DEVELOPMENT.debug("VideoView init: context=$context")

        // AudioFocusManagerの初期化
        audioFocusManager = AudioFocusManager(context, object : AudioFocusManager.AudioFocusListener {
            // Restores full volume only when not muted, so regaining focus never overrides
            // setMuted(true).
            override fun onGain() {
                if (!muted) mediaPlayer?.setVolume(1f, 1f) // フルボリュームに戻す
            }

            // Every kind of focus loss here, including transient and duckable ones, silences the
            // player but leaves it running; state and position are unchanged.
            override fun onLoss() {
                mediaPlayer?.setVolume(0f, 0f) // ボリュームを0に
            }

            override fun onLossTransient() {
                mediaPlayer?.setVolume(0f, 0f) // ボリュームを0に
            }

            override fun onLossTransientCanDuck() {
                mediaPlayer?.setVolume(0f, 0f) // ボリュームを0に
            }
        })

        // TextureViewの初期化（ハードウェアアクセラレーションを有効化）
        setLayerType(LAYER_TYPE_HARDWARE, null)
        // Children cannot take focus, so the TextureView never does; this view itself is made
        // focusable below.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS)

        textureView = TextureView(context)
        // Registers this view for the SurfaceTexture lifecycle: availability runs any pending
        // load, and destruction calls release().
        textureView.setSurfaceTextureListener(this)

        // LayoutParams付きでTextureViewを追加
        val params = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT,
            Gravity.CENTER
        )
        // The TextureView fills this frame; onMeasure later measures it with EXACTLY specs equal
        // to the frame's own fitted size.
        addView(textureView, params)

        setFocusable(true)
        setFocusableInTouchMode(true)

        SSCoreLogger.DEVELOPMENT.debug("TextureView created and added")
    }

    /**
     * 動画をロード
     *
     * SurfaceTextureが準備できていない場合はPending Loadとして保存されます。
     *
     * @param url 動画URL (Uri)
     */
    fun load(url: Uri) {
        SSCoreLogger.DEVELOPMENT.debug("load() called: url=$url")

        // 既存のMediaPlayerが存在する場合は一旦解放
        if (state != PlayerState.IDLE && state != PlayerState.ERROR) {
            SSCoreLogger.DEVELOPMENT.debug("Releasing previous player")
            // When a previous video is released here, pendingSeekPosition is cleared too; from
            // IDLE or ERROR no release happens, so a seek stored before this call survives and is
            // applied once the new player is prepared.
            release()
        }

        // URLをキャッシュ
        videoUrl = url

        // PREPARING is set before either branch so seekTo() calls made from now on are deferred,
        // and so onSurfaceTextureAvailable can tell that a load is waiting.
        state = PlayerState.PREPARING

        // Surfaceが既に作成されている場合は即座にロード、未作成の場合はPending Load
        val surfaceTexture = textureView.getSurfaceTexture()
        if (surfaceTexture != null) {
            SSCoreLogger.DEVELOPMENT.debug("SurfaceTexture already available, calling prepareMediaPlayer immediately")
            pendingLoad = false
            prepareMediaPlayer(surfaceTexture)
        } else {
            SSCoreLogger.DEVELOPMENT.debug("SurfaceTexture not available yet, waiting for onSurfaceTextureAvailable")
            // With pendingLoad set, onSurfaceTextureAvailable starts preparation when the texture
            // arrives; if release() runs first, state becomes IDLE and that callback no longer
            // loads.
            pendingLoad = true
        }
    }

    /**
     * 再生
     */
    fun play() {
        // Only PREPARED and PAUSED can start playback; from PREPARING, COMPLETED, IDLE or ERROR
        // the call does nothing, so a caller must wait for onPrepared, or seek out of COMPLETED
        // (which turns it into PAUSED), first.
        if (state == PlayerState.PREPARED || state == PlayerState.PAUSED) {
            // ミュート状態なら audio focus 要求しない
            if (!muted) {
                // Muted playback does not ask for focus; setMuted(false) while playing requests it
                // then.
                audioFocusManager.requestAudioFocus()
            }

            mediaPlayer?.start()
            targetState = PlayerState.PLAYING
            state = PlayerState.PLAYING
            // Clearing any queued run before posting keeps a single progress loop, and the first
            // report comes on the next main-loop pass rather than after 100 ms.
            stopProgressUpdates()
            handler.post(progressRunnable)
        }
    }

    /**
     * 一時停止
     */
    fun pause() {
        // Only PLAYING can pause; audio focus is given up at once and the progress loop is
        // cancelled.
        if (state == PlayerState.PLAYING) {
            mediaPlayer?.pause()
            audioFocusManager.abandonAudioFocus()
            state = PlayerState.PAUSED
            targetState = PlayerState.PAUSED
            stopProgressUpdates()
        }
    }

    /**
     * 指定位置にシーク（動画時間をx秒に進める/戻す）
     *
     * 状態に依存しない安全なシーク処理を行います：
     * - MediaPlayerがnullの場合：Pending Seekに保存
     * - PREPARING中の場合：Pending Seekに保存
     * - IDLE/ERROR状態の場合：Pending Seekに保存
     * - PREPARED/PLAYING/PAUSED/COMPLETED状態の場合：直接シーク
     *
     * @param positionMs シーク先の位置（ミリ秒）
     */
    fun seekTo(positionMs: Int) {
        // MediaPlayerが存在しない、または不正な状態の場合は遅延シーク用に保存
        if (mediaPlayer == null || state == PlayerState.IDLE || state == PlayerState.ERROR || state == PlayerState.PREPARING) {
            // The stored value is applied in onPrepared, and a later call replaces an earlier one;
            // 0 stands for nothing pending, so onPrepared skips the seek when the stored value is
            // 0. Example: seekTo(5000) while PREPARING, then onPrepared seeks to 5000 and clears
            // the field.
            pendingSeekPosition = positionMs
            return
        }

        // 準備完了後の状態では直接シーク
        if (mediaPlayer != null) {
            // MediaPlayer seeks asynchronously; when it finishes, the seek-complete callback calls
            // play() if targetState is PLAYING.
            mediaPlayer!!.seekTo(positionMs)
        }

        // Pending Seekは不要
        pendingSeekPosition = 0

        // COMPLETED状態の場合はPAUSEDに戻す
        if (state == PlayerState.COMPLETED) {
            // Leaving COMPLETED makes the video resumable, since play() accepts PAUSED but not
            // COMPLETED.
            state = PlayerState.PAUSED
            targetState = PlayerState.PAUSED
        }
    }

    /**
     * 再生完了処理（一時停止して完了状態にする）
     */
    fun seekToEnd() {
        // Marks playback finished without moving the playhead: the player is paused where it is,
        // the listener gets onProgress(duration, duration) and then onCompleted, and state becomes
        // COMPLETED. With no player nothing happens and no callback fires.
        SSCoreLogger.DEVELOPMENT.debug("seekToEnd() called")

        if (mediaPlayer != null) {
            if (mediaPlayer!!.isPlaying()) {
                mediaPlayer!!.pause()
                SSCoreLogger.DEVELOPMENT.debug("seekToEnd: MediaPlayer paused")
            }

            // プログレスリスナーに最終位置を通知
            if (listener != null) {
                listener!!.onProgress(duration, duration)
            }

            // Setting COMPLETED here makes the completion callback skip its own handling if the
            // player later reaches the end, so onCompleted is not delivered twice.
            state = PlayerState.COMPLETED
            targetState = PlayerState.COMPLETED
            stopProgressUpdates()
            audioFocusManager.abandonAudioFocus()

            if (listener != null) {
                listener!!.onCompleted()
            }
        }
    }

    /**
     * MediaPlayerを解放
     *
     * このメソッドは以下の場合に呼び出されます：
     * 1. 別の動画をロードする場合（load() 再ロード時）
     * 2. SurfaceTexture破棄時（onSurfaceTextureDestroyed()）
     */
    fun release() {
        // Order matters: the progress loop and audio focus go first, then the player is stopped if
        // playing, reset and released, then the surface. State returns to IDLE with the pending
        // seek cleared; videoUrl and the video size are kept and nothing reloads, so load() must
        // be called again to play.
        stopProgressUpdates()
        audioFocusManager.abandonAudioFocus()

        if (mediaPlayer != null) {
            // 再生中なら停止
            if (mediaPlayer!!.isPlaying()) {
                mediaPlayer!!.stop()
            }
            mediaPlayer!!.reset()
            mediaPlayer!!.release()
        }

        // すべての参照をnullに
        mediaPlayer = null
        if (surface != null) {
            // The surface is released only after the player that drew into it.
            surface!!.release()
        }
        surface = null

        // IDLE状態に戻す（再利用可能にする）
        state = PlayerState.IDLE
        targetState = PlayerState.IDLE
        pendingSeekPosition = 0
    }

    /**
     * 現在の再生位置を取得
     *
     * @return 再生位置（ミリ秒）
     */
    val currentPosition: Int
        get() {
            // Returns 0 when there is no player; the progress loop, seekToEnd() and
            // isPlaybackEnded() read it.
            return if (mediaPlayer != null) {
                mediaPlayer!!.getCurrentPosition()
            } else {
                0
            }
        }

    /**
     * 動画の総再生時間を取得
     *
     * @return 総再生時間（ミリ秒）
     */
    val duration: Int
        get() {
            return if (mediaPlayer != null) {
                mediaPlayer!!.getDuration()
            } else {
                0
            }
        }

    /**
     * SurfaceTextureAvailable時に呼ばれる
     *
     * MediaPlayerが既に存在する場合はSurfaceだけ更新し、
     * Pending Loadがある場合は MediaPlayer の準備を開始します。
     */
    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        // Two cases: a live player just gets a new Surface, otherwise a deferred load() is carried
        // out; any other combination only logs.
        SSCoreLogger.DEVELOPMENT.debug("onSurfaceTextureAvailable: width=" + width + ", height=" + height + ", currentState=" + state + ", pendingLoad=" + pendingLoad)

        // MediaPlayerが既に存在する場合（Surface再生成時）はSurfaceだけ更新
        if (mediaPlayer != null) {
            SSCoreLogger.DEVELOPMENT.debug("MediaPlayer already exists, setting Surface")
            // Preparation is not restarted and state is untouched; only the output surface
            // changes.
            val newSurface = Surface(surfaceTexture)
            surface = newSurface
            if (mediaPlayer != null) mediaPlayer!!.setSurface(newSurface)
            return
        }

        // Pending Loadがある場合は実行
        if (state == PlayerState.PREPARING && pendingLoad) {
            // A load starts here only if load() deferred it and nothing has since moved state away
            // from PREPARING.
            SSCoreLogger.DEVELOPMENT.debug("State is PREPARING and pendingLoad=true, calling prepareMediaPlayer")
            pendingLoad = false
            prepareMediaPlayer(surfaceTexture)
        } else {
            SSCoreLogger.DEVELOPMENT.debug("Not loading: state=" + state + ", pendingLoad=" + pendingLoad)
        }
    }

    /**
     * SurfaceTextureDestroyed時に呼ばれる
     *
     * SurfaceTextureはこの後使われないため、MediaPlayerを一旦解放し、
     * 次回 onSurfaceTextureAvailable で生成できるようにする。
     */
    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        // Returning true tells TextureView that no more rendering will happen into this
        // SurfaceTexture; the player and surface are torn down first.
        release()
        return true
    }

    /**
     * SurfaceTextureSizeChanged時に呼ばれる
     */
    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        // Only logs; the player keeps drawing into the same Surface, so a resize changes neither
        // state nor position.
        SSCoreLogger.DEVELOPMENT.debug("onSurfaceTextureSizeChanged: width=" + width + ", height=" + height)
        // サイズ変更時は特に何もしない
        // 現在の再生状態を維持する（位置情報、再生状態ともに変更しない）
        if (mediaPlayer != null && (targetState == PlayerState.PLAYING) && (videoWidth == width) && (videoHeight == height)) {
            SSCoreLogger.DEVELOPMENT.debug("Surface size changed, maintaining playback state")
        }
    }

    /**
     * SurfaceTextureUpdated時に呼ばれる
     */
    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }

    /**
     * ViewがWindowにアタッチされた時に呼ばれる
     *
     * NOTE: Surface作成・動画ロードはonSurfaceTextureAvailable()で行うため、
     * ここでは何もしない。
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SSCoreLogger.DEVELOPMENT.debug("onAttachedToWindow")
        // Surface作成と動画ロードはonSurfaceTextureAvailable()で実行
    }

    /**
     * Layout 変更時に呼ばれる
     *
     * レイアウト結果をログに出力します。
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Logs the frame's and the child's laid-out sizes, which should match the sizes chosen in
        // onMeasure.
        SSCoreLogger.DEVELOPMENT.debug("onLayout: changed=" + changed + ", width=" + (right - left) + ", height=" + (bottom - top))
        SSCoreLogger.DEVELOPMENT.debug("onLayout: TextureView size after layout: width=" + textureView.getWidth() + ", height=" + textureView.getHeight())
    }

    /**
     * 音声のミュート状態を設定
     *
     * @param muted true の場合ミュート、false の場合ミュート解除
     */
    fun setMuted(muted: Boolean) {
        // Volume applies to the current player at once; audio focus is touched only while PLAYING,
        // abandoned on mute and requested on unmute, and otherwise play() decides.
        this.muted = muted

        // MediaPlayer が存在する場合は音量をセット
        val volume = if (muted) 0f else 1f
        if (mediaPlayer != null) {
            mediaPlayer!!.setVolume(volume, volume)
        }

        // 再生中の場合は audio focus を制御
        if (state == PlayerState.PLAYING) {
            if (muted) {
                // ミュート時: audio focus を放棄
                audioFocusManager.abandonAudioFocus()
            } else {
                // ミュート解除時: audio focus を要求
                audioFocusManager.requestAudioFocus()
            }
        }
    }

    /**
     * 音声のミュート状態を取得
     *
     * @return ミュート状態
     */
    fun isMuted(): Boolean {
        return this.muted
    }

    /**
     * フレームキャプチャ（現在のフレームをビットマップとして取得）
     *
     * @return 現在のフレームのBitmap、取得に失敗した場合はnull
     */
    val capture: Bitmap?
        get() {
            // Copies the current frame at the video's own resolution rather than the view's size;
            // any exception is logged and null returned.
            try {
                return textureView.getBitmap(videoWidth, videoHeight)
            } catch (e: Exception) {
                SSCoreLogger.DEFAULT.error("Failed to capture frame", e)
                return null
            }
        }

    /**
     * 動画サイズに基づいてアスペクト比を保つサイズを計算
     *
     * 計算したサイズで VideoView と TextureView の両方を測定します。
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Starts from getDefaultSize with the video size as the suggested size; the aspect-ratio
        // cases below run only once both video dimensions are positive.
        var width = getDefaultSize(videoWidth, widthMeasureSpec)
        var height = getDefaultSize(videoHeight, heightMeasureSpec)

        if (videoWidth > 0 && videoHeight > 0) {
            val widthSpecMode = MeasureSpec.getMode(widthMeasureSpec)
            val widthSpecSize = MeasureSpec.getSize(widthMeasureSpec)
            val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
            val heightSpecSize = MeasureSpec.getSize(heightMeasureSpec)

            if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
                // 幅と高さが既に決まっている場合
                val specAspectRatio: Int = videoWidth * heightSpecSize
                // Cross products compare ratios without division. Example: spec 1080x1920 with a
                // 1920x1080 video gives 3,686,400 > 1,166,400, so width stays 1080 and height
                // becomes 1,166,400 / 1920 = 607 (integer division).
                val calculatedAspectRatio: Int = widthSpecSize * videoHeight

                // 動画のアスペクト比を優先
                if (specAspectRatio < calculatedAspectRatio) {
                    // ビューより動画の方が縦に長い場合、高さで合わせる
                    width = specAspectRatio / videoHeight
                    // Height limits here. Example: spec 1920x1080 with a 1080x1920 video gives
                    // width 1,166,400 / 1920 = 607 and height 1080.
                    height = heightSpecSize
                } else if (specAspectRatio > calculatedAspectRatio) {
                    // ビューより動画の方が横に長い場合、幅で合わせる
                    width = widthSpecSize
                    height = calculatedAspectRatio / videoWidth
                } else {
                    // アスペクト比が同じ
                    width = widthSpecSize
                    height = heightSpecSize
                }
            } else if (widthSpecMode == MeasureSpec.EXACTLY) {
                // 幅が決まっている場合、高さを計算
                height = (videoHeight * widthSpecSize) / videoWidth
                // Height follows the fixed width and is cut only under an AT_MOST limit. Example:
                // width 1080 and a 1920x1080 video give 607, cut to 500 if the limit is 500.
                if ((heightSpecMode == MeasureSpec.AT_MOST) && (height > heightSpecSize)) {
                    height = heightSpecSize
                }
            } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                // 高さが決まっている場合、幅を計算
                width = (videoWidth * heightSpecSize) / videoHeight
                // Mirror case: width follows the fixed height and is cut only by an AT_MOST width
                // limit.
                if ((widthSpecMode == MeasureSpec.AT_MOST) && (width > widthSpecSize)) {
                    width = widthSpecSize
                }
            } else {
                // どちらも決まっていない場合
                var wd: Int = videoWidth
                // Neither side fixed: start from the video's own size, shrink to fit the height
                // limit, then the width limit, keeping the ratio each time. Example: a 640x360
                // video under AT_MOST 1000x300 becomes 300 high and 640*300/360 = 533 wide.
                var hd: Int = videoHeight
                if ((heightSpecMode == MeasureSpec.AT_MOST) && (hd > heightSpecSize)) {
                    // 高さが上限を超える場合
                    hd = heightSpecSize
                    wd = (videoWidth * hd) / videoHeight
                }

                if ((widthSpecMode == MeasureSpec.AT_MOST) && (wd > widthSpecSize)) {
                    // 幅が上限を超える場合
                    wd = widthSpecSize
                    hd = (videoHeight * wd) / videoWidth
                }

                width = wd
                height = hd
            }
        }

        // The TextureView then gets EXACTLY specs of this same size, so child and frame always
        // measure alike.
        setMeasuredDimension(width, height)

        // TextureViewを適切なサイズで子ビューとして測定
        val surfaceWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
        val surfaceHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        textureView.measure(surfaceWidthMeasureSpec, surfaceHeightMeasureSpec)

        SSCoreLogger.DEVELOPMENT.debug("onMeasure: VideoView=" + width + " x " + height + ", TextureView measured=" + textureView.getMeasuredWidth() + " x " + textureView.getMeasuredHeight())
    }

    /**
     * MediaPlayerを準備し始める
     * SurfaceTextureを使って映像の出力(描画先)を指定 → VideoView上で映像が見える
     * 指定されたURLから動画を読み込み、TextureViewのSurfaceTextureを使って準備を開始します。
     */
    private fun prepareMediaPlayer(surfaceTexture: SurfaceTexture) {
        // Builds a fresh player for videoUrl, attaches a new Surface on the given texture,
        // installs every callback, then calls prepareAsync; the prepared callback, not this
        // method, moves state to PREPARED. A null URL only logs and returns, leaving state at
        // PREPARING.
        SSCoreLogger.DEVELOPMENT.debug("prepareMediaPlayer() called: videoUrl=" + videoUrl)

        try {
            if (videoUrl == null) {
                SSCoreLogger.DEFAULT.error("prepareMediaPlayer: videoUrl is null!")
                return
            }

            val player = MediaPlayer()
            // Assigned before setup so the catch blocks can release a half-built player.
            mediaPlayer = player

            // An IOException from here goes to the first catch block.
            player.setDataSource(getContext(), videoUrl!!)

            // AudioAttributesを設定（動画コンテンツ・メディア再生用途）
            player.setAudioAttributes(
                AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build()
            )

            // TextureViewのSurfaceTextureからSurfaceを作成
            surface = Surface(surfaceTexture)
            player.setSurface(surface)

            // リスナー設定
            player.setOnBufferingUpdateListener(object : MediaPlayer.OnBufferingUpdateListener {
                override fun onBufferingUpdate(mp: MediaPlayer?, percent: Int) {
                    SSCoreLogger.DEVELOPMENT.debug("Buffering: $percent%")
                    listener?.onBuffering(percent)

                    // The buffering listener detaches itself once 100% is reported, so onBuffering
                    // stops after full buffering.
                    if (percent >= 100) {
                        // バッファリング完了後はリスナーを解除
                        player.setOnBufferingUpdateListener(null)
                    }
                }
            })

            // On prepare: record the size, request layout so onMeasure applies the new ratio, set
            // PREPARED, apply and clear any pending seek, then report the duration. Playback does
            // not start here; play() must still be called.
            player.setOnPreparedListener { mp ->
                SSCoreLogger.DEVELOPMENT.debug("MediaPlayer prepared: videoWidth=" + mp.videoWidth + ", videoHeight=" + mp.videoHeight)
                // ビデオサイズを取得
                videoWidth = mp.videoWidth
                videoHeight = mp.videoHeight

                // サイズを更新してから状態を変更
                requestLayout()

                // 状態を準備完了に変更
                state = PlayerState.PREPARED

                // Pending Seekがあれば実行
                if (pendingSeekPosition != 0) {
                    // Any non-zero stored position is applied once and cleared, so it is not
                    // repeated later.
                    mp.seekTo(pendingSeekPosition)
                    pendingSeekPosition = 0
                }

                if (listener != null) {
                    listener!!.onPrepared(player.getDuration())
                }
            }

            // 再生完了（既に完了済み/エラー状態なら重複処理を防ぐ）
            player.setOnCompletionListener {
                // seekToEnd() may already have set COMPLETED, and an ERROR state must not turn
                // into a completion.
                if ((state != PlayerState.ERROR) && (state != PlayerState.COMPLETED)) {
                    state = PlayerState.COMPLETED
                    targetState = PlayerState.COMPLETED

                    stopProgressUpdates()
                    audioFocusManager.abandonAudioFocus()

                    listener?.onCompleted()
                }
            }

            // エラー発生
            player.setOnErrorListener { _, what, extra ->
                SSCoreLogger.DEVELOPMENT.error("MediaPlayer error: what=$what, extra=$extra")
                // Errors after setup are reported as MEDIA_PLAYBACK_FAILED with what and extra in
                // the message, while exceptions during setup use MEDIA_LOAD_FAILED.
                state = PlayerState.ERROR
                targetState = PlayerState.ERROR
                stopProgressUpdates()

                val error = SSCorePlayerError(
                    SSCorePlayerError.ErrorCode.MEDIA_PLAYBACK_FAILED,
                    "MediaPlayer error: what=$what, extra=$extra"
                )

                listener?.onError(error)

                // true を返すと、完了リスナーは呼ばれない
                true
            }

            // Zero or negative sizes are ignored, keeping the last known size for onMeasure.
            player.setOnVideoSizeChangedListener(object : MediaPlayer.OnVideoSizeChangedListener {
                override fun onVideoSizeChanged(
                    mp: MediaPlayer, width: Int, height: Int
                ) {
                    // ビデオサイズが変更された場合も同期的に更新
                    if (width > 0 && height > 0) {
                        videoWidth = width
                        videoHeight = height
                        requestLayout()
                    }
                }
            })

            // シーク完了時のコールバック
            player.setOnSeekCompleteListener { mp ->
                SSCoreLogger.DEVELOPMENT.debug("onSeekComplete: targetState=" + targetState)

                // シーク処理中に再生要求があった場合、このタイミングで解決する
                if ((targetState == PlayerState.PLAYING)) {
                    // play() acts only from PREPARED or PAUSED, so this resumes only when the view
                    // is in one of those states while targetState is still PLAYING.
                    play()
                }
            }

            SSCoreLogger.DEVELOPMENT.debug("Calling prepareAsync()")
            // Returns at once; success arrives in the prepared callback and failure in the error
            // callback.
            player.prepareAsync()

            // prepareAsync()呼び出し直後は、状態をIDLEに変更しない
            // onPrepared()が呼ばれたときのみPREPAREDに変更
            // （既にPREPARING状態が設定されているのでそのままにする）
            mediaPlayer = player

            SSCoreLogger.DEVELOPMENT.debug("MediaPlayer setup complete, waiting for onPrepared callback")
        } catch (e: IOException) {
            // Both catch paths drop the partial player, set ERROR and report MEDIA_LOAD_FAILED
            // with the cause; a Surface created before the failure stays in surface until
            // release().
            SSCoreLogger.DEFAULT.error("IOException in prepareMediaPlayer", e)
            mediaPlayer?.release()
            mediaPlayer = null
            state = PlayerState.ERROR
            targetState = PlayerState.ERROR
            if (listener != null) {
                listener!!.onError(
                    SSCorePlayerError(
                        SSCorePlayerError.ErrorCode.MEDIA_LOAD_FAILED,
                        "Failed to load video: " + e.message, e
                    )
                )
            }
        } catch (e: Exception) {
            SSCoreLogger.DEFAULT.error("Unexpected exception in prepareMediaPlayer", e)
            mediaPlayer?.release()
            mediaPlayer = null
            state = PlayerState.ERROR
            targetState = PlayerState.ERROR
            if (listener != null) {
                listener!!.onError(
                    SSCorePlayerError(
                        SSCorePlayerError.ErrorCode.MEDIA_LOAD_FAILED,
                        "Failed to load video: " + e.message, e
                    )
                )
            }
        }
    }

    /**
     * 再生が終端（残り1秒未満）に達したかを判定
     *
     * @return 終端に達している場合true、それ以外はfalse
     */
    fun isPlaybackEnded(): Boolean {
        // True within the last second. Example: duration 60000 and position 59200 give 59200 >=
        // 59000, so true; at 58999 it is false.
        return currentPosition >= duration - 1000
    }

    /**
     * プログレス更新を停止
     */
    private fun stopProgressUpdates() {
        // Removes only queued runs; a run already executing finishes and reposts only if state is
        // still PLAYING.
        handler.removeCallbacks(progressRunnable)
    }

    companion object {
        /**
         * プログレス更新間隔（ミリ秒）
         */
        private const val PROGRESS_INTERVAL_MS = 100
    }
}
