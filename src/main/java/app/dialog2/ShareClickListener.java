/*
 * Sends a text to one social app by addressing an ACTION_SEND intent to that app's package. The
 * kind given at construction picks the package. Any exception while starting the activity, such as
 * no installed app accepting the intent, shows fallbackText as a toast instead.
 */
package app.dialog2;

import android.content.Intent;
import android.view.View;

import app.base.BaseApplication;
import elsaren.global.screen.ActivityBase;

/**
 * Share buttons of ShareDialog: kind 0 sends the text to X (Twitter), 1 to Facebook, 2 to LINE.
 * When the app is not installed, the "not found" text is shown instead.
 */
public final class ShareClickListener implements View.OnClickListener {
    public final String text;
    public final ActivityBase activity;
    public final BaseApplication application;
    public final String fallbackText;
    public final int kind;

    public ShareClickListener(String text, ActivityBase activity, BaseApplication application, String str, int kind) {
        this.text = text;
        this.activity = activity;
        this.application = application;
        this.fallbackText = str;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        final String pkg;
        switch (kind) {
            case 0:
                pkg = "com.twitter.android";
                break;
            case 1:
                pkg = "com.facebook.katana";
                break;
            // Any kind other than 0 or 1 goes to LINE.
            default:
                pkg = "jp.naver.line.android";
                break;
        }
        try {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.setPackage(pkg);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            activity.startActivity(intent);
        } catch (Exception e) {
            application.showToast(fallbackText, 0);
        }
    }
}
