/*
 * Hosts one native video ad in a RelativeLayout, showing either a NativeVideoView that plays the
 * ad or, when the ad supplies one, an ImageViewAsync in its place. load replaces any earlier
 * content, setAdstirNativeVideoListener forwards the listener to a video view that already exists,
 * and detaching from the window releases both child views.
 */
package com.jalreza.nativead.video;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

public class AdstirNativeVideoView extends RelativeLayout {

    private Context context;
    private SurfaceView sv;
    private NativeVideoView nativeVideoView;
    private ImageViewAsync imageView;
    private AdstirNativeVideoListener listener;

    public AdstirNativeVideoView(Context context) {
        super(context);

        this.context = context;
        initView(context);
    }

    public AdstirNativeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initView(context);
    }

    public AdstirNativeVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        initView(context);
    }

    /**
     * On API 22 and below a zero-height SurfaceView is added on the UI thread; the cast requires
     * an Activity context on those versions, and the view is kept in sv so load can add it again.
     */
    private void initView(Context context) {
        // Android5.1以前のデバイスでは高さ0のSurfaceViewを追加する
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            ((Activity)context).runOnUiThread(new Runnable() {
                public void run() {
                    sv = new SurfaceView(context);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
                    addView(sv, layoutParams);
                }
            });
        }
    }

    /**
     * ビデオの代わりに画像を表示する
     */
    private void showAltImage(ImageViewAsync imageView) {
        this.imageView = imageView;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        addView(imageView, layoutParams);
    }

    /**
     * ビデオを表示する
     */
    private void showVideo(AdstirNativeVideo nativeVideo) {
        nativeVideoView = new NativeVideoView(context);
        // The listener present at creation is passed on here; later changes reach this view
        // through setAdstirNativeVideoListener.
        nativeVideoView.setAdstirNativeVideoListener(listener);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(CENTER_IN_PARENT);

        addView(nativeVideoView, layoutParams);
        nativeVideoView.load(nativeVideo);
    }

    /**
     * ネイティブ動画広告を表示する
     */
    public void load(AdstirNativeVideo nativeVideo) {
        // removeAllViews also drops the zero-height SurfaceView, so it is added back before the
        // new content.
        removeAllViews();
        if (sv != null) {
            addView(sv, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        }
        if (nativeVideo == null) {
            if (listener != null) {
                listener.onFailed(ErrorCode.VIDEO_NOT_SPECIFIED);
            }
            return;
        }

        ImageViewAsync imageView;
        imageView = nativeVideo.createImageView(context);
        // A non-null image from the ad takes priority, and no video view is created at all.
        if (imageView == null) {
            showVideo(nativeVideo);
        } else {
            showAltImage(imageView);
        }
    }

    /**
     * リソースの解放を行う
     */
    @Override
    public void onDetachedFromWindow(){
        release();
        super.onDetachedFromWindow();
    }

    /**
     * リソースの解放を行う
     * ビデオと画像のリソースを解放する
     * このメソッドは、システムのライフサイクルイベントにより自動的に呼び出されるので、手動で呼び出さないでください
     */
    public void release() {
        // Removes and frees whichever of the image and video views were created, then removes the
        // SurfaceView and anything left with removeAllViewsInLayout, which does not request a new
        // layout the way removeAllViews does.
        if (imageView != null) {
            removeView(imageView);
            imageView.release();
        }
        if (nativeVideoView != null) {
            removeView(nativeVideoView);
            nativeVideoView.release();
        }
        if(sv != null) {
            removeView(sv);
        }
        removeAllViewsInLayout();
    }

    public void setAdstirNativeVideoListener(AdstirNativeVideoListener listener) {
        this.listener = listener;
        if (nativeVideoView != null) {
            nativeVideoView.setAdstirNativeVideoListener(listener);
        }
    }

}
