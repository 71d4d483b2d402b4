/*
 * Replaces the link spans in a text view with a span that opens its URL through a view intent. The
 * intent carries the app's package as the application id and a new-task flag. Any failure while
 * parsing or starting is logged and shown as a long toast instead of escaping the click. The
 * optional runnable runs only after the activity has started.
 */
package elsaren.global;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.base.Utils;
import app.handlers.BillingHolder;

/**
 * 開けるアプリがないときも落ちないURLリンク。
 */
public class DefensiveURLSpan extends URLSpan
{
    public final Runnable _afterClick;

    public DefensiveURLSpan(String url, Runnable afterClick)
    {
        super(url);
        _afterClick = afterClick;
    }

    /** TextView に含まれるURLSpanをこのクラスのものに差し替える */
    public static void protectLinks(TextView tv, BillingHolder afterClick)
    {
        if(tv == null) return;
        CharSequence text = tv.getText();
        //テキストがリッチなものなら
        if(text instanceof SpannableString)
        {
            SpannableString str = (SpannableString)text;
            URLSpan[] spans = str.getSpans(0, str.length(), URLSpan.class);
            if(spans!=null)
            {
                for(URLSpan span : spans)
                {
                    // The bounds are read before removal, because a removed span no longer reports
                    // its start and end.
                    int start = str.getSpanStart(span);
                    int end = str.getSpanEnd(span);
                    //一度除去して
                    str.removeSpan(span);
                    //新しいものに差し替え
                    str.setSpan(new DefensiveURLSpan(span.getURL(), afterClick), start, end, 0);
                }
            }
        }
    }

    @Override
    public final void onClick(View widget)
    {
        Uri uri;
        try
        {
            uri = Uri.parse(getURL());
            Context context = widget.getContext();

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // This runs only when startActivity did not throw. A missing handler therefore skips
            // it and goes to the toast.
            if(_afterClick != null) _afterClick.run();
        }
        catch(Exception e)
        {
            Utils.logError(e);
            Toast.makeText(widget.getContext(), "There are no apps that can be opened.", Toast.LENGTH_LONG).show();
        }
    }
}
