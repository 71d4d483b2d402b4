/*
 * Builds the persistent info-bar notification for the copy service as a custom RemoteViews row of
 * buttons. buildNotification picks the button list by subscription state and config, skips
 * disabled entries, and maps each ButtonType ordinal to a child view. addNofButton wires a child
 * to a broadcast that carries a command code, and addNofActivity wires one to an activity launch.
 * Toggle buttons take their icon from the service's current configCommon state.
 */
package app.accessibility;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.base.NotificationBase;
import app.base.NotificationFactory;
import app.model.ButtonType;
import app.copyhistory.service.ServiceHelper;

import java.util.List;

import elsaren.copyhistory.App;
import elsaren.copyhistory.R;
import elsaren.copyhistory.keep.NofBtn;
import elsaren.copyhistory.screen.MainActivity;
import elsaren.copyhistory.screen.NotificationCloseActivitySvc;
import elsaren.copyhistory.service.CopyService;
import elsaren.global.screen.InterAdActivity;

public final class InfoBarNotification extends NotificationBase {
    public final CopyService service;

    public InfoBarNotification(CopyService service, Service owner) {
        super(owner);
        this.service = service;
    }

    @Override
    public final Notification buildNotification() {
        final RemoteViews rv = new RemoteViews(service.getPackageName(), R.layout.info_bar);
        // Clears the container before the loop below appends the button children.
        rv.removeAllViews(R.id.nof_items);

        // Ongoing and not auto-cancelled, so a tap or a swipe does not remove it.
        final NotificationCompat.Builder builder = NotificationFactory
            .createBuilder(((App) service.app).getApplicationContext(), service.notificationManager)
            .setSmallIcon(R.drawable.paste)
            .setAutoCancel(false)
            .setOngoing(true);

        // On API 31 and later the decorated style keeps the system frame around the custom view;
        // older versions get a content intent to MainActivity with request code 5.
        if (Build.VERSION.SDK_INT >= 31)
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        else
            builder.setContentIntent(
                ServiceHelper.getActivityIntent(service.getApplicationContext(), 5, new Intent(service.getApplicationContext(), MainActivity.class)));
        builder.setCustomContentView(rv);
        final Notification notification = builder.build();

        final App app = (App) service.app;
        List<NofBtn> btns;
        // Subscribers get their saved list, or defaultsP when none is saved; everyone else gets
        // defaults whatever the config holds.
        if (app.hasAnySubscription())
            btns = app.config.nofs != null ? app.config.nofs : NofBtn.defaultsP();
        else
            btns = NofBtn.defaults();

        for (NofBtn nofBtn : btns) {
            if (!nofBtn.use) continue;

            ButtonType bt = nofBtn.toEnum();
            // Cases follow ButtonType ordinals; ordinal 0 and any other unlisted ordinal add
            // nothing.
            switch (bt.ordinal()) {
            case 1:
                addNofActivity(rv, bt, R.id.nofMain, MainActivity.class);
                break;

            case 2: {
                int fallFind = app.config.iFallFind;
                boolean findFail = service.configCommon.findFail;
                // 1 forces success, 2 forces failure
                if (fallFind == 1) findFail = false;
                if (fallFind == 2) findFail = true;
                // A find failure makes the button open NotificationCloseActivitySvc instead of
                // sending broadcast code 12.
                if (findFail)
                    addNofActivity(rv, bt, R.id.nofFind, NotificationCloseActivitySvc.class);
                else
                    addNofButton(rv, bt, R.id.nofFind, 12);
                break;
            }

            case 3:
                // Shown only when the feature is enabled in config; the returned child view gets
                // an icon showing whether the module is on.
                if (app.config.btnUse)
                    addNofButton(rv, bt, R.id.nofBtn, 19)
                        .setImageViewResource(R.id.nofBtn, (service.configCommon.btn.ena ? R.drawable.module_ena : R.drawable.module));
                break;

            case 4:
                if (app.config.hisUse)
                    addNofButton(rv, bt, R.id.nofHis, 17)
                        .setImageViewResource(R.id.nofHis, (service.configCommon.his ? R.drawable.time_ena : R.drawable.time));
                break;

            case 5:
                if (app.config.winUse)
                    addNofButton(rv, bt, R.id.nofWin, 18)
                        .setImageViewResource(R.id.nofWin, (service.configCommon.win.ena ? R.drawable.window_ena : R.drawable.window));
                break;

            case 6:
                // The ads button disappears once the remove_ads subscription is held.
                if (!app.hasSubscription("remove_ads"))
                    addNofActivity(rv, bt, R.id.nofAds, InterAdActivity.class);
                break;
    
            case 7:
                addNofButton(rv, bt, R.id.nofEnd, 2);
                break;

            default:
                break;
            }
        }

        return notification;
    }

    /**
     * Each child uses its view id as request code, so buttons get distinct PendingIntents and
     * FLAG_UPDATE_CURRENT refreshes only the extras of the same button. The broadcast carries the
     * action elsaren.copyhistory.ACTION, "no" set to 1 and the command code in "c1". API 31 and
     * later require a mutability flag, hence FLAG_IMMUTABLE. Returns the child so callers can set
     * its icon.
     */
    public final RemoteViews addNofButton(RemoteViews p, ButtonType bt, int id, int type) {
        final RemoteViews b = new RemoteViews(service.getPackageName(), bt.layoutRes);
        final Intent intent = new Intent();
        intent.putExtra("no", 1);
        intent.setAction("elsaren.copyhistory.ACTION");
        intent.putExtra("c1", type);
        b.setOnClickPendingIntent(id,
                PendingIntent.getBroadcast(service.getApplicationContext(), id,
                        intent,
                        Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT));
        p.addView(R.id.nof_items, b);
        return b;
    }

    /**
     * Same layout wiring as addNofButton, but the button launches c in a new task, again with the
     * view id as request code.
     */
    public final void addNofActivity(RemoteViews p, ButtonType bt, int id, Class<?> c) {
        final RemoteViews b = new RemoteViews(service.getPackageName(), bt.layoutRes);
        final Intent i = new Intent(service.getApplicationContext(), c);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        b.setOnClickPendingIntent(id, ServiceHelper.getActivityIntent(service.getApplicationContext(), id, i));
        p.addView(R.id.nof_items, b);
    }

}
