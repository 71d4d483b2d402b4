/*
 * A Runnable whose three untyped fields are read according to kind. Kind 0 swaps an ad binder into
 * a list slot, kind 1 writes a seek bar value as text, and any other kind shows a dialog fragment.
 * The fields must hold the matching types or the casts throw.
 */
package elsaren.global.ads;

import android.widget.TextView;

import app.dialog2.BaseDialogFragment;
import app.handlers.InfoHolder;

import java.util.ArrayList;
import java.util.Locale;

import elsaren.global.screen.ActivityBase;
import elsaren.global.screen.GLInfoActivity;
import elsaren.global.view.JSeekBar;

/**
 * kind に応じた処理を実行する
 */
public final class UpdateAction implements Runnable
{
    public final int kind;
    public final Object first, second, third;

    public UpdateAction(TextView text, JSeekBar progress, String suffix)
    {
        kind = 1;
        first = text;
        second = progress;
        third = suffix;
    }

    /**
     * Parameter order differs from field order: the first argument is stored in third.
     */
    public UpdateAction(Object third, Object first, Object second, int kind)
    {
        this.kind = kind;
        this.third = third;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run()
    {
        int id = this.kind;
        final Object a1 = first, a2 = second, a3 = third;
        switch(id)
        {
        case 0:
        {
            //一覧の該当位置を広告に差し替える
            InfoHolder holder = (InfoHolder)a1;
            AdBinder binder = (AdBinder)a2;
            int index = holder.index;
            GLInfoActivity activity = holder.activity;
            boolean gone = activity.isGone();
            ArrayList items = activity.items;
            // Checking both sizes keeps index valid for the item list and the adapter data. Even
            // when the slot is skipped, onAdShown is still reported.
            if(!gone && index < items.size() && index < activity.adapter.data.size())
            {
                items.set(index, binder);
                activity.adapter.notifyItemChanged(index);
            }
            ((InterstitialAdController)a3).app.adManager.onAdShown(binder.ad);
            break;
        }
        case 1:
            ((TextView)a1).setText(String.format(Locale.ENGLISH, "%.2f %s", ((JSeekBar)a2).getValue() / 100.f, (String)a3)); break;
        default:
            BaseDialogFragment dlg = (BaseDialogFragment)a3;
            ActivityBase what = (ActivityBase)a1;
            String arg = (String)a2;
            // The dialog is shown only on an activity that is not gone, and onConfigure runs after
            // show.
            if(what != null && !what.isGone())
            {
                dlg.show(what.getFragmentManager(), arg);
                what.onConfigure(dlg);
            }
        }
    }
}
