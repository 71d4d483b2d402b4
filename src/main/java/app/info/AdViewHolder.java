/*
 * Holds the views of one ad row in a RecyclerView and adjusts them per ad network. The constructor
 * looks up the containers and badge views once. bind shows adContainer or nativeBannerContainer
 * and picks one badge through setActiveBadge according to the JAdNet value. reset clears click
 * handling and puts nativeRoot back as adContainer's first child, so a recycled holder starts from
 * the same layout.
 */
package app.info;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAdLayout;

import app.base.Utils;
import androidx.lifecycle.runtime.R;
import elsaren.global.ads.JAdNet;
import elsaren.global.view.LineArea;

public final class AdViewHolder extends RecyclerView.ViewHolder {
    public final ViewGroup adContainer; // ad_view
    public final ViewGroup nativeRoot; // root_nat
    public final NativeAdLayout nativeBannerContainer; // native_banner_ad_container
    public final View attributionView; // ad_attribution
    public final View prView; // ad_pr
    public final View adgInfoFrame; // adg_info_frame
    public final View privacyIconView; // mopub_native_ad_privacy_information_icon_image

    public LineArea lineArea;

    public AdViewHolder(@NonNull View itemView) {
        super(itemView);
        // All views except nativeBannerContainer are searched inside adContainer, so the layout
        // must nest them there.
        adContainer = itemView.findViewById(R.id.ad_view);
        nativeRoot = adContainer.findViewById(R.id.root_nat);
        nativeBannerContainer = itemView.findViewById(R.id.native_banner_ad_container);
        attributionView = adContainer.findViewById(R.id.ad_attribution);
        prView = adContainer.findViewById(R.id.ad_pr);
        adgInfoFrame = adContainer.findViewById(R.id.adg_info_frame);
        privacyIconView = adContainer.findViewById(R.id.mopub_native_ad_privacy_information_icon_image);
    }

    /**
     * id が一致するバッジだけ表示し、プライバシーアイコンは隠す
     *
     * @param id 表示したい View の id
     */
    public final void setActiveBadge(int id) {
        // Visibility comes from comparing each view's own id with id, so passing 0 hides all three
        // badges.
        Utils.setVisible(attributionView, attributionView.getId() == id);
        Utils.setVisible(prView, prView.getId() == id);
        Utils.setVisible(adgInfoFrame, adgInfoFrame.getId() == id);
        privacyIconView.setVisibility(View.GONE);
    }

    public final void reset() {
        adContainer.setOnClickListener(null);
        nativeBannerContainer.setOnClickListener(null);
        adContainer.setClickable(false);
        nativeBannerContainer.setClickable(false);
        /* nativeRoot を adContainer の先頭に戻す */
        View c = adContainer.getChildAt(0);
        // An empty adContainer also enters this branch, because getChildAt(0) then returns null.
        // nativeRoot is detached by clearing its current parent before it is re-added, since
        // addView throws for a view that still has a parent.
        if (c != nativeRoot) {
            adContainer.removeAllViews();
            ViewGroup vp = (ViewGroup) nativeRoot.getParent();
            if (null != vp)
                vp.removeAllViews();
            adContainer.addView(nativeRoot);
        }
        Utils.clickAll(adContainer, new ViewCallback(0));
    }

    public final void bind(@Nullable JAdNet net) {
        // With no network, the banner is GONE but adContainer stays INVISIBLE, so the row keeps
        // its space; returning early also avoids switching on null.
        if (null == net) {
            nativeBannerContainer.setVisibility(View.GONE);
            adContainer.setVisibility(View.INVISIBLE);
            return;
        }
        // JAdNet values not listed here leave every view as it was.
        switch (net) {
            case zk:
            case in:
            case al:
            case as:
            case im:
                Utils.setVisible(adContainer, true);
                nativeBannerContainer.setVisibility(View.GONE);
                setActiveBadge(R.id.ad_attribution);
                break;
            case ag:
                Utils.setVisible(adContainer, true);
                nativeBannerContainer.setVisibility(View.GONE);
                setActiveBadge(R.id.adg_info_frame);
                break;
            case mp:
                Utils.setVisible(adContainer, true);
                nativeBannerContainer.setVisibility(View.GONE);
                // setActiveBadge(0) hides all badges and the privacy icon, so the icon has to be
                // shown again afterwards.
                setActiveBadge(0);
                Utils.setVisible(privacyIconView, true);
                break;
            case nd:
                Utils.setVisible(adContainer, true);
                nativeBannerContainer.setVisibility(View.GONE);
                setActiveBadge(R.id.ad_pr);
                break;
            case fb: {
                // fb shows only the native banner container; adContainer and its badges are GONE.
                adContainer.setVisibility(View.GONE);
                Utils.setVisible(nativeBannerContainer, true);
                setActiveBadge(0);
            }
            break;
            case gs: {
                // gs hides both containers, so the attribution badge chosen here stays out of
                // sight inside a GONE container.
                adContainer.setVisibility(View.GONE);
                nativeBannerContainer.setVisibility(View.GONE);
                setActiveBadge(R.id.ad_attribution);
            }
            break;
        }
    }
}
