/*
 * Builds the share dialog once and reuses it, since the base fragment is retained across
 * recreation. The message joins the wrapped app name, looked up by resource name in the package,
 * and the app's store URL on separate lines; share buttons get either this message or the bare
 * URL, and a copy button copies the URL, which is also shown as text.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.base.BaseApplication;
import app.handlers.CopyClickListener;
import app.text.StringUtils2;

import elsaren.copyhistory.R;
import elsaren.global.screen.ActivityBase;

import org.apache.commons.io.IOUtils;

public class ShareDialog extends BaseDialogFragment{
	public AlertDialog dialog;

	public ShareDialog(){
	}

	public ShareDialog(final int i){
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		if( this.dialog == null){
			final ActivityBase activity = (ActivityBase)getActivity();
			final BaseApplication app = (BaseApplication)activity.getApplication();
			final View view = activity.inflateView(R.layout.gl_dlg_share_url);
			final String error = activity.getString(R.string.gl_not_found_app);
			final String url = "https://play.google.com/store/apps/details?id=" + app.services.app.getPackageName();
			final String msg = StringUtils2.concat(StringUtils2.wrap(activity.getString(
					activity.getResources().getIdentifier("app_name", "string", app.getPackageName()))),
					IOUtils.LINE_SEPARATOR, url);

			// The first and third share buttons send the full message and the second only the URL;
			// each gets its own index.
			view.findViewById(R.id.twitter).setOnClickListener(new ShareClickListener(msg, activity, app, error, 0));
			view.findViewById(R.id.facebook).setOnClickListener(new ShareClickListener(url, activity, app, error, 1));
			view.findViewById(R.id.line).setOnClickListener(new ShareClickListener(msg, activity, app, error, 2));
			view.findViewById(R.id.other).setOnClickListener(new ShareClickListener2(this, msg,
					activity, app, error));

			((TextView)view.findViewById(R.id.url)).setText(url);
			view.findViewById(R.id.copy).setOnClickListener(new CopyClickListener(activity, url, app, 5));
			final AlertDialog.Builder b = new AlertDialog.Builder(activity);
			// A null listener leaves the close button with the default behaviour of dismissing the
			// dialog.
			b.setPositiveButton(R.string.close, null);
			this.dialog = b.create();

			this.dialog.setTitle(R.string.share);
			this.dialog.setCanceledOnTouchOutside(false);
			this.dialog.setView(view);
		}
		return this.dialog;
	}
}
