/*
 * Forwards every Unity Ads extended-listener callback to one Listener given at construction,
 * passing the arguments through unchanged. Each override checks for a null listener first, so a
 * proxy built with null accepts callbacks and silently drops them.
 */
package jp.obnotia.vamp.unityadsadapter;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

public class UnityAdsCallbackProxy implements IUnityAdsExtendedListener
{
    /**
     * Mirrors the six callbacks of IUnityAdsExtendedListener with the same parameters, so each
     * override below can pass its arguments straight through.
     */
    public interface Listener
    {
        void onUnityAdsError(UnityAds.UnityAdsError error, String message);

        void onUnityAdsStart(String rewardedVideoZoneId);

        void onUnityAdsFinish(String rewardedVideoZoneId, UnityAds.FinishState finishState);

        void onUnityAdsReady(String rewardedVideoZoneId);

        void onUnityAdsClick(String rewardedVideoZoneId);
        
        void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState);
    }
    
    /**
     * Set once in the constructor and final, so every callback reaches the same target for the
     * proxy's whole lifetime; it may be null.
     */
    public final Listener listener;

    /**
     * Constructor.
     */
    public UnityAdsCallbackProxy(Listener listener)
    {
        this.listener = listener;
    }

    // IUnityAdsExtendedListener Implementation:
    // ----------------------------------------------------------------------------------------------------

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String message)
    {
        // The null check is repeated in every override; without it a proxy built with a null
        // listener would throw on its first callback.
        if (listener != null)
            listener.onUnityAdsError(error, message);
    }

    @Override
    public void onUnityAdsStart(String rewardedVideoZoneId)
    {
        if (listener != null)
            listener.onUnityAdsStart(rewardedVideoZoneId);
    }

    @Override
    public void onUnityAdsFinish(String rewardedVideoZoneId, UnityAds.FinishState finishState)
    {
        if (listener != null)
            listener.onUnityAdsFinish(rewardedVideoZoneId, finishState);
    }

    @Override
    public void onUnityAdsReady(String rewardedVideoZoneId)
    {
        if (listener != null)
            listener.onUnityAdsReady(rewardedVideoZoneId);
    }

    @Override
    public void onUnityAdsClick(String rewardedVideoZoneId)
    {
        if (listener != null)
            listener.onUnityAdsClick(rewardedVideoZoneId);
    }

    @Override
	public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState)
	{
        // Both the old and new placement states are passed on as received; this proxy does not
        // compare them or filter out unchanged states.
        if (listener != null)
            listener.onUnityAdsPlacementStateChanged(placementId, oldState, newState);
	}
}
