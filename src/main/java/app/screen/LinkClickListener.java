/*
 * Opens one of two fixed web addresses through the app's URL service, with mode choosing which.
 */
package app.screen;

import android.view.View;

public final class LinkClickListener implements View.OnClickListener {
    // 0 opens the privacy policy, anything else the video
    public final int mode;
    public final SettingsPage host;

    public LinkClickListener(SettingsPage host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        int switchKey = this.mode;
        SettingsPage page = this.host;

        switch (switchKey) {
            case 0: {
                // Both cases pass a hard-coded address to the same openUrl call, so changing a
                // link means editing the literal here.
                String privacyLink = "https://privacy-site.example/privacy-en.html";
                (page.app.services).openUrl(privacyLink);
                return;
            }
            default: {
                String youtubeLink = "https://www.youtube.com/watch?v=ADOGArhhJMY";
                (page.app.services).openUrl(youtubeLink);
                return;
            }
        }
    }
}
