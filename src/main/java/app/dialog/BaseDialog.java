/*
 * Shared base for dialogs that run long operations on the copy history. It holds the host
 * activity, the app, the action and close buttons, the progress bar and a bit set of flags.
 * Subclasses supply getRequiredFlags, and setFlag ORs a bit into flags and re-evaluates the action
 * button. stopCopyService sleeps and polls, so it blocks the thread it runs on until running is
 * cleared from outside or the dialog stops being active. Dismissing turns off the activity check
 * and may broadcast to the service.
 */
package app.dialog;

import app.dialog2.BaseDialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.base.Utils;
import elsaren.copyhistory.App;
import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.MainActivity;
import elsaren.copyhistory.service.CopyService;

public abstract class BaseDialog extends BaseDialogFragment {
    public MainActivity activity;
    public App app;
    public int flags;
    public boolean checkActivity;
    public boolean notifyService;
    public TextView actionButton;
    public TextView closeButton;
    public ProgressBar progressBar;
    public boolean running;

    /**
     * 画面が閉じられた、または確認が不要になった場合はtrue
     */
    public final boolean isActive() {
        // True when checks are off, when no activity is set, or when the activity reports itself
        // gone; stopCopyService throws as soon as this turns true.
        return !checkActivity || activity == null || activity.isGone();
    }

    public final String loadString(int r) {
        // Prefers the app's localized strings, falls back to the activity's resources and returns
        // an empty string when neither is set.
        if (app != null)
            return app.getLocalizedString(r);
        else if (activity != null)
            return activity.getString(r);
        else
            return "";
    }

    public final void setFlag(int flag) {
        this.flags |= flag;
        // The button is enabled when any required bit is set: with required bits 0b0110, flags
        // 0b0010 enable it and flags 0b0001 don't. The progress bar is hidden either way.
        setEnabledDimmed(actionButton, (getRequiredFlags() & this.flags) != 0);
        progressBar.setVisibility(View.GONE);
    }

    public final void showCloseButton() {
        closeButton.setText(R.string.close);
        progressBar.setVisibility(View.GONE);
    }

    public final void stopCopyService(App app) throws Exception {
        //サービスの停止
        running = Utils.isCopyServiceEnabled(app);
        app.sendBroadcast(CopyService.createActionIntent(36));
        // Polls every 200 ms. Nothing in this method clears running, so the loop ends when running
        // is cleared from outside or, via an exception carrying the localized cancel message, when
        // isActive becomes true.
        while (running) {
            if (isActive())
                throw new Exception(loadString(R.string.cancel_operation));
            try {
                Thread.sleep(200L);
            } catch (Exception ignore) {
            }
        }
        try {
            Thread.sleep(500L);
        } catch (Exception ignore) {
        }
        // The database is closed while holding the app's monitor, so other code that locks on app
        // doesn't use it mid-close; the 500 ms pauses leave time before and after.
        synchronized (app) {
            app.getHistoryDatabase().closeDb();
        }
        try {
            Thread.sleep(500L);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // With checkActivity false, isActive returns true, which ends any stopCopyService wait
        // still running.
        checkActivity = false;
        Context a = getActivity();
        if (notifyService && a != null)
            a.sendBroadcast(CopyService.createActionIntent(1));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resizes the window with factor 0.95, then stretches root_dlg and its ancestors to the
        // full height.
        resizeWindow(0.95F);
        View view = getDecorView();
        if (view != null)
            fillParentHeight(view.findViewById(R.id.root_dlg));
    }

    public static void setEnabledDimmed(View view, boolean enable) {
        view.setEnabled(enable);
        view.setAlpha(enable ? 1.0f : 0.4f);
    }

    public static void fillParentHeight(View view) {
        // Walks up the view tree and sets MATCH_PARENT height on the view and on each ancestor
        // that is a View. Layout params are reassigned only when the height actually changes.
        if (view == null)
            return;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params.height != ViewGroup.LayoutParams.MATCH_PARENT) {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(params);
        }

        ViewParent p = view.getParent();
        if (p instanceof View)
            fillParentHeight((View) p);
    }

    /**
     * flagsと共通するビットがあればactionButtonを有効にする
     */
    public abstract int getRequiredFlags();

    public BaseDialog() {
        super(0);
    }
}
