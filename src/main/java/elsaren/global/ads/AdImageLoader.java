/*
 * Starts a background job on the shared thread pool as soon as the loader is built, passing an
 * ActionTask with code 2 on this loader. destroy detaches the bitmap from the target only if the
 * view still shows it, then recycles the bitmap.
 */
package elsaren.global.ads;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import app.common.Disposable;
import app.handlers.ActionTask;
import app.task.BackgroundJob;

/**
 * URLから広告画像読み込み用。
 */
public final class AdImageLoader implements Disposable
{
    public final ImageView target;

    public Bitmap bitmap;

    public final String url;
    public final int size;

    public AdImageLoader(String url, ImageView target, int size)
    {
        this.size = size;
        this.url = url;
        this.target = target;

        new BackgroundJob(new ActionTask(this, 2)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public final void destroy()
    {
        if(target != null)
        {
            //このViewが最後に受け取った画像と一致したら削除
            Drawable old = target.getDrawable();
            // The identity check keeps an image the view received later from some other source
            // from being cleared.
            if(old instanceof BitmapDrawable && ((BitmapDrawable)old).getBitmap() == bitmap)
            {
                target.setImageBitmap(null);
            }
        }
        // Recycling happens after detaching, so the view never draws a recycled bitmap. Clearing
        // the field makes a second destroy do nothing.
        if(bitmap != null) bitmap.recycle();
        bitmap = null;
    }
}
