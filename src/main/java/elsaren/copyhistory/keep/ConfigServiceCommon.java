/*
 * Holds service state shared across orientations, stored as one Gson JSON string under KEY in the
 * same "svc" store that ConfigService uses. getInstance loads or creates it and attaches prefs and
 * Gson for saveInstance. markNewOS compares the current SDK level and security patch with findVer.
 * The tab and contact index setters notify the given CopyService only when the value actually
 * changes. All of these changes are stored only when saveInstance is called.
 */
package elsaren.copyhistory.keep;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;

import elsaren.copyhistory.service.CopyService;

import app.prefs.AppPrefs;

import callbacks.TabStore;

import app.base.Utils;

/**
 * サービス/共通設定
 */
@Keep
public class ConfigServiceCommon implements TabStore {
    private static final String KEY = "CSC";

    public DataView btn;
    public DataView win;

    public boolean his;

    /**探索不可*/
    public boolean findFail;
    /**探索バージョン*/
    public String findVer;

    //==============================================================================================
    //==============================================================================================
    // コンストラクタ

    public ConfigServiceCommon() {
        btn = new DataView();
        win = new DataView();

        his = true;

        findFail = false;
        findVer = "";
    }

    //==============================================================================================
    //==============================================================================================
    // 作成

    public static ConfigServiceCommon getInstance(AppPrefs db) {
        ConfigServiceCommon data;

        Gson gson = new Gson();
        if (db.contains(KEY)) {
            data = gson.fromJson(db.getString(KEY, ""), ConfigServiceCommon.class);
        } else {
            data = new ConfigServiceCommon();
        }
        data.prefs = db;
        data.gson = gson;
        return data;
    }

    //==============================================================================================
    //==============================================================================================
    // 保存

    /**
     * すべての設定を保存
     */
    public void saveInstance() {
        String json = gson.toJson(this);
        prefs.put(KEY, json);
    }

    private transient AppPrefs prefs;
    private transient Gson gson;

    //==============================================================================================

    private String osVersionPatch() {
        // Builds the SDK number, a space, then the patch string, e.g. "33 " followed by the patch;
        // a null patch or a caught exception leaves just the SDK number and the trailing space.
        StringBuilder sb = new StringBuilder();
        sb.append(String.valueOf(Build.VERSION.SDK_INT));
        sb.append(' ');
        try {
            String patch = Build.VERSION.SECURITY_PATCH;
            sb.append(null != patch ? patch : "");
        } catch (Exception e) {
            Utils.logError(e);
        }
        return sb.toString();
    }

    /**
     * @return バージョンが変わったか
     */
    public boolean markNewOS() {
        String now = osVersionPatch();
        // TextUtils.equals also copes with a null findVer from stored JSON. Because the built
        // string is never empty, the first call on a fresh instance (findVer "") returns true.
        if (TextUtils.equals(now, findVer)) return false;

        // Only updates the field; saveInstance must run afterwards for the change to survive
        // restarts.
        findVer = now;
        return true;
    }

    //==============================================================================================

    private int conIdx;

    @Override
    public int contactIndex() {
        return conIdx;
    }

    @Override
    public void saveContactIndex(int idx, CopyService service) {
        // The early return avoids notifying the service when the index is unchanged; a null
        // service just has the field updated.
        if (conIdx == idx) return;
        conIdx = idx;
        if (null != service) {
            service.onIndexChanged();
        }
    }

    //==============================================================================================
    private int tabIdx;

    /**
     * 現在のタブインデックス
     */
    @Override
    public int tabIndex() {
        return tabIdx;
    }

    /**
     * 現在のタブインデックス
     */
    @Override
    public void saveTabIndex(int tabIndex, CopyService service) {
        // Same rule as saveContactIndex: an unchanged value triggers no callback.
        if (tabIdx == tabIndex) return;
        tabIdx = tabIndex;
        if (null != service) {
            service.onIndexChanged();
        }
    }

    //==============================================================================================

    public static AppPrefs openDB(Context c) {
        // Delegates to ConfigService, so both classes share the "svc" store under different keys.
        return ConfigService.openDB(c);
    }
}
