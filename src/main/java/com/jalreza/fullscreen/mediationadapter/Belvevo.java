/*
 * Adapts the Belvevo full-screen banner SDK to AdapterBase. fetch reads frameid_android from the
 * parameters, creates an AdFullscreenBanner whose failure, receive and tap callbacks map onto
 * onFailed, onReceived and onClicked, and starts loading. getAdView returns that banner as the
 * view to place on screen. Setup errors are reported through onFailed synchronously within fetch.
 */
package com.jalreza.fullscreen.mediationadapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.jalreza.common.Log;

import java.util.Map;

import net.belvevo.listener.AdFullscreenBannerListener;
import net.belvevo.view.AdFullscreenBanner;

/**
 * フルスクリーンな広告用のZucks用のアダプタ実装です。
 * fetchメソッドを実装することで実際のSDKによるロードが始まります。
 * ロードの結果はAdapterBaseクラスの関数コールバックで通知されます。
 *
 */
public class Belvevo extends AdapterBase{

	private String frameid_android;
	private int adsizeW;
	private int adsizeH; //バナーサイズ
	private AdFullscreenBanner adFullscreenBanner;	// Zucksイベント取得用

	public Belvevo(final Map<String,String> params) {
		super(params);
	}

	@Override
	public void destroy() {
		// Does nothing when fetch never created a banner; nulling the field afterwards makes a
		// repeat call do nothing.
		if(adFullscreenBanner != null){
			adFullscreenBanner.destroy();
			adFullscreenBanner = null;
		}
	}

	@Override
	public void fetch(final Activity activity) {
		String msg1 = "Start Mediation Adapter For Belvevo WebView.";
		Log.d(msg1);
		Map<String, String> params = getParameters();

		frameid_android = params.get("frameid_android");

		// An absent or empty frame id fails at once, before any SDK object exists, so getAdView
		// still returns null afterwards.
		if(frameid_android == null || frameid_android.equals("")){
			onFailed();
			return;
		}

		msg1 = "Please add play-services-ads";
		try {
			// Probes for the advertising-ID client class; if it is absent, ClassNotFoundException
			// reaches the handler that logs msg1.
			Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
			adFullscreenBanner = new AdFullscreenBanner(activity.getApplicationContext(), frameid_android, new AdFullscreenBannerListener() {
				
				@Override
				public void onFailure(AdFullscreenBanner banner, Exception error) {
					Belvevo.this.onFailed();
				}
				
				@Override
				public void onReceiveAd(AdFullscreenBanner banner) {
					Log.d("Start Mediation Adapter For Belvevo WebView.");
					Belvevo.this.onReceived();
				}

				@Override
				public void onTapAd(AdFullscreenBanner banner) {
					Belvevo.this.onClicked();
				}
			});
			adFullscreenBanner.load();
		}catch(NoClassDefFoundError e){
			Log.e("NoClassDefFoundError for Belvevo");
			onFailed();
		}catch(ClassNotFoundException e){
			Log.e(msg1);
			onFailed();
		}catch(Exception e){
			onFailed();
		}

	}

	@Override
	public ViewGroup getAdView() {
		return this.adFullscreenBanner;
	}

}
