/*
 * Holds app-wide settings as public fields, with first-run defaults from the constructor, and
 * keeps a use counter in the store that the subclass returns from db() rather than in a field.
 * onNewCommon and onUpdateBase change fields for a new install or a base-version change. The
 * counter methods synchronize on this instance. @Keep keeps the class and its members from being
 * removed or renamed when code is shrunk.
 */
package elsaren.global.keep;

import android.content.Context;

import androidx.annotation.Keep;

import app.base.TimeFormat;
import app.prefs.AppPrefs;

import java.util.HashSet;

@Keep
public abstract class ConfigBase {
    //パッケージバージョン
    public int verLocal;
    //ネットバージョン
    public double verMak;

    //基本設定バージョン
    public int verBase;
    public String lang;

    //アプリ情報を取得した日時
    public long msChkInfo;
    //アップデートチェック
    public long msChkUpd;
    //課金を促した日時
    public long msChkBuy;
    //アップデートを知らせた日時
    public long msSeeUpd;

    //アプリ情報を初めて起動した日時
    public long msNew;

    //申請した日時
    public long msRate;
    //レビューおｋ
    public int rated;

    public long alcool;
    //ダイアログ中はActivity
    public boolean glHideOnDlg;

    //v1の設定を持ってる
    public boolean over1;
    //オプション項目を使う
    public boolean glOpt;
    public boolean glOptWC;
    public int glMDK;
    //オプション項目で各種タップした場合の動作
    public HashSet<Integer> glOptTap;

    //文字入力を深くやる
    public boolean glDeepInput;

    //インポート無視リスト
    public HashSet<String> apps;
    //インポート無視リストを使う
    public HashSet<String> appsUse;
    //インポート未対応アプリを通知しない
    public boolean disNoApp;
    //広告消去で追加される内容
    public boolean adRem;
    //起動時に開始
    public boolean boot;
    public HashSet<String> pur;
    public boolean pured;
    //お試し(リワード視聴)の開始日時、暗号化した文字列
    public String msTryPur;
    public HashSet<Integer> glInfo;

    /**
     * Sets the defaults for a config that has not been saved: msNew is the construction time in
     * milliseconds, every set starts empty rather than null, and over1 starts false.
     */
    public ConfigBase() {
        this.msNew = System.currentTimeMillis();
        this.rated = 0;

        this.over1 = false;
        this.glOpt = true;
        this.glOptWC = false;
        this.glOptTap = new HashSet<Integer>();
        this.glDeepInput = true;
        this.apps = new HashSet<String>();
        this.appsUse = new HashSet<String>();
        this.disNoApp = false;
        this.adRem = true;
        this.boot = true;
        this.pur = new HashSet<String>();
        this.pured = false;
        this.glInfo = new HashSet<Integer>();
    }

    /**
     * Sets the v1 flag that the constructor leaves false.
     */
    public void onNewCommon() {
        this.over1 = true;
    }

    public abstract AppPrefs db();

    /**
     * Reads the counter under the key "useRate" from the store db() returns, with 0 as the
     * default.
     */
    public synchronized int useRate() {
        return db().getInt("useRate", 0);
    }

    /**
     * Counts only while rated is 0. useRate is synchronized on the same instance and the lock is
     * reentrant, so the read and the write of one call cannot interleave with another call on this
     * object.
     */
    public synchronized void addUseRate() {
        if (this.rated == 0)
            db().put("useRate", this.useRate() + 1);
    }

    /**
     * Sets the counter straight to 99999, ignoring rated.
     */
    public synchronized void addUseRateDebug() {
        db().put("useRate", 99999);
    }

    public synchronized void clearUseRate() {
        db().put("useRate", 0);
    }

    /**
     * Gives text such as "rated=0 msRate=... useRate=3", with msRate passed through
     * TimeFormat.formatElapsed.
     */
    public synchronized String rateDebug() {
        return "rated=" + rated + " msRate=" + TimeFormat.formatElapsed(msRate) + " useRate=" + useRate();
    }

    /**
     * バージョンコードが評価以下の場合
     */
    public final boolean updateFrom(int ver) {
        // A verBase of 0 means no base version has been stored and never matches. For example,
        // verBase 3 with ver 5 gives true, and verBase 6 with ver 5 gives false.
        return this.verBase > 0 && this.verBase <= ver;
    }

    /**
     * Both values must be positive and strictly ordered: (0,5) gives false, (4,5) gives true and
     * (5,5) gives false.
     */
    public static boolean isUpdateLower(int upd, int than) {
        return upd > 0 && upd < than;
    }

    /**
     * アップデート時
     */
    public void onUpdateCommon() {
    }

    /**
     * Returns true only when the stored base version differs. A first call with 7 while verBase is
     * 0 stores 7 and keeps msChkInfo. A later call with 8 also zeroes msChkInfo. A repeat call
     * with 8 returns false and changes nothing. Each change also clears glHideOnDlg.
     */
    public final boolean onUpdateBase(int verBase) {
        if (this.verBase != verBase) {
            if (this.verBase > 0)
                this.msChkInfo = 0L;
            this.verBase = verBase;
            this.glHideOnDlg = false;
            return true;
        }
        return false;
    }

    /**
     * Every caller gets the store named "common", whatever Context is passed.
     */
    public static AppPrefs openDB(Context context) {
        return AppPrefs.open(context, "common");
    }
}
