/*
 * Runs when its setting overlay is dismissed. It reads the current clipboard text and, if a copy
 * detector exists and the text is non-empty and differs from the service's last text, posts a
 * StartupTask with that text to the detector's service.
 */
package app.floating;

import android.text.TextUtils;

import app.accessibility.CopyDetector;
import app.copyhistory.service.StartupTask;
import settings.SettingOverlay;
import elsaren.copyhistory.App;
import elsaren.copyhistory.service.CopyService;

public final class ClipboardListener extends SettingOverlay {

    @Override
    public final void onDismissed() {
        CopyService copyService = ((CopyService) this.service);
        CharSequence text = ((App) this.app).getClipText();
        if ((copyService.settingsTask != null) && (!TextUtils.equals(text, copyService.lastText))) {
            CopyDetector detector = copyService.settingsTask;
            if (!TextUtils.isEmpty(text))
                detector.service.postUi(new StartupTask(detector, text, 5));
        }
    }

    public ClipboardListener(CopyService service) { super(service); }
}
