/*
 * Builds notifications on the app's single "copy_history" channel, creating that channel first on
 * Android 8 and later.
 */
package app.base;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import elsaren.copyhistory.R;

/**
 * 通知ビルダーを作る。Android 8 以降は通知チャンネルを先に用意する。
 */
public abstract class NotificationFactory {
    public static final String CHANNEL_ID = "copy_history";

    public static NotificationCompat.Builder createBuilder(Context context, NotificationManager manager) {
        // The channel is created only when it is missing, so later calls reuse it with the name
        // and low importance it first got; below API 26, or with a null manager, only the builder
        // is made.
        if (Build.VERSION.SDK_INT >= 26 && manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
            final NotificationChannel channel = new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(false);
            manager.createNotificationChannel(channel);
        }
        return new NotificationCompat.Builder(context, CHANNEL_ID);
    }
}
