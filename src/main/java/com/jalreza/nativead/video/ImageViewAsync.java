/*
 * Shows a bitmap downloaded on a background thread and posts the result back through a Handler
 * bound to the thread that built the view. The runnable field tags each load, and release clears
 * it, so a download that finishes afterwards is recycled instead of shown. Reattaching after
 * release starts a fresh load.
 */
package com.jalreza.nativead.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.jalreza.common.Http;

public class ImageViewAsync extends ImageView {
    private String imageUrl;

    private Bitmap bitmap;

    /**
     * new Handler() binds to the constructing thread's looper, so the view must be created on a
     * thread that has one, normally the main thread.
     */
    private Handler handler = new Handler();
    private Runnable runnable;

    public interface ImageDownloadListener {
        void onDownloadSuccess(ImageViewAsync imageView);
    }

    private ImageDownloadListener listener = null;

    public ImageViewAsync(Context context, String imageUrl) {
        super(context);
        this.imageUrl = imageUrl;
        setOnDownloadListener(new ImageDownloadListener() {
            @Override
            public void onDownloadSuccess(ImageViewAsync imageView) {
                imageView.setScaleType(ScaleType.FIT_START);
                imageView.setAdjustViewBounds(true);
            }
        });
        loadImage();
    }

    private void loadImage() {
        runnable = new Runnable() {
            @Override
            public void run() {
                final Runnable task = this;
                final Bitmap loaded = Http.loadBitmap(imageUrl);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A cleared or replaced runnable means this result is stale, so its bitmap
                        // is recycled rather than left unreferenced.
                        if (runnable != task) {
                            if (loaded != null) {
                                loaded.recycle();
                            }
                            return;
                        }
                        bitmap = loaded;
                        setImageBitmap(bitmap);
                        // This also runs when the download returned null, which leaves the view
                        // empty.
                        listener.onDownloadSuccess(ImageViewAsync.this);
                    }
                });
            }
        };
        new Thread(runnable).start();
    }

    private void setOnDownloadListener(ImageDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor already started a load, so this only fires after release has cleared
        // both fields.
        if (bitmap == null && runnable == null) {
            loadImage();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        runnable = null;
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        setImageBitmap(null);
    }
}
