/*
 * Runs an accessibility service that cooperates with the other apps listed in the shared target
 * table, so that only one enabled service does the work at a time. applyConfig holds the election
 * using launch counts and times read from each target, and stores the winner's merged feature bits
 * in featureFlags. Window and view events then update the cached focused input and the
 * window-state bits, and they forward screen changes through currentMode. Copy, cut, select and
 * cursor commands first broadcast to the elected service when this one is not active and not in
 * light mode. Otherwise they try the cached focus, then the input focus, then a deep tree search,
 * all sharing one args Bundle and one reusable eventIntent.
 */
package app.copyhistory.service;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import com.facebook.ads.AudienceNetworkActivity;
import com.unity3d.ads.adplayer.FullScreenWebViewDisplay;
import com.unity3d.services.ads.adunit.AdUnitActivity;
import com.unity3d.services.ads.adunit.AdUnitSoftwareActivity;
import com.unity3d.services.ads.adunit.AdUnitTransparentActivity;
import com.unity3d.services.ads.adunit.AdUnitTransparentSoftwareActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import elsaren.copyhistory.App;
import elsaren.copyhistory.CopyHistoryBase;
import elsaren.copyhistory.R;
import elsaren.copyhistory.service.CopyService;
import elsaren.global.screen.AppSelectActivity;
import elsaren.global.screen.InterAdActivity;
import elsaren.global.screen.JSubsActivity;
import elsaren.global.screen.JSubsBeforeActivity;
import elsaren.global.screen.RewardActivity;
import elsaren.global.screen.TrialActivity;

import app.base.AppEntries;
import app.base.AppEntry;
import app.base.BaseApplication;
import app.base.Utils;
import app.screen.PasswordChecker;
import app.core.AdCoordinator;
import app.accessibility.CopyDetector;
import app.floating.ClipboardListener;
import app.floating.DismissTracker;
import overlay.MoverOverlay;
import app.share.ShareStore;
import app.text.StringUtils2;
import elsaren.copyhistory.ThemeColors;
import app.filelock.DbGuard;

/**
 * アクセシビリティサービス本体
 */
public abstract class CopyMonitorService extends AccessibilityService {
    /**
     * The targets table, targetPackages, times and counts all use the same index order, so a
     * package's position in targetPackages also indexes its time and count.
     */
    public static final AppEntry[] targets = AppEntries.servicedEntries;
    public static final int targetCount = targets.length;
    /**
     * Filled once by the static block below with each target's package name, in table order.
     */
    public static final ArrayList<String> targetPackages = new ArrayList<>(targetCount);
    /** 選択範囲の終了 */
    public int selEnd;
    /** そのアプリにあった機能 */
    public int featureFlags;
    public ShareStore prefs;
    /** このサービスが処理を担当するか */
    public boolean active;
    /** 軽量化モード */
    public boolean lightMode;
    /** レシーバ登録 */
    public CommandReceiver receiver;
    /** 画面回転の種類 */
    public int orientation;
    /**
     * Its store field is cast to Handler everywhere in this class and serves as the queue for
     * posting and delaying tasks.
     */
    public AdCoordinator handlers;
    public BaseApplication app;
    public String pkgName;
    /**
     * Set in onCreate from indexOf, so it would be -1 if the own package were missing from the
     * target table.
     */
    public int selfIndex;
    /** ウインドウ状態のビットフラグ */
    public int state;
    public ClipboardManager clipboard;
    public ContentResolver resolver;
    public SettingsObserver observer;
    /** フォーカスがあるノード */
    public AccessibilityNodeInfo focusedNode;
    /** 選択範囲の開始 */
    public int selStart;
    public final HashSet<String> ignored = new HashSet<>();
    /** ターゲットの最終アクセス時間 */
    public final long[] times = new long[targetCount];
    /** ターゲットのアクセス数 */
    public final int[] counts = new int[targetCount];
    /** 除外対象のウインドウID */
    public final HashSet<Integer> windowIds = new HashSet<>();
    /** 除外対象のアクティビティ名 */
    public final HashSet<String> activityNames = new HashSet<>();
    /**
     * Set true in onCreate; applyConfig skips its rebuild of window ids, state and buttons while
     * this is true.
     */
    public boolean starting = true;
    /** リフレッシュ用の再利用タスク */
    public final ServiceTask refreshTask = new ServiceTask(this, 3, (byte) 0);
    /** 再利用インテント */
    public final Intent eventIntent = new Intent();
    /**
     * Gets the same action and "ve" extra as eventIntent in onCreate.
     */
    public final Intent setupIntent = new Intent();
    /**
     * Shared argument Bundle for every performAction call, so each action method must clear or
     * overwrite the keys it needs before acting.
     */
    public final Bundle args = new Bundle();
    public final CommandCallbacks defaultMode = new CommandCallbacks();
    public final BroadcastCommands altMode = new BroadcastCommands(this);
    /**
     * Switched by applyConfig: altMode when this service wins the election while other target
     * services are also enabled, defaultMode otherwise.
     */
    public CommandCallbacks currentMode = defaultMode;

    static {
        for (int i = 0; i < targets.length; ++i)
            targetPackages.add(targets[i].packageName);
    }

    /**
     * Maps a package and its version to a tier from 0 to 3 through per-package thresholds; for
     * example, version 4.2 under the second case gives 2 because it is above 4.0 and at most 4.7,
     * and any unlisted package gets 3.
     */
    public static int getMenuButtonTier(String pkg, double version) {
        switch (pkg) {
            case "elsaren.copyhistory":
                return version <= 1.6 ? 1 : version <= 2.2 ? 2 : 3;
            case "elsaren.menubutton":
                return version <= 3.4 ? 0 : version <= 4.0 ? 1 : version <= 4.7 ? 2 : 3;
            case "elsaren.easyscroll":
                return version <= 2.1 ? 0 : version <= 3.1 ? 1 : version <= 3.7 ? 2 : 3;
            default:
                return 3;
        }
    }

    /**
     * Builds a broadcast whose integer extras are named by position starting at 1; for example,
     * eventWith(5, 7) carries c1=5 and c2=7.
     */
    public static Intent eventWith(int... arr) {
        final Intent intent = new Intent("elsaren.global.events");
        for (int i = 0; i < arr.length; ++i)
            intent.putExtra("c" + (i + 1), arr[i]);
        return intent;
    }

    /**
     * Returns only the selected part when both selection ends are valid, ordering them with min
     * and max so a backward selection works; for example, start 7 and end 3 give characters 3 to
     * 6.
     */
    public static CharSequence selectedText(AccessibilityNodeInfo node) {
        if (node != null) {//選択範囲のテキストを取り出す
            CharSequence text = node.getText();
            if (text != null) {
                final int start = node.getTextSelectionStart();
                final int end = node.getTextSelectionEnd();
                if (start >= 0 && end >= 0)
                    return text.subSequence(Math.min(start, end), Math.max(start, end));
            }
            // A negative selection end, which means no selection, falls back to the whole text,
            // and that text may itself be null.
            return text;
        }
        return null;
    }

    public abstract void onCommand(Intent intent);

    /**
     * Returns true only when the node accepts ACTION_PASTE; a null node or a rejected action gives
     * false.
     */
    public final boolean paste(AccessibilityNodeInfo node) {
        if (node != null) {
            args.clear();
            if (performAction(node, AccessibilityNodeInfo.ACTION_PASTE)) {
                return true;
            }
        }
        return false;
    }

    public final boolean performAction(AccessibilityNodeInfo node, int act) {
        return node == null ? false : node.performAction(act, args);
    }

    /**
     * Removes any queued run of the same refreshTask before posting it again, so a burst of events
     * leaves at most one refresh waiting.
     */
    public final void scheduleRefresh() {
        Handler handler = (Handler) handlers.store;
        handler.removeCallbacks(refreshTask);
        ((Handler) handlers.store).post(refreshTask);
    }

    /**
     * Toggles a select-all: if the selection already covers the whole text it collapses to 0..0,
     * otherwise it selects 0..length; for example, with "abc", 0..3 becomes 0..0 and 1..1 becomes
     * 0..3.
     */
    public final boolean selectAllText(AccessibilityNodeInfo node) {
        if (node != null) {
            Bundle arg0 = args;
            arg0.clear();
            final String text = node.getText() == null ? "" : String.valueOf(node.getText());
            final int start = node.getTextSelectionStart();
            final int end = node.getTextSelectionEnd();
            if (start == 0 && end == text.length()) {
                arg0.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_START_INT, 0);
                arg0.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_END_INT, 0);
                arg0.putBoolean(AccessibilityNodeInfo.ACTION_ARGUMENT_EXTEND_SELECTION_BOOLEAN, false);
            } else {
                arg0.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_START_INT, 0);
                arg0.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_END_INT, text.length());
                arg0.putBoolean(AccessibilityNodeInfo.ACTION_ARGUMENT_EXTEND_SELECTION_BOOLEAN, true);
            }
            if (performAction(node, AccessibilityNodeInfo.ACTION_SET_SELECTION)) {
                // A selection change makes the detector's saved clip state stale, so its editable
                // flag and text are reset after every successful selection action.
                CopyDetector detector = ((CopyService) this).settingsTask;
                if (detector != null) {
                    PasswordChecker clip = detector.clipState;
                    clip.editable = false;
                    clip.text = null;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Sends event 4 with the whole times and counts arrays, after sendIntentEvent has removed any
     * leftover extras.
     */
    public final void sendState() {
        sendIntentEvent(4);
        eventIntent.putExtra("ms", times);
        eventIntent.putExtra("sg", counts);
        sendBroadcast(eventIntent);
    }

    /**
     * Does nothing when p is 0 or less; otherwise isInteracting is called, and it attempts a paste
     * as a side effect.
     */
    public final void scheduleRetry(int p, boolean kb, long expired) {
        if (p > 0) {
            // When the paste path succeeds, only kb causes event 11 to be broadcast; when it
            // fails, a DelayedCall is posted 100 ms later for as long as the current time has not
            // passed expired.
            if (isInteracting()) {
                if (kb) {
                    sendIntentEvent(11);
                    sendBroadcast(eventIntent);
                    return;
                }
            } else if (System.currentTimeMillis() <= expired) {
                DelayedCall call = new DelayedCall(this, p, expired, kb);
                ((Handler) handlers.store).postDelayed(call, 100L);
            }
        }
    }

    /**
     * When not broadcast, the copy action is tried on all three candidate nodes first, and only
     * then does it fall back to writing the selected text to the clipboard itself, in the same
     * node order.
     */
    public final void copyFocused() {
        if (broadcastEvent(6, -1)) return;
        final AccessibilityNodeInfo cached = getCachedFocus();
        if (copyNode(cached)) return;
        final AccessibilityNodeInfo focus = findFocus();
        if (copyNode(focus)) return;
        final AccessibilityNodeInfo deep = findDeepInput();
        if (copyNode(deep)) return;
        if (syncClipboard(cached)) return;
        if (syncClipboard(focus)) return;
        syncClipboard(deep);
    }

    /**
     * Same order as copying: a broadcast first, then the cached focus, the input focus and the
     * deep search, with no clipboard fallback.
     */
    public final void cutFocused() {
        if (broadcastEvent(8, -1)) return;
        if (cutNode(getCachedFocus())) return;
        if (cutNode(findFocus())) return;
        cutNode(findDeepInput());
    }

    /**
     * Despite its name, this returns true as soon as the broadcast is sent or a paste succeeds on
     * one of the three candidate nodes.
     */
    public final boolean isInteracting() {
        if (broadcastEvent(7, -1)) return true;
        if (paste(getCachedFocus())) return true;
        if (paste(findFocus())) return true;
        if (paste(findDeepInput())) return true;
        return false;
    }

    /**
     * Runs the select-all toggle on the first candidate node that accepts it, after the broadcast
     * check.
     */
    public final void pasteFocused() {
        if (broadcastEvent(9, -1)) return;
        if (selectAllText(getCachedFocus())) return;
        if (selectAllText(findFocus())) return;
        selectAllText(findDeepInput());
    }

    /**
     * Ignores the sentinel ids -1, -2, -3 and Integer.MAX_VALUE, so only real window ids are added
     * to the exclusion set used by refreshState.
     */
    public final void trackWindow(int wid) {
        if (wid != -3 && wid != -2 && wid != -1 && wid != Integer.MAX_VALUE)
            windowIds.add(wid);
    }

    public final void postUi(Runnable task) {
        ((Handler) handlers.store).post(task);
    }

    /**
     * Any throwable from the platform call becomes null, so callers only need a null check.
     */
    @Override
    public final AccessibilityNodeInfo getRootInActiveWindow() {
        try {
            return super.getRootInActiveWindow();
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * A throwing or null platform result becomes an empty list, so refreshState can loop over it
     * without checks.
     */
    @Override
    public final List<AccessibilityWindowInfo> getWindows() {
        List<AccessibilityWindowInfo> ret = null;
        try {
            ret = super.getWindows();
        } catch (Throwable e) { }
        return ret != null ? ret : Collections.emptyList();
    }

    public final void moveCursor(boolean isWord, boolean select, boolean direction) {
        // Bit 1 means word, bit 2 means extend selection and bit 4, added below, means forward;
        // for example, a word selection moving forward sends 1|2|4 = 7.
        int flags = select ? (isWord ? 1 : 0) | 2 : (isWord ? 1 : 0);
        if (broadcastEvent(12, direction ? flags | 4 : flags))
            return;
        if (moveByGranularity(getCachedFocus(), isWord, select, direction)) return;
        if (moveByGranularity(findFocus(), isWord, select, direction)) return;
        moveByGranularity(findDeepInput(), isWord, select, direction);
    }

    /**
     * Returns true when the node took the move; a false return lets moveCursor try the next
     * candidate node.
     */
    public final boolean moveByGranularity(AccessibilityNodeInfo node, boolean isWord, boolean select, boolean direction) {
        if (node != null) {
            final Bundle arg0 = args;
            // Character selection on nodes with HTML element navigation is done by hand by moving
            // the selection end one step, and granularity actions are not used there; if this path
            // fails it returns false without falling back to them.
            if (select && !isWord) {
                List<AccessibilityNodeInfo.AccessibilityAction> actionList = node.getActionList();
                if (actionList != null
                        && (actionList.contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_NEXT_HTML_ELEMENT)
                        || actionList.contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_PREVIOUS_HTML_ELEMENT))) {
                    int ss = node.getTextSelectionStart();
                    int se = node.getTextSelectionEnd();
                    final int ss2 = selStart;
                    final int se2 = selEnd;
                    // If the stored selection runs backward and the node reports the same range
                    // with its ends swapped, the stored order is restored so the end stays the
                    // moving edge; for example, stored 5..3 read back as 3..5 becomes 5..3, and
                    // stepping backward gives 5..2.
                    if (ss2 > se2 && ss == se2 && se == ss2) {
                        ss = ss2;
                        se = se2;
                    }
                    se += (direction ? 1 : -1);
                    final CharSequence text = node.getText();
                    int max = (text == null ? "" : String.valueOf(text)).length();
                    // Both ends are clamped to 0..text length, so moving past either edge leaves
                    // the selection there; a null text gives length 0.
                    ss = Utils.clamp(ss, 0, max);
                    se = Utils.clamp(se, 0, max);
                    // Saved so the next step can detect the swapped range described above.
                    selStart = ss;
                    selEnd = se;
                    arg0.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_START_INT, ss);
                    arg0.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_END_INT, se);
                    arg0.putBoolean(AccessibilityNodeInfo.ACTION_ARGUMENT_EXTEND_SELECTION_BOOLEAN, true);
                    if (performAction(node, AccessibilityNodeInfo.ACTION_SET_SELECTION)) {
                        CopyDetector detector = ((CopyService) this).settingsTask;
                        if (detector != null) {
                            PasswordChecker clip = detector.clipState;
                            clip.editable = false;
                            clip.text = null;
                        }
                        return true;
                    }
                    return false;
                }
            }
            arg0.clear();
            final int act = direction ? AccessibilityNodeInfo.ACTION_NEXT_AT_MOVEMENT_GRANULARITY : AccessibilityNodeInfo.ACTION_PREVIOUS_AT_MOVEMENT_GRANULARITY;
            // The values 4 and 1 are the platform's word and character movement granularities.
            arg0.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_MOVEMENT_GRANULARITY_INT, isWord ? 4 : 1);
            arg0.putBoolean(AccessibilityNodeInfo.ACTION_ARGUMENT_EXTEND_SELECTION_BOOLEAN, select);
            if (!performAction(node, act)) {
                return false;
            }
            CopyDetector detector = ((CopyService) this).settingsTask;
            if (detector != null) {
                PasswordChecker clip = detector.clipState;
                clip.editable = false;
                clip.text = null;
            }
            return true;
        }
        return false;
    }

    public final void recordApp(String pkg, String scr) {
        CopyMonitorService service = (CopyService) this;
        final boolean apps = ((App) service.app).config.apps.contains(scr);
        TextUtils.equals(pkgName, pkg);
        if (apps) {
            ((App) service.app).config.appsUse.contains(scr);
        }
    }

    /**
     * Broadcasts event t, with p1 as "i1" unless p1 is -1, only when this service is neither
     * active nor in light mode; the true result tells callers that the action was handed off.
     */
    public final boolean broadcastEvent(int t, int p1) {
        if (!active && !lightMode) {
            sendIntentEvent(t);
            if (p1 != -1)
                eventIntent.putExtra("i1", p1);
            sendBroadcast(eventIntent);
            return true;
        }
        return false;
    }

    /**
     * ウインドウの種類とフォーカスから状態フラグを作り直す
     */
    public final void refreshState() {
        // Light mode fixes state at 12, the IME bit 4 plus the focused-input bit 8, and skips the
        // window scan.
        if (lightMode) {
            state = 12;
            return;
        }
        int st = 0;
        for (AccessibilityWindowInfo window : getWindows()) {
            if (window != null) {
                // Bit 1 is set when feature bit 128 is on and any current window is one recorded
                // by trackWindow; the (st & 1) test skips further lookups once the bit is set.
                if (hasFlag(128) && (st & 1) == 0 && windowIds.contains(window.getId()))
                    st |= 1;
                final int type = window.getType();
                if (type == AccessibilityWindowInfo.TYPE_INPUT_METHOD) {
                    st |= 4;
                } else if (type == AccessibilityWindowInfo.TYPE_SYSTEM && (st & 2) == 0 && hasFlag(1)) {
                    AccessibilityNodeInfo root = null;
                    try {
                        root = window.getRoot();
                    } catch (Throwable e) { }
                    if (root != null && TextUtils.equals("com.android.systemui", root.getPackageName())) {
                        List<AccessibilityNodeInfo> list = null;
                        try {
                            list = root.findAccessibilityNodeInfosByViewId("com.android.systemui:id/notification_panel");
                        } catch (Throwable e) { }
                        if (list == null)
                            list = Collections.emptyList();
                        if (list.size() > 0)
                            st |= 2;
                    }
                }
            }
        }
        // Bit 8 is set under feature bit 2 when an editable, focused node with a nonzero input
        // type is found, checking the cached focus first and then the input focus.
        if (hasFlag(2)) {
            AccessibilityNodeInfo node = getCachedFocus();
            if (node == null || node.getInputType() == 0 || !node.isEditable() || !node.isFocused())
                node = findFocus();
            if (node != null && node.getInputType() != 0 && node.isEditable() && node.isFocused())
                st |= 8;
        }
        if (state != st) {
            state = st;
        }
    }

    public final void applyConfig() {
        final int curStat = featureFlags;
        final ShareStore store = prefs;
        // A missing or non-numeric value parses to 0, so only an exact 1 turns light mode on.
        final String mode = store.queryValue("lightMode", store.uris);
        int modeValue = 0;
        try {
            modeValue = Integer.parseInt(mode);
        } catch (Exception e) { }
        final boolean newMode = modeValue == 1;
        final boolean handleChanged = newMode != lightMode;
        lightMode = newMode;
        if (newMode) {//軽量化モード
            active = false;
            currentMode = defaultMode;
            state = 12;
            // In light mode only bits 0x10 and 0x20 of makeFlag are kept, and only on Android Q or
            // later; older versions get 0.
            featureFlags = CopyHistoryBase.isAndroidQOrLater() ? ((App) app).makeFlag() & 0x30 : 0;
        } else {
            final int self = selfIndex;
            // The own bit is always set, so a plusFlags value equal to this bit alone means no
            // other target service is enabled.
            int plusFlags = 1 << self;
            final int selfCount = counts[self];
            final long selfTime = times[self];
            int flags = 0;
            //より実行回数が多ければtrue
            boolean over = true;
            // For each enabled target service, its "svcEv" bits are read through its content URI
            // and OR-ed into flags, and its count and time are compared with this service's own.
            for (int i = 0; i < times.length; ++i) {
                final AppEntry entry = targets[i];
                final String serviceName = entry.serviceClass;
                final String packageName = entry.packageName;
                final boolean enabled;
                if (!TextUtils.isEmpty(serviceName)) {
                    enabled = Utils.isAccessibilityServiceEnabled(this, new ComponentName(packageName, serviceName));
                } else {
                    enabled = false;
                }
                if (enabled) {
                    plusFlags |= (1 << i);
                    final ShareStore shared = prefs;
                    Uri su = entry.uri;
                    if (su == null) {
                        // Built once per target and cached on the entry, so later calls reuse the
                        // same Uri.
                        su = Uri.parse("content://" + packageName + ".sha2prv/share");
                        entry.uri = su;
                    }
                    final String ev = shared.queryValue("svcEv", su);
                    int evFlags = 0;
                    try {
                        evFlags = Integer.parseInt(ev);
                    } catch (Exception e) { }
                    flags |= evFlags;
                }
                if (i != selfIndex && enabled) {
                    final int count = counts[i];
                    // This service loses if any other enabled one has a higher count, or the same
                    // count and an earlier time; for example, own count 6 at time 1000 against
                    // another's count 6 at time 900 loses because 1000 > 900.
                    if (selfCount < count || (selfCount == count && selfTime > times[i]))
                        over = false;
                }
            }
            featureFlags = over ? flags : 0;
            active = over;
            // Written as (over && (1 << selfIndex) != plusFlags), since != binds tighter than &&.
            currentMode = over && 1 << selfIndex != plusFlags ? altMode : defaultMode;
        }
        // The event types asked of the system are derived from featureFlags, and setServiceInfo is
        // only called when they differ from the current ones.
        final int flagServices = ServiceHelper.computeServiceFlags(featureFlags);
        try {
            final AccessibilityServiceInfo info = getServiceInfo();
            if (info != null && info.eventTypes != flagServices) {
                info.eventTypes = flagServices;
                setServiceInfo(info);
            }
        } catch (Exception e) {
            Utils.logError(e);
        }
        // A change of light mode or of featureFlags after startup can make recorded window ids and
        // state wrong, so both are rebuilt and the buttons updated.
        if (!starting && (handleChanged || curStat != featureFlags)) {
            windowIds.clear();
            refreshState();
            ((CopyService) this).updateButtons();
        }
    }

    /**
     * Only runs on API 24 or later; it puts the caret at the selection end.
     */
    public final void collapseSelection(AccessibilityNodeInfo node) {
        if (node != null && Build.VERSION.SDK_INT >= 24) {
            Bundle arg0 = args;
            arg0.clear();
            // A missing selection reports -1, so the position is raised to 0; for example, a
            // selection 2..7 leaves the caret at 7.
            final int pos = Math.max(node.getTextSelectionEnd(), 0);
            arg0.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_START_INT, pos);
            arg0.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_END_INT, pos);
            performAction(node, AccessibilityNodeInfo.ACTION_SET_SELECTION);
        }
    }

    /**
     * On a successful copy the detector is told through postCopy(3) before the selection is
     * collapsed, so the highlighted range goes away.
     */
    public final boolean copyNode(AccessibilityNodeInfo node) {
        if (node != null) {
            args.clear();
            if (performAction(node, AccessibilityNodeInfo.ACTION_COPY)) {
                CopyDetector detector = ((CopyService) this).settingsTask;
                if (detector != null)
                    detector.postCopy(3);
                collapseSelection(node);
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onAccessibilityEvent(AccessibilityEvent event) {
        try {
            // The first event after onCreate finds the count still at its start value (5 on Q or
            // later, else 0), raises it by one, stamps the time and posts task 2, so this runs
            // once per creation.
            if (counts[selfIndex] == (CopyHistoryBase.isAndroidQOrLater() ? 5 : 0)) {
                counts[selfIndex] = (CopyHistoryBase.isAndroidQOrLater() ? 5 : 0) + 1;
                times[selfIndex] = System.currentTimeMillis();
                postUi(new ServiceTask(this, 2, (byte) 0));
            }
            if (active) {
                handleWindowEvent(event);
            }
        } catch (Exception e) {
            Utils.logError(e);
        }
        CopyService service = (CopyService) this;
        // The history detector gets every event whether or not this service won the election, and
        // its errors are logged apart from the ones above.
        if (service.settingsTask != null && service.isHistoryEnabled()) {
            try {
                service.settingsTask.onEvent(event);
            } catch (Exception e) {
                Utils.logError(e);
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        final int type = configuration.orientation;
        // A task is posted only when the orientation value actually changes.
        if (orientation != type) {
            orientation = type;
            postUi(new ServiceTask(this, type));
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        starting = true;
        app = (BaseApplication) getApplication();
        pkgName = "elsaren.copyhistory";
        selfIndex = targetPackages.indexOf("elsaren.copyhistory");
        handlers = new AdCoordinator(0);
        // Created before the light-mode read just below, which queries it.
        prefs = new ShareStore(this, 1);
        final String mode = prefs.queryValue("lightMode", prefs.uris);
        int modeValue = 0;
        try {
            modeValue = Integer.parseInt(mode);
        } catch (Exception e) { }
        lightMode = modeValue == 1;
        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Both reusable intents share the action "SWS." plus the own package name and carry "ve" =
        // 3.
        final String action = StringUtils2.concat("SWS.", pkgName);
        eventIntent.setAction(action);
        eventIntent.putExtra("ve", 3);
        setupIntent.setAction(action);
        setupIntent.putExtra("ve", 3);
        // Other targets start at count 0 and time Long.MAX_VALUE, so in the election any own count
        // above 0 beats them, and at equal counts their time never counts as earlier.
        Arrays.fill(times, Long.MAX_VALUE);
        Arrays.fill(counts, 0);
        //自身の初期値を設定
        times[selfIndex] = System.currentTimeMillis();
        counts[selfIndex] = CopyHistoryBase.isAndroidQOrLater() ? 5 : 0;
        state = 0;
        orientation = 0;
        windowIds.clear();
        activityNames.clear();
        // Activities whose windows handleWindowEvent may record through trackWindow when feature
        // bit 128 is on.
        activityNames.add("elsaren.menubutton.UpgradeTransActivity");
        activityNames.add("elsaren.menubutton.ResultActivity");
        activityNames.add("elsaren.menubutton.ActivityButtonSelect");
        activityNames.add("elsaren.menubutton.ImePickActivity");
        activityNames.add("elsaren.menubutton.ScreenShotTrialActivity");
        activityNames.add("elsaren.menubutton.ExPowGetActivity");
        activityNames.add("elsaren.copyhistory.screen.ScreenTextActivity");
        activityNames.add("elsaren.copyhistory.screen.ScreenTextListActivity");
        activityNames.add("elsaren.copyhistory.screen.InfoActivity");
        activityNames.add("elsaren.copyhistory.screen.DataLimitActivity");
        activityNames.add("elsaren.copyhistory.screen.ChoiceAppActivity");
        activityNames.add("elsaren.copyhistory.screen.ChoiceAppActivitySvc");
        activityNames.add("elsaren.copyhistory.screen.TransResultActivity");
        activityNames.add("elsaren.copyhistory.screen.TransResultActivitySvc");
        activityNames.add("elsaren.copyhistory.screen.EditActivity");
        activityNames.add("elsaren.copyhistory.screen.EditActivitySvc");
        activityNames.add("elsaren.easyscroll.screen.ButtonSelectActivity");
        activityNames.add("elsaren.easyscroll.screen.LimitSmoothActivity");
        try {
            // The class names come from app screens and ad SDK activities; any exception while
            // adding them is only logged, so creation still goes on.
            activityNames.add(AlertDialog.class.getName());
            activityNames.add(InterAdActivity.class.getName());
            activityNames.add(RewardActivity.class.getName());
            activityNames.add(AppSelectActivity.class.getName());
            activityNames.add(TrialActivity.class.getName());
            activityNames.add(JSubsActivity.class.getName());
            activityNames.add(JSubsBeforeActivity.class.getName());
            activityNames.add(AudienceNetworkActivity.class.getName());
            activityNames.add(AdUnitActivity.class.getName());
            activityNames.add(AdUnitTransparentActivity.class.getName());
            activityNames.add(AdUnitTransparentSoftwareActivity.class.getName());
            activityNames.add(AdUnitSoftwareActivity.class.getName());
            activityNames.add(FullScreenWebViewDisplay.class.getName());
        } catch (Exception e) {
            Utils.logError(e);
        }
        CopyService service = (CopyService) this;
        App copyApp = (App) service.app;
        copyApp.copyService = service;
        copyApp.serviceRunning = true;
        service.layoutInflater = LayoutInflater.from(service);
        App themedApp = (App) service.app;
        // The icon color is read from the theme attribute into the shared TypedValue held by
        // dbGuard.
        service.setTheme(ThemeColors.themeAt(themedApp.config.theme));
        DbGuard colors = themedApp.dbGuard;
        Resources.Theme theme = service.getTheme();
        colors.theme = theme;
        TypedValue value = (TypedValue) colors.typedValue;
        theme.resolveAttribute(R.attr.iroIcon, value, true);
        colors.iconColor = value.data;
        ((Resources.Theme) colors.theme).resolveAttribute(android.R.attr.selectableItemBackground, value, true);
        service.postQueue = new MoverOverlay(service, new DisplayMetrics());
        // The clipboard listener and dismiss tracker are only created on Android Q or later.
        if (CopyHistoryBase.isAndroidQOrLater()) {
            service.windowHost = new ClipboardListener(service);
            DismissTracker window = new DismissTracker(service);
            window.dismissed = false;
            service.overlayHost = window;
        }
        // The startup work is queued on the handler and does not run during onCreate itself.
        postUi(new StartupTask(action, this, 0));
    }

    @Override
    public final void onDestroy() {
        try {
            // Each reference is nulled after unregistering so that a later call does not
            // unregister the same object again.
            if (receiver != null) {
                unregisterReceiver(receiver);
                receiver = null;
            }
            if (resolver != null && observer != null) {
                resolver.unregisterContentObserver(observer);
                resolver = null;
                observer = null;
            }
        } catch (Exception e) {
            Utils.logError(e);
        }
        // Task 4 is posted to the handler before the platform teardown in super.onDestroy.
        postUi(new ServiceTask(this, 4, (byte) 0));
        super.onDestroy();
    }

    @Override
    public final void onInterrupt() {
    }

    @Override
    public final void onServiceConnected() {
        super.onServiceConnected();
        postUi(new ServiceTask(this, 1, (byte) 0));
    }

    /**
     * Fallback used when ACTION_COPY fails: an empty or missing selection is skipped, and the
     * selection is collapsed only after a successful clipboard write.
     */
    public final boolean syncClipboard(AccessibilityNodeInfo node) {
        if (node != null) {
            CharSequence seq = selectedText(node);
            if (clipboard != null && !TextUtils.isEmpty(seq) && Utils.copyToClipboard(clipboard, seq)) {
                collapseSelection(node);
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike copyNode, the selection is not collapsed, since the cut removes the selected text.
     */
    public final boolean cutNode(AccessibilityNodeInfo node) {
        if (node != null) {
            args.clear();
            if (performAction(node, AccessibilityNodeInfo.ACTION_CUT)) {
                CopyDetector detector = ((CopyService) this).settingsTask;
                if (detector != null)
                    detector.postCopy(3);
                return true;
            }
        }
        return false;
    }

    /**
     * disableSelf exists only from API 24, so on older versions this does nothing.
     */
    public final void disableService() {
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                disableSelf();
            } catch (Exception e) {
                Utils.logError(e);
            }
        }
    }

    /** ルートからフォーカスがあるEditableを探す（8秒で打ち切り） */
    public final AccessibilityNodeInfo findDeepInput() {
        // The deep search is only used when the glDeepInput setting is on.
        if (!((App) app).config.glDeepInput) {
            return null;
        }
        AccessibilityNodeInfo root = null;
        try {
            root = super.getRootInActiveWindow();
        } catch (Throwable e) { }
        // Returns nothing when the active window belongs to this app's own package.
        if (root != null && TextUtils.equals("elsaren.copyhistory", root.getPackageName())) {
            return null;
        }
        AccessibilityNodeInfo node = null;
        try {
            node = super.getRootInActiveWindow();
        } catch (Throwable e) { }
        try {
            // The walk stops after 8 seconds, and a StackOverflowError from a very deep tree is
            // swallowed so the caller simply gets null.
            return findFocusedEditable(node, System.currentTimeMillis() + 8000L);
        } catch (Exception e) {
            Utils.logError(e);
        } catch (StackOverflowError e) {
        }
        return null;
    }

    /**
     * Depth-first, pre-order search that returns the first node that is both focused and editable
     * and caches it as focusedNode; the deadline is checked at each node, so the walk gives up
     * once it has passed.
     */
    public final AccessibilityNodeInfo findFocusedEditable(AccessibilityNodeInfo node, long expired) {
        if (node != null && System.currentTimeMillis() <= expired) {
            if (node.isFocused() && node.isEditable())
                return focusedNode = node;
            final int len = node.getChildCount();
            for (int i = 0; i < len; ++i) {
                AccessibilityNodeInfo obj = findFocusedEditable(node.getChild(i), expired);
                if (obj != null)
                    return obj;
            }
        }
        return null;
    }

    /**
     * Looks for input focus, not accessibility focus, from the active window root; null when there
     * is no root or the lookup throws.
     */
    public final AccessibilityNodeInfo findFocus() {
        AccessibilityNodeInfo focus = null;
        AccessibilityNodeInfo node = null;
        try {
            node = super.getRootInActiveWindow();
        } catch (Throwable e) { }
        if (node != null) {
            try {
                focus = node.findFocus(AccessibilityNodeInfo.FOCUS_INPUT);
            } catch (Throwable e) {
                Utils.logError(e);
            }
        }
        return focus;
    }

    /**
     * True when any bit of f is set in featureFlags.
     */
    public final boolean hasFlag(int f) {
        return (f & featureFlags) != 0;
    }

    /**
     * Removes the extras that other events may have added to the reused intent, so a broadcast
     * never carries leftover values, and then sets the event id.
     */
    public final void sendIntentEvent(int t) {
        eventIntent.removeExtra("i1");
        eventIntent.removeExtra("vf");
        eventIntent.removeExtra("ms");
        eventIntent.removeExtra("sg");
        eventIntent.putExtra("ev", t);
    }

    /**
     * refresh() returns false once the node is gone, and a stale cached node is then ignored.
     */
    public final AccessibilityNodeInfo getCachedFocus() {
        if (focusedNode != null && focusedNode.refresh())
            return focusedNode;
        return null;
    }

    public final void handleWindowEvent(AccessibilityEvent event) {
        AccessibilityWindowInfo window = null;
        switch (event.getEventType()) {
            case AccessibilityEvent.TYPE_VIEW_CLICKED:
                // Under feature bit 64, an editable clicked view in an ordinary application window
                // becomes the cached focus; a click also schedules a refresh, but a focus event
                // below does not.
                if (hasFlag(64)) {
                    AccessibilityNodeInfo node = event.getSource();
                    if (node != null && node.isEditable()) {
                        try { window = node.getWindow(); } catch (Exception e) { }
                        if (window != null && AccessibilityWindowInfo.TYPE_APPLICATION == window.getType())
                            focusedNode = node;
                    }
                }
                scheduleRefresh();
                break;
            case AccessibilityEvent.TYPE_VIEW_FOCUSED:
                if (hasFlag(64)) {
                    AccessibilityNodeInfo node = event.getSource();
                    if (node != null && node.isEditable()) {
                        try { window = node.getWindow(); } catch (Exception e) { }
                        if (window != null && AccessibilityWindowInfo.TYPE_APPLICATION == window.getType())
                            focusedNode = node;
                    }
                }
                break;
            case AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED: {
                // Feature bit 8 reports screen changes and bit 128 records excluded windows; only
                // application windows with a non-empty package name are handled.
                final boolean gIap = hasFlag(8);
                final boolean isW = hasFlag(128);
                if (gIap || isW) {
                    AccessibilityNodeInfo source = null;
                    try { source = event.getSource(); } catch (Throwable e) { }
                    if (source != null) {
                        try { window = source.getWindow(); } catch (Exception e) { }
                        if (window != null && window.getType() == AccessibilityWindowInfo.TYPE_APPLICATION) {
                            final String pkg = String.valueOf(event.getPackageName());
                            if (!TextUtils.isEmpty(pkg)) {
                                // The hard-coded billing activity of the app store package is also
                                // treated as an excluded window.
                                if (isW && TextUtils.equals("com.android.vending", pkg) && TextUtils.equals("com.google.android.finsky.billing.acquire.PhoenixAcquireActivity", event.getClassName()))
                                    trackWindow(event.getWindowId());
                                if (targetPackages.contains(pkg)) {
                                    if (isW && activityNames.contains(event.getClassName()))
                                        trackWindow(event.getWindowId());
                                    if (gIap && event.isFullScreen()) {
                                        // For target packages, a first event text starting with
                                        // "#" names the screen; for example, "#settings" gives
                                        // "settings", and anything else uses the package name.
                                        final String sc = 0 < event.getText().size() ? String.valueOf(event.getText().get(0)) : "";
                                        String scr;
                                        if (sc.startsWith("#")) {
                                            scr = sc.substring(1);
                                        } else {
                                            scr = pkg;
                                        }
                                        recordApp(pkg, scr);
                                        currentMode.sendEvent(pkg, scr);
                                    }
                                } else if (gIap) {
                                    // Non-target packages report the package name as both package
                                    // and screen.
                                    recordApp(pkg, pkg);
                                    currentMode.sendEvent(pkg, pkg);
                                }
                            }
                        }
                    }
                }
                scheduleRefresh();
                break;
            }
            // Any change in the window list only schedules a refresh.
            case AccessibilityEvent.TYPE_WINDOWS_CHANGED:
                scheduleRefresh();
                break;
        }
    }
}
