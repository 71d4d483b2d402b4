/*
 * Abstract base for service helpers, which must implement start and stop and may override the
 * empty pause and resume hooks. Static factories sit alongside: createAdapter and
 * createServiceAdapter map an ad network value to a banner or native adapter, getActivityIntent
 * builds an activity PendingIntent, and computeServiceFlags turns feature bits into an event-type
 * mask.
 */
package app.copyhistory.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.accessibility.AccessibilityEvent;

import ads.facebook.FbBannerAd;
import ads.facebook.FbNativeAd;
import ads.unity.UnityBannerAd;
import app.ads.AgBannerAd;
import app.ads.AgNativeAdLoader;
import elsaren.global.ads.AdHost2;
import elsaren.global.ads.AdItem;
import elsaren.global.ads.BannerAd;
import elsaren.global.ads.JAdNet;

public abstract class ServiceHelper
{
    public abstract void start();

    public void pause()
    {}

    public void resume()
    {}

    public abstract void stop();

    /**
     * Only fb, un and ag get an adapter; any other network yields null, so the caller receives
     * nothing to show.
     */
    public static AdItem createAdapter(JAdNet type, BannerAd bannerAd)
    {
        switch(type){
            case fb:
                return new FbBannerAd(bannerAd, 0);
            case un:
                return new UnityBannerAd(bannerAd, 0);
            case ag:
                return new AgBannerAd(bannerAd, 0);
            default:
                return null;
        }
    }

    public static PendingIntent getActivityIntent(Context context, int requestCode, Intent intent)
    {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // From API 31 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added
        // there; FLAG_UPDATE_CURRENT makes an existing matching intent take the new extras.
        if(Build.VERSION.SDK_INT >= 31) flags |= PendingIntent.FLAG_IMMUTABLE;
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }

    /**
     * Unlike createAdapter, un has no native adapter here and gives null.
     */
    public static AdItem createServiceAdapter(JAdNet type, AdHost2 host)
    {
        switch(type){
            case fb:
                return new FbNativeAd(host, 1);
            case ag:
                return new AgNativeAdLoader(host, 1);
            default:
                return null;
        }
    }

    public static int computeServiceFlags(int featureFlags)
    {
        int flags = 0;

        // Bits 1, 2, 4, 8 and 0x80 all select the same base mask, so any one of them is enough and
        // their order does not matter.
        if((featureFlags & 2) != 0) flags = 0x40_0021;
        if((featureFlags & 4) != 0) flags = 0x40_0021;
        if((featureFlags & 1) != 0) flags = 0x40_0021;
        if((featureFlags & 8) != 0) flags = 0x40_0021;
        if((featureFlags & 0x80) != 0) flags = 0x40_0021;

        // Bit 0x10 replaces the base mask, with 0x20 choosing between its two variants; 0x40 then
        // adds click and focus events to whatever was chosen, e.g. 0x50 yields 0x40_2029 plus
        // those two, and 0x40 alone yields just those two.
        if((featureFlags & 0x10) != 0){
            if((featureFlags & 0x20) != 0)
                flags = 0x40_2829;
            else
                flags = 0x40_2029;
        }
        if((featureFlags & 0x40) != 0){
            flags |= AccessibilityEvent.TYPE_VIEW_CLICKED
                    | AccessibilityEvent.TYPE_VIEW_FOCUSED;
        }

        return flags;
    }
}
