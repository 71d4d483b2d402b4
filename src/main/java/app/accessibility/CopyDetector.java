/*
 * Watches accessibility events to notice when the user copies or cuts in another app, then either
 * records the copied text or opens the clipboard screen. onEvent first applies a per-package
 * suppression list and then branches by event type. Clicks are matched against copy and cut
 * keywords, selection changes cache the selected text in clipState, and focus, content and window
 * changes hand a scan to the throttle on the service handler. A matched click either forwards text
 * through postCopy to a StartupTask on the UI thread or falls through to openClipboardScreen.
 * clipState is shared across events, so a selection cached earlier is what a later click can use;
 * postCopy and openClipboardScreen both clear it.
 */
package app.accessibility;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import app.base.Utils;
import app.copyhistory.service.CopyMonitorService;
import app.copyhistory.service.StartupTask;
import app.dialog.MultiCallback;
import app.floating.ClipboardListener;
import app.floating.DismissTracker;
import app.screen.PasswordChecker;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import elsaren.copyhistory.App;
import elsaren.copyhistory.CopyCutWords;
import elsaren.copyhistory.keep.ConfigCommon;
import elsaren.copyhistory.screen.Clipboard10Activity;
import elsaren.copyhistory.service.CopyService;
import overlay.ActionTask;

public final class CopyDetector {
    public final CopyService service;
    public final PasswordChecker clipState;
    /**
     * Labels from CopyCutWords.buildLabelSet; the new click path tests them as substrings of
     * normalized text, while containsKeyword requires an exact lowercased match.
     */
    public final HashSet<String> keywords;
    public final MultiCallback ignoreList;
    public final ScanThrottle delayer;
    /**
     * Package of the foreground app window last seen by the suppression check; suppressed is
     * recomputed only when this changes, so it stays in force across events from the same app.
     */
    public String lastPackage;
    public boolean suppressed;

    public CopyDetector(CopyService service) {
        this.service = service;
        this.ignoreList = new MultiCallback(2);
        this.clipState = new PasswordChecker();
        this.delayer = new ScanThrottle(this);
        this.suppressed = false;
        this.keywords = CopyCutWords.buildLabelSet(service.app);
        // Comma-separated words, default "shortcut" and "cute", that become the ignore set
        // normalize strips from text before matching.
        String ignore = ((App) service.app).pref0.getString("cp_10igw", "shortcut,cute");
        if (ignore != null) {
            ((HashSet<String>) ignoreList.target).addAll(Arrays.asList(ignore.split(",")));
        }
    }

    public final void onEvent(AccessibilityEvent event) {
        // 抑制判定
        final HashSet<String> noc = ((App) service.app).config.a10noc;
        // Suppression applies only when the config's a10noc package set is non-empty; otherwise
        // the flag is reset so a stale value cannot block events after the set is emptied.
        if (noc != null && !noc.isEmpty()) {
            if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
                CharSequence pkg = null;
                // 最後に見つかったアプリウィンドウのパッケージを使う
                for (AccessibilityWindowInfo w : service.getWindows()) {
                    if (w != null && w.getType() == AccessibilityWindowInfo.TYPE_APPLICATION) {
                        AccessibilityNodeInfo root = w.getRoot();
                        if (root != null) {
                            CharSequence name = root.getPackageName();
                            if (!TextUtils.isEmpty(name)) pkg = name;
                        }
                    }
                }
                // Later application windows overwrite pkg, so when several exist the last one in
                // getWindows order decides.
                if (!TextUtils.isEmpty(pkg)) {
                    String next = String.valueOf(pkg);
                    // Membership is checked again only when the foreground package changes;
                    // switching from a listed package to an unlisted one clears suppressed on that
                    // window event.
                    if (!TextUtils.equals(lastPackage, next)) {
                        lastPackage = next;
                        suppressed = noc.contains(next);
                    }
                }
            }
            // While suppressed, every event type is dropped, not only window changes.
            if (suppressed) return;
        } else suppressed = false;

        final int type = event.getEventType();
        final PasswordChecker clip = this.clipState;

        if (type == AccessibilityEvent.TYPE_VIEW_CLICKED) {
            // 自アプリのクリックは無視
            if (TextUtils.equals(service.getPackageName(), event.getPackageName())) return;
            final List<CharSequence> texts = event.getText();

            // 新方式
            if (!((App) service.app).config.a10old) {
                AccessibilityNodeInfo source = null;
                try { source = event.getSource(); } catch (Throwable ignored) {}
                String desc = normalize(event.getContentDescription());
                String viewId = "";
                if (source != null) {
                    String id = source.getViewIdResourceName();
                    if (!TextUtils.isEmpty(id)) {
                        int slash = id.lastIndexOf('/');
                        // Keeps the part after the last slash, slash included: "pkg:id/btn_copy"
                        // becomes "/btn_copy", so text in the package prefix is not matched.
                        viewId = normalize(slash >= 0 ? id.substring(slash) : id);
                    }
                }
                boolean hit = false;
                for (String key : this.keywords) {
                    if (viewId.contains(key) || desc.contains(key)) {
                        hit = true;
                        break;
                    }
                }
                if (!hit && texts != null) {
                    // The labelled break leaves both loops on the first keyword found.
                    textLoop:
                    for (CharSequence t : texts) {
                        String text = normalize(t);
                        for (String key : this.keywords) {
                            if (text.contains(key)) {
                                hit = true;
                                break textLoop;
                            }
                        }
                    }
                }
                if (hit) {
                    // フォーカス中の入力欄の選択を優先
                    AccessibilityNodeInfo focus = null;
                    // A failing findFocus is logged and treated as no focused field.
                    try { focus = service.findFocus(AccessibilityNodeInfo.FOCUS_INPUT); } catch (Throwable e) { Utils.logError(e); focus = null; }
                    if (focus != null && focus.isFocused() && focus.isEditable()) {
                        // クリック元が入力欄自身なら何もしない
                        if (source != null && source.equals(focus)) return;
                        // Only a non-empty selection range counts; a bare cursor falls through to
                        // the cached-selection check.
                        if (focus.getTextSelectionStart() != focus.getTextSelectionEnd()) {
                            CharSequence selected = CopyMonitorService.selectedText(focus);
                            if (!TextUtils.isEmpty(selected)) {
                                clip.setInfo(focus, selected);
                                postCopy(6);
                                return;
                            }
                        }
                    }
                    // Fallback to a selection cached earlier by a selection-change event from the
                    // same package, used only if one click text is an exact keyword.
                    if (clip.editable && !TextUtils.isEmpty((CharSequence) clip.text) &&
                        TextUtils.equals((String) clip.packageName, event.getPackageName())) {
                        boolean matched = texts != null ? containsKeyword(texts) : false;
                        if (matched) {
                            postCopy(6);
                            return;
                        }
                    }
                    // No usable selection: drop the cache and show the clipboard screen, passing
                    // whether a keyboard window is present.
                    clip.editable = false;
                    clip.text = null;
                    openClipboardScreen(isKeyboardShown());
                }
            } else {
                // 旧方式 (a10old)
                if (containsKeyword(texts)) {
                    AccessibilityNodeInfo focus = null;
                    try { focus = service.findFocus(AccessibilityNodeInfo.FOCUS_INPUT); } catch (Throwable e) { Utils.logError(e); focus = null; }
                    if (focus != null && focus.isFocused() && focus.isEditable()) {
                        if (focus.getTextSelectionStart() != focus.getTextSelectionEnd()) {
                            CharSequence selected = CopyMonitorService.selectedText(focus);
                            if (!TextUtils.isEmpty(selected)) {
                                clip.setInfo(focus, selected);
                                postCopy(6);
                                return;
                            }
                        }
                    }
                    if (clip.editable && !TextUtils.isEmpty((CharSequence) clip.text) &&
                        TextUtils.equals((String) clip.packageName, event.getPackageName()) && containsKeyword(texts)) {
                        postCopy(6);
                        return;
                    }
                    clip.editable = false;
                    clip.text = null;
                    openClipboardScreen(isKeyboardShown());
                }
            }
        } else if (type == AccessibilityEvent.TYPE_VIEW_FOCUSED) {
            // Focus, content and window changes only schedule a scan on the service handler; the
            // timing is left to ScanThrottle.
            delayer.scheduleScan((Handler) service.handlers.store);

        } else if (type == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED ||
                   type == AccessibilityEvent.TYPE_WINDOWS_CHANGED) {
            delayer.scheduleScan((Handler) service.handlers.store);

        } else if (type == AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED) {
            AccessibilityNodeInfo source = null;
            try { source = event.getSource(); } catch (Throwable ignored) {}

            CharSequence selText;
            // 選択操作（FromIndex!=ToIndex）時はgetText()を使う
            if (event.getFromIndex() != event.getToIndex()) {
                List<CharSequence> texts = event.getText();
                CharSequence selected = (texts != null && texts.size() > 0) ? texts.get(0) : null;
                if (selected != null) {
                    int fromIndex = event.getFromIndex();
                    int toIndex = event.getToIndex();
                    if (fromIndex >= 0 && toIndex >= 0) {
                        // Indices may arrive reversed, so min and max order them: from 7 and to 3
                        // on "hello world" give "lo w".
                        selText = selected.subSequence(Math.min(fromIndex, toIndex), Math.max(fromIndex, toIndex));
                    } else {
                        // A negative index means no positions were reported, so the whole first
                        // text is taken.
                        selText = selected;
                    }
                } else {
                    selText = null;
                }
            } else {
                // FromIndex == ToIndex
                // sourceのテキスト選択位置から推定
                if (source != null && source.getTextSelectionStart() != source.getTextSelectionEnd()) {
                    selText = CopyMonitorService.selectedText(source);
                } else {
                    selText = null;
                }
            }

            if (!TextUtils.isEmpty(selText)) {
                // For an editable source the selection is cached only if it offers ACTION_COPY,
                // and handling ends here either way; non-editable or null sources are always
                // cached.
                if (source != null && source.isEditable()) {
                    List<AccessibilityNodeInfo.AccessibilityAction> actionList = source.getActionList();
                    if (actionList != null && actionList.contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_COPY)) {
                        clip.setInfo(source, selText);
                    }
                    return;
                }
                clip.setInfo(source, selText);
            }

        } else if (type == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            delayer.scheduleScan((Handler) service.handlers.store);
            // API 33 and later: reacts to the system clipboard overlay from com.android.systemui,
            // but only while this app is not visible and the a13cppv option is on.
            if (Build.VERSION.SDK_INT >= 33) {
                App app = (App) service.app;
                if (app.visible) return;
                if (!app.config.a13cppv) return;
                if (!TextUtils.equals(event.getPackageName(), "com.android.systemui")) return;

                AccessibilityNodeInfo source = null;
                try { source = event.getSource(); } catch (Throwable ignored) {}

                List<AccessibilityNodeInfo> nodes = null;
                try {
                    nodes = source.findAccessibilityNodeInfosByViewId("com.android.systemui:id/clipboard_ui");
                } catch (Throwable ignored) {}
                // A null source or a failing lookup leaves the list empty, so nothing opens.
                if (nodes == null) nodes = Collections.emptyList();

                if (nodes != null && !nodes.isEmpty()) {
                    boolean keyboard = isKeyboardShown();
                    // The screen opens only when no keyboard window is present, so
                    // openClipboardScreen receives false here.
                    if (!keyboard) openClipboardScreen(keyboard);
                }
            }
        }
    }

    // 比較用に小文字化して不要語を除く
    public final String normalize(CharSequence cs) {
        if (TextUtils.isEmpty(cs)) return "";
        // Locale.ROOT keeps matching independent of the device language; after the ignore words
        // are removed, "Copy Shortcut" becomes "copy ".
        String s = cs.toString().toLowerCase(Locale.ROOT);
        // ignoreListで不要文字を削除
        for (String ig : (HashSet<String>) this.ignoreList.target) {
            s = s.replace(ig, "");
        }
        return s;
    }

    /**
     * Prefers the app's current clipboard text and falls back to the cached selection; the cache
     * is cleared first in both cases, and nothing is posted when both are empty. reset goes to
     * StartupTask unchanged.
     */
    public final void postCopy(int reset) {
        CharSequence text = ((App) service.app).getClipText();
        CharSequence buf = (CharSequence) clipState.text;
        clipState.editable = false;
        clipState.text = null;
        if (TextUtils.isEmpty(text)) text = buf;
        if (!TextUtils.isEmpty(text))
            service.postUi(new StartupTask(this, text, reset));
    }

    /**
     * True as soon as any accessibility window is an input method.
     */
    public final boolean isKeyboardShown() {
        for (AccessibilityWindowInfo w : service.getWindows())
            if (w != null && w.getType() == AccessibilityWindowInfo.TYPE_INPUT_METHOD)
                return true;
        return false;
    }

    /**
     * Exact match only: each text is lowercased whole and looked up in keywords, so "copy link"
     * does not match a "copy" label.
     */
    public final boolean containsKeyword(List<CharSequence> texts) {
        if (texts != null) {
            boolean shown;
            for (CharSequence t : texts) {
                shown = TextUtils.isEmpty(t);
                t = shown ? "" : t.toString().toLowerCase(Locale.ROOT);
                if (keywords.contains(t)) return true;
            }
        }
        return false;
    }

    public final void openClipboardScreen(boolean keyboard) {
        clipState.editable = false;
        clipState.text = null;
        // キーボード表示中 & 旧式/ノーソフト設定なら出さない
        if (keyboard) {
            ConfigCommon config = ((App) service.app).config;
            if (config.a10old || config.a10nosoft) return;
        }
        // When the overlay host reports dismissed and no keyboard is up, the floating window takes
        // over from the activity: directly if its view has focus, otherwise it is marked pending
        // and an ActionTask with code 5 is posted.
        final DismissTracker tracker = service.overlayHost;
        if (tracker != null) {
            final ClipboardListener listener = service.windowHost;
            if (listener != null && tracker.dismissed && !keyboard) {
                if (listener.view.hasWindowFocus()) {
                    listener.onDismissed();
                    return;
                }
                listener.pending = true;
                listener.postTask(new ActionTask(listener, 5));
                return;
            }
        }
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
        Intent intent = new Intent(service.getApplicationContext(), Clipboard10Activity.class)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.startActivity(intent);
    }

}
