/*
 * Wraps one icon creative in a full-size child view chosen by the icon's type: a WebView showing
 * its inline HTML when the type is "html", otherwise an ImageViewAsync that fetches the image from
 * its source URL. The container starts hidden, so whoever adds it must make it visible. Taps on
 * the web content are passed on as clicks on this container. Detaching it from its window tears
 * the child down through release.
 */
package com.jalreza.nativead.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

public class CreativeResourceView extends RelativeLayout {
    private WebView webView;
    private ImageViewAsync imageView;

    public CreativeResourceView(Context context) {
        super(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    public CreativeResourceView(Context context, Icon icon) {
        super(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
        // Any type other than exactly "html" takes the image branch; a null type would throw here.
        if (icon.getType().equals("html")) {
            this.webView = new WebView(context);
            // A zero color is fully transparent, so whatever lies behind the icon shows through
            // the page.
            this.webView.setBackgroundColor(0);
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.getSettings().setDomStorageEnabled(true);
            this.webView.getSettings().setSupportMultipleWindows(true);
            this.webView.getSettings().setSupportZoom(true);
            this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            this.webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            this.webView.setHorizontalFadingEdgeEnabled(false);
            this.webView.setHorizontalScrollBarEnabled(false);
            this.webView.setVerticalScrollBarEnabled(false);
            this.webView.loadDataWithBaseURL(null, icon.getHtml(), "text/html", "UTF-8", null);
            // Returning true consumes every touch, so the page itself never scrolls or follows
            // links. Only the finger-up event becomes a click on this container, which runs any
            // click listener set on it.
            this.webView.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        CreativeResourceView.super.callOnClick();
                    }
                    return true;
                }

            });
            addView(this.webView, 0, params);

        } else {
            this.imageView = new ImageViewAsync(context, icon.getImgSrc());
            addView(this.imageView, 0, params);
        }
        setVisibility(GONE);
    }

    @Override
    public void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Detaches and destroys whichever child the constructor built; the image child also drops its
     * pending download and its bitmap.
     */
    public void release() {
        if (this.webView != null) {
            this.removeView(this.webView);
            this.webView.setWebViewClient(null);
            this.webView.setWebChromeClient(null);
            this.webView.removeAllViews();
            this.webView.destroy();
        }
        if (this.imageView != null) {
            this.removeView(this.imageView);
            this.imageView.release();
        }
    }
}
