/*
 * Binds views to config fields by reflection and opens store, subscription and web pages. Each
 * reader and writer maps the view id to its resource entry name, asks the application for the
 * config object owning that name, and gets or sets the public field of the same name. For example,
 * a switch with id R.id.autoSave reads and writes the field autoSave. Every failure is rethrown
 * unchecked: a view without a resource id, a missing or non-public field, a field of the wrong
 * type, or a null config object.
 */
package app.base;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.text.StringUtils2;
import elsaren.copyhistory.keep.ConfigCommon;

public final class ConfigBinder {
    public final BaseApplication app;

    public ConfigBinder(BaseApplication app) {
        this.app = app;
    }

    // The view's resource entry name is the name of the config field it is bound to
    public boolean readFlag(View view) {
        BaseApplication a = this.app;
        try {
            String variable = a.getResources().getResourceEntryName(view.getId());
            ConfigCommon modelInstance = a.findConfig(variable);
            // getField sees only public fields; a field of another type that cannot widen to
            // boolean makes getBoolean throw IllegalArgumentException.
            return modelInstance.getClass().getField(variable).getBoolean(modelInstance);
        }
        catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void writeFlag(View view, boolean value) {
        BaseApplication a = this.app;
        try {
            String variable = a.getResources().getResourceEntryName(view.getId());
            ConfigCommon modelInstance = a.findConfig(variable);
            // Writes straight into the live config object; persisting it is left to the caller.
            modelInstance.getClass().getField(variable).setBoolean(modelInstance, value);
        }
        catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

    public int readInt(View view) {
        BaseApplication a = this.app;
        try {
            String variable = a.getResources().getResourceEntryName(view.getId());
            ConfigCommon modelInstance = a.findConfig(variable);
            // getInt also accepts byte, short and char fields by widening them; long or float
            // fields throw.
            return modelInstance.getClass().getField(variable).getInt(modelInstance);
        }
        catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void writeInt(View view, int value) {
        BaseApplication a = this.app;
        try {
            String variable = a.getResources().getResourceEntryName(view.getId());
            ConfigCommon modelInstance = a.findConfig(variable);
            modelInstance.getClass().getField(variable).setInt(modelInstance, value);
        }
        catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void openStorePage() {
        this.openStoreListing(this.app.getPackageName());
    }

    /**
     * Tries the store app's market: URI first; if starting it throws, for example because no
     * activity handles it, the same listing opens through the https URL.
     */
    public void openStoreListing(String packageName) {
        String marketUri = StringUtils2.concatToBuilder("market://details?id=", packageName);
        String webUri = StringUtils2.concatToBuilder("https://play.google.com/store/apps/details?id=", packageName);
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            // The context is the application rather than an activity, so a new task flag is needed
            // to start an activity from it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(marketUri));
            this.app.startActivity(intent);
        }
        catch(Exception exM) {
            this.openUrl(webUri);
        }
    }

    public void openSubscription(String sku) {
        // The sku is inserted as given, so it must already be safe for a URL query.
        String concatStr = "https://play.google.com/store/account/subscriptions?sku=" + sku + "&package=" + this.app.getPackageName();
        this.openUrl(concatStr);
    }

    /**
     * Shared by the store fallback and the subscription page; if no browser can take the VIEW
     * intent, the user gets a toast instead of a crash.
     */
    public void openUrl(String url) {
        BaseApplication a = this.app;
        try {
            Uri st = Uri.parse(url);
            Intent intent = new Intent("android.intent.action.VIEW", st);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            a.startActivity(intent);
        }
        catch(Exception exM) {
            a.showToast("Web browser not found.", 1);
        }
    }
}
