/*
 * Keeps window and keyboard-button placement and the window size for one screen orientation, with
 * each orientation stored as its own Gson JSON entry in the "svc" store. getInstance picks the key
 * from the orientation and either loads it or builds defaults sized from the display. It remembers
 * the orientation, prefs and Gson so that saveInstance writes back to the same key.
 */
package elsaren.copyhistory.keep;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import androidx.annotation.Keep;

import com.google.gson.Gson;

import app.prefs.AppPrefs;

import app.text.StringUtils2;

/**
 * サービス/各画面の設定
 */
@Keep
public class ConfigService {
    private static final String KEY = "CS";

    /**位置設定優先。 0縦+横 1縦のみ 2横のみ*/
    public int orient;
    public DataDragView btn;
    public DataDragView win;
    public int winW;
    public int winH;

    //==============================================================================================
    //==============================================================================================
    // コンストラクタ

    public ConfigService() {
        orient = 0;
        btn = new DataDragView();
        win = new DataDragView();
    }

    //==============================================================================================
    //==============================================================================================
    // パッケージ化

    public String pack() {
        return "";
    }

    //==============================================================================================
    //==============================================================================================
    // 作成

    public static ConfigService getInstance(AppPrefs db, int ori) {
        ConfigService data;
        Gson gson = new Gson();
        String key = key(ori);
        // contains is checked rather than testing for an empty string, so any stored entry is
        // deserialized.
        if (db.contains(key)) {
            data = gson.fromJson(db.getString(key, ""), ConfigService.class);
        } else {
            data = new ConfigService();
            Resources res = db.context.getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            // The default window width is 70% of the display width when ori is landscape and 90%
            // otherwise, and the height is always 60%. For example, a 1080 x 2400 display in
            // portrait gives winW 1080*9/10 = 972 and winH 2400*6/10 = 1440; multiplying before
            // dividing keeps the integer result from losing precision early.
            int p = (ori == Configuration.ORIENTATION_LANDSCAPE) ? 7 : 9;
            data.winW = dm.widthPixels * p / 10;
            data.winH = dm.heightPixels * 6 / 10;
        }
        data.prefs = db;
        data.gson = gson;
        // Transient, so it is not in the JSON; saveInstance uses it to rebuild the key.
        data.ori = ori;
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
        prefs.put(key(ori), json);
    }

    //==============================================================================================
    //==============================================================================================
    // 閲覧

    public AppPrefs db() {
        return prefs;
    }

    private transient int ori;
    private transient AppPrefs prefs;
    private transient Gson gson;

    //==============================================================================================
    //==============================================================================================
    // private

    private static String key(int orientation) {
        // Combines KEY, an underscore and the orientation number through StringUtils2, giving one
        // key per orientation.
        return StringUtils2.appendIntToString(orientation, KEY + '_');
    }

    public static AppPrefs openDB(Context c) {
        // ConfigServiceCommon.openDB returns this same store.
        return AppPrefs.open(c, "svc");
    }

}
