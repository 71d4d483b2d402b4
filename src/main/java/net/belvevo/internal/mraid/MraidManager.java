package net.belvevo.internal.mraid;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import net.belvevo.internal.util.SystemInfoUtil;
import net.belvevo.util.BelvevoLog;

public class MraidManager {

    private static final BelvevoLog BELVEVO_LOG = new BelvevoLog(MraidManager.class);

    /**
     * Optional; when null nothing is notified, and it is called only after an open passes the
     * availability check.
     */
    private Callback mCallback;

    /*
     * startActivity():Uri で指定した Activity を呼び出す。
     * what:mraid://open である事。
     * openUrl:enUri で指定した URL であること。
     */
    private void mraidOpen(WebView webview, String openUrl) {
        if (openUrl == null) {
            // Invalid
            String message = "Invalid Parameter. url is necessary for MRAID Open.";
            bridgeCallback(webview, "open", false, message);
            BELVEVO_LOG.d(message);
            return;
        }

        try {
            // Decoding turns '+' into a space and %2B into '+', which the next step rewrites as
            // %20; e.g. a%2Bb becomes a+b, then a%20b.
            String url = URLDecoder.decode(openUrl, "UTF-8");
            // 変換処理
            url = url.replace("+", "%20");

            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Needed because the WebView's context need not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (SystemInfoUtil.isIntentAvailable(webview.getContext(), intent)) {
                // The page and the Callback are told of success before startActivity runs.
                bridgeCallback(webview, "open", true, null);
                if (mCallback != null) {
                    mCallback.onCompleteCommand("open");
                }

                BELVEVO_LOG.d("MRAID Open. url:"+url);
                webview.getContext().startActivity(intent);

            } else {
                String message = "This intent is not available. URL=" + openUrl;
                bridgeCallback(webview, "open", false, message);
                BELVEVO_LOG.d(message);
            }

        } catch (final UnsupportedEncodingException e) {
            final String message = e.getMessage() + " URL=" + openUrl;
            bridgeCallback(webview, "open", false, message);
            BELVEVO_LOG.d(message);
        }
    }

    /*
     * JavaScript を実行する
     * 返す時に使う
     * what:Mraid Command
     */
    private void bridgeCallback(WebView webView, String what, Boolean status, String message) {
        // A null message is concatenated as the text null, so the page receives 'null'.
        String url = "javascript:" +
                "if(window.mraidbridge){" +
                "window.mraidbridge.nativeCallback('" + escapeJs(what) + "', " +
                status.toString() +
                ", '" + escapeJs(message) + "');" +
                "}";
        webView.loadUrl(url);
    }

    /*
     * JavaScript の単一引用符文字列リテラル用にエスケープする (null はそのまま)
     */
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the escapes added afterwards are not doubled again;
        // e.g. it's becomes it\'s.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }


    public void executeMraidCommand(WebView webView, String url) {
        Uri uri = Uri.parse(url);
        String what = uri.getHost();

        switch (what) {
            case "open":
                mraidOpen(webView, uri.getQueryParameter("openUrl"));
                break;
            default: {
                String message = "Unsupported MRAID Command Called. Commmand:" + what;
                bridgeCallback(webView, what, false, message);
                BELVEVO_LOG.d(message);
                break;
            }
        }
    }

    /*
     * mraid コマンドかどうか
     */
    public boolean isMraidCommand(String url) {
        boolean is_mraid = false;
        // Only the open prefix is recognized here, even though executeMraidCommand reports other
        // hosts as unsupported.
        if (url.startsWith("mraid://open")) {
            is_mraid = true;
        }

        return is_mraid;
    }

    public void setCallback(Callback l){
        mCallback = l;
    }

    public interface Callback{
        void onCompleteCommand(String command_name);
    }
}
