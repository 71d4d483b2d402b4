package app.callback;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.appcheck.AppCheckToken;
import com.google.firebase.appcheck.internal.DefaultFirebaseAppCheck;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener;
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy;
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.sessions.EventGDTLogger;
import com.google.firebase.sessions.SessionEvent;
import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGDebugUtils;
import com.socdm.d.adgeneration.AdBridgingObject;
import com.socdm.d.adgeneration.adresponse.Native;
import com.socdm.d.adgeneration.adresponse.ResponseResult;
import com.socdm.d.adgeneration.mediation.VASTMediation;
import com.socdm.d.adgeneration.mraid.MRAIDHandler;
import com.socdm.d.adgeneration.nativead.ADGImage;
import com.socdm.d.adgeneration.nativead.ADGMediaView;
import com.socdm.d.adgeneration.nativead.ADGNativeAd;
import com.socdm.d.adgeneration.nativead.ADGTitle;
import com.socdm.d.adgeneration.video.ADGPlayerAdManager;
import com.socdm.d.adgeneration.viewable.OnViewableChangeListener;
import com.socdm.d.adgeneration.viewable.ViewableDisposableMeasurement;
import com.unity3d.ads.adplayer.AndroidWebViewContainer;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

import app.action.ItemCallback;
import app.copyhistory.db.HistoryDatabase;
import app.copyhistory.db.HistoryItem;
import app.query.IdCallback;
import elsaren.copyhistory.UnfavoriteAction;

import jp.obnotia.sscore.device.SSCoreAppInfoProvidable;
import jp.obnotia.sscore.device.SSCoreDeviceProvidable;
import jp.obnotia.sscore.type.Optional;
import jp.obnotia.sscore.type.Result;

import org.json.JSONException;

/**
 * kind の値で呼び出し先を切り替える callback
 */
public final class TaggedCallback implements OnViewableChangeListener, Optional.Consumer, SSCoreAppInfoProvidable.OnAppInfoProvidedListener,
        SSCoreDeviceProvidable.OnDeviceProvidedListener, Optional.FlatMapper, SuccessContinuation, Deferred.DeferredHandler, Continuation,
        Transformer, OnApplyWindowInsetsListener, ADGNativeAd.OnShowVideoAdListener, SynchronizationGuard.CriticalSection, ItemCallback {
    public final Object target;
    public final int kind;

    public TaggedCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @SuppressWarnings("SynchronizationOnLocalVariableOrMethodParameter")
    @Override
    public void updateFlags(HistoryItem item, int classification) {
        final HistoryDatabase db = ((UnfavoriteAction) target).app.getDatabase();
        synchronized (db) {
            try {
                db.beginTransaction();
                final long[] to_id = {-99};
                db.forEachIdPid(new IdCallback(db, to_id), 0, item.text);
                if (to_id[0] != -99) {
                    if (db.app.prefs.duplicate) {
                        db.updateDuplicateFlags(item.text);
                    } else {
                        db.execUpdate("update cp set flg = case when exists" +
                                        " (select * from cp b where b.grp = ? and b.txt = cp.txt and b.pid <> cp.pid) then flg | ?" +
                                        " else flg & ? end where id = ? ",
                                0,
                                1,
                                ~1,
                                to_id[0]);
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransactionSafe();
            }
        }
    }

    @Override
    public void onViewableChanged(boolean isVisible, String adspotId) {
        ADG.a((MRAIDHandler) target, isVisible, adspotId);
    }

    @Override
    public void accept(Object obj) {
        switch (kind) {
            case 1: {
                ADG.a((ViewableDisposableMeasurement) target, (MRAIDHandler) obj);
            }
            break;
            case 2: {
                ADG.a((WebView) target, (MRAIDHandler) obj);
            }
            break;
            case 6: {
                ((ViewGroup) target).addView((WebView) obj);
            }
            break;
            case 17: {
                ((ArrayList<Native.Asset>) target).add((Native.Asset) obj);
            }
            break;
            case 18: { // VASTMediation
                VASTMediation.a((FrameLayout) target, (ADGPlayerAdManager) obj);
            }
            break;
            case 21: { // ADGImage
                ((ADGImage) target).a(obj);
            }
            break;
            case 23: { // ADGTitle
                ((ADGTitle) target).a(obj);
            }
            break;
            default: {
                ((Handler) target).post((Runnable) obj);
            }
        }
    }

    @Override
    public Object apply(Object obj) {
        return EventGDTLogger.a((EventGDTLogger) target, (SessionEvent) obj); // EventGDTLogger.a
    }

    @Override
    public void onAppInfoProvided(Result result) {
        ADGDebugUtils.a((Result) target, result);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        switch (kind) {
            case 19: { // AndroidWebViewContainer
                return AndroidWebViewContainer.b((AndroidWebViewContainer) target, v, insets);
            }
            default: { // WebView
                return com.unity3d.services.core.webview.WebView.a((com.unity3d.services.core.webview.WebView) target, v, insets);
            }
        }
    }

    @Override
    public Task then(Object result) {
        switch (kind) {
            case 7: { // DefaultFirebaseAppCheck
                return DefaultFirebaseAppCheck.c((DefaultFirebaseAppCheck) target, (AppCheckToken) result);
            }
            default: { // ConfigFetchHandler
                return ConfigFetchHandler.b((ConfigFetchHandler.FetchResponse) target, (ConfigContainer) result);
            }
        }
    }

    @Override
    public void handle(Provider provider) {
        switch (kind) {
            case 8: { // CrashlyticsNativeComponentDeferredProxy
                CrashlyticsNativeComponentDeferredProxy.b((CrashlyticsNativeComponentDeferredProxy) target, provider);
            }
            break;
            default: { // CrashlyticsRemoteConfigListener
                RemoteConfigDeferredProxy.a((CrashlyticsRemoteConfigListener) target, provider);
            }
            break;
        }
    }

    @Override
    public Object then(Task task) throws InterruptedException, ExecutionException, JSONException {
        switch (kind) {
            case 10: { // SessionReportingCoordinator
                return SessionReportingCoordinator.b((SessionReportingCoordinator) target, task);
            }
            case 11: { // CountDownLatch
                return Utils.a((CountDownLatch) target, task);
            }
            case 12: { // Runnable
                return CrashlyticsWorker.d((Runnable) target, task);
            }
            case 13: { // SuccessContinuation
                return CrashlyticsWorker.e((SuccessContinuation) target, task);
            }
            default: {
                return FirebaseRemoteConfig.e((Task) target, task);
            }
        }
    }

    @Override
    public ViewGroup onShowVideoAd() { // ADGMediaView
        return ((ADGMediaView) target).a();
    }

    @Override
    public Optional map(Object result) {
        return AdBridgingObject.a((Optional) target, (ResponseResult) result);
    }

    @Override
    public void onDeviceProvided(Result result) {
        ADGDebugUtils.a((Context) target, result);
    }

    @Override
    public Object execute() {
        switch (kind) {
            case 25: {
                return Uploader.c((Uploader) target);
            }
            case 26: {
                return ((ClientHealthMetricsStore) target).loadClientMetrics();
            }
            case 27: {
                return ((EventStore) target).cleanUp();
            }
            default: {
                return WorkInitializer.a((WorkInitializer) target);
            }
        }
    }
}
