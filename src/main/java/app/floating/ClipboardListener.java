package app.floating;

import android.text.TextUtils;

import app.accessibility.CopyDetector;
import app.copyhistory.service.StartupTask;
import app.tracking.TrackerBase;
import elsaren.copyhistory.App;
import elsaren.copyhistory.service.CopyService;

public final class ClipboardListener extends TrackerBase {

    @Override
    public final void onChanged() {
        CopyService copyService = ((CopyService) this.service);
        CharSequence text = ((App) this.app).getClipboardText();
        if ((copyService.copyDetector != null) && (!TextUtils.equals(text, copyService.lastClip))) {
            CopyDetector detector = copyService.copyDetector;
            if (!TextUtils.isEmpty(text))
                detector.service.post(new StartupTask(detector, text, 5));
        }
    }

    public ClipboardListener(CopyService service) { super(service); }
}
