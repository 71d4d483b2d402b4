/*
 * Shows a light-mode switch and a list of related installed apps. The stored "lightMode" value is
 * read from ShareStore index 1 and parsed to set the switch. Toggling is handled by
 * CopyClickListener with the same store, and the other-apps section appears only when the app list
 * has at least two children.
 */
package elsaren.global.screen;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.AppEntries;
import app.base.AppEntry;
import app.base.Utils;
import app.handlers.CopyClickListener;
import app.share.ShareStore;

import elsaren.copyhistory.R;
import elsaren.global.view.ClickSwitch;

public class LightModeActivity extends ActivityBase {
    public int mode;

    @Override
    public final int getLayoutId() {
        return R.layout.gl_activity_light_mode;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setTitle(R.string.light_mode);

        final ShareStore siv = new ShareStore(this, 1);
        String s = siv.queryValue("lightMode", siv.uris);
        // Any parse failure, including a null or non-numeric value, falls back to mode 0, which
        // leaves the switch off.
        try {
            mode = Integer.parseInt(s);
        } catch (Exception e) {
            mode = 0;
        }

        final ClickSwitch sw = this.findViewById(R.id.sw);
        // Only mode 1 counts as on; 0 and any other number show the switch unchecked.
        sw.setChecked(mode == 1);
        sw.setOnClickListener(new CopyClickListener(this, sw, siv, 1));

        final ViewGroup vg = this.findViewById(R.id.gl_apps);
        for (AppEntry info : AppEntries.servicedEntries) {
            // Only installed entries get a row with their name and icon.
            if (info.isInstalled(this)) {
                final View tr = this.getLayoutInflater().inflate(R.layout.gl_activity_light_mode_row, vg, false);
                ((TextView) tr.findViewById(R.id.tv)).setText(info.nameRes);
                ((ImageView) tr.findViewById(R.id.iv)).setImageResource(info.iconRes);
                vg.addView(tr);
            }
        }

        // Counts every child of the container, including any the layout already places there.
        Utils.setVisible(this.findViewById(R.id.other_apps), vg.getChildCount() >= 2);

    }
}
