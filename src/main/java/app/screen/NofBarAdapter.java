/*
 * Binds the notification-bar button list. Each row shows a button's icon and label from its
 * ButtonType and its use checkbox, and is dimmed with a note when the button is unavailable. Rows
 * reuse the custom button row layout. The handle and the icon start drags through
 * DragTouchListener, and checkbox taps go to ClickHandler with mode 4.
 */
package app.screen;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.base.Utils;
import app.handlers.ClickHandler;
import app.model.ButtonType;
import elsaren.copyhistory.R;
import elsaren.copyhistory.keep.NofBtn;
import elsaren.copyhistory.screen.CustomNofBarActivity;

public final class NofBarAdapter extends RecyclerView.Adapter
{
    public final CustomNofBarActivity activity;

    public NofBarAdapter( CustomNofBarActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public final int getItemCount()
    {
        return activity.getNofs().size();
    }

    @Override
    public final void onBindViewHolder( RecyclerView.ViewHolder holder, int position )
    {
        NofBarViewHolder nvh = (NofBarViewHolder)holder;
        final CustomNofBarActivity act=activity;
        // Positions index straight into getNofs(), so the list must not change without the adapter
        // being notified.
        NofBtn btn = act.getNofs().get( position );

        // The ButtonType from toEnum() supplies both the icon and the label resources.
        ButtonType bt = act.getNofs().get( position ).toEnum();
        nvh.icon.setImageResource( bt.iconRes );
        nvh.title.setText( bt.labelRes );

        TextView subtitle = nvh.subtitle;
        // The note text is set on every bind; only its visibility changes below.
        subtitle.setText( R.string.not_use );
        nvh.checkBox.setChecked( btn.use );

        // unavailable buttons show the "not used" note and are dimmed
        if( !act.isNofVisible(btn) )
        {
            // Both branches set visibility and alpha because holders are recycled. Setting only
            // one side would leave a reused row dimmed or plain from its previous position.
            Utils.setVisible( subtitle, true );
            nvh.itemView.setAlpha( 0.5f );
        }
        else
        {
            subtitle.setVisibility( View.GONE );
            nvh.itemView.setAlpha( 1f );
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType )
    {
        View v = activity.inflateView( R.layout.row_button );
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
        v.setLayoutParams( params );

        NofBarViewHolder nvh = new NofBarViewHolder( v );
        nvh.title = (TextView)v.findViewById( R.id.tv1 );
        nvh.subtitle = (TextView)v.findViewById( R.id.tv2 );
        nvh.icon = (ImageView)v.findViewById( R.id.iv );
        nvh.checkBox = (CheckBox)v.findViewById( R.id.chk );

        View move = v.findViewById( R.id.move );
        DragTouchListener listener = new DragTouchListener( this, nvh );

        move.setOnTouchListener( listener );
        nvh.checkBox.setOnClickListener( new ClickHandler( this, nvh, 4 ) );
        // The icon reuses the same drag listener, so touching it also starts a drag.
        nvh.icon.setOnTouchListener( listener );
        View area = v.findViewById( R.id.text_area );
        // The text area is made inert so taps on it do nothing, unlike the button list, where it
        // has a click listener.
        area.setClickable( false );
        area.setFocusable( false );
        return nvh;
    }
}
