/*
 * Dialog listing five title-bar icon options, each row bound through the activity's rowBool, with
 * a single Close button. The layout and dialog are built on the first creation and reused
 * afterwards, so the rows are bound once per fragment instance.
 */
package app.dialog;

import app.dialog2.BaseDialogFragment;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.ActivityCommon;
import elsaren.copyhistory.screen.MainActivity;

public class TitleMenuDialog extends BaseDialogFragment {
    public AlertDialog dialog;

    public TitleMenuDialog() {
        super(0);
    }

    @Override
    public final Dialog onCreateDialog(Bundle saveInstanceState) {
        if (dialog == null) {
            // The cast requires the host to be a MainActivity, although only ActivityCommon
            // methods are used afterwards.
            ActivityCommon a = (MainActivity) getActivity();
            View layout = a.inflateView(R.layout.dlg_pop_title);

            a.rowBool(layout.findViewById(R.id.titMove));
            a.rowBool(layout.findViewById(R.id.titSearch));
            a.rowBool(layout.findViewById(R.id.titMenu));
            a.rowBool(layout.findViewById(R.id.titMini));
            a.rowBool(layout.findViewById(R.id.titClose));

            AlertDialog.Builder builder = new AlertDialog.Builder(a);
            builder.setNegativeButton(R.string.close, null);

            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setTitle(R.string.title_menu_icon);
            dialog.setView(layout);
        }
        // Later calls return the same dialog unchanged, so row state comes only from the first
        // binding.
        return dialog;
    }

    /**
     * The int argument is ignored.
     */
    public TitleMenuDialog(int i) {
        super(0);
    }
}
