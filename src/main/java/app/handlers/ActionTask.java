/*
 * Loads data for a screen or an ad, then applies it to the views, in two steps chosen by kind.
 * start fills the target's items list or the ad loader's bitmap, and stop reads those same fields
 * to build the list adapter or set the image. The target object is the state shared between the
 * two calls, so start has to finish before stop runs. Kind 0 serves the app selection screen, 1
 * the app choice screen and 2 an ad image; any other kind saves the main screen's item count,
 * which stop then ignores.
 */
package app.handlers;

import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;

import app.base.AppListAdapter;
import app.base.BaseApplication;
import app.base.FileUtils2;
import app.base.Utils;
import app.copyhistory.service.ServiceHelper;
import elsaren.copyhistory.App;
import elsaren.copyhistory.AppServices;
import elsaren.copyhistory.screen.MainActivity;
import elsaren.global.ads.AdImageLoader;
import elsaren.global.screen.ActivityBase;
import elsaren.global.screen.AppSelectActivity;
import elsaren.global.screen.GLAppChoiceActivity;

import org.apache.commons.io.IOUtils;

public final class ActionTask extends ServiceHelper
{
    /**
     * kind picks the branch in both start and stop, and target must be the matching type (for
     * example, kind 2 needs an AdImageLoader), or the cast throws ClassCastException.
     */
    public ActionTask(Object _target, int kind)
    {
        this.kind = kind;
        this.target = _target;
    }

    public final int kind;
    public final Object target;

    private void reset() { }

    @Override public final void start()
    {
        switch(this.kind)
        {
// AppSelectActivity
            case 0:
            {
                final AppSelectActivity self = (AppSelectActivity)this.target;
                final ArrayList list = self.items;
                // In remove mode the list is filled from the apps already stored in the config;
                // otherwise it is filled from the installed apps, with the config list passed
                // alongside.
                if(self.removeMode)
                {
                    final AppServices services = self.app.tertiaryLoader;
                    services.loadAppsFrom(list, ((App)services.owner).config.apps);
                }
                else
                {
                    final AppServices services = self.app.tertiaryLoader;
                    services.loadInstalledApps(list, self, ((App)services.owner).config.apps);
                }
            }
            break;
// GLAppChoiceActivity
            case 1:
            {
                final GLAppChoiceActivity self = (GLAppChoiceActivity)this.target;
                final HashSet sel = self.selected;
                final ArrayList list = self.items;
                // Same split as kind 0, but the activity's own selected set takes the place of the
                // config list.
                if(self.removeMode)
                {
                    self.app.tertiaryLoader.loadAppsFrom(list, sel);
                }
                else
                {
                    self.app.tertiaryLoader.loadInstalledApps(list, self, sel);
                }
            }
            break;
// Ad
            case 2:
            {
                final AdImageLoader self = (AdImageLoader)this.target;
                InputStream is = null;
                ByteArrayInputStream bais = null;

                try
                {
                    final HttpURLConnection con = (HttpURLConnection)new URL(self.url).openConnection();
                    // Reading waits at most 10 seconds and connecting at most 20 seconds; past
                    // that the call throws and the catch below handles it.
                    con.setReadTimeout(10000/*ms*/);
                    con.setConnectTimeout(20000/*ms*/);
                    con.setRequestMethod("GET");
                    con.connect();
                    con.getResponseCode();
                    is = con.getInputStream();
                    // The whole body is buffered in memory first, so the decoder gets a complete
                    // byte stream along with the requested size.
                    final byte[] bytes = IOUtils.toByteArray(is);
                    bais = new ByteArrayInputStream(bytes);
                    self.bitmap = FileUtils2.decodeBitmap(bais, self.size);
                }
                catch(Throwable e)
                {
                    // Any failure, including a timeout or an error status that makes
                    // getInputStream throw, leaves self.bitmap as it was, and stop still sets that
                    // value on the image view.
                    Utils.logError(e);
                }
                finally
                {
                    // Both streams are closed whether decoding succeeded or not; either one may
                    // still be null here.
                    Utils.closeQuietly(is);
                    Utils.closeQuietly(bais);
                }
            }
            break;
// Main
            default:
            {
                try
                {
                    // The target must be a MainActivity; a wrong target throws ClassCastException,
                    // which this catch logs just like a failed save of the item pool's count into
                    // the config.
                    final ActivityBase self = (MainActivity)this.target;
                    final BaseApplication app = self.app;
                    // カウントの保存処理
                    ((App)app).config.saveCount(((App)app).itemPool.count());
                }
                catch(Exception e)
                {
                    Utils.logError(e);
                }
            }
        }
    }

    @Override public final void stop()
    {
        switch(this.kind)
        {
// AppSelectActivity
            case 0:
            {
                final AppSelectActivity self = (AppSelectActivity)this.target;
                // The adapter uses mode 2 in remove mode and 1 otherwise, matching the source that
                // start chose.
                final AppListAdapter adapter = new AppListAdapter(self, self.items, self.removeMode ? 2 : 1);
                self.listView.setAdapter(adapter);
                self.listView.setOnItemClickListener(new ItemCheckListener(0));
                self.okButton.setOnClickListener(new DialogClickListener(this, 0));
                // The list is made visible and the progress bar removed only after the adapter and
                // listeners are in place.
                Utils.setVisible(self.listView, true);
                self.progressBar.setVisibility(View.GONE);
            }
            break;
// GLAppChoiceActivity
            case 1:
            {
                final GLAppChoiceActivity self = (GLAppChoiceActivity)this.target;
                // If the screen has already gone, its views are left untouched.
                if(self.isGone()) return;

                final AppListAdapter adapter = new AppListAdapter(self, self.items, self.removeMode ? 2 : 1);
                self.listView.setAdapter(adapter);
                self.listView.setOnItemClickListener(new ItemCheckListener(1));
                self.okButton.setOnClickListener(new DialogClickListener(this, 3));
                Utils.setVisible(self.listView, true);
                self.progressBar.setVisibility(View.GONE);
            }
            break;
// Ad
            case 2:
            {
                final AdImageLoader self = (AdImageLoader)this.target;
                // Sets whatever start left in bitmap; if the download failed, that value is
                // unchanged.
                self.target.setImageBitmap(self.bitmap);
            }
            break;
        }
    }
}
