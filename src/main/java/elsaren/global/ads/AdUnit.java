/*
 * Base state for one ad placement on one network. verifyAndPrepare runs a one-time check and load,
 * and retryShow tries to display the ad and arms a 60 s retry task. onLoadResult records the
 * outcome and retries up to maxRetry times before giving up. Clicks and results go to the owning
 * host and to the shared AdLoader tracker.
 */
package elsaren.global.ads;

import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.ads.AudienceNetworkAds;

import elsaren.copyhistory.AppServices;
import elsaren.global.screen.ActivityBase;

import app.base.BaseApplication;
import app.base.Utils;
import app.common.BundleParam;
import app.common.Disposable;
import app.handlers.BillingHolder;

public abstract class AdUnit implements BundleParam, Disposable
{
	public final BaseApplication app;

	/**
	 * maxRetry defaults to 2 here; AdItem overwrites it from config.
	 */
	public int priority,retryCount,maxRetry;

	/**
	 * 이 광고에 대한 표시 권한이 있음.
	 */
	public boolean verified;
	/** 마지막 로들 결과 (true면 로들 성공) */
	public boolean failed;
	/** 광고 클릭됨/클릭 처리 됨 */
	public boolean clicked;
	/** 광고 로들 중/로들됨 */
	public boolean loading;
	/**
	 * 로들에 실패한 적 있음.
	 */
	public boolean loadFailed;

	/** 광고 초기화 시작 체크용 */
	public boolean initStarted;

	public final AdHost owner;

	/** 설정 조정 방지 */
	public boolean locked;

	public long shownAt;

	@Override
	public void destroy()
	{
	}

	@Override
	public final void putInto(Bundle b)
	{
		b.putString("net",String.valueOf(getNet()));
		b.putString("fmt",String.valueOf(getFormat()));
	}

	public AdUnit(AdHost mgr)
	{
		owner=mgr;
		app=mgr.app;
		maxRetry=2;
	}

	public void pause() {}

	public void resume() {}

	public final BillingHolder retryTask=new BillingHolder(this,9);

	public boolean isFailed()
	{
		return failed;
	}

	/**
	 * 광고 가능한가?
	 * <br/>광고의 로들/표시 시점 조정용
	 * @return
	 */
	public boolean isAvailable()
	{
		return !isFailed()&&!loading;
	}

	public abstract JAdFormat getFormat();

	public abstract JAdNet getNet();

	public abstract void onLoaded(ActivityBase a);

	public abstract boolean loadAd(ActivityBase act);

	public abstract boolean tryShow(ActivityBase act);

	public abstract void onResult(boolean isAd);

	public final void initNetwork()
	{
		final AdLoader loader=app.adManager;
		final JAdNet net=getNet();
		final BaseApplication a=loader.app;
		try
		{
			// initializedMask in the shared AdLoader holds one bit per network, and a network
			// whose bit is already set is not initialized again.
			if((net.mask&loader.initializedMask)==0)
			{
				switch(net)
				{
					case fb:
						AudienceNetworkAds.initialize(a);
						break;
					case un:
						a.contextHolder.initialize();
						break;
					default:
						break;
				}
				// The bit is set only after initialization returns; if it throws, the bit stays
				// clear and the next call tries again.
				loader.initializedMask=net.mask|loader.initializedMask;
			}
		}
		catch(Exception e)
		{
			Utils.logError(e);
		}
	}

	public boolean isLayoutValid()
	{
		return true;
	}

	public final boolean canLoadNow()
	{
		return app.adManager.tracker.checkAdReady(this);
	}

	/**
	 * 내부에서 쓰는 초기화
	 * @param a
	 * @return
	 */
	public final boolean verifyAndPrepare(ActivityBase a)
	{
		// Only the first call does any work; later calls return false even if that first attempt
		// succeeded.
		if(initStarted) return false;
		initStarted=true;

		try
		{
			final AdKeyBuilder cfg=app.adManager.config;
			final JAdNet ann=getNet();
			String verifyNets=cfg.joinKey("verify_nets");
			// contains is a substring test, so any network whose name appears anywhere in the
			// listed text also needs the installer check.
			if(TextUtils.isEmpty(verifyNets)) verifyNets=JAdNet.fb.name();
			// The checks short-circuit, so loadAd runs only after the installer and layout checks
			// pass.
			verified=(verifyNets!=null&&verifyNets.contains(ann.name()) ? InstallSourceCheck.checkInstaller(cfg.app) : true)&&isLayoutValid()&&loadAd(a);
			if(verified)
			{
				initNetwork();
				onLoaded(a);
				return true;
			}
			loadFailed=true;
		}
		catch(Exception e)
		{
			Utils.logError(e);
			verified=false;
			loadFailed=true;
		}
		return false;
	}

	/** 이 광고와 너무 비슷한가 */
	public final boolean isSameAs(AdUnit ai)
	{
		// Units with the same network and format count as the same ad; null never matches.
		return ai!=null&&getFormat().equals(ai.getFormat())&&getNet().equals(ai.getNet());
	}

	public final void onClick()
	{
		clicked=true;
		final AdLoader loader=app.adManager;
		loader.app.secondaryLoader.logEvent2("jad_click",this);
		final AppServices tracker=loader.tracker;
		switch(getFormat())
		{
			case ban:
				tracker.getAdHelper().getRecord(getNet(),JAdGDP.bc).record();
				tracker.showAdIfReady(this);
				break;
			case nat:
				tracker.getAdHelper().getRecord(getNet(),JAdGDP.nc).record();
				tracker.showAdIfReady(this);
				break;
			default:
				break;
		}
		// For a BannerAd host this clears the banner and restarts loading from the first unit.
		owner.onReset();
	}

	/**
	 * 콜백
	 * 로들 종료 시 결과 처리
	 * @param state
	 */
	public final void onLoadResult(boolean state)
	{
		loading=false;
		if(!locked)
			failed=state;
		app.mainHandler.removeCallbacks(retryTask);
		retryTask.run();

		// With maxRetry 2, the first and second failures retry (retryCount becomes 1, then 2) and
		// the third gives up. A retryShow that returns false gives up at once.
		if(state)
		{
			loadFailed=false;
			retryCount=0;
			onResult(true);
		}
		else if(retryCount++<maxRetry&&retryShow()) //다시 로들 시도함
		{

		}
		else //로들 최대 다 시도해봄
		{
			loadFailed=true;
			onResult(false);
		}
	}

	/**
	 * 광고 로들.
	 * <br/>다른 광고를 로들하기 전에 시도할 수 있다.
	 * @return
	 */
	public final boolean retryShow()
	{
		boolean b=false;
		// Display needs an earlier verifyAndPrepare success, an initialized network, and a unit
		// that is neither loading nor failed.
		if(initStarted&&verified)
		{
			final BaseApplication app=this.app;
			final AdLoader mgr=app.adManager;
			if((mgr.initializedMask&getNet().mask)!=0&&isAvailable()) //지금 등록됨
			{
				try
				{
					b=tryShow(owner.activity);
				}
				catch(Exception e)
				{
					Utils.logError(e);
				}
				if(b)
				{
					loading=true;
					shownAt=System.currentTimeMillis();
					app.mainHandler.removeCallbacks(retryTask);
					// Any pending retry task is replaced, so only one 60-second timeout runs after
					// each attempt.
					app.mainHandler.postDelayed(retryTask,60000L);
				}
			}
		}
		return b;
	}
}
