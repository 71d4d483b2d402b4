/*
 * Connects the Nend SDK's rewarded video ("vrm") and interstitial video ("instl") ads to the
 * AdapterBase callbacks. fetch first requires four Nend activities to be declared in the manifest.
 * It then checks free space on a background task, and load reads spotID and apiKey, creates the
 * matching Nend ad object with its listener if absent, and starts loading. A separate thread polls
 * isLoaded once a second and reports a Timeout on the UI thread unless a load failure was already
 * seen. The two listeners turn Nend events into onLoad, onFailed, onStart, onReward, onFinished
 * and onClose, with the volatile loadFailed flag shared between them, load and the polling thread.
 */
package com.jalreza.interstitial.mediationadapter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.jalreza.common.AdstirErrorCode;
import com.jalreza.common.AdstirErrorNumber;
import com.jalreza.common.AndroidManifest;
import com.jalreza.common.Log;
import com.jalreza.common.StringUtil;
import com.jalreza.interstitial.AdstirInterstitialConfig;
import com.jalreza.interstitial.AdstirInterstitialErrorCode;
import com.jalreza.videoreward.AdstirVideoRewardErrorCode;
import com.jalreza.videoreward.AdstirVideoRewardResult;

import java.util.ArrayList;
import java.util.Map;

import net.nend.android.NendAdInterstitialVideo;
import net.nend.android.NendAdRewardItem;
import net.nend.android.NendAdRewardedListener;
import net.nend.android.NendAdRewardedVideo;
import net.nend.android.NendAdVideo;
import net.nend.android.NendAdVideoListener;

public class Nend extends AdapterBase {

    private static final String NAME = "Nend";
    /**
     * Returned as-is by getRewardedVideoCallbackUrl, so callers get a format template with two %d
     * and six %s placeholders.
     */
    private static final String REWARDED_VIDEO_CALLBACK_URL = "https://vr.reward-host.example/video/reward/callback/nend_sdk?spid=%d&nid=%d&user=%s&ifa=%s&rwd_id=%s&rwd_currency=%s&rwd_amount=%s&validation=%s";

    /**
     * Nothing in this class assigns it, so isAllowedAdapter returns true.
     */
    private static boolean isAllowed = true;
    /**
     * Static and shared by all instances: 0 until init or setInitExec sets 1, and setInitAlready
     * sets 2; init skips its work when the value is 1 or 2.
     */
    private static int initStatus = 0;
    /**
     * Together with THREAD_SLEEP_TIME this bounds polling at 15 checks of 1000 ms, roughly 15
     * seconds before a Timeout is reported.
     */
    private final int MAX_CHECK_COUNT = 15;
    private final int THREAD_SLEEP_TIME = 1000;
    /**
     * Used by init to filter configs and returned by getAllowedTypes; load and show branch on
     * these same two strings.
     */
    private static String[] allowedTypes = new String[]{"instl", "vrm"};
    private static final String apiKeyParamStr = "apiKey";
    private static final String spotIDParamStr = "spotID";

    private NendAdRewardedVideo mNendAdRewardedVideo;
    private NendAdInterstitialVideo mNendAdInterstitialVideo;
    /**
     * Set by each fetch and passed to every listener callback, so events report the most recently
     * fetched spot.
     */
    private int spot_no;
    /**
     * Volatile because SDK callbacks and load write it while the polling thread reads it; load
     * clears it before each loadAd.
     */
    private volatile boolean loadFailed = false;

    /**
     * Maps a Nend error code to a message and AdstirErrorNumber, e.g. 204 gives "no ads found"
     * with NoFill, 503 falls to default and, being in 500..599, gives "Server Error" with
     * Internal, and 400 keeps UnKnown. The int code is looked up lazily in getIntCode by enum
     * constant name, in AdstirInterstitialErrorCode for "instl" and AdstirVideoRewardErrorCode
     * otherwise; valueOf throws IllegalArgumentException if that enum lacks the name.
     */
    private AdstirErrorCode getAdstirErrorCode(int e) {
        AdstirErrorNumber errorNumber = AdstirErrorNumber.UnKnown;
        String message = "";

        switch (e) {
            case 400:
                message = "Illegal Request";
                break;
            case 204:
                message = "no ads found";
                errorNumber = AdstirErrorNumber.NoFill;
                break;
            case 601:
                message = "Ads Download failure";
                errorNumber = AdstirErrorNumber.NoFill;
                break;
            case 602:
                message = "Unknown Error";
                break;
            case 603:
                message = "Invalid Network";
                break;
            case 600:
                message = "Nend Inner SDK Error";
                errorNumber = AdstirErrorNumber.Internal;
                break;
            default:
                if (e >= 500 && e <= 599) {
                    message = "Server Error";
                    errorNumber = AdstirErrorNumber.Internal;
                } else {
                    message = "Unknown Error";
                }
                break;
        }

        // Copied into finals so the anonymous classes below can capture them.
        final String errorMessage = message;
        final AdstirErrorNumber errorNumber1 = errorNumber;
        if (this.getType().equals("instl")) {
            return new AdstirErrorCode(){
                @Override
                public String getMessage(){
                    return errorMessage;
                }

                @Override
                public int getIntCode(){
                        return AdstirInterstitialErrorCode.valueOf(errorNumber1.toString()).getIntCode();
                }
            };
        }
        else{
            return new AdstirErrorCode(){
                @Override
                public String getMessage(){
                    return errorMessage;
                }

                @Override
                public int getIntCode(){
                    return AdstirVideoRewardErrorCode.valueOf(errorNumber1.toString()).getIntCode();
                }
            };
        }
    }

    /**
     * Rewarded listener: onShown, not onStarted, drives onStart, and onCompleted reports
     * onFinished.
     */
    private NendAdRewardedListener rewardedListener = new NendAdRewardedListener() {

        // Tracks whether onRewarded fired since the last onLoaded, which resets it.
        private boolean get_reward = false;

        @Override
        public void onFailedToLoad(NendAdVideo nendAdVideo, int errorCode) {
            // Set before reporting so the polling thread stops and its final check skips the
            // Timeout.
            loadFailed = true;
            AdstirErrorCode e = getAdstirErrorCode(errorCode);
            Log.d(e.getMessage());
            onFailed(spot_no, e);
        }

        @Override
        public void onRewarded(NendAdVideo nendAdVideo, NendAdRewardItem nendAdRewardItem) {
            // The reward callback thread starts before onReward is reported, and the flag is set
            // only after both.
            getRewardCallbackThread().start();
            onReward();
            get_reward = true;
        }

        @Override
        public void onShown(NendAdVideo nendAdVideo) {
            onStart();
        }

        @Override
        public void onFailedToPlay(NendAdVideo nendAdVideo) {
            onStartFailed(spot_no, getErrorCode(AdstirErrorNumber.FailedToPlayback));
        }

        @Override
        public void onStopped(NendAdVideo nendAdVideo) {

        }

        @Override
        public void onClosed(NendAdVideo nendAdVideo) {
            onClose();
        }

        @Override
        public void onCompleted(NendAdVideo ad) {
            // When playback completes without an onRewarded since the last load, cancellation is
            // reported before onFinished.
            if (!get_reward) {
				onRewardCanceled();
            }
            onFinished(new AdstirVideoRewardResult());
        }

        @Override
        public void onAdClicked(NendAdVideo nendAdVideo) {

        }

        @Override
        public void onInformationClicked(NendAdVideo nendAdVideo) {

        }

        @Override
        public void onLoaded(NendAdVideo nendAdVideo) {
            onLoad(spot_no);
            get_reward = false;
        }

        @Override
        public void onStarted(NendAdVideo arg) {

        }

    };

    /**
     * Interstitial listener: onStarted, not onShown, drives onStart, and onClosed reports both
     * onFinished and onClose.
     */
    private NendAdVideoListener interstitialListener = new NendAdVideoListener() {
        @Override
        public void onFailedToLoad(NendAdVideo nendAdVideo, int errorCode) {
            loadFailed = true;
            AdstirErrorCode e = getAdstirErrorCode(errorCode);
            Log.d(e.getMessage());
            onFailed(spot_no, e);
        }

        @Override
        public void onShown(NendAdVideo nendAdVideo) {
        }

        @Override
        public void onFailedToPlay(NendAdVideo nendAdVideo) {
            onStartFailed(spot_no, getErrorCode(AdstirErrorNumber.FailedToPlayback));
        }

        @Override
        public void onStopped(NendAdVideo nendAdVideo) {

        }

        @Override
        public void onClosed(NendAdVideo nendAdVideo) {
            // onFinished is reported before onClose, the reverse of the rewarded path where
            // onFinished comes from onCompleted.
            onFinished(new AdstirVideoRewardResult());
            onClose();
        }

        @Override
        public void onCompleted(NendAdVideo ad) {

        }

        @Override
        public void onAdClicked(NendAdVideo nendAdVideo) {

        }

        @Override
        public void onInformationClicked(NendAdVideo nendAdVideo) {

        }

        @Override
        public void onLoaded(NendAdVideo nendAdVideo) {
            onLoad(spot_no);
        }

        @Override
        public void onStarted(NendAdVideo arg) {
            onStart();
        }
    };

    public Nend() {
        super();
    }

    /**
     * Runs on the caller's thread; all four Nend activities must be in the manifest, otherwise
     * Internal is reported and nothing loads.
     */
    @Override
    public void fetch(int spot_no) {
        this.spot_no = spot_no;

        Context context = activity.getApplicationContext();
        boolean hasInterstitial = AndroidManifest.hasActivities(context, "net.nend.android.internal.ui.activities.interstitial.NendAdInterstitialActivity");
        boolean hasNendBoard = AndroidManifest.hasActivities(context, "net.nend.android.internal.ui.activities.fullboard.NendAdFullBoardActivity");
        boolean hasNendVideo = AndroidManifest.hasActivities(context, "net.nend.android.internal.ui.activities.video.NendAdInterstitialVideoActivity");
        boolean hasRewardedVideo = AndroidManifest.hasActivities(context, "net.nend.android.internal.ui.activities.video.NendAdRewardedVideoActivity");

        if (!(hasInterstitial && hasNendBoard && hasNendVideo && hasRewardedVideo)) {
            Log.e("There has no definition of the Nend's activity in AndroidManifest.xml. Please check the manual.");
            onFailed(spot_no, getErrorCode(AdstirErrorNumber.Internal));
        } else{
            // hasFreeSpace runs off the main thread; onPostExecute runs on the main thread and
            // either reports Internal or proceeds to load.
            AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... voids) {
                    return hasFreeSpace();
                }

                @Override
                protected void onPostExecute(Boolean hasFreeSpace){
                    super.onPostExecute(hasFreeSpace);
                    if(!hasFreeSpace){
                        onFailed(spot_no, getErrorCode(AdstirErrorNumber.Internal));
                    } else{
                        load();
                    }
                }
            };
            task.execute();
        }

    }

    /**
     * Validates parameters, starts loading the ad for this type, then starts the timeout poll;
     * each failure path returns before the poll starts.
     */
    private void load() {
        String spotID = this.getSpotId();
        String apiKey = this.getApiKey();
        if (StringUtil.isEmpty(spotID) || StringUtil.isEmpty(apiKey)) {
            onFailed(spot_no, getErrorCode(AdstirErrorNumber.InvalidSpot));
            return;
        }

        int f_spotID;
        try {
            // spotID must be an integer string, e.g. "12345" passes while "abc" or "" fails as
            // InvalidSpot.
            f_spotID = Integer.valueOf(spotID);
        } catch (NumberFormatException e) {
            onFailed(spot_no, getErrorCode(AdstirErrorNumber.InvalidSpot));
            return;
        }

        // Cleared so a failure from an earlier attempt does not end the new poll immediately.
        loadFailed = false;
        try {
            if (this.getType().equals("vrm")) {
                // The ad object is built once and reused by later fetches; destroy nulls it so the
                // next load builds a fresh one with the listener attached.
                if (mNendAdRewardedVideo == null) {
                    mNendAdRewardedVideo = new NendAdRewardedVideo(activity, f_spotID, apiKey);
                    mNendAdRewardedVideo.setAdListener(rewardedListener);
                }

                mNendAdRewardedVideo.loadAd();


            } else if (this.getType().equals("instl")) {
                if (mNendAdInterstitialVideo == null) {
                    mNendAdInterstitialVideo = new NendAdInterstitialVideo(activity, f_spotID, apiKey);
                    mNendAdInterstitialVideo.setAdListener(interstitialListener);
                }

                mNendAdInterstitialVideo.loadAd();
            } else {
                onFailed(spot_no, getErrorCode(AdstirErrorNumber.InvalidSpot));
                return;
            }
        } catch (NoClassDefFoundError n) {
            Log.e("Please check the document for Nend");
            onFailed(spot_no, getErrorCode(AdstirErrorNumber.Internal));
            return;
        } catch (Exception e) {
            Log.e(e);
            onFailed(spot_no, getErrorCode(AdstirErrorNumber.Internal));
            return;
        } catch (Error er) {
            Log.e(er);
            onFailed(spot_no, getErrorCode(AdstirErrorNumber.Internal));
            return;
        }

        // Polls the loaded state and reports a timeout if the ad never becomes ready
        Thread timeout_thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Polling ends early on a reported load failure, on a null ad object (released by
                // destroy) or once isLoaded is true; only after all 15 checks fail is a Timeout
                // posted.
                for (int i = 0; i < MAX_CHECK_COUNT; i++) {
                    if (loadFailed) {
                        return;
                    }
                    if (getType().equals("vrm")) {
                        NendAdRewardedVideo rewardedVideo = mNendAdRewardedVideo;
                        if (rewardedVideo == null || rewardedVideo.isLoaded()) {
                            return;
                        }
                    } else if (getType().equals("instl")) {
                        NendAdInterstitialVideo interstitialVideo = mNendAdInterstitialVideo;
                        if (interstitialVideo == null || interstitialVideo.isLoaded()) {
                            return;
                        }
                    }

                    try {
                        Thread.sleep(THREAD_SLEEP_TIME);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the UI thread because a load failure can arrive between
                        // the last poll and this post.
                        if (!loadFailed) {
                            onFailed(spot_no, getErrorCode(AdstirErrorNumber.Timeout));
                        }
                    }
                });
            }
        });
        timeout_thread.start();
    }

    /**
     * Plays the ad only if it exists and isLoaded; any type other than "vrm" takes the
     * interstitial branch. Otherwise, or if showAd throws an Exception, FailedToPlayback goes to
     * onStartFailed and false is returned.
     */
    @Override
    public boolean show(int spot_no) {
        try {
            if (this.getType().equals("vrm")) {
                if (mNendAdRewardedVideo != null) {
                    if (mNendAdRewardedVideo.isLoaded()) {
                        mNendAdRewardedVideo.showAd(activity);
                        return true;
                    }
                }
            } else {
                if (mNendAdInterstitialVideo != null) {
                    if (mNendAdInterstitialVideo.isLoaded()) {
                        mNendAdInterstitialVideo.showAd(activity);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(e);
        }
        onStartFailed(spot_no, getErrorCode(AdstirErrorNumber.FailedToPlayback));
        return false;
    }

	/**
	 * Nulling after releaseAd makes the next load create a new instance and makes a running poll
	 * stop at its null check.
	 */
	private void releaseInterstitialVideoInstance() {
		if (mNendAdInterstitialVideo != null) {
			mNendAdInterstitialVideo.releaseAd();
			mNendAdInterstitialVideo = null;
		}
	}

	private void releaseRewardVideoInstance() {
		if (mNendAdRewardedVideo != null) {
			mNendAdRewardedVideo.releaseAd();
			mNendAdRewardedVideo = null;
		}
	}

    /**
     * Releases both ad objects regardless of type, since at most one is ever created per instance
     * but either may be set.
     */
    @Override
    public void destroy() {
        releaseRewardVideoInstance();
        releaseInterstitialVideoInstance();
    }

    @Override
    public String getSdkKey() {
        return "";
    }

    @Override
    public String[] getAllowedTypes() {
        return allowedTypes;
    }

    public static boolean isAllowedAdapter() {
        return isAllowed;
    }

    public static int getInitStatus() {
        return initStatus;
    }

    public static void setInitExec() {
        initStatus = 1;
    }

    public static void setInitAlready() {
        initStatus = 2;
    }

    /**
     * A missing key yields an empty string, which load rejects as InvalidSpot; getSpotId below
     * follows the same rule.
     */
    private String getApiKey() {
        Map<String, String> params = this.getParameters();
        if (!params.containsKey(apiKeyParamStr)) {
            return "";
        } else {
            return params.get(apiKeyParamStr);
        }
    }

    private String getSpotId() {
        Map<String, String> params = this.getParameters();
        if (!params.containsKey(spotIDParamStr)) {
            return "";
        } else {
            return params.get(spotIDParamStr);
        }
    }

    /**
     * Returns early when no available config matches NAME and allowedTypes. Otherwise it logs and
     * leaves the status unchanged if it is already 1 or 2, and else only records status 1 through
     * setInitExec; it never sets 2.
     */
    public static void init(Activity activity, ArrayList<AdstirInterstitialConfig> mAdstirInterstitialAdConfigList) {

        if (AdapterBase.getAvailableConfigs(mAdstirInterstitialAdConfigList, NAME, allowedTypes).size() == 0) {
            Log.d("Skipping initialization of " + NAME);
            return;
        }

        String msg;
        if (getInitStatus() == 1 || getInitStatus() == 2) {
            Log.d("Skipping initialization of " + NAME);

            msg = "initialization status is " + getInitStatus();
        } else {
            setInitExec();
            msg = "Initialization of " + NAME + " is successful";
        }
        Log.d(msg);
    }

    @Override
    public String getRewardedVideoCallbackUrl() {
        return REWARDED_VIDEO_CALLBACK_URL;
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume(Activity activity) {

    }
}
