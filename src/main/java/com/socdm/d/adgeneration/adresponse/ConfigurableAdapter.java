/*
 * Lets one object serve as any of several callback and helper interfaces, with the int `kind`
 * chosen at construction deciding which branch `accept`, `map` and `getPriority` take. The other
 * interface methods ignore `kind` and pass their argument straight to a fixed static method. The
 * static helpers read single `Insets` fields or cast to `ApplicationExitInfo`, and they need no
 * instance.
 */
package com.socdm.d.adgeneration.adresponse;

import android.app.ApplicationExitInfo;
import android.graphics.Insets;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import common.Action;
import common.ListContent;

import com.socdm.d.adgeneration.nativead.ADGData;
import com.socdm.d.adgeneration.nativead.ADGImage;
import com.socdm.d.adgeneration.nativead.ADGLink;
import com.socdm.d.adgeneration.nativead.ADGTitle;
import com.socdm.d.adgeneration.nativead.ADGVideo;
import com.socdm.d.adgeneration.video.ADGPlayerAdManager;
import com.unity3d.ads.adplayer.FullScreenWebViewDisplay;
import com.unity3d.services.ads.token.INativeTokenGeneratorListener;
import com.unity3d.services.ads.token.InMemoryTokenStorage;
import com.unity3d.services.core.webview.bridge.IInvocationCallbackInvoker;
import com.unity3d.services.core.webview.bridge.Invocation;
import com.unity3d.services.core.webview.bridge.SharedInstances;

import java.util.Map;

import jp.obnotia.sscore.logger.SSCoreLogger;
import jp.obnotia.sscore.type.Optional;

import org.json.JSONObject;

// Shared implementation of several callbacks; the behaviour is selected by kind.
public final class ConfigurableAdapter implements
        Optional.Mapper,
        Optional.Consumer,
        ActivityResultCallback,
        INativeTokenGeneratorListener,
        IInvocationCallbackInvoker,
        SSCoreLogger.OnLogListener,
        Action,
        ListContent
{
    /**
     * Only `accept`, `map` and `getPriority` read this value, and any value they don't list falls
     * to their default branch.
     */
    public final int kind;
    public ConfigurableAdapter(int kind) { this.kind = kind; }

    /**
     * As an `Action`, running this adapter has no effect for every `kind`.
     */
    @Override
    public void run() {}

    @Override
    public void accept(Object instance) {
        // The cast comes before the switch, so any `kind` fails with a `ClassCastException` when
        // the argument is not an `ADGPlayerAdManager`.
        final ADGPlayerAdManager manager = (ADGPlayerAdManager) instance;
        switch (kind) {
            case 3:
                manager.destroy();
                break;
            case 4:
                manager.callWhenOutOfView();
                break;
            // Every `kind` except 3 and 4, including 0 and the `map` kinds, ends up here and calls
            // `callWhenInView`.
            default:
                manager.callWhenInView();
                break;
        }
    }

    @Override
    public void onLog(SSCoreLogger.LogLevel level, String tag, String message, Throwable throwable, Map fields) {
        // The call is forwarded unchanged, with no filtering by level or tag.
        SSCoreLogger.printLog(level, tag, message, throwable, fields);
    }

    @Override
    public Object map(Object obj) {
        // Each case casts the argument to the type its converter needs, so a mismatch between
        // `kind` and input throws a `ClassCastException`. For example, kind 1 needs a `Double` and
        // kind 15 needs a `Native.Link`.
        switch (kind) {
            case 0:
                return ResponseResult.parseSeat((JSONObject) obj);
            case 1:
                return Trackers.AreaTime.clampArea((Double) obj);
            case 2:
                return Trackers.AreaTime.clampMs((Long) obj);
            case 15:
                return new ADGLink((Native.Link) obj);
            case 16:
                return new ADGTitle((Native.Asset.Title) obj);
            case 17:
                return new ADGImage((Native.Asset.Image) obj);
            case 18:
                return new ADGData((Native.Asset.NativeData) obj);
            // Any `kind` other than 0, 1, 2 and 15–18 is treated as a video asset. For example,
            // kind 3 casts its input to `Native.Asset.Video`.
            default:
                return new ADGVideo((Native.Asset.Video) obj);
        }
    }

    @Override
    public void onActivityResult(Object obj_) {
        // The `kind` value is ignored, and the result is cast and handed to
        // `FullScreenWebViewDisplay.n`.
        FullScreenWebViewDisplay.n((ActivityResult) obj_);
    }

    @Override
    public void onReady(String token) {
        InMemoryTokenStorage.a(token);
    }

    @Override
    public void invokeCallback(Invocation invoc) {
        SharedInstances.a(invoc);
    }

    /**
     * Each of these four helpers returns one side of the given `Insets`, and a null argument
     * throws a `NullPointerException`.
     */
    public static int getInsetLeft(Insets insets) {
        return insets.left;
    }

    public static int getInsetTop(Insets insets) {
        return insets.top;
    }

    public static int getInsetRight(Insets insets) {
        return insets.right;
    }

    public static int getInsetBottom(Insets insets) {
        return insets.bottom;
    }

    /**
     * Only a cast is performed, so an object of the wrong type throws a `ClassCastException`.
     */
    public static ApplicationExitInfo asExitInfo(Object obj) {
        return (ApplicationExitInfo) obj;
    }

    @Override
    public int getPriority() {
        // Kind 26 returns -99999 and kind 28 returns 100, while every other `kind` returns 0.
        switch (kind) {
            case 26:
                return -99999;
            case 28:
                return 100;
            default:
                return 0;
        }
    }
}
