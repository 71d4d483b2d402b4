/*
 * Builds a rating prompt once. Its layout starts invisible and is handed to a ChoiceCallback
 * posted on the main handler after one second. The yes and no views go to RateClickListener.
 * Cancelling records rated as -1, the same as the no view.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import app.base.BaseApplication;
import app.screen.ChoiceCallback;
import elsaren.copyhistory.App;
import elsaren.copyhistory.R;
import elsaren.global.screen.ActivityBase;

public class RateDialog extends BaseDialogFragment {

    public AlertDialog dialog;

    public RateDialog() {}

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        if (null == dialog) {
            final ActivityBase activity = (ActivityBase) getActivity();
            final BaseApplication application = (BaseApplication) activity.getApplication();

            final View dlg_view = activity.inflateView(R.layout.gl_dlg_rate);

            dlg_view.setVisibility(View.INVISIBLE);
            // The delay is 1000 ms; ChoiceCallback receives the hidden layout and the activity.
            application.mainHandler.postDelayed(new ChoiceCallback(activity, dlg_view, 8), 1000L);

            final View rate_yes = dlg_view.findViewById(R.id.rate_yes);
            rate_yes.setOnClickListener(new RateClickListener(this, application, activity, 0));

            final View rate_no = dlg_view.findViewById(R.id.rate_no);
            rate_no.setOnClickListener(new RateClickListener(this, application, activity, 1));

            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // No builder buttons are set, so only the two views and the back press close this
            // dialog.
            dialog = builder.create();
            dialog.setTitle(R.string.rate_title);
            // Outside touches are ignored while the fragment stays cancelable, so the back press
            // reaches onCancel.
            dialog.setCanceledOnTouchOutside(false);
            setCancelable(true);

            dialog.setView(dlg_view);
        }

        return dialog;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        super.onCancel(dialog);
        ActivityBase activity = (ActivityBase) getActivity();
        // The fragment may already be detached, in which case getActivity returns null and nothing
        // is recorded.
        if ((null != activity) && !activity.isGone()) {
            ((App) (BaseApplication) activity.getApplication()).config.rated = -1;
            activity.saveAndNotify();
        }
    }

    public RateDialog(int i) {}
}
