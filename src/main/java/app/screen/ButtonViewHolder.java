/*
 * View holder for a button-list row; the constructor leaves its view fields null, so they must be
 * set before use.
 */
package app.screen;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**ボタン一覧での項目表示。*/
public final class ButtonViewHolder extends RecyclerView.ViewHolder
{
	public TextView title;
	public TextView subtitle;
	public ImageView icon;
	public CheckBox checkBox;

	public ButtonViewHolder(@NonNull View itemView)
	{
		super(itemView);
	}
}
