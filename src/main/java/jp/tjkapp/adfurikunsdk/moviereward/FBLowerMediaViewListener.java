/*
 * Declares callbacks that each receive the Facebook MediaView concerned: playback play, pause,
 * completion, a volume change with its float volume, and fullscreen enter, exit, background and
 * foreground.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import com.facebook.ads.MediaView;

public interface FBLowerMediaViewListener {
    void onPlay(MediaView mediaView);

    void onVolumeChange(MediaView mediaView, float volume);

    void onPause(MediaView mediaView);

    void onComplete(MediaView mediaView);

    void onEnterFullscreen(MediaView mediaView);

    void onExitFullscreen(MediaView mediaView);

    void onFullscreenBackground(MediaView mediaView);

    void onFullscreenForeground(MediaView mediaView);
}
