/*
 * Fills one banner slot from an ordered list of ad units. loadNextAd walks ads from retryIndex and
 * skips clicked, not-ready or exhausted units until showAd places one unit's view in bannerArea.
 * At the end of the list, clicked units are swapped for new adapters and the walk restarts.
 * Binders registered by bindAd supply each unit's view and are notified on destroy.
 */
package elsaren.global.ads;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;

import elsaren.copyhistory.App;
import elsaren.copyhistory.R;
import elsaren.global.screen.ActivityBase;
import elsaren.global.view.LineArea;

import app.base.Utils;
import app.dialog.MultiCallback;
import app.handlers.BillingHolder;
import app.handlers.DialogClickListener;
import app.info.AdViewHolder;
import app.copyhistory.service.ServiceHelper;

public final class BannerAd extends AdHost2
{
	@Override
	public boolean hasBannerArea()
	{
		return bannerArea!=null;
	}

	@Override
	public void onReset()
	{
		// Reached after a click; emptying the slot lets loadNextAd pick a new unit.
		bannerArea.removeAllViews();
		currentAd=null;
		resetBanner();
	}

	@Override
	public void notifyDestroyed()
	{
		synchronized(listeners)
		{
			for(AdBinder a:listeners)
				a.onDestroy();
		}
	}

	@Override
	public void load(AdUnit trigger,boolean remove)
	{
		// The slot is cleared only when remove is set and the trigger matches the shown unit by
		// network and format.
		if(trigger!=null&&trigger.isSameAs(currentAd)&&remove)
		{
			currentAd=null;
			bannerArea.removeAllViews();
		}
		resetBanner();
	}

	@Override
	public void loadDelayed(AdUnit target,boolean on,long d)
	{
		if(target instanceof AdItem)
		{
			final AdItem ai=(AdItem)target;
			// Cancelling first keeps at most one hideTask pending for each unit.
			app.mainHandler.removeCallbacks(ai.hideTask);
			if(on)
				app.mainHandler.postDelayed(ai.hideTask,d);
		}
	}

	public final HashSet<AdBinder> listeners=new HashSet<>();

	/**
	 * 배너 광고 영역 (레이아웃)
	 */
	public final LineArea bannerArea;

	@Override
	public void updateLayout()
	{
		if(hasBannerArea())
		{
			// The fixed marker is looked up before the children are removed. If it is present, the
			// area keeps the height of the tallest unit, which is 50 dp for each AdItem unless
			// overridden.
			final View fixed=bannerArea.findViewById(R.id.banner_area_fixed);
			final boolean applyHeightPadding=fixed!=null;
			bannerArea.removeAllViews();
			if(applyHeightPadding)
			{
				int maxHeight=0;
				if(ads!=null)
					for(Object o : ads)
						maxHeight=Math.max(maxHeight,((AdItem)o).getHeightPx(activity));
				bannerArea.setMinimumHeight(maxHeight);
			}

			// Hidden while the remove_ads subscription is active.
			bannerArea.setVisibility(((App)app).hasSubscription("remove_ads") ? View.GONE : View.VISIBLE);
		}
	}

	/** 현재 표시중인 광고 */
	public AdItem currentAd;
	/** 다음 로들할 광고 */
	public int retryIndex;

	public BannerAd(ActivityBase b)
	{
		super(b);
		bannerArea=b.findViewById(R.id.banner_area);
		// Without banner_area in the layout the host has no banner, so destroy and loadNextAd do
		// nothing.
		if(bannerArea!=null)
		{
			bannerArea.setOnHierarchyChangeListener(new BannerHierarchyListener(this));
		}
	}

	/** 클릭된 광고를 새 인스턴스로 교체한다 */
	public boolean replaceWithNative()
	{
		boolean props=false;
		for(int n=0; n<ads.size(); ++n)
		{
			AdUnit ad=(AdItem)Utils.getItemAt(ads,n);
			if(ad!=null&&ad.clicked)
			{
				props=true;
				// Clicked units are replaced in place and keep their list position and network:
				// native units get a service adapter, others a plain adapter.
				ads.set(n,JAdFormat.nat.equals(ad.getFormat()) ? ServiceHelper.createServiceAdapter(ad.getNet(),(AdHost2)ad.owner) : ServiceHelper.createAdapter(ad.getNet(),(BannerAd)ad.owner));
			}
		}
		return props;
	}

	@Override
	public void loadBanner()
	{
		app.adManager.fillAds(JAdFormat.ban.mask()|JAdFormat.nat.mask(),new MultiCallback(this,5));
	}

	@Override
	public void refreshAds()
	{
		app.mainHandler.post(new BillingHolder(this,7));
	}

	public boolean showAd(AdItem ai)
	{
		final ActivityBase a=activity;
		// verifyAndPrepare succeeds at most once per unit, so resume runs at most once from here.
		if(ai.verifyAndPrepare(a))
		{
			if(!a.paused)
				ai.resume();
		}

		// A unit is shown only if it is not already current, has a bound view, is not loading or
		// clicked, and has failed set to true, which onLoadResult sets from the load result.
		if(currentAd!=ai&&ai.view!=null&&!ai.loading&&!ai.clicked&&ai.failed)
		{
			currentAd=ai;

			final LineArea vg=bannerArea;
			// Every child except the new view is removed, and the view is added only if it was not
			// already there.
			if(vg.getChildCount()>0)
			{
				final View newView=ai.view;
				boolean containsNewAd=false;
				for(int viewN=vg.getChildCount()-1; viewN>=0; --viewN)
				{
					View v=vg.getChildAt(viewN);
					if(v==newView)
						containsNewAd=true;
					else
						vg.removeView(v);
				}
				if(containsNewAd)
					replaceWithNative();
				else
				{
					vg.removeAllViews();
					replaceWithNative();
					vg.addView(ai.view);
				}
			}
			else
			{
				vg.removeAllViews();
				replaceWithNative();
				vg.addView(ai.view);
			}
			// Passing true tells the reload task that this reload follows a display.
			scheduleReload(true);
			app.adManager.onAdShown(ai);
			return true;
		}
		return false;
	}

	public void resetBanner()
	{
		retryIndex=0;
		loadNextAd();
	}

	public void loadNextAd()
	{
		final ViewGroup groupParent=bannerArea;
		if(groupParent!=null&&!activity.isGone()&&!((App)app).hasSubscription("remove_ads"))
		{
			final AdUnit shown=currentAd;
			// A current unit that has not been clicked stays, and nothing new is loaded.
			if(shown==null||shown.clicked)
			{
				final AdItem ai=(AdItem)Utils.getItemAt(ads,retryIndex);
				if(ai==null)
				{
					// No unit at retryIndex means the whole list has been walked.
					if(replaceWithNative())
					{
						resetBanner();
					}
					else
					{
						if(currentAd==null)
						{
							// Fallback: show the first unit whose canLoadNow is false and which
							// showAd accepts.
							for(final Object a : ads)
							{
								final AdItem candidate=((AdItem)a);
								if(!candidate.canLoadNow())
								{
									if(showAd(candidate))
										break;
								}
							}
						}
						scheduleReload(false);
					}
				}
				else if(ai.clicked||ai.canLoadNow())
				{
					// Reached for clicked units and units whose canLoadNow is true. If the unit
					// matches the shown ad by network and format, the slot is emptied before
					// moving on.
					if(ai.isSameAs(currentAd))
					{
						currentAd=null;
						groupParent.removeAllViews();
					}
					++retryIndex;
					// Each skip recurses once, so the call depth grows with the number of units
					// skipped.
					loadNextAd();
				}
				else if(currentAd==ai||showAd(ai))
				{

				}
				else if(ai.loadFailed)
				{
					// Reaching here means showAd declined the unit, and one that has used up its
					// retries is skipped.
					++retryIndex;
					loadNextAd();
				}
				else if(!ai.loading&&!ai.retryShow())
				{
					// An idle unit gets one display attempt and is skipped if that fails too; a
					// loading unit stops the walk for now.
					++retryIndex;
					loadNextAd();
				}
			}
		}
	}

	@Override
	public void onPause()
	{
		synchronized(listeners)
		{
			for(AdBinder b : listeners)
			{
			}
		}
	}

	@Override
	public void onResume()
	{
		synchronized(listeners)
		{
			for(AdBinder b : listeners)
			{
			}
		}
		resetBanner();
	}

	@Override
	public void bindAd(AdItem a,AdBinder l)
	{
		synchronized(listeners)
		{
			listeners.add(l);
		}

		// The frame is inflated without being attached; showAd adds it to bannerArea later.
		final ViewGroup f=(ViewGroup)LayoutInflater.from(activity).inflate(R.layout.ad_unified_small_frame,bannerArea,false);
		AdViewHolder holder=new AdViewHolder(f);

		holder.reset();
		holder.bind(a.getNet());

		ViewGroup container;
		// fb units render into the native banner container, and all other networks into the
		// generic ad container.
		switch(a.getNet())
		{
			case fb:
				container=holder.nativeBannerContainer;
				break;
			default:
				container=holder.adContainer;
				break;
		}
		l.bindView(holder,container);
		f.setOnClickListener(new DialogClickListener(l,11));
		// Storing the frame as the unit's view is what lets showAd display it.
		a.view=f;
	}

	@Override
	public void setBannerHidden(boolean hide)
	{
		if(bannerArea!=null)
		{
			if(hide)
			{
				bannerArea.setVisibility(View.GONE);
			}
			else
			{
				bannerArea.setVisibility(View.VISIBLE);
				// Unhiding restarts the walk from the first unit.
				resetBanner();
			}
		}
	}
}
