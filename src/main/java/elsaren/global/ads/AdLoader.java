/*
 * Builds the lists of ad units for each host from a priority table read from config, and records
 * impressions for frequency limits. fillAds reads the table, filters networks by locale and by
 * requested format, and appends each created unit with its priority to the host carried by the
 * callback. onAdShown and hasCachedAd both use the tracker's history per network and per format.
 */
package elsaren.global.ads;

import android.text.TextUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import elsaren.copyhistory.AppServices;

import org.apache.commons.lang3.StringUtils;

import app.base.AppEntries;
import app.base.BaseApplication;
import app.dialog.MultiCallback;
import app.copyhistory.service.ServiceHelper;

public final class AdLoader
{
	public final BaseApplication app;

	public AdLoader(BaseApplication a)
	{
		app=a;
		config=new AdKeyBuilder(a);
		tracker=new AppServices(a,1);
	}

	public AdListener2 listener;

	public int initializedMask;

	public final AdKeyBuilder config;

	/**
	 * 성과 측정용
	 *
	 */
	public final AppServices tracker;

	/**
	 * Rejects null, the empty string and the literal dummy.
	 */
	public static boolean isValid(String s)
	{
		return !"dummy".equals(s)&&!TextUtils.isEmpty(s);
	}

	/**
	 * 광고 우선순위 설정에 따라 콜백 대상에 광고를 채운다.
	 * @param types
	 * @param cb
	 */
	public void fillAds(int types,MultiCallback cb)
	{
		final Locale appLocale=app.locale;
		String lang;
		// A null app locale gives an empty language, and the locale filter below is then skipped.
		if(appLocale==null||(lang=appLocale.getLanguage())==null) lang="";

		// The lookup falls back from the key with language, to the key without it, to the bare
		// ad_prio key, and finally to the built-in table.
		String prioList=config.joinKey(AppEntries.copyHistory.code.name(),"ad_prio",String.valueOf(1),lang);
		if(TextUtils.isEmpty(prioList)) prioList=config.joinKey(AppEntries.copyHistory.code.name(),"ad_prio",String.valueOf(1));
		if(TextUtils.isEmpty(prioList)) prioList=config.joinKey(AppEntries.copyHistory.code.name(),"ad_prio");
		if(TextUtils.isEmpty(prioList)) prioList="gs,-,-,-,-,fb,w,1,1,-,al,4,-,4,4,nd,3,3,3,2,am,3,-,3,-,ag,2,1,2,2,un,1,-,1,1,im,3,3,2,2,af,3,-,3,3,in,4,4,4,4,as,3,2,2,2,zk,2,2,2,-,mp,-,-,-,-";
		// When hasNetworks is set the table is rebuilt: networks in NO_NETS get priority 1 for
		// every format, and all others get d, which fails to parse and is skipped. The locale
		// filter is also bypassed.
		if(AdKeyBuilder.hasNetworks)
		{
			final ArrayList<String> net=new ArrayList<>();
			final List<JAdNet> dummies=Arrays.asList(AdKeyBuilder.NO_NETS);
			for(JAdNet n:JAdNet.values())
				net.add(n.name()+(dummies.contains(n) ? ",1,1,1,1" : ",d,d,d,d"));
			prioList=StringUtils.join(net,",");
		}
		final String[] npl=(prioList==null ? "" : prioList).split(",");

		final JAdNet[] nets=JAdNet.values();
		// Groups of five fields match JAdNet values by position, not by the name in the group's
		// first field. For example, 65 fields give 13 groups, and any groups beyond the enum's
		// length are ignored.
		final int len=Math.min(nets.length,npl.length/5);
		final JAdFormat[] fmts=JAdFormat.values();
		for(int nn=0; nn<len; ++nn)
		{
			final JAdNet n=nets[nn];
			String locale=config.joinKey(AppEntries.copyHistory.code.name(),"match_locale",n.name());
			if(TextUtils.isEmpty(locale)) locale=config.joinKey("match_locale",n.name());
			if(TextUtils.isEmpty(locale)) locale=n.match_locale();
			// A value of the form !xx drops the network only for language xx, with every ! removed
			// before comparing. A plain value keeps the network only for that exact language.
			if(!AdKeyBuilder.hasNetworks&&locale!=null&&!TextUtils.isEmpty(locale)&&appLocale!=null)
			{
				// "!" 접두어는 해당 언어를 제외한다
				if(locale.startsWith("!") ? locale.replace("!","").equals(lang) : !locale.equals(lang))
					continue;
			}

			for(int tn=0; tn<fmts.length; ++tn)
			{
				final JAdFormat t=fmts[tn];
				// Field 1+tn of a group belongs to the tn-th JAdFormat, and only formats whose
				// mask bit is set in types are read.
				if((types&t.mask())==0) continue;

				final String prioS=npl[nn*5+1+tn];
				int prio=-1;
				try
				{
					prio=Integer.parseInt(prioS);
				}
				catch(Exception e)
				{
				}

				// Fields such as - or d fail to parse and leave -1, so no unit is made for that
				// network and format.
				if(prio==-1) continue;
				AdUnit ad=null;
				// Kind 5 fills a BannerAd, using service adapters for native and plain adapters
				// otherwise. Kind 6 asks an AdManager to create a showable unit. Any other kind
				// fills an AdHost2 with locked service adapters, whose failed flag onLoadResult
				// then leaves alone.
				switch(cb.kind)
				{
					case 5:
					{
						final BannerAd mgr=(BannerAd)cb.target;
						if(JAdFormat.nat.equals(t))
						{
							if((ad=ServiceHelper.createServiceAdapter(n,mgr))!=null)
								mgr.ads.add(ad);
						}
						else
						{
							if((ad=ServiceHelper.createAdapter(n,mgr))!=null)
								mgr.ads.add(ad);
						}
					}
					break;

					case 6:
					{
						final AdManager mgr=(AdManager)cb.target;
						if((ad=mgr.createAd(n))!=null)
							mgr.ads.add((ShowableAd)ad);
					}
					break;

					default:
					{
						final AdHost2 mgr=(AdHost2)cb.target;
						if((ad=ServiceHelper.createServiceAdapter(n,mgr))!=null)
						{
							ad.locked=true;
							mgr.ads.add(ad);
						}
					}
					break;
				}
				if(ad!=null)
					ad.priority=prio;
			}
		}
	}

	/** 기록된 모든 시각이 기록 주기 안에 있으면 true */
	public boolean hasCachedAd(JAdNet n,JAdGDP gdp)
	{
		final AdFrequencyConfig freq=tracker.getAdHelper();
		final ImpressionHistory rec=freq.getRecord(n,gdp);

		final ByteBuffer p=rec.buffer;
		// Timestamps are stored as consecutive 8-byte longs starting at position 0; a record with
		// no slots returns false.
		if(rec.slots>0)
		{
			((Buffer)p).position(0);
			final long now=System.currentTimeMillis();
			do
			{
				// Reaching the end without an entry older than interval returns true, while the
				// first older entry ends the loop with false. Example: interval 1000, now 5000,
				// entries 4500 then 3000 gives false at the second.
				if(p.limit()-p.position()<8) return true;
			}
			while(now-p.getLong()<=rec.interval);
		}

		return false;
	}

	/**
	 * 빈도 측정용 콜백
	 */
	public void onAdShown(AdUnit u)
	{
		app.secondaryLoader.logEvent2("jad_show",u);
		final AppServices tracker=this.tracker;
		// Each listed format adds an impression to its own record kind before notifying the
		// tracker; other formats are only logged.
		switch(u.getFormat())
		{
			case ban:
				tracker.getAdHelper().getRecord(u.getNet(),JAdGDP.bv).record();
				tracker.showAdIfReady(u);
				break;
			case ins:
				tracker.getAdHelper().getRecord(u.getNet(),JAdGDP.iv).record();
				tracker.showAdIfReady(u);
				break;
			case rew:
				tracker.getAdHelper().getRecord(u.getNet(),JAdGDP.rv).record();
				tracker.showAdIfReady(u);
				break;
			case nat:
				tracker.getAdHelper().getRecord(u.getNet(),JAdGDP.nv).record();
				tracker.showAdIfReady(u);
				break;
			default:
				break;
		}
	}
}
