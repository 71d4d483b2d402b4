package app.callback;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient;
import com.socdm.d.adgeneration.AdBridgingObject;
import com.socdm.d.adgeneration.mediation.ADGNativeMediationController;
import com.socdm.d.adgeneration.nativead.ADGLink;
import com.socdm.d.adgeneration.nativead.ADGNativeAdController;

import java.util.Date;
import java.util.HashMap;

import androidx.lifecycle.runtime.R;
import elsaren.copyhistory.service.CopyService;

import jp.obnotia.sscore.adrequest.AdClient;
import jp.obnotia.sscore.adrequest.SSCoreAdRequest;
import jp.obnotia.sscore.cloudconfig.SSCoreCloudConfigLoadable;
import jp.obnotia.sscore.region.SSCoreRegionInfo;
import jp.obnotia.sscore.sequence.Completable;
import jp.obnotia.sscore.tracking.SSCoreTrackingEvent;
import jp.obnotia.sscore.tracking.SSCoreTrackingEventCompletionListener;
import jp.obnotia.sscore.type.Optional;
import jp.obnotia.sscore.type.Result;
import jp.obnotia.sscore.userconsent.SSCoreUserConsentManager;

import app.floating.ButtonOverlay;
import app.floating.FloatWindowView;
import app.layout.SizeProvider;
import overlay.BorderInsets;
import overlay.BorderView;

/**
 * kind の値で呼び出し先を切り替える、対象を2つ持つ callback
 */
public final class AdUiCallback implements SSCoreTrackingEventCompletionListener, Continuation, AdBridgingObject.OnProgressListener,
        Optional.Consumer, OnApplyWindowInsetsListener, SynchronizationGuard.CriticalSection, Result.Action,
        SSCoreCloudConfigLoadable.Completable, SizeProvider, CallbackToFutureAdapter.Resolver {
    public final Object owner;
    public final Object extra;
    public final int kind;

    public AdUiCallback(Object obj, Object ex, int kind) {
        this.kind = kind;
        this.owner = obj;
        this.extra = ex;
    }

    @Override
    public void accept(Object adUrl) {
        switch (kind) {
            case 5: {
                ((ADGNativeAdController) owner).a((Context) extra, (String) adUrl);
            }
            break;
            default: {
                ((ADGNativeAdController) owner).a((View) extra, (ADGLink) adUrl);
            }
            break;
        }
    }

    @Override
    public Object then(Task task) {
        switch (kind) {
            case 1: { // ConfigFetchHandler
                return ConfigFetchHandler.c((ConfigFetchHandler) owner, (Date) extra, task);
            }
            case 2: { // ConfigFetchHandler
                return ConfigFetchHandler.d((ConfigFetchHandler) owner, (HashMap<String, String>) extra, task);
            }
            default: { // ConfigRealtimeHttpClient
                return ConfigRealtimeHttpClient.a((ConfigRealtimeHttpClient) owner, (Task<String>) extra, task);
            }
        }
    }

    @Override
    public void onProgress(String autoLoadType, Optional options) {
        switch (kind) {
            case 4: { // ADGNativeMediationController
                ((ADGNativeMediationController) owner).a((String) extra, autoLoadType, options);
            }
            break;
            default: { // ADGNativeAdController
                ((ADGNativeAdController) owner).a((String) extra, autoLoadType, options);
            }
            break;
        }
    }

    @Override
    public void onComplete(Optional optional) { // AdBridgingObject.OnProgressListener
        AdBridgingObject.a((AdBridgingObject.OnProgressListener) owner, (SSCoreTrackingEvent) extra /* trackingEvent */,
                optional);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        View container = (ViewGroup) owner;
        BorderView border = (BorderView) extra;
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            // システムバー・カットアウト・IME の分だけマージンを空ける
            Insets margins = insets.getInsets(WindowInsetsCompat.Type.systemBars()
                    | WindowInsetsCompat.Type.displayCutout() | WindowInsetsCompat.Type.ime());
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
            params.setMargins(margins.left, margins.top, margins.right, margins.bottom);
            container.setLayoutParams(params);
        }
        BorderInsets borderInsets = border.insets;
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        borderInsets.top = bars.top;
        borderInsets.bottom = bars.bottom;
        borderInsets.left = bars.left;
        borderInsets.right = bars.right;
        border.invalidate();
        return WindowInsetsCompat.CONSUMED;
    }

    @Override
    public Object execute() {
        switch (kind) {
            case 9: {
                return Uploader.e((Uploader) owner, (Iterable) extra);
            }
            default: {
                return Uploader.h((Uploader) owner, (HashMap<String, String>) extra);
            }
        }
    }

    @Override
    public void onComplete(Result result) {
        SSCoreUserConsentManager.a((SSCoreUserConsentManager) owner, (SSCoreRegionInfo) extra, result);
    }

    @Override
    public int getSize() {
        switch (kind) {
            default: {
                FloatWindowView window = (FloatWindowView) owner;
                CopyService service = (CopyService) extra;
                return window.app.getPrefs().min ? 0 : -service.screen.winH / 10;
            }
            case 13: {
                ButtonOverlay overlay = (ButtonOverlay) owner;
                Context context = (CopyService) extra;
                return overlay.app.getPrefs().min ? 0 : context.getResources().getDimensionPixelSize(R.dimen.mini_size);
            }
        }
    }

    @Override
    public void invoke(Object arg) {
        AdClient.a((Completable) owner, (SSCoreAdRequest) extra, arg);
    }
}
