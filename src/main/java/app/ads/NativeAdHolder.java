/*
 * Binds a received ADGNativeAd into a row view. It fills the headline and body text, places the
 * ADG information icon, routes clicks through NativeAdClickListener to the loader, and starts an
 * AdImageLoader for the icon image. The loader is kept in a field so onDestroy can release it.
 * NativeAdListener2 creates one holder each time the SDK returns an ADGNativeAd.
 */
package app.ads;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.socdm.d.adgeneration.nativead.ADGInformationIconView;
import com.socdm.d.adgeneration.nativead.ADGNativeAd;


import app.base.Utils;
import app.info.AdViewHolder;
import elsaren.copyhistory.R;
import elsaren.global.ads.AdBinder;
import elsaren.global.ads.AdImageLoader;

public final class NativeAdHolder extends AdBinder {
    public AdImageLoader iconLoader;
    public final NativeAdListener2 owner;
    public final ADGNativeAd ad3;

    public NativeAdHolder(NativeAdListener2 adListener2, ADGNativeAd nativeAd) {
        super(adListener2.owner);
        this.owner = adListener2;
        this.ad3 = nativeAd;
    }

    @Override // elsaren.global.ads.AdBinder
    public final void bindView(AdViewHolder container, ViewGroup adView) {
        AgNativeAdLoader adHolder = this.owner.owner;
        ADGNativeAd adgNativeAd = this.ad3;
        Context context = adView.getContext();
        ImageView icon = (ImageView) adView.findViewById(R.id.ad_icon);
        TextView title = (TextView) adView.findViewById(R.id.ad_headline);
        TextView desc = (TextView) adView.findViewById(R.id.ad_body);
        FrameLayout informationFrame = (FrameLayout) adView.findViewById(R.id.adg_info_frame);
        // Fields are reset first, so a reused view does not keep text or an image from an earlier
        // ad when the new ad lacks that part.
        title.setText("");
        desc.setText("");
        icon.setImageBitmap(null);
        if (adgNativeAd.getTitle() != null) {
            title.setText(adgNativeAd.getTitle().getText());
        }
        if (adgNativeAd.getDesc() != null) {
            desc.setText(adgNativeAd.getDesc().getValue());
        }
        ADGInformationIconView view = ADGInformationIconView.create(context, adgNativeAd);
        // Clearing the frame before adding keeps information icons from piling up when the same
        // view is bound again.
        informationFrame.removeAllViews();
        informationFrame.addView(view);
        // Clicks on the whole adView are reported to the SDK and, through the listener, to the
        // loader's onClick.
        adgNativeAd.setClickEvent(context, adView, new NativeAdClickListener(adHolder));
        if (adgNativeAd.getIconImage() != null) {
            String url = adgNativeAd.getIconImage().getUrl();
            AppCompatActivity appCompatActivity = this.owner.activity;
            // The icon target is 50 dp converted to pixels, for example 150 px at density 3.0.
            int iconPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, appCompatActivity.getResources().getDisplayMetrics());
            // When the ad has no icon image, iconLoader is left as it was, which is null on a
            // first bind.
            this.iconLoader = new AdImageLoader(url, icon, iconPx);
        }
    }

    @Override // elsaren.global.ads.AdBinder
    public final void onDestroy() {
        Utils.destroyQuietly(this.iconLoader);
    }
}
