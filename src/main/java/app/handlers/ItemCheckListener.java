/*
 * List item click handler that flips the row's checkbox and stores the new state in the row's
 * AppInfo.checked; both modes do the same thing.
 */
package app.handlers;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import app.base.AppInfo;

import elsaren.copyhistory.R;

public final class ItemCheckListener implements AdapterView.OnItemClickListener {
    public final int mode;

    public ItemCheckListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (mode) {
            case 0:
                AppInfo info = (AppInfo) parent.getItemAtPosition(position);
                // Rows with no AppInfo item are ignored; otherwise the checkbox flips and the same
                // value is assigned to checked in one expression.
                if (info != null) {
                    CheckBox cb = view.findViewById(R.id.chk);
                    cb.setChecked(info.checked = !cb.isChecked());
                }
                break;
            default:
                AppInfo gpInfo = (AppInfo) parent.getItemAtPosition(position);
                if (gpInfo != null) {
                    CheckBox cb = view.findViewById(R.id.chk);
                    cb.setChecked(gpInfo.checked = !cb.isChecked());
                }
                break;
        }
    }
}
