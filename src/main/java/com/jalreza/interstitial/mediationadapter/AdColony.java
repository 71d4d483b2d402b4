/*
 * Adapts the AdColony SDK to the interstitial mediation layer for rewarded video. The static init
 * collects a zone ID per spot and the app ID, configures the SDK, and installs a reward listener
 * that reports to the instance that last showed an ad. Each instance's fetch checks the manifest
 * and free space, then load requests an interstitial while a watchdog thread fails the spot with
 * Timeout after about 15 seconds. finishLoading decides whether the SDK response or the timeout
 * reports. show plays the loaded ad and routes its events through listener.
 */
package com.jalreza.interstitial.mediationadapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;

import com.jalreza.common.AdstirErrorNumber;
import com.jalreza.common.AndroidManifest;
import com.jalreza.common.Log;
import com.jalreza.common.Network;
import com.jalreza.interstitial.AdstirInterstitialConfig;
import com.jalreza.interstitial.AdstirInterstitialParam;
import com.jalreza.interstitial.AdstirInterstitialSpot;
import com.jalreza.interstitial.AdstirVideoAds;
import com.jalreza.videoreward.AdstirVideoRewardResult;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdColony extends AdapterBase {

	/**
	 * The format needs two integers followed by six strings.
	 */
	private static final String REWARDED_VIDEO_CALLBACK_URL = "https://vr.reward-host.example/video/reward/callback/adcolony_sdk?spid=%d&nid=%d&user=%s&ifa=%s&rwd_id=%s&rwd_currency=%s&rwd_amount=%s&validation=%s";
	private static String[] allowedTypes = {"vrm"};
	private static final String zoneIdParamStr = "zoneID"; 
	private static int initStatus = 0; //adcolonyの初期化状態 0:未初期化 1:初期化実行 2:初期化済み

	@SuppressLint("UseSparseArrays")
	public static HashMap<Integer, String> zoneIds = new HashMap<Integer, String>();	//key:spot,value:zoneID
	/**
	 * Shared by all spots; when several spots are read, the appID of the last one processed is
	 * kept.
	 */
	public static String appId;
	private final int MAX_CHECK_COUNT = 15;
	private final int THREAD_SLEEP_TIME = 1000;

	private static final String NAME="AdColony"; 
	private AdColonyInterstitial adcInterstitial;
	/**
	 * Set in show and read by the static reward listener, so a reward goes to the most recently
	 * shown instance.
	 */
	private static AdColony lastInstance;
	private int spot_no;
	/**
	 * volatile because it is written on the UI thread and polled by the watchdog thread.
	 */
	private volatile boolean isLoading = false;

	public AdColony(){
		super();
	}

	public static int getInitStatus(){
		return AdColony.initStatus;
	}

	public static void init(final Activity activity, ArrayList<AdstirInterstitialConfig> sdkParams){
		// Returns with nothing stored when getAvailableConfigs yields no AdColony config of the
		// allowed types.
		ArrayList<AdstirInterstitialConfig> adcConfs = getAvailableConfigs(sdkParams, NAME, allowedTypes);
		if (adcConfs.size()==0){
			Log.d("Skipping initialization of " + NAME);
			return;
		}

		try {
			// Spots are taken from every AdColony entry in sdkParams; a spot seen twice keeps its
			// last zone ID.
			synchronized (AdColony.zoneIds) {
				for (AdstirInterstitialConfig c : sdkParams) {
					if (c.getClassName().equals(NAME)) {
						for (AdstirInterstitialSpot s : c.getSpots()) {
							int spId = s.getSpot();
							AdstirInterstitialParam p = s.getParam();
							appId = p.getParameter("appID");
							String zId = p.getParameter(zoneIdParamStr);
							AdColony.zoneIds.put(spId, zId);
						}
					}
				}
			}

			// 初期化実行済みのときは抜ける
			if( getInitStatus() == 1 || getInitStatus() == 2 ){
				// Once the status is 1 or 2, later calls only merge zone IDs and return before
				// configuring the SDK again.
				Log.d("Skipping initialization of " + NAME);
				Log.d("initialization status is " + getInitStatus());
				return;
			}

			AdColonyAppOptions option = null;
			// A null media user ID leaves option null, so configure receives no app options.
			if (AdstirVideoAds.getMediaUserID() != null)
				option = new AdColonyAppOptions().setUserID(AdstirVideoAds.getMediaUserID());

			// Every zone collected so far, across all spots, is registered in one configure call.
			com.adcolony.sdk.AdColony.configure(activity, option, appId, AdColony.zoneIds.values().toArray(new String[0]));
			com.adcolony.sdk.AdColony.setRewardListener(new AdColonyRewardListener() {
				@Override
				public final void onReward(AdColonyReward reward) {
					if( lastInstance != null ){
						if (reward.success()) {
							// On success, the thread from getRewardCallbackThread is started and
							// the instance is told of the reward; an unsuccessful reward is
							// reported as canceled.
							AdColony.lastInstance.getRewardCallbackThread().start();
							AdColony.lastInstance.onReward();
						} else {
							AdColony.lastInstance.onRewardCanceled();
						}
					}
				}
			});
		} catch (Exception e) {
			//例外はログに出力するのみで、エラーにせず処理を続ける
			Log.e(e);
		}

		// Also reached after a logged exception, so the status becomes 1 even if configure threw.
		Log.d("Initialization of " + NAME + " is successful");

		setInitExec();

	}

	private String getZoneId(){
		Map<String, String> params = getParameters();
		// A missing key yields an empty string and a key mapped to null yields null; load rejects
		// both as InvalidSpot.
		if( !params.containsKey(AdColony.zoneIdParamStr) ){
			return "";
		}
		return params.get(AdColony.zoneIdParamStr);		
	}

	@Override
	public String getRewardedVideoCallbackUrl() {
		return REWARDED_VIDEO_CALLBACK_URL;
	}
	
	@Override
	public String[] getAllowedTypes() {
		return allowedTypes;
	}

	@Override
	public String getSdkKey() {
		return getZoneId();
	}

	@Override
	public void fetch(final int spot_no) {
		this.spot_no = spot_no;

		// Fails the spot with Internal immediately when either SDK activity is not declared in the
		// manifest.
		if (!AndroidManifest.hasActivities(activity.getApplicationContext(), "com.adcolony.sdk.AdColonyInterstitialActivity", "com.adcolony.sdk.AdColonyAdViewActivity")){
			Log.e("There has no definition of the AdColony's activities in AndroidManifest.xml. Please check the manual.");
			onFailed(spot_no, getErrorCode(AdstirErrorNumber.Internal));
			return;
		}

		// hasFreeSpace runs on a background thread; its result is handled on the UI thread, where
		// load starts or the spot fails with Internal.
		new AsyncTask<Void,Void,Boolean>(){
			@Override
			public Boolean doInBackground(Void... params) {
				return hasFreeSpace();
			}

			@Override
			public void onPostExecute(Boolean result){
				super.onPostExecute(result);
				if(!result){
					onFailed(spot_no, getErrorCode(AdstirErrorNumber.Internal));
				}else {
					load();
				}
			}
		}.execute();

	}

	@Override
	public boolean show(int spot_no) {
		if (Network.isConnected(activity.getApplicationContext())){
			// An ad plays only while the device is connected and the loaded interstitial exists
			// and has not expired. Every other path, including show() returning false, reports
			// FailedToPlayback and returns false.
			if( adcInterstitial != null && !adcInterstitial.isExpired()){
				adcInterstitial.setListener(listener);
				// Set before show so the static reward listener can reach this instance.
				lastInstance = this;
				if (adcInterstitial.show()) {
					return true;
				}
			}
		}
		onStartFailed(spot_no, getErrorCode(AdstirErrorNumber.FailedToPlayback));
		return false;
	}

	@Override
	public void resume(Activity activity) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void destroy() {
	}

	private void load(){
		// Set before the UI request and the watchdog start, so a fast SDK reply or the watchdog
		// does not find it false too early.
		isLoading = true;

		final String zoneId = getZoneId();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdColonyAdOptions adColonyAdOptions = new AdColonyAdOptions().enableConfirmationDialog(false).enableResultsDialog(false);
				// These failure paths clear isLoading directly, so the watchdog loop ends early
				// and finishLoading then returns false, preventing a second failure report.
				if( zoneId == null || zoneId.isEmpty() ) {
					isLoading = false;
					onFailed(spot_no, getErrorCode(AdstirErrorNumber.InvalidSpot));
				}else if( !com.adcolony.sdk.AdColony.requestInterstitial(zoneId, listener , adColonyAdOptions) ) {
					isLoading = false;
					onFailed(spot_no, getErrorCode(AdstirErrorNumber.Internal));
				}
			}
		});

		// ロード応答待ちのタイムアウト監視
		Thread tt = new Thread(new Runnable(){
			@Override
			public void run(){
				// Polls up to 15 times at 1000 ms, stopping as soon as a response clears
				// isLoading, so the timeout fires at about 15 s only if no response has arrived.
				for(int i =0;i < MAX_CHECK_COUNT && isLoading;i++){
					try {
						Thread.sleep(THREAD_SLEEP_TIME);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// finishLoading is synchronized with the fill callbacks, so at most one of
				// timeout, fill and no-fill is reported for each load.
				if (finishLoading()) {
					onFailed(spot_no, getErrorCode(AdstirErrorNumber.Timeout));
				}
			}
		});
		tt.start();

	}

	public AdColonyInterstitialListener listener = new AdColonyInterstitialListener() {
		@Override
		public void onClicked(AdColonyInterstitial adInterstitial) {
			AdColony.this.onClicked();
		}

		@Override
		public void onClosed(AdColonyInterstitial adInterstitial) {
			// Drops the shown ad so a later show returns false until a new fill; results go out as
			// a default AdstirVideoRewardResult before onClose.
			adcInterstitial = null;
			onFinished(new AdstirVideoRewardResult());
			onClose();
		}

		@Override
		public void onExpiring(AdColonyInterstitial adInterstitial) {
			// An expiring ad is discarded, so show reports FailedToPlayback until a new fetch
			// fills.
			adcInterstitial = null;
		}

		@Override
		public void onIAPEvent(AdColonyInterstitial adInterstitial, String product_id, int engagement_type) {

		}

		@Override
		public void onLeftApplication(AdColonyInterstitial adInterstitial) {

		}

		@Override
		public void onOpened(AdColonyInterstitial adInterstitial) {
			onStart();
		}

		@Override
		public void onRequestFilled(AdColonyInterstitial adInterstitial) {
			// A fill that arrives after the timeout has fired, or after another response, is
			// ignored.
			if (!finishLoading()) {
				return;
			}
			adcInterstitial = adInterstitial;
			onLoad(spot_no);
		}

		@Override
		public void onRequestNotFilled(AdColonyZone zone) {
			if (!finishLoading()) {
				return;
			}
			adcInterstitial = null;
			onFailed(spot_no, getErrorCode(AdstirErrorNumber.NoFill));
		}

	};

	private synchronized boolean finishLoading(){
		// Returns true only for the first caller after load set isLoading, and clears the flag in
		// the same synchronized step.
		if (!isLoading) {
			return false;
		}
		isLoading = false;
		return true;
	}

	public static void setInitExec(){
		AdColony.initStatus = 1;
	}

	public static void setInitAlready(){
		AdColony.initStatus = 2;
	}

}
