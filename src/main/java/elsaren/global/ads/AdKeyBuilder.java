/*
 * Builds underscore-joined keys and looks them up through the app's primary loader. resolveText
 * falls back to a string resource when the lookup gives empty text.
 */
package elsaren.global.ads;

import android.text.TextUtils;

import app.base.BaseApplication;

import elsaren.copyhistory.AppServices;

/**
 * 広告の識別用文字列を生成する。
 */
public final class AdKeyBuilder
{
    public static final JAdNet[] NO_NETS = new JAdNet[0];
    /**
     * NO_NETS is empty, so hasNetworks is always false.
     */
    public static final boolean hasNetworks = AdKeyBuilder.NO_NETS.length > 0;

    public AdKeyBuilder(BaseApplication app)
    {
        this.app = app;
    }

    public final BaseApplication app;

    /** キーで引いた文字列。空ならリソース文字列 */
    public final String resolveText(AdUnit unit, int id)
    {
        // The key is "copyhistory", then the net name, then the format name, e.g. names gs and nat
        // give "copyhistory_gs_nat".
        String text = joinKey("copyhistory", unit.getNet().name(), unit.getFormat().name());
        return TextUtils.isEmpty(text) ? app.getString(id) : text;
    }

    /** 空でない要素を '_' で連結したキーで引く */
    public final String joinKey(String... origins)
    {
        StringBuilder key = new StringBuilder();
        for(String text : origins)
        {
            // Empty parts are skipped, so no doubled or leading underscores appear, e.g. ("a", "",
            // "b") gives "a_b".
            if(TextUtils.isEmpty(text)) continue;
            if(key.length() == 0) key.append(text);
            else                  key.append('_').append(text);
        }
        AppServices svc = app.primaryLoader;
        String joined = key.toString();
        return svc.getRemoteString(joined == null ? "" : joined);
    }
}
