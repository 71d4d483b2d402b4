/*
 * Holds the app's shared settings and stores them in AppPrefs in two ways. Most public fields go
 * into one Gson JSON string under KEY when saveInstance runs. Search histories, search type, the
 * count, reward data, the folder tree map, the edit flag and the max limit each live under their
 * own key and are written as soon as their save method runs. getInstance either deserializes the
 * stored JSON and migrates legacy fields, or builds a new instance from resource defaults; in both
 * cases it attaches the prefs and Gson that the storage methods use. Transient fields stay out of
 * the JSON, and an instance made with the constructor alone has no prefs attached.
 */
package elsaren.copyhistory.keep;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import elsaren.copyhistory.R;
import elsaren.copyhistory.service.CopyService;
import elsaren.global.keep.ConfigBase;

import app.prefs.AppPrefs;

import callbacks.TabStore;

/**
 * 共通設定
 */
@Keep
public class ConfigCommon extends ConfigBase implements TabStore {
    /**
     * KEY holds the whole serialized object; the other keys hold values kept outside that JSON, so
     * saveInstance does not write them and each is saved on its own.
     */
    private static final String KEY = "CC";
    private static final String KEY_SH = "CC_SH";
    private static final String KEY_SC = "CC_SC";
    private static final String KEY_TR = "CC_TR";
    private static final String KEY_CN = "CC_CN";
    private static final String KEY_RC = "CC_RC";
    private static final String KEY_RD = "CC_RD";
    private static final String KEY_EF = "CC_EF";

    /**
     * Keyboard button slots in display order; a new config gets DataButton.defaults(), and
     * keepButtonSize pads the list up to btnNum.
     */
    public List<DataButton> bsn;

    /**
     * パス
     */
    public String font;
    /**
     * 方法1のクリップボード履歴監視
     */
    public boolean a10book;
    /**
     * バックグラウンドで方法1無効
     */
    public boolean a10nosoft;
    /**
     * 10までバージョンダウンした場合を区別する。
     */
    public boolean a10old;
    /**
     * コピーボタン中に方法1を試す
     */
    public boolean a10CC;
    /**
     * 方法1の監視間隔。ms
     */
    public int a10delay;
    /**
     * 方法1を利用できないキーボード一覧
     */
    public HashSet<String> a10noc;
    /**
     * ショートカットコピーを優先
     */
    public boolean a10over;
    /**
     * 12以降で大きいボタンを使う
     */
    public boolean a12big;
    /**
     * カット＆ペーストをボタンとして出現させる。
     */
    public boolean a13cppv;
    public boolean moveExp;
    /**
     * 通知を使う
     */
    public boolean useNof;
    /**
     * コピーのあとの移動先
     */
    public long listDest = -99;
    /**
     * 履歴の選択肢から重複を選べるようにする
     */
    public boolean duplicate;
    /**
     * 履歴検索
     */
    public boolean hisSearch;
    /**
     * 機能のロック
     */
    public boolean lockA;
    /**
     * スクリーンコピーのロック
     */
    public boolean lockS;
    /**
     * 複数選択のロック
     */
    public boolean lockM;
    /**
     * マスク解除状態をセーブ TAB
     */
    public boolean maskTab;
    /**
     * マスク解除状態をセーブ 方向キー
     */
    public boolean maskDir;
    /**
     * テーマ
     */
    public int theme;
    public int txtSize;
    /**
     * Kept outside the JSON under KEY_ML and read straight from prefs on every call; returns an
     * empty string when nothing has been saved.
     */
    public String maxLimit() {
        return prefs.getString(KEY_ML, "");
    }
    public void saveMaxLimit(String limit) {
        prefs.put(KEY_ML, limit);
    }
    private static final String KEY_ML = "CC_ML";
    /**
     * 日付フォーマット
     */
    public String date;
    /**
     * 方法2のコピー発行方法
     */
    public int copyProc;
    /**
     * アニメ(スライドアニメ)
     */
    public boolean anim;
    /**
     * バイブ時間
     */
    public int msVib;

    /**
     * Slide animation length in ms: 200 while anim is on and 0 otherwise, so callers can pass it
     * directly as a duration.
     */
    public int msAnime() {
        return anim ? 200 : 0;
    }

    /**
     * 通知の動作
     */
    public int nofAct;
    /**
     * ランチャータップ
     */
    public boolean runTap;
    /**
     * ランチャー長押し表示
     */
    public boolean runIcon;
    /**
     * キーボードのお気に入りボタンを表示。お気に入りがなければフォルダオープンにする
     */
    public boolean favScr;
    /**
     * お気に入りボタンを表示。未登録はフォルダオープンしない
     */
    public boolean favWin;
    /**
     * メインタブ すべて
     */
    public boolean tabAll;
    /**
     * メインタブ お気に入り
     */
    public boolean tabSet;
    /**
     * Not transient, so Gson writes this private field into the JSON; it is stored only when
     * saveInstance runs next.
     */
    private int conIdx;
    /**
     * 連絡先から検索したときにどのタブを出すか
     */
    @Override
    public int contactIndex() {
        return conIdx;
    }
    /**
     * Only updates the field; the service argument is ignored here, whereas ConfigServiceCommon
     * notifies it.
     */
    @Override
    public void saveContactIndex(int idx, CopyService service) {
        conIdx = idx;
    }
    private int tabIdx;
    /**
     * 現在のタブインデックス
     */
    @Override
    public int tabIndex() {
        return tabIdx;
    }
    @Override
    public void saveTabIndex(int tabIndex, CopyService service) {
        tabIdx = tabIndex;
    }
    /**
     * Transient, so left out of the JSON; loadRew fills both from KEY_RC and KEY_RD (0 when
     * absent) and saveRew writes them back, so call loadRew before reading them.
     */
    public transient long msRewDate;
    public transient int rewCnt;
    public void loadRew() {
        rewCnt = prefs.getInt(KEY_RC, 0);
        msRewDate = prefs.getLong(KEY_RD, 0);
    }
    public void saveRew() {
        prefs.put(KEY_RC, rewCnt);
        prefs.put(KEY_RD, msRewDate);
    }
    /**
     * 連絡先タブ
     */
    public boolean tabCon;
    /**
     * 地域
     */
    public boolean tabArea;
    /**
     * メールリンク
     */
    public boolean lnkMail;
    /**
     * URLへのリンク
     */
    public boolean lnkURL;
    /**
     * 電話リンク
     */
    public boolean lnkPhone;
    /**
     * SMSリンク
     */
    public boolean lnkSMS;
    /**
     * 地図リンク
     */
    public boolean lnkMap;
    /**
     * メールアイコン
     */
    public boolean aicMail;
    /**
     * URLアイコン
     */
    public boolean aicURL;
    /**
     * 電話アイコン
     */
    public boolean aicPhone;
    /**
     * 行アイコン
     */
    public boolean aicLine;
    /**
     * 詳細の日時
     */
    public boolean subDate;
    public boolean subLock;
    public boolean subCopy;
    public boolean subSize;
    public boolean subVer;
    /**
     * 履歴を使うか
     */
    public boolean hisUse;
    /**
     * xx日より前を削除
     */
    public int hisTrim;
    /**
     * 履歴ウィンドウボタンの位置を常に初期化
     */
    public boolean initHis;
    /**
     * ウィンドウボタンの位置を常に初期化
     */
    public boolean initWin;
    /**
     * キーボードボタンの位置を常に初期化
     */
    public boolean initBtn;

    public boolean initWinM;
    public boolean initBtnM;

    /**
     * ウィンドウを使う
     */
    public boolean winUse;
    /**
     * ウィンドウ移動許可
     */
    public boolean winMove;
    /**
     * 横幅
     */
    public boolean winSize;
    /**
     * ウィンドウ表示
     */
    public int winVis;
    /**
     * 全体の色
     */
    public int winClrT;
    /**
     * 文字色
     */
    public int winClrF;
    /**
     * 列/タブ数
     */
    public int winComLng;
    /**
     * 旧設定。読み込み時に winVis へ移行
     */
    public Boolean winCase;
    /**
     * 旧設定。読み込み時に wtpMI/wtpCL へ移行
     */
    public Integer winPaste;

    /**
     * コピーボタンを表示
     */
    public boolean wtpCP;
    /**
     * ペーストボタンを表示
     */
    public boolean wtpPA;
    /**
     * 救済ボタンを表示
     */
    public boolean wtpMI;
    /**
     * クリアボタンを表示
     */
    public boolean wtpCL;
    /**
     * CP/PAボタン重なり表示 1つにまとめる
     */
    public boolean wtpNO;
    /**
     * PAボタンでショートカット貼り付けを試す
     */
    public boolean wtpSH;
    /**
     * ウィンドウ移動ボタン
     */
    public boolean titMove;
    /**
     * 履歴ウィンドウ検索ボタン
     */
    public boolean titSearch;
    /**
     * メニューボタン
     */
    public boolean titMenu;
    /**
     * 最小化ボタン
     */
    public boolean titMini;
    /**
     * ウィンドウ閉じるボタン
     */
    public boolean titClose;

    /**
     * キーボードボタン使う
     */
    public boolean btnUse;
    /**
     * キーボードボタン 0:無効 1:有効 2:常時無効 3:常時有効
     */
    public int btnVis;
    /**
     * 情報線
     */
    public boolean btnLine;
    /**
     * グラデーション
     */
    public boolean btnGrad;
    /**
     * 形 0:CP/PA 1:CP/EN 2:丸
     */
    public int btnShape;
    /**
     * 外枠色
     */
    public int btnClrB;
    /**
     * 文字色
     */
    public int btnClrF;
    /**
     * 希望のサイズに合わない場合に、ボタンの見た目を合わせる
     */
    public boolean btnFit;
    /**
     * キーボードボタン移動許可
     */
    public boolean btnMove;
    /**
     * 列数
     */
    public int btnComLng;
    /**
     * ボタン数
     */
    public int btnNum;
    /**
     * ボタンのサイズ。デンシティ設定から初期化
     */
    public int btnSize;
    /**
     * 縮小通知ボタンのサイズ。デンシティ設定から初期化
     */
    public int miniSize;
    /**
     * 方法2にした場合のコピーボタン事前に閉じる
     */
    public boolean copyCloseM;
    /**
     * 方法1にした場合のコピーボタン事前に閉じる
     */
    public boolean copyCloseI;
    /**
     * コピーボタン押した後にサービスも止める
     */
    public boolean copyCloseC;
    /**
     * コピー機能のないボタンを隠す
     */
    public boolean hideButtons;
    /**
     * 通知に文字数を表示
     */
    public boolean nofTextCnt;
    /**
     * 標準以外の探索モード。
     *
     * 0:処理なし 1:自分直上
     */
    public int iFallFind;

    public Boolean btnCase;

    public int opIconL;
    /**
     * パスワード
     */
    public String pass;

    public boolean adv;

    public boolean initSet;

    public boolean listMulti;

    public List<NofBtn> nofs;

    public int prefY;

    public int viewStatI;

    /**
     * Defaults for a new config. Gson builds objects through this no-arg constructor, so any field
     * missing from stored JSON also keeps these values. The button sizes, button list and colors
     * that depend on resources are set in getInstance instead.
     */
    public ConfigCommon()
    {
        a10book = true;
        a10nosoft = false;
        a10over = true;
        a10old = false;
        a10CC = true;
        a10delay = 100;
        a10noc = new HashSet<>();

        a12big = true;
        a13cppv = true;

        moveExp = false;
        useNof = true;
        listDest = -99;
        duplicate = false;
        hisSearch = true;
        lockA = true;
        lockS = true;
        lockM = true;
        maskTab = true;
        maskDir = true;
        theme = 0;
        txtSize = 14;
        date = "yyyy/MM/dd HH:mm:ss";
        copyProc = 1;
        anim = true;
        nofAct = 1;
        runTap = true;
        runIcon = true;
        favScr = true;
        favWin = true;
        tabAll = true;
        tabSet = true;
        tabCon = true;
        tabArea = true;

        lnkMail = true;
        lnkURL = true;
        lnkSMS = true;
        lnkMap = true;
        aicMail = true;
        aicURL = true;
        aicLine = true;

        subDate = true;
        subLock = true;
        subCopy = true;
        subSize = true;
        subVer = true;

        hisUse = true;
        hisTrim = 0;
        initHis = true;
        initWin = true;
        initBtn = true;
        initWinM = true;
        initBtnM = true;

        winUse = true;
        winMove = true;
        winSize = true;
        winVis = 3;
        winClrF = -1;
        winComLng = 1;
        winPaste = null;

        wtpCP = true;
        wtpPA = true;
        wtpMI = true;
        wtpCL = false;
        wtpNO = false;
        wtpSH = false;

        titMove = true;
        titSearch = false;
        titMenu = true;
        titMini = true;
        titClose = true;

        msVib = 30;

        btnUse = true;
        btnVis = 3;
        btnLine = true;
        btnGrad = true;
        btnShape = 1;
        btnClrF = -1;
        btnFit = false;
        btnMove = true;
        btnComLng = 1;

        copyCloseM = true;
        copyCloseI = false;
        copyCloseC = false;

        hideButtons = false;

        nofTextCnt = true;

    }

    /**
     * Cache of the stored count; 0 means not loaded yet, so a stored 0 would be re-read on every
     * call.
     */
    private transient int count;
    /**
     * @return 高速アクセス 未保存を含む
     */
    public int count() {
        // Lazy load with default 1: with nothing stored, the first call reads 1 and later calls
        // return the cached 1 without touching prefs.
        if (count == 0) {
            count = prefs.getInt(KEY_CN, 1);
        }
        return count;
    }
    public void saveCount(int count) {
        // Calling count() first makes sure the cache is loaded, so saving a value equal to the
        // stored one causes no write.
        if (count != count()) {
            this.count = count;
            prefs.put(KEY_CN, count);
        }
    }
    /**
     * すべての設定を保存
     */
    public void saveInstance() {
        // Gson skips transient fields by default, so prefs, gson, count and the reward fields are
        // not written. Private non-transient fields such as conIdx and tabIdx are written. Legacy
        // fields set to null are omitted because Gson drops nulls by default.
        String json = gson.toJson(this);
        prefs.put(KEY, json);
    }
    public void saveSearchHistory(String[] items) {
        saveArray(KEY_SH, items);
    }
    public String[] searchHistory() {
        return readArray(KEY_SH);
    }
    public void saveSearchHistoryCon(String[] items) {
        saveArray(KEY_SC, items);
    }
    public String[] searchHistoryCon() {
        return readArray(KEY_SC);
    }
    /**0:全文 1:前方 2:関数 3:正規表現*/
    public int searchType() {
        // Stored directly under its own key rather than in the JSON; default 1.
        return prefs.getInt("CC_ST", 1);
    }
    public void saveSearchType(int type) {
        prefs.put("CC_ST", type);
    }
    private String[] readArray(String key) {
        // A missing key yields "[]" and so an empty array; input that Gson turns into null is also
        // replaced by an empty array.
        String json = prefs.getString(key, "[]");
        String[] array = gson.fromJson(json, String[].class);
        return null == array ? new String[0] : array;
    }
    private void saveArray(String key, String[] items) {
        String json = gson.toJson(items);
        prefs.put(key, json);
    }
    /**
     * キーボードボタンが設定数より少ないとき補完
     */
    public void keepButtonSize() {
        // Only grows the list: it appends blank DataButtons until bsn.size() equals btnNum. For
        // example, btnNum 18 with 16 entries adds two, while a longer list is left as it is. bsn
        // must already be non-null.
        while (btnNum > bsn.size()) {
            bsn.add(new DataButton());
        }
    }
    public static ConfigCommon getInstance(AppPrefs db) {
        ConfigCommon data;

        Gson gson = new Gson();
        // An empty string means nothing was saved yet and selects the new-config branch.
        String json = db.getString(KEY, "");
        Context context = db.context;

        if (!TextUtils.isEmpty(json)) {
            // Fields absent from the JSON keep the constructor defaults.
            data = gson.fromJson(json, ConfigCommon.class);

            // 旧設定を移行し、次回以降の処理を止める
            if (null != data.winCase) {
                // true maps to winVis 1 and false to 0; btnCase below is converted to btnVis the
                // same way.
                data.winVis = data.winCase ? 1 : 0;
                data.winCase = null;
            }
            if (null != data.btnCase) {
                data.btnVis = data.btnCase ? 1 : 0;
                data.btnCase = null;
            }
            // 0 turns off both wtpMI and wtpCL, 1 enables wtpMI only and 2 enables wtpCL only; any
            // other number leaves both as loaded, and winPaste is cleared in every case.
            if (null != data.winPaste) {
                if (0 == data.winPaste) {
                    data.wtpMI = false;
                    data.wtpCL = false;
                }
                if (1 == data.winPaste) {
                    data.wtpMI = true;
                    data.wtpCL = false;
                }
                if (2 == data.winPaste) {
                    data.wtpMI = false;
                    data.wtpCL = true;
                }
                data.winPaste = null;
            }

            // Called after migration, so it sees the converted values.
            data.onUpdateCommon();
        } else {
            // 新規
            data = new ConfigCommon();
            Resources res = context.getResources();
            // Pixel sizes are resolved for the current display density from dimension resources.
            data.btnSize = res.getDimensionPixelSize(R.dimen.button_size);
            data.miniSize = res.getDimensionPixelSize(R.dimen.mini_size);

            data.bsn = DataButton.defaults();
            // btnNum starts equal to the default list length (16), so keepButtonSize has nothing
            // to add at first.
            data.btnNum = data.bsn.size();

            data.winClrT = ContextCompat.getColor(context, R.color.win_color);
            data.winClrF = Color.WHITE;
            data.btnClrB = ContextCompat.getColor(context, R.color.btn_color);
            data.btnClrF = Color.WHITE;

            data.onNewCommon();
        }
        // Attached after both branches because these transient fields are never part of the JSON,
        // and the storage methods depend on them.
        data.prefs = db;
        data.gson = gson;
        return data;
    }
    public boolean editFull() {
        // Read through db() with default true, outside the JSON.
        return db().getBoolean(KEY_EF, true);
    }
    public void saveEditFull(boolean efull) {
        db().put(KEY_EF, efull);
    }
    /**
     * 履歴のツリーマップ
     */
    public void saveTreeData(Map<Long, TreeData> map) {
        // Replaces the whole stored tree map with the JSON of the given map.
        prefs.put(KEY_TR, gson.toJson(map));
    }
    public void loadTreeMap(Map<Long, TreeData> map) {
        // Cleared first so the caller's map ends up holding exactly the stored entries, or nothing
        // when no data is stored or the stored JSON parses to null.
        map.clear();
        String json = prefs.getString(KEY_TR, "");
        if (!TextUtils.isEmpty(json)) {
            // TreeMapToken carries the generic Map<Long, TreeData> type, so keys come back as Long
            // and values as TreeData rather than as generic maps.
            Type type = new TreeMapToken().getType();
            Map<Long, TreeData> loaded = gson.fromJson(json, type);
            if (loaded != null) {
                map.putAll(loaded);
            }
        }
    }
    @Override
    public AppPrefs db() {
        return prefs;
    }
    public void remove() {
        // Removes only the JSON blob, the tree map and the edit flag; the search histories, search
        // type, count, reward data and max limit stay under their own keys.
        prefs.remove(KEY);
        prefs.remove(KEY_TR);
        prefs.remove(KEY_EF);
    }
    /**
     * Transient so the JSON never includes them; set only by getInstance.
     */
    private transient AppPrefs prefs;
    private transient Gson gson;

}
