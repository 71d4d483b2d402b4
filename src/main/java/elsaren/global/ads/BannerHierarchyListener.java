/*
 * Listener that BannerAd's constructor attaches to its banner area, holding that BannerAd so it
 * can reach the host's ads and retryIndex when children change.
 */
package elsaren.global.ads;

import android.view.ViewGroup;

import app.base.Utils;

public final class BannerHierarchyListener implements ViewGroup.OnHierarchyChangeListener
{
	public final BannerAd banner;

	public BannerHierarchyListener(BannerAd a)
	{
		banner=a;
	}

	@Override
	public final void onChildViewAdded(android.view.View v,android.view.View cv)
	{
		final AdItem u=(AdItem)Utils.getItemAt(banner.ads,banner.retryIndex);
	}

	@Override
	public final void onChildViewRemoved(android.view.View v,android.view.View cv)
	{
	}
}
