/*
 * Hosts a text-editing screen for the currently active history view and hands the editing work to
 * an EditScreen helper. onCreate finishes at once if no active HistoryController exists; otherwise
 * it wires the cancel and OK buttons and loads the helper. Both finish and onDestroy send the same
 * CopyService action broadcast, so it goes out on either path.
 */
package elsaren.copyhistory.screen;

import android.os.Bundle;
import android.view.View;

import app.model.ClipKind;

import java.util.Arrays;

import app.info2.EditScreen;
import app.screen.FinishClickListener;
import elsaren.copyhistory.App;
import elsaren.copyhistory.HistoryController;
import elsaren.copyhistory.R;
import elsaren.copyhistory.service.CopyService;

public class EditActivity extends ActivityNoSave {
    static public final int NONE = 0;

    /**
     * Resets any mode the helper holds each time it is asked, then always reports a text screen.
     */
    @Override
    public final boolean isTextScreen() {
        if (popupHelper.mode != null) popupHelper.updateMode(null);
        return true;
    }

    public final EditScreen popupHelper = new EditScreen(this, 1);
    public View rootView;
    public View cancelButton;
    public View okButton;

    @Override
    public final int getLayoutId() {
        return R.layout.inner_edit_text_act;
    }

    @Override
    public final void finish() {
        sendBroadcast(CopyService.createActionIntent(28));
        super.finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app.fontServices.applyFont(getWindow().getDecorView());
        // Without an active view there is nothing to edit, so the activity closes without binding
        // any views.
        final HistoryController history = app.getActiveController();
        if (null != history) {
            rootView = findViewById(R.id.root);
            cancelButton = rootView.findViewById(R.id.pop_cancel);
            cancelButton.setOnClickListener(new FinishClickListener(this, 0));
            okButton = rootView.findViewById(R.id.pop_ok);
            okButton.setOnClickListener(new FinishClickListener(this, 1));

            // The helper gets its history, app and every ClipKind before bindViews and reloadPage
            // run, and focus goes to the title field last.
            popupHelper.history = history;
            popupHelper.app = history.app;
            popupHelper.clipKindList.addAll(Arrays.asList(ClipKind.values()));
            popupHelper.bindViews(rootView);
            popupHelper.reloadPage();

            popupHelper.titleInput.requestFocus();
        } else {
            finish();
        }
    }

    @Override
    public final void onDestroy() {
        sendBroadcast(CopyService.createActionIntent(28));
        super.onDestroy();
    }
}
