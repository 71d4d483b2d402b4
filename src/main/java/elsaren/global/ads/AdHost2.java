/*
 * Abstract ad host that keeps the ad units to display and the tracked native entries, and tears
 * both down on destroy. Subclasses supply the banner area, loading, layout and binding. fillAds
 * appends units to ads, and destroy casts every element of ads to AdItem.
 */
package elsaren.global.ads;

import com.facebook.ads.NativeBannerAd;

import java.util.ArrayList;

import elsaren.global.screen.ActivityBase;

import app.ads.AdEntry;
import app.common.Disposable;
import app.handlers.BillingHolder;

public abstract class AdHost2 extends AdHost implements Disposable
{
	/** 표시 광고 목록들 */
	public ArrayList ads;
	/** 추적 중인 광고 목록들 */
	public final ArrayList<AdEntry> tracked=new ArrayList<>();

	/** 광고 로드 명령 제어 */
	public boolean canReload=true;

	public final void scheduleReload(boolean afterShow)
	{
		// canReload is cleared here and nothing in this class sets it back, so later calls post
		// nothing until another caller re-enables it.
		if(canReload&&!activity.isGone())
		{
			canReload=false;
			activity.onInitViews();
			app.mainHandler.post(new BillingHolder(this,afterShow));
		}
	}

	@Override
	public final void destroy()
	{
		if(hasBannerArea())
		{
			synchronized(tracked)
			{
				for(AdEntry ae : tracked)
				{
					// Kind 0 entries need no teardown; every other kind must carry a
					// NativeBannerAd payload or the cast fails.
					switch(ae.kind)
					{
						case 0:
							break;
						default:
							((NativeBannerAd)ae.payload).destroy();
							break;
					}
				}
				tracked.clear();
			}
			if(ads!=null)
				for(Object mgr : ads)
					((AdItem)mgr).destroy();
			notifyDestroyed();
		}
	}

	public abstract boolean hasBannerArea();

	public abstract void notifyDestroyed();

	public void setBannerHidden(boolean hide) {}

	public AdHost2(ActivityBase a)
	{
		super(a);
	}

	public abstract void loadBanner();

	public abstract void refreshAds();

	public void updateLayout()
	{
	}

	public abstract void onPause();

	public abstract void onResume();

	public abstract void bindAd(AdItem a,AdBinder b);
}
