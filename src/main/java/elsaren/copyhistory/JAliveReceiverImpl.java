/*
 * On any broadcast it builds a ContextBase, then acts only when that context's no-response notice file is absent
 * and the copy service is enabled. In that case it watches the parent directory of the state file
 * with a ClipFileObserver and calls start(0).
 */
package elsaren.copyhistory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.FileObserver;

import java.io.File;

import app.base.ClipFileObserver;
import app.base.FileUtils2;
import app.base.Utils;
import app.dialog.MultiCallback;

public class JAliveReceiverImpl extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent i) {
		ContextBase app = new ContextBase(context);
		if (!app.notifyFile.exists()) {
			if (Utils.isCopyServiceEnabled(context)) {// コピー監視が有効なら監視開始
				File dir = app.stateFile.getParentFile();

				// The directory is created first so that the observer has an existing path to
				// watch.
				FileUtils2.ensureDir(dir);
				FileObserver observer = new ClipFileObserver(dir.getAbsolutePath(), app);
				app.listener = new MultiCallback(observer, 11);
				observer.startWatching();

				app.start(0);
			}
		}
	}
}
