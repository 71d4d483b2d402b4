/*
 * Sends the stored text as plain text through a system share chooser. If building or starting the
 * chooser throws, fallbackText is shown as a toast instead.
 */
package app.dialog2;

import android.content.Intent;
import android.view.View;

import app.base.BaseApplication;
import elsaren.copyhistory.R;
import elsaren.global.screen.ActivityBase;

public final class ShareClickListener2 implements View.OnClickListener {
    public final ShareDialog owner;
    public final String text;
    public final ActivityBase activity;
    public final BaseApplication application;
    public final String fallbackText;

    public ShareClickListener2(ShareDialog owner, String text, ActivityBase activity, BaseApplication application, String str) {
        this.owner = owner;
        this.text = text;
        this.activity = activity;
        this.application = application;
        this.fallbackText = str;
    }

    @Override
    public final void onClick(View view) {
        try {
            // ACTION_SEND with type text/plain and EXTRA_TEXT limits the chooser to apps that
            // accept shared plain text.
            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);

            activity.startActivity(
                    Intent.createChooser(intent, owner.getString(R.string.share)));
        } catch (Exception e) {
            application.showToast(fallbackText, 0);
        }
    }
}
