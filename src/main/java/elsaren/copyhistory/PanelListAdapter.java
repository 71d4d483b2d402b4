/*
 * Adapter for the edit screen's grids and lists, serving one of four data sets chosen by type.
 * Type 0 is the theme color table, 1 the category icons, 2 the setting kinds, and any other value
 * the clip kinds. Because type is final, getCount, getItem and getView always read the same
 * source, and item ids are simply positions. getView creates a cell through panel.getCellView only
 * when no recycled view is passed in. Each new cell keeps its child views in a holder stored as
 * the view tag, so recycled cells skip findViewById.
 */
package elsaren.copyhistory;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.Utils;
import app.info2.EditScreen;
import app.model.ClipKind;
import app.model.SettingKind;

public final class PanelListAdapter extends BaseAdapter
{
	public final int type;
	public final EditScreen panel;

	public PanelListAdapter(final EditScreen panel, int type)
	{
		this.type = type;
		this.panel = panel;
	}

	@Override
	public final int getCount()
	{
		switch (type) {
			case 0:
				// The count follows the source's length; for type 0 that is every entry of
				// ThemeColors.colors.
				return ThemeColors.colors.length;
			case 1:
				return panel.categoryIcons.length;
			case 2:
				return panel.kinds.size();
			default:
				return panel.clipKindList.size();
		}
	}

	@Override
	public final Object getItem(int position)
	{
		switch (type) {
			case 0:
				// No range check here; AdapterView only asks for positions below getCount.
				return ThemeColors.colors[position];
			case 1:
				return panel.categoryIcons[position];
			case 2:
				return panel.kinds.get(position);
			default:
				return panel.clipKindList.get(position);
		}
	}

	@Override
	public final long getItemId(int position)
	{
		switch (type) {
			case 0:
				return position;
			case 1:
				return position;
			case 2:
				return position;
			default:
				return position;
		}
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		final int type = this.type;
		final EditScreen panel = this.panel;
		switch (type) {
			case 0: {
				final ColorViewHolder holder;
				// A recycled view already carries the holder class for this type, because one
				// adapter instance never changes its type.
				if (convertView == null) {
					convertView = panel.getCellView(R.layout.row_grid_color);
					holder = new ColorViewHolder();
					holder.icon = (ImageView) convertView.findViewById(R.id.iv);
					convertView.setTag(holder);
				} else
					holder = (ColorViewHolder) convertView.getTag();

				// Tints the cell with the color value at this position.
				panel.app.tintIcon(holder.icon, ThemeColors.colors[position]);

			}
			break;
			case 1: {
				final IconViewHolder holder;
				if (convertView == null) {
					// Icon cells reuse the color cell layout and differ only in holder class and
					// bound content.
					convertView = panel.getCellView(R.layout.row_grid_color);

					holder = new IconViewHolder();
					holder.icon = (ImageView) convertView.findViewById(R.id.iv);
					convertView.setTag(holder);
				} else
					holder = (IconViewHolder) convertView.getTag();

				holder.icon.setImageResource(panel.categoryIcons[position].iconRes);
				// Every icon is tinted with the same value, editItem.order, and that tint is set
				// again each time a cell is bound.
				panel.app.tintIcon(holder.icon, panel.app.editItem.order);
			}
			break;
			case 2: {
				final RowHolder holder;
				if (convertView == null) {
					convertView = panel.getCellView(R.layout.row_icon_text_check);
					holder = new RowHolder();
					holder.iconView = (ImageView) convertView.findViewById(R.id.iv);
					holder.titleView = (TextView) convertView.findViewById(R.id.tv);
					holder.checkBox = (CheckBox) convertView.findViewById(R.id.chk);
					convertView.setTag(holder);
				} else
					holder = (RowHolder) convertView.getTag();

				final SettingKind info = panel.kinds.get(position);
				// Only the LOCK row shows its checkbox, checked from the edited item's lock state;
				// other rows set it GONE, which also hides it on a recycled LOCK cell.
				if (SettingKind.LOCK.equals(info)) {
					Utils.setVisible(holder.checkBox, true);
					holder.checkBox.setChecked(panel.app.editItem.isLocked());
				} else
					holder.checkBox.setVisibility(View.GONE);
				// Title and icon come from resource ids held by the setting kind.
				holder.titleView.setText(info.titleRes);
				holder.iconView.setImageResource(info.iconRes);
			}
			break;
			default: {
				final IconHolder holder;
				if (convertView == null) {
					convertView = panel.getCellView(R.layout.row_icon_text);
					holder = new IconHolder();
					holder.icon = (ImageView) convertView.findViewById(R.id.iv);
					holder.label = (TextView) convertView.findViewById(R.id.tv);
					convertView.setTag(holder);
				} else
					holder = (IconHolder) convertView.getTag();

				final ClipKind item = panel.clipKindList.get(position);

				holder.label.setText(item.labelRes);
				holder.icon.setImageResource(item.iconRes);
			}
			break;
		}
		// Returns the new or recycled view after binding.
		return convertView;
	}

}
