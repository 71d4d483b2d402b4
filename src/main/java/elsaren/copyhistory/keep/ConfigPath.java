/*
 * Stores the export and backup folder choices as one Gson JSON string under KEY in the AppPrefs
 * store opened by openDB. getInstance deserializes the saved string or, when it is empty, makes an
 * instance whose fields are all null. It then attaches the prefs and Gson that saveInstance needs.
 */
package elsaren.copyhistory.keep;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;

import java.util.List;

import app.prefs.AppPrefs;

/**
 * パス選択
 */
@Keep
public class ConfigPath {
    private static final String KEY = "PA";
    /**バックアップ用フォルダ*/
    public static final String SUB_BAK = "copy_history_bak";
    /**書き出しデフォルトフォルダ*/
    public static final String SUB_EXP = "copy_history_exp";
    public String expUri;
    public String bakUri;
    public List<String> baks;
    public static ConfigPath getInstance(AppPrefs db) {
        ConfigPath data;

        Gson gson = new Gson();
        String json = db.getString(KEY, "");

        if (!TextUtils.isEmpty(json)) {
            data = gson.fromJson(json, ConfigPath.class);
        } else {
            data = new ConfigPath();
        }
        data.prefs = db;
        data.gson = gson;
        return data;
    }
    /**
     * すべての設定を保存
     */
    public void saveInstance() {
        String json = gson.toJson(this);
        prefs.put(KEY, json);
    }
    private transient AppPrefs prefs;
    private transient Gson gson;
    /**
     * Opens the store named "path", separate from the other settings stores.
     */
    public static AppPrefs openDB(Context c) {
        return AppPrefs.open(c, "path");
    }
}
