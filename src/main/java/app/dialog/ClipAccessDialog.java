/*
 * Builds, on every call, a dialog that guides the user to the system setting for clipboard access
 * notices. It tries to read that setting's label from the system Settings app. For a listed set of
 * languages it also shows an alternative label from the app's own strings. Whichever label is
 * chosen becomes target, which the find-setting button passes to CopyClickListener.
 */
package app.dialog;

import app.dialog2.BaseDialogFragment;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import app.base.AppIdUtils;
import app.base.Utils;
import app.handlers.CopyClickListener;
import elsaren.copyhistory.App;
import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.MainActivity;

public class ClipAccessDialog extends BaseDialogFragment {
    public ClipAccessDialog() {
        super(0);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        MainActivity activity = (MainActivity) getActivity();
        App app = (App) activity.getApplication();
        final View sv = activity.inflateView(R.layout.dlg_a12overlap);
        TextView tv_sys = (TextView) sv.findViewById(R.id.tv_sys_pref);
        TextView tv_jpn = (TextView) sv.findViewById(R.id.tv_cpwd);
        LinearLayout ll_shorts = sv.findViewById(R.id.ll_shorts);
        ll_shorts.setVisibility(View.GONE);
        // alt1 and target start as the app's own text and keep it if the lookup below fails.
        String alt0 = app.getLocalizedString(R.string.a12_find_sysnof4);
        String alt1 = alt0;
        String target = alt1;
        // getIdentifier returns 0 when the name is missing, and getString(0) then throws. A
        // missing resource, a missing package or any other lookup error therefore lands in the
        // empty catch.
        try {
            String targetPackageName = "com.android.settings";
            Resources resources = activity.createPackageContext(targetPackageName, 0).getResources();
            int resourceId = resources.getIdentifier("show_clip_access_notification", "string", targetPackageName);
            alt1 = resources.getString(resourceId);
            target = alt1;
        } catch (Throwable ignored) {
        }
        tv_sys.setText(alt1);
        Resources resources = activity.getResources();
        // A null locale skips the alternative label, so target stays the system label or the app's
        // own text.
        Locale l = AppIdUtils.getLocale(resources);
        String lang;
        if (null != l) {
            lang = l.getLanguage();
            // 一覧の言語では代替表記も表示する
            boolean useFallback = true;
            switch (lang) {
                case "az": // Azerbaijani
                case "be": // Belarusian
                case "bn": // Bengali
                case "ca": // Catalan

                case "da": // Danish
                case "el": // Greek
                case "en": // English
                case "es": // Spanish
                case "eu": // Basque

                case "fr": // French
                case "gl": // Galician
                case "gu": // Gujarati
                case "hi": // Hindi
                case "hr": // Croatian
                case "hu": // Hungarian

                case "hy": // Armenian
                case "in": // Indonesian
                case "it": // Italian
                case "iw": // Hebrew
                case "ja": // Japanese
                case "kn": // Kannada

                case "ko": // Korean
                case "ky": // Kyrgyz
                case "lo": // Lao
                case "lt": // Lithuanian
                case "lv": // Latvian
                case "ml": // Malayalam

                case "mn": // Mongolian
                case "mr": // Marathi
                case "my": // Burmese
                case "nb": // ノルウェー語
                case "ne": // Nepali
                case "nl": // Dutch

                case "pa": // Panjabi
                case "ro": // Romanian
                case "ru": // Russian
                case "si": // Sinhala
                case "sv": // Swedish
                case "ta": // Tamil

                case "te": // Telugu
                case "th": // Thai
                case "tr": // Turkish
                case "uk": // Ukrainian
                case "ur": // Urdu
                case "fil": // Filipino

                case "zh-CN": // 簡体中国語
                case "zh-TW": // 繁体中国語
                    break;
                default:
                    // Unlisted languages, including Chinese, whose getLanguage is just zh, are
                    // decided by language and country together. zh-CN and zh-TW keep the fallback,
                    // while for example de-DE gives "de-DE" and turns it off.
                    String id = l.getLanguage() + "-" + l.getCountry();
                    // 簡体・繁体中国語も代替表記を使う
                    useFallback = TextUtils.equals(id, "zh-CN")
                            || TextUtils.equals(id, "zh-TW");
            }
            // When shown, the alternative label also replaces target, so the button passes it
            // rather than the system label.
            if (useFallback) {
                String loc = activity.getString(R.string.fallback_clip);
                tv_jpn.setText(loc);
                Utils.setVisible(ll_shorts, true);
                target = loc;
            }
        }

        // Checked last, so it overrides the fallback: when the system label is the English one in
        // any letter case, target becomes the shorter word clipboard.
        if ("Show clipboard access".equalsIgnoreCase(alt1)) {
            target = "clipboard";
        }

        sv.findViewById(R.id.a12_find_setting_btn).setOnClickListener(new CopyClickListener(app, target, activity));

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setNegativeButton(R.string.close, null);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(R.string.a12_sysnof);
        dialog.setView(sv);
        return dialog;
    }

    public ClipAccessDialog(int i) {
        super(0);
    }
}
