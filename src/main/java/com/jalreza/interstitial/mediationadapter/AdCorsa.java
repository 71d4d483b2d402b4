/*
 * Connects the GlossomAds SDK to the jalreza mediation layer for interstitial ("instl") and
 * rewarded video ("vrm") spots. The static init gathers zone IDs from every matching config and
 * starts the SDK once on the UI thread. For each spot, fetch checks the init status and the
 * manifest, then load asks the SDK for the zone and polls until it is ready. show plays the ad,
 * and the listeners turn SDK events into the base class callbacks. The app ID, zone list and init
 * status are static, so all instances share them.
 */
package com.jalreza.interstitial.mediationadapter;

import android.app.Activity;

import com.jalreza.common.AdstirErrorCode;
import com.jalreza.common.AdstirErrorNumber;
import com.jalreza.common.AndroidManifest;
import com.jalreza.common.Log;
import com.jalreza.common.StringUtil;
import com.jalreza.interstitial.AdstirInterstitialConfig;
import com.jalreza.interstitial.AdstirInterstitialSpot;
import com.jalreza.videoreward.AdstirVideoRewardErrorCode;
import com.jalreza.videoreward.AdstirVideoRewardResult;
import com.glossomads.listener.GlossomAdsAdAvailabilityListener;
import com.glossomads.listener.GlossomAdsAdListener;
import com.glossomads.listener.GlossomAdsAdRewardListener;
import com.glossomads.listener.GlossomAdsLoadListener;
import com.glossomads.sdk.GlossomAds;
import com.glossomads.sdk.GlossomAdsAdReward;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdCorsa extends AdapterBase {
    public static final String NAME = "AdCorsa";
    /**
     * Polling limits for load: at most 10 readiness checks 1000 ms apart, so a zone gets about 10
     * seconds to become ready.
     */
    private final int MAX_CHECK_COUNT = 10;
    private final int THREAD_SLEEP_TIME = 1000;
    /**
     * Format template with two %d slots (spot and network numbers) followed by six %s slots for
     * user, ad ID and reward fields.
     */
    private static final String REWARDED_VIDEO_CALLBACK_URL = "https://vr.ad-stir.com/video/reward/callback/adcorsa_sdk?spid=%d&nid=%d&user=%s&ifa=%s&rwd_id=%s&rwd_currency=%s&rwd_amount=%s&validation=%s";
    private GlossomAdsAdRewardListener mGlossomAdsAdRewardListener;
    private GlossomAdsAdListener mGlossomAdsAdListener;
    private GlossomAdsLoadListener mGlossomAdsLoadJudgeListener;
    private final static String glossomAdsClientOptions = "adstir_ver:2.15.6";
    /**
     * Filled by init from every spot's zoneID parameter and handed to the SDK as an array during
     * initialization.
     */
    private static List<String> listzoneIds = new ArrayList<String>();
    private static HashMap<Integer, String> zoneIds = new HashMap<Integer, String>();
    /**
     * Shared by all instances: init stores the first configured appID here (or the first load if
     * none was set), and later loads compare their own appID against it.
     */
    private static String AppId;
    private static String[] allowedTypes = new String[]{"vrm", "instl"};
    /**
     * Set by fetch and used by every listener, so callbacks always report against the most
     * recently fetched spot.
     */
    private int spot_no;
    private static final String appIdParamStr = "appID";
    private static final String zoneIdParamStr = "zoneID";
    /**
     * Makes onStart and onFinished fire at most once per playback, whether the video finishes or
     * is skipped; show resets it to false after starting an ad.
     */
    private boolean isFinishShow;
    private final AtomicBoolean loadReported = new AtomicBoolean(false);
    /**
     * 0 means not initialized, 1 means initialization was run and 2 means already initialized;
     * fetch refuses to work while it is 0, and init does nothing unless it is 0.
     */
    private static int initStatus = 0;
    /**
     * Static and shared, this listener only logs availability changes; init registers it with the
     * SDK.
     */
    private static GlossomAdsAdAvailabilityListener mGlossomAdsAdAvailabilityListener = new GlossomAdsAdAvailabilityListener() {
        @Override
        public final void onGlossomAdsAdAvailabilityChange(final String zoneId, final boolean available) {
            Log.d((available ? "AdCorsa ad is available to show zoneId : " + zoneId : "AdCorsa ad is not available now"));
        }
    };
    public AdCorsa() {

        // For rewarded video, close is reported here rather than in onGlossomAdsVideoClose. On
        // success the reward callback thread starts before onReward, otherwise onRewardCanceled
        // runs, and onClose follows in both cases.
        mGlossomAdsAdRewardListener = new GlossomAdsAdRewardListener() {
            @Override
            public void onGlossomAdsAdReward(final GlossomAdsAdReward glossomAdsAdReward) {
                if (glossomAdsAdReward.success()) {
                    getRewardCallbackThread().start();
                    onReward();
                } else {
                    onRewardCanceled();
                }
                onClose();
            }
        };
        mGlossomAdsAdListener = new GlossomAdsAdListener() {
            @Override
            public void onGlossomAdsVideoStart(final String s) {
                if (!isFinishShow) {
                    onStart();
                }
            }
            @Override
            public void onGlossomAdsVideoFinish(final String s, final boolean b) {
                if (!isFinishShow) {
                    onFinished(new AdstirVideoRewardResult());
                    isFinishShow = true;
                }
            }

            @Override
            public void onGlossomAdsVideoPause(final String s) {

            }

            @Override
            public void onGlossomAdsVideoResume(final String s) {

            }

            @Override
            public void onGlossomAdsVideoClick(final String s) {

            }

            @Override
            public void onGlossomAdsVideoClose(final String s) {
                // Only interstitials report close here, because rewarded videos already report it
                // from the reward listener.
                if (getType().equals("instl")){
                    onClose();
                }
            }

            @Override
            public void onGlossomAdsVideoSkip(final String s) {
                if (!isFinishShow) {
                    onFinished(new AdstirVideoRewardResult());
                    isFinishShow = true;
                }
            }

            @Override
            public void onGlossomAdsVideoPlayError(final String s, final GlossomAds.GlossomAdsError glossomAdsError) {
                AdstirErrorCode code;
                // NO_AD and NO_READY become NoFill and every other SDK error becomes UnKnown,
                // reported as a start failure for spot_no.
                switch (glossomAdsError) {
                    case NO_AD:
                    case NO_READY:
                        code = getErrorCode(AdstirErrorNumber.NoFill);
                        break;
                    default:
                        code = getErrorCode(AdstirErrorNumber.UnKnown);
                        break;
                }
                onStartFailed(spot_no, code);
            }
        };
        mGlossomAdsLoadJudgeListener = new GlossomAdsLoadListener() {
            @Override
            public void onGlossomAdsLoadSuccess(final String s) {
                Log.d("load AdCorsa succeed");
                if (loadReported.compareAndSet(false, true)) {
                    onLoad(spot_no);
                }
            }

            @Override
            public void onGlossomAdsLoadFail(final String s, final GlossomAds.GlossomAdsError glossomAdsError) {
                // Every SDK load error is reported as NoFill; the actual error is only logged.
                if (loadReported.compareAndSet(false, true)) {
                    onFailed(spot_no, getErrorCode(AdstirErrorNumber.NoFill));
                }
                Log.d("Failed to load AdCorsa" + glossomAdsError);
            }
        };
    }
    /**
     * Returns "" when the parameter is absent, so load's isEmpty test treats a missing appID as
     * unset.
     */
    private String getAppId() {
        Map<String, String> params = getParameters();
        if (!params.containsKey(appIdParamStr))
            return "";
        return params.get(appIdParamStr);
    }

    public static int getInitStatus() {
        return initStatus;
    }

    private String getZoneId() {
        Map<String, String> params = getParameters();
        if (!params.containsKey(zoneIdParamStr))
            return "";
        return params.get(zoneIdParamStr);
    }

    public static void init(final Activity activity, final ArrayList<AdstirInterstitialConfig> configs) {
        // Nothing is initialized unless at least one config names this adapter with an allowed
        // type.
        if (AdapterBase.getAvailableConfigs(configs, NAME, allowedTypes).size() == 0) {
            Log.d("Skipping initialization of " + NAME);
            return;
        }
        if (getInitStatus() == 1 ||
            getInitStatus() == 2) {
            Log.d("Skipping initialization of " + NAME);
            Log.d("initialization status is " + getInitStatus());
            return;
        }

        // Collects zone IDs from all spots of every AdCorsa config, because the SDK is initialized
        // once for all of them.
        for (AdstirInterstitialConfig config : configs) {
            if (config.getClassName().equals(NAME)) {
                for (AdstirInterstitialSpot spot : config.getSpots()) {
                    String zoneId = spot.getParam().getParameter(zoneIdParamStr);
                    listzoneIds.add(zoneId);
                    zoneIds.put(spot.getSpot(), zoneId);
                    if (StringUtil.isEmpty(AppId)) {
                        AppId = spot.getParam().getParameter(appIdParamStr);
                    }
                }
            }
        }
        // The SDK is initialized on the UI thread. The status is set to 1 straight after posting,
        // before the runnable has necessarily run.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String[] listzoneId = listzoneIds.toArray(new String[listzoneIds.size()]);
                GlossomAds.initialize(activity, glossomAdsClientOptions, AppId, listzoneId);
                GlossomAds.addAdAvailabilityListener(mGlossomAdsAdAvailabilityListener);
            }
        });
        Log.d("Initialization of " + NAME + " is successful");
        setInitExec();
    }

    private void load() {
        // For example, if the first load stores appID "a", a later instance configured with "b"
        // gets InvalidSpot, since only one appID is used.
        if (StringUtil.isEmpty(AppId)) {
            AppId = this.getAppId();
        } else if (!AppId.equals(this.getAppId())) {
            Log.d(NAME + " is only one appID can be used.");
            onFailed(spot_no, AdstirVideoRewardErrorCode.InvalidSpot);
            return;
        }

        loadReported.set(false);
        GlossomAds.load(getZoneId(), mGlossomAdsLoadJudgeListener);
        // Poll readiness in the background; fail once the retries run out
        new Thread(new Runnable(){
            public void run(){
                String zoneId = getZoneId();
                // If the zone becomes ready on the third check, onLoad fires after about 2
                // seconds. If it never does, ten checks take about 10 seconds and UnKnown is
                // reported. An interruption is only printed, and the loop carries on.
                for (int i = 0; i < MAX_CHECK_COUNT; i++){
                    if (GlossomAds.isReady(zoneId)) {
                        if (loadReported.compareAndSet(false, true)) {
                            onLoad(spot_no);
                        }
                        return;
                    } else  {
                        try{
                            Thread.sleep(THREAD_SLEEP_TIME);
                        } catch (InterruptedException e){
                            e.printStackTrace();
                        }
                    }
                }
                if (loadReported.compareAndSet(false, true)) {
                    onFailed(spot_no, getErrorCode(AdstirErrorNumber.UnKnown));
                }
            }
        }).start();
    }

    @Override
    public void destroy() {
        // The availability listener is static, so clearing it here affects every instance.
        mGlossomAdsAdAvailabilityListener = null;
        mGlossomAdsAdListener = null;
        mGlossomAdsAdRewardListener = null;
        mGlossomAdsLoadJudgeListener = null;
    }

    @Override
    public void fetch(int spot_no) {
        AdstirVideoRewardErrorCode code;
        // Any non-zero status counts as initialized, so the value set by setInitExec is enough to
        // continue.
        if(getInitStatus() != 0){
            try {
                this.spot_no = spot_no;
                // The SDK's full-screen activity must be declared in the manifest; without it the
                // fetch fails with Internal before anything is loaded.
                if (!AndroidManifest.hasActivities(activity.getApplicationContext(), "com.glossomads.sdk.GlossomAdsFullScreen")) {
                    Log.e("There has no definition of the " + NAME + "'s activities in AndroidManifest.xml. Please check the manual.");
                    onFailed(spot_no, AdstirVideoRewardErrorCode.Internal);
                    return;
                }
                load();
                return;
            } catch (Exception e){
                code = AdstirVideoRewardErrorCode.UnKnown;
            }
        }else{
            code = AdstirVideoRewardErrorCode.DidNotInitialize;
        }
        onFailed(spot_no, code);
    }

    @Override
    public String[] getAllowedTypes() {
        return allowedTypes;
    }

    @Override
    public String getRewardedVideoCallbackUrl() {
        return REWARDED_VIDEO_CALLBACK_URL;
    }

    @Override
    public String getSdkKey() {
        // Looks up zoneIds by the spot number that fetch stored.
        return zoneIds.get(spot_no);
    }

    @Override
    public void pause() {
        GlossomAds.onPause();
    }

    @Override
    public void resume(final Activity activity) {
        GlossomAds.onResume();
    }

    @Override
    public boolean show(int spotNo) {
        String zoneId = getZoneId();
        // Readiness is checked again at show time because the ad may have expired since load. If
        // it is not ready, a FailedToPlayback start failure is reported and false is returned.
        if ( GlossomAds.isReady(zoneId) ) {
            GlossomAds.setAdRewardListener(mGlossomAdsAdRewardListener);
            // "vrm" spots use the reward-video call, and every other type uses the plain video
            // call; both share the same event listener.
            if(getType().equals("vrm")){
                GlossomAds.showRewardVideo(zoneId, mGlossomAdsAdListener);
            }else{
                GlossomAds.showVideo(zoneId, mGlossomAdsAdListener);
            }
            isFinishShow = false;
            return true;
        } else {
            onStartFailed(spotNo, getErrorCode(AdstirErrorNumber.FailedToPlayback));
            return false;
        }
    }

    /**
     * Status 1 is set by init itself; status 2 can be set from outside to mark the SDK as already
     * initialized.
     */
    public static void setInitExec() {
        initStatus = 1;
    }
    public static void setInitAlready() {
        initStatus = 2;
    }

}
