package jp.obnotia.sscore.video.base

/**
 * Listener for [BasePlayerView] events.
 */
interface BasePlayerViewListener {
    /** Player is prepared for playback. */
    fun onPlayerPrepared(playerView: BasePlayerView)

    /** Buffering progress update. */
    fun onPlayerBuffering(playerView: BasePlayerView, bufferedPercent: Int)

    /** Playback progress update. */
    fun onPlayerProgress(playerView: BasePlayerView, position: Int, duration: Int)

    /**
     * Playback ended. Implementation may return an [SSCoreEndCardContent];
     * the host then displays it as an endcard.
     */
    fun onPlayerCompleted(playerView: BasePlayerView): SSCoreEndCardContent?

    /** An endcard has been added to the player view. */
    fun onEndCardShown(playerView: BasePlayerView, hasWebView: Boolean) {}

    /** Playback resumed. */
    fun onPlayerResumed(playerView: BasePlayerView)

    /** Playback paused. */
    fun onPlayerPaused(playerView: BasePlayerView)

    /** Player tapped (single tap on host view). */
    fun onPlayerTapped(playerView: BasePlayerView)

    /** Player encountered an error. */
    fun onPlayerError(playerView: BasePlayerView, error: SSCorePlayerError)

    /** Mute/unmute state changed. */
    fun onMuteStateChanged(playerView: BasePlayerView)

    /**
     * The host's clickable area (transparent area inside the control
     * layout) was tapped.
     */
    fun onClickableAreaTapped(playerView: BasePlayerView, keyName: String)
}
