/*
 * Ad unit for a banner host. Type 0 means banner format and any other type means native.
 * BannerAd.loadDelayed schedules its hideTask and destroy cancels it. bindTo hands the unit to its
 * host, which inflates the unit's view and stores it.
 */
package elsaren.global.ads;

import android.util.TypedValue;
import android.view.View;

import elsaren.copyhistory.R;
import elsaren.global.screen.ActivityBase;

import app.handlers.BillingHolder;

public abstract class AdItem extends AdUnit
{
	public final BillingHolder hideTask=new BillingHolder(this,10);

	public final int type;

	/**
	 * 현재 광고 뷰.
	 */
	public View view;

	public int getHeightPx(ActivityBase a)
	{
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,50,a.getResources().getDisplayMetrics());
	}

	public AdItem(AdHost2 mgr,int type)
	{
		super(mgr);
		this.type=type;

		// If ad_ban_retry is missing or not a number, the parse throws and the retry limit stays
		// at 2.
		final String retry=app.adManager.config.joinKey("ad_ban_retry");
		int max=2;
		try
		{
			max=Integer.parseInt(retry);
		}
		catch(Exception e)
		{
		}
		maxRetry=max;
	}

	@Override
	public final void onResult(boolean isAd)
	{
		((AdHost2)owner).refreshAds();
	}

	/** 배너 양옆 여백이 광고 공간 크기 이하인지 */
	@Override
	public boolean isLayoutValid()
	{
		switch(type)
		{
			case 0:
			{
				final int widthPixels=app.getResources().getDisplayMetrics().widthPixels;
				// Example: a screen 1080 px wide at density 3 gives (1080 - 960) / 2 = 60 px on
				// each side, which is valid only if image_ad_space is at least 60 px.
				return (widthPixels-(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,320,owner.activity.getResources().getDisplayMetrics()))/2
						<=app.getResources().getDimensionPixelSize(R.dimen.image_ad_space);
			}
			default:
				return super.isLayoutValid();
		}
	}

	@Override
	public final JAdFormat getFormat()
	{
		switch(type)
		{
			case 0:
				return JAdFormat.ban;
			default:
				return JAdFormat.nat;
		}
	}

	public final synchronized void bindTo(AdBinder a)
	{
		((AdHost2)owner).bindAd(this,a);
	}

	@Override
	public void destroy()
	{
		app.mainHandler.removeCallbacks(hideTask);
	}
}
