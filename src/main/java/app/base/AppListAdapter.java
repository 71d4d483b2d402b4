/*
 * Binds AppInfo items to list rows and reuses inflated rows through a ViewHolder kept in each
 * view's tag. A mode given at construction sets bit flags. The flags choose the compact or full
 * row layout and whether the checkbox and the settings button are shown; the run button is always
 * hidden.
 */
package app.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import elsaren.copyhistory.R;

final public class AppListAdapter extends ArrayAdapter<AppInfo> {
    // bit 1: チェックボックス表示, bit 2: 小さい行レイアウト, bit 4: 設定ボタン表示
    public int flags = 0;

    /**
     * Mode 0 sets flags to 4 (settings button), mode 1 to 3 (checkbox plus compact layout), and
     * mode 2 to 1 (checkbox only). Any other mode, like the two-argument constructor, leaves 0:
     * full layout, no checkbox, no settings button.
     */
    public AppListAdapter(Context context, ArrayList<AppInfo> list, int mode) {
        super(context, 0, list);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        switch (mode) {
            case 0:
                flags = 4;
                break;
            case 1:
                flags = 3;
                break;
            case 2:
                flags = 1;
                break;
        }
    }

    public AppListAdapter(Context context, ArrayList<AppInfo> list) {
        super(context, 0, list);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final LayoutInflater inflater;

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Bit 2 is applied only when a row is inflated, so a recycled row keeps its old layout if
        // flags change later. The visibility bits are applied again on every bind.
        final int flags = this.flags;
        ViewHolder holder;
        if (view == null) {
            final int layout = (flags & 2) != 0 ? R.layout.gl_row_app_min : R.layout.gl_row_app;
            view = inflater.inflate(layout, parent, false);
            holder = new ViewHolder();
            holder.label = view.findViewById(R.id.label);
            holder.icon = view.findViewById(R.id.icon);
            holder.runButton = view.findViewById(R.id.run);
            holder.confButton = view.findViewById(R.id.conf);
            holder.checkBox = view.findViewById(R.id.chk);
            view.setTag(holder);
            holder.runButton.setOnClickListener(null);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Visibility is reset on every bind because a recycled row may still show the state of
        // another position.
        Utils.setVisible(holder.runButton, false);
        Utils.setVisible(holder.confButton, (flags & 4) != 0);
        Utils.setVisible(holder.checkBox, (flags & 1) != 0);
        // A null item leaves the recycled row showing its previous label, icon and check state.
        AppInfo item = getItem(position);
        if (item != null) {
            holder.label.setText(item.label);
            holder.icon.setImageDrawable(item.icon);
            holder.checkBox.setChecked(item.checked);
            // The run button carries its item as a tag, so the row's AppInfo can be recovered from
            // the button itself.
            holder.runButton.setTag(item);
        }
        return view;
    }
}
