/*
 * Binds the custom button list, where each row shows a button's icon, the labels of its funcTap()
 * and funcLng() functions, and whether it is in use. Rows are dragged by their handle through
 * DragTouchListener2. Taps on the checkbox go to ButtonItemClickListener with mode 0, and taps on
 * the icon or text go to it with mode 1.
 */
package app.screen;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import elsaren.copyhistory.App;
import elsaren.copyhistory.R;
import elsaren.copyhistory.keep.DataButton;
import elsaren.copyhistory.screen.CustomButtonActivity;

public final class CustomButtonAdapter extends RecyclerView.Adapter
{
    public final CustomButtonActivity activity;

    public CustomButtonAdapter( CustomButtonActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public final int getItemCount()
    {
        // The count comes from config.btnNum rather than from the list size, so getButtons() must
        // hold at least that many entries or get(position) below fails.
        return activity.app.config.btnNum;
    }

    @Override
    public final void onBindViewHolder( RecyclerView.ViewHolder holder, int position )
    {
        ButtonViewHolder cvh = (ButtonViewHolder)holder;
        final CustomButtonActivity act=activity;
        DataButton btn = (DataButton)act.getButtons().get( position );

        ViewCompat.setBackground( cvh.icon, act.iconBackground );
        act.app.setButtonIcon( cvh.icon, btn );
        cvh.title.setText( btn.funcTap().labelRes );
        cvh.subtitle.setText( btn.funcLng().labelRes );
        cvh.checkBox.setChecked( btn.use );
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType )
    {
        View v = activity.inflateView( R.layout.row_button );
        // inflateView takes no parent, so the row is given explicit full-width, content-height
        // params here.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
        v.setLayoutParams( params );

        // holder生成
        final ButtonViewHolder holder = new ButtonViewHolder( v );
        holder.title = (TextView)v.findViewById( R.id.tv1 );
        holder.subtitle = (TextView)v.findViewById( R.id.tv2 );
        holder.icon = (ImageView)v.findViewById( R.id.iv );
        holder.checkBox = (CheckBox)v.findViewById( R.id.chk );

        v.findViewById( R.id.move ).setOnTouchListener( new DragTouchListener2( this, holder ) );

        holder.checkBox.setOnClickListener( new ButtonItemClickListener( this, holder, 0 ) );
        // One listener is shared by the icon and the text area so both act the same; the checkbox
        // gets its own listener with mode 0.
        ButtonItemClickListener listener = new ButtonItemClickListener( this, holder, 1 );
        holder.icon.setOnClickListener( listener );
        v.findViewById( R.id.text_area ).setOnClickListener( listener );
        return holder;
    }
}
