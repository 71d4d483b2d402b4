/*
 * Watches a content URI and, the first time a change arrives while the entry's installed flag is
 * set, clears the flag and restarts the main activity in a fresh task without transition
 * animations.
 */
package app.base;

import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import elsaren.copyhistory.AppEntry;
import elsaren.copyhistory.screen.MainActivity;

public final class ClipboardObserver extends ContentObserver {
    public final AppEntry app;
    public final Uri uri;

    public ClipboardObserver(AppEntry owner, Handler handler, Uri uri) {
        super(handler);
        this.app = owner;
        this.uri = uri;
    }

    @Override
    public final void onChange(boolean selfChange, Uri currentChange) {
        super.onChange(selfChange, currentChange);
        AppEntry appEntry = this.app;
        // The flag works as a one-shot latch. It is cleared before the restart, so later changes
        // do nothing until something sets it again.
        if (appEntry.installed) {
            appEntry.installed = false;
            // The version field must hold the MainActivity, or the cast throws.
            MainActivity activity = (MainActivity)appEntry.version;
            // Restart the main screen without animation
            if (!activity.isRestartBlocked()) {
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("ex", 6);
                intent.addFlags(65536);
                intent.addFlags(67108864);
                // Zero transitions are requested both before finishing and again before starting,
                // so neither the exit nor the entry animates.
                activity.overridePendingTransition(0, 0);
                try {
                    // On any Throwable from finishAndRemoveTask, a plain finish is used instead.
                    activity.finishAndRemoveTask();
                } catch (Throwable t) {
                    activity.finish();
                }
                activity.overridePendingTransition(0, 0);
                activity.startActivity(intent);
            }
        }
    }
}
