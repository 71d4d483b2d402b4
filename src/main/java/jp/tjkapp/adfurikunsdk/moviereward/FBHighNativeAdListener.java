/*
 * Callbacks for a Facebook Ad's lifecycle: an error with its AdError, loaded, clicked, impression
 * logged and media downloaded.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;

public interface FBHighNativeAdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onMediaDownloaded(Ad ad);
}
