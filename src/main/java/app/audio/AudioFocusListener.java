/*
 * Forwards audio focus changes to an AudioFocusManager. The mode fixed at construction picks which
 * of the manager's two static handlers receives each change.
 */
package app.audio;

import android.media.AudioManager;

import jp.obnotia.sscore.video.base.AudioFocusManager;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final int mode;
    public final AudioFocusManager focusManager;

    public AudioFocusListener(AudioFocusManager focusManager, int mode) {
        this.mode = mode;
        this.focusManager = focusManager;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        // Mode 0 goes to b with the focus change; any other mode goes to a.
        switch (this.mode) {
            case 0:
                AudioFocusManager.b(this.focusManager, focusChange);
                return;
            default:
                AudioFocusManager.a(this.focusManager, focusChange);
                return;
        }
    }
}
