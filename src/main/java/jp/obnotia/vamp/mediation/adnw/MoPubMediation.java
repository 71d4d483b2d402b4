/*
 * Connects the RewardedAd contract to the MoPub SDK entirely through reflection, so this adapter
 * needs no compile-time link to the SDK, and isSdkPresent checks that every class it later loads
 * by name exists. initialize stores the ad unit id, and every later SDK call and callback filter
 * keys on it, so it must run before initSdk, isReady or show. initSdk either starts SDK
 * initialization, whose finished callback triggers requestRewardedVideo, or requests the load at
 * once when the SDK is already initialized. Two InvocationHandler inner classes receive SDK
 * callbacks through dynamic proxies, drop those for other ad units, and turn the rest into
 * dispatched AdEvents and error reports.
 */
package jp.obnotia.vamp.mediation.adnw;

import android.content.Context;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

import jp.obnotia.vamp.VAMPError;
import jp.obnotia.vamp.internal.VAMPLogger;
import jp.obnotia.vamp.internal.ErrorDetailBuilder;
import jp.obnotia.vamp.AdEvent;

import org.json.JSONObject;

/**
 * Each instance serves a single ad unit, whose id is kept in adUnitId.
 */
public class MoPubMediation extends RewardedAd {

    /**
     * Stays null until initialize runs and is passed unchecked to every SDK call.
     */
    private String adUnitId;

    @Override
    public final boolean isSdkPresent() {
        // Every class named here is one that a reflective call later in the class loads by name,
        // so a true result means none of those lookups fail for lack of a class.
        try {
            Class.forName("com.mopub.common.MoPub");
            Class.forName("com.mopub.common.SdkConfiguration");
            Class.forName("com.mopub.common.SdkConfiguration$Builder");
            Class.forName("com.mopub.common.SdkInitializationListener");
            Class.forName("com.mopub.mobileads.MoPubRewardedVideos");
            Class.forName("com.mopub.mobileads.MoPubRewardedVideoListener");
            Class.forName("com.mopub.common.MoPubReward");
            Class.forName("com.mopub.common.logging.MoPubLog$LogLevel");
            Class.forName("com.mopub.common.MediationSettings");
            return true;
        } catch (ClassNotFoundException e) {
            /* NOP */
        }
        // Reached only when one of the Class.forName calls above throws.
        return false;
    }

    /**
     * Trims surrounding whitespace, so " abc " becomes "abc", while a null placement stays null;
     * the stored id must equal the ids the SDK passes to callbacks exactly, or the listeners
     * ignore them.
     */
    @Override
    public final void initialize(String placementId, JSONObject parameters) {
        // In test mode a fixed test ad unit is used instead of the given placement
        adUnitId = testMode ? "YOUR_MOPUB_TEST_AD_UNIT_ID" : placementId != null ? placementId.trim() : placementId;
        // getSdkVersion returns an empty string when the version cannot be read, so this line then
        // logs nothing after the prefix.
        VAMPLogger.debug("MoPub SDK ver." + getSdkVersion());
    }

    @Override
    public final boolean isRewardedAdSupported() {
        return true;
    }

    /**
     * Returns true on both branches; reflection failures propagate to the caller. On the first
     * branch the load is asynchronous and is only requested once the initialization listener
     * reports onInitializationFinished.
     */
    @Override
    public final boolean initSdk() throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // MoPubのSDKに状態の取得とイニシャライズ処理
        Class<?> moPub = Class.forName("com.mopub.common.MoPub");
        Class<?> sdkConfiguration = Class.forName("com.mopub.common.SdkConfiguration");
        Class<?> sdkConfigurationBuilder = Class.forName("com.mopub.common.SdkConfiguration$Builder");
        Class<?> sdkInitializationListener = Class.forName("com.mopub.common.SdkInitializationListener");
        Class<?> logLevel = Class.forName("com.mopub.common.logging.MoPubLog$LogLevel");

        //SDKの初期化状態を確認
        Boolean isInitialised = (Boolean)moPub.getMethod("isSdkInitialized").invoke(null);
        // An uninitialized SDK defers the load to the initialization listener, while an
        // initialized one loads directly on the else branch.
        if (!isInitialised) {
            //SDKの初期化処理を実行
            Object builder = sdkConfigurationBuilder.getConstructor(String.class).newInstance(adUnitId);
            // Constants are compared by their upper-cased toString, so a constant printed as
            // "Debug" still matches "DEBUG"; if nothing matches, withLogLevel is never called and
            // the builder keeps its own default.
            String logLevelName = debugMode ? "DEBUG" : "NONE";

            Object[] levels = logLevel.getEnumConstants();
            for (Object level : levels) {
                if (level.toString().toUpperCase().equals(logLevelName)) {
                    sdkConfigurationBuilder.getMethod("withLogLevel", logLevel).invoke(builder, level);
                    VAMPLogger.debug(buildLogMessage("build MoPub SDK configuration with logLevel:" + logLevelName, (Object[]) null));
                    break;
                }
            }
            // build runs after the optional withLogLevel call, so the configuration carries
            // whatever level was set.
            Object sdkConfig = sdkConfigurationBuilder.getMethod("build").invoke(builder);

            //SDK初期化後に実行するイベントリスナーを作成し設定する
            Object listener = RewardedAd.createProxy(sdkInitializationListener, new MoPubInitializationListener());
            // SDKへのリスナーの設定とイニシャライズ処理呼び出し
            moPub.getMethod("initializeSdk", Context.class, sdkConfiguration, sdkInitializationListener).
                    invoke(null, context, sdkConfig, listener);
        } else {
            requestRewardedVideo();
        }
        return true;
    }

    /**
     * Rewarded広告のロード処理
     */
    private void requestRewardedVideo() {
        // Any reflective failure here is logged as a warning and swallowed, so a failed load
        // request produces no AdEvent from this method.
        try {
            final Class<?> moPubRewardedVideos = Class.forName("com.mopub.mobileads.MoPubRewardedVideos");
            final Class<?> rewardedVideoListener = Class.forName("com.mopub.mobileads.MoPubRewardedVideoListener");
            final Class<?> mediationSettings = Class.forName("com.mopub.common.MediationSettings");

            // リスナーの設定
            final Object listener = RewardedAd.createProxy(rewardedVideoListener, new MoPubRewardedVideoListener());
            // The setter is invoked on the class rather than on an instance, so the registration
            // is not bound to this adapter object; that is why every handler compares ad unit ids
            // before acting.
            moPubRewardedVideos.getMethod("setRewardedVideoListener", rewardedVideoListener).invoke(null, listener);

            // 広告のロード呼び出し
            Object mediationSettingsObjects = Array.newInstance(mediationSettings, 0);
            Class<?> mediationSettingsObjectsClass = mediationSettingsObjects.getClass();
            moPubRewardedVideos.getMethod("loadRewardedVideo", String.class, mediationSettingsObjectsClass)
                    .invoke(null, adUnitId, mediationSettingsObjects);
        } catch (Exception ex) {
            VAMPLogger.warn(buildLogMessage(ex.getMessage(), (Object[]) null));
        }
    }

    /**
     * Before SDK initialization this returns false without asking about the ad unit; afterwards it
     * returns whatever hasRewardedVideo reports for adUnitId.
     */
    @Override
    public final boolean isReady() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final Class<?> moPub = Class.forName("com.mopub.common.MoPub");
        final Class<?> moPubRewardedVideos = Class.forName("com.mopub.mobileads.MoPubRewardedVideos");

        Boolean isInitialised = (Boolean)moPub.getMethod("isSdkInitialized").invoke(null);
        if (isInitialised) {
            Boolean isReady = (Boolean)moPubRewardedVideos.getMethod("hasRewardedVideo", String.class).
                    invoke(null, adUnitId);
            return isReady;
        }
        return false;
    }

    /**
     * A new listener proxy bound to this instance is registered again right before showing, so
     * playback callbacks such as started, closed and completed are delivered to it.
     */
    @Override
    public final void show() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final Class<?> moPubRewardedVideos = Class.forName("com.mopub.mobileads.MoPubRewardedVideos");
        final Class<?> rewardedVideoListener = Class.forName("com.mopub.mobileads.MoPubRewardedVideoListener");

        // 広告リスナーの設定
        Object listener = RewardedAd.createProxy(rewardedVideoListener, new MoPubRewardedVideoListener());
        // 広告リスナーをマネージャーに設定
        moPubRewardedVideos.getMethod("setRewardedVideoListener", rewardedVideoListener).invoke(null, listener);
        // 広告表示
        moPubRewardedVideos.getMethod("showRewardedVideo", String.class).invoke(null, adUnitId);
    }

    /**
     * The listener is cleared only if the SDK is initialized, and any failure is logged and
     * swallowed.
     */
    @Override
    public final void release() {
        try {
            final Class<?> moPub = Class.forName("com.mopub.common.MoPub");
            final Class<?> moPubRewardedVideos = Class.forName("com.mopub.mobileads.MoPubRewardedVideos");

            Boolean isInitialised = (Boolean)moPub.getMethod("isSdkInitialized").invoke(null);
            if (isInitialised) {
                final Class<?> rewardedVideoListener = Class.forName("com.mopub.mobileads.MoPubRewardedVideoListener");
                // Wrapping null in an Object array makes reflection pass one null argument; a bare
                // null would be read as an empty argument list and fail the one-parameter call.
                moPubRewardedVideos.getMethod("setRewardedVideoListener", rewardedVideoListener).invoke(null, new Object[]{null});
            }
        } catch (Exception ex) {
            VAMPLogger.warn(buildLogMessage(ex.getMessage(), (Object[]) null));
        }
    }

    @Override
    public final String getName() {
        return "MoPub";
    }

    /**
     * Returns an empty string when the SDK class or its SDK_VERSION field cannot be read.
     */
    @Override
    public final String getSdkVersion() {
        String version = "";
        try {
            Class<?> moPub = Class.forName("com.mopub.common.MoPub");
            Field field = moPub.getField("SDK_VERSION");
            version = (String)field.get(null);
        } catch (Exception ex) {
            buildLogMessage(ex.getMessage(), (Object[]) null);
            VAMPLogger.logFailure();
        }
        return version;
    }

    /*********************************
     * 内部クラスの定義
     *********************************/

    /**
     * 広告のビデオ再生に関するイベントをハンドリングするクラス
     */
    public class MoPubRewardedVideoListener implements InvocationHandler {

        /**
         * The outer instance whose ad unit id filters callbacks and through which events are
         * dispatched.
         */
        private MoPubMediation mediation = MoPubMediation.this;

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            final String methodName = method.getName();
            VAMPLogger.debug(mediation.buildLogMessage(String.format("%s called", methodName), args));
            switch (methodName) {
                case "onRewardedVideoLoadSuccess":
                    // Most callbacks carry the ad unit id as their first argument; here a
                    // non-String first argument only logs a warning and reports no error.
                    if (args[0] instanceof String) {
                        if (!((String)args[0]).equals(mediation.getAdUnitId(mediation))) {
                            return null;
                        }
                        mediation.dispatchEvent(new AdEvent(128, getName()));
                        break;
                    }
                    VAMPLogger.warn(mediation.buildLogMessage(methodName, args));
                    break;
                case "onRewardedVideoLoadFailure":
                    if (args[0] instanceof String) {
                        final String adUnitId = (String)args[0];
                        // The error text is taken before the ad unit check, so args[1] is read
                        // even for callbacks that are then ignored.
                        final String errorInfo = args[1].toString();
                        if (!adUnitId.equals(mediation.getAdUnitId(mediation))) {
                            return null;
                        }
                        final VAMPError error =
                                errorInfo.equals("No ads found.") ? VAMPError.NO_ADSTOCK : VAMPError.ADNETWORK_ERROR;
                        mediation.reportError(methodName, error, errorInfo, "");
                        mediation.dispatchEvent(new AdEvent(256, getName(), error, new ErrorDetailBuilder()
                                .setMessage("MoPubErrorCode:" + errorInfo)));
                        break;
                    }
                    mediation.reportError(methodName, VAMPError.ADNETWORK_ERROR, "", "invalid arguments.");
                    VAMPLogger.warn(mediation.buildLogMessage(methodName, args));
                    break;
                case "onRewardedVideoStarted":
                    if (args[0] instanceof String) {
                        if (!((String)args[0]).equals(mediation.getAdUnitId(mediation))) {
                            return null;
                        }
                        mediation.notifyAdStarted();
                        mediation.dispatchEvent(new AdEvent(64, getName()));
                        break;
                    }
                    mediation.reportError(methodName, VAMPError.ADNETWORK_ERROR, "", "invalid arguments.");
                    VAMPLogger.warn(mediation.buildLogMessage(methodName, args));
                    break;
                case "onRewardedVideoClosed":
                    if (args[0] instanceof String) {
                        if (!((String)args[0]).equals(mediation.getAdUnitId(mediation))) {
                            return null;
                        }
                        mediation.dispatchEvent(new AdEvent(8, getName()));
                        break;
                    }
                    mediation.reportError(methodName, VAMPError.ADNETWORK_ERROR, "", "invalid arguments.");
                    VAMPLogger.warn(mediation.buildLogMessage(methodName, args));
                    break;
                case "onRewardedVideoPlaybackError":
                    if (args[0] instanceof String) {
                        final String adUnitId = (String)args[0];
                        final Object errorInfo = args[1];
                        if (!adUnitId.equals(mediation.getAdUnitId(mediation))) {
                            return null;
                        }
                        // The error object is logged, reported and embedded in the event through
                        // its toString text.
                        VAMPLogger.debug(mediation.buildLogMessage("MoPub error code:" + errorInfo, (Object[]) null));
                        mediation.reportError(methodName, VAMPError.ADNETWORK_ERROR, errorInfo.toString(), "");
                        mediation.dispatchEvent(new AdEvent(16, getName(), VAMPError.ADNETWORK_ERROR,
                                new ErrorDetailBuilder().setMessage("MoPubErrorCode:" + errorInfo.toString())));
                        break;

                    }
                    mediation.reportError(methodName, VAMPError.ADNETWORK_ERROR, "", "invalid arguments.");
                    VAMPLogger.warn(mediation.buildLogMessage(methodName, args));
                    break;
                // Unlike the other cases, a non-String first argument here is ignored silently,
                // with no warning and no error report.
                case "onRewardedVideoClicked":
                    if (args[0] instanceof String) {
                        if (!((String)args[0]).equals(mediation.getAdUnitId(mediation))) {
                            return null;
                        }
                        mediation.dispatchEvent(new AdEvent(1024, getName()));
                    }
                    break;
                case "onRewardedVideoCompleted":
                    // Completion carries a set of ad unit ids rather than one id, so membership is
                    // tested instead of equality.
                    if (args[0] instanceof Set) {
                        Set<String> adUnitIds = (Set<String>)args[0];
                        Object mopubReward = args[1];
                        // The reward is read and logged before the ad unit filter, so it is logged
                        // even for other units; a failure reading it only warns and does not stop
                        // the completion below.
                        try {
                            Class<?> cls = Class.forName("com.mopub.common.MoPubReward");
                            Method isSuccessfulMethod = cls.getMethod("isSuccessful");
                            Method getLabelMethod = cls.getMethod("getLabel");
                            Method getAmountMethod = cls.getMethod("getAmount");
                            boolean isSuccessful = (Boolean) isSuccessfulMethod.invoke(mopubReward);
                            String label = (String) getLabelMethod.invoke(mopubReward);
                            int amount = (Integer) getAmountMethod.invoke(mopubReward);
                            VAMPLogger.debug(mediation.buildLogMessage("isSuccessful:" + isSuccessful + " label:" + label + " amount:" + amount, (Object[]) null));
                        } catch (Exception ex) {
                            VAMPLogger.warn(mediation.buildLogMessage(ex.getMessage(), (Object[]) null));
                        }
                        // Only a set containing this instance's id leads to notifyAdCompleted and
                        // the event; otherwise nothing further happens.
                        if (!adUnitIds.contains(mediation.getAdUnitId(mediation))) {
                            return null;
                        }
                        mediation.notifyAdCompleted();
                        mediation.dispatchEvent(new AdEvent(4, getName()));
                    } else {
                        mediation.reportError(methodName, VAMPError.ADNETWORK_ERROR, "", "invalid arguments.");
                        VAMPLogger.warn(mediation.buildLogMessage(methodName, args));
                    }
                    break;
            }
            return null;
        }
    }

    /**
     * MoPubのSDKの初期化イベントをハンドリングするクラス
     */
    public class MoPubInitializationListener implements InvocationHandler {

        /**
         * The outer instance whose load is started when initialization finishes.
         */
        private MoPubMediation mediation = MoPubMediation.this;

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            final String methodName = method.getName();
            VAMPLogger.debug(mediation.buildLogMessage(String.format("%s called", methodName), args));
            switch (methodName) {
                case "onInitializationFinished":
                    triggerLoad(mediation);
                    break;
            }
            return null;
        }
    }

    /**
     * Called from the initialization listener to request the load for the given instance.
     */
    public static void triggerLoad(MoPubMediation mediation) {
        mediation.requestRewardedVideo();
    }

    /**
     * Static accessor the handlers use to compare callback ids with the given instance's stored
     * id, which is null until initialize has run.
     */
    public static String getAdUnitId(MoPubMediation mediation) {
        return mediation.adUnitId;
    }
}
