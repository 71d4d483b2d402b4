/*
 * Application object holding the app's shared state and helpers: system services, locks,
 * configuration, lock flags, the history database handle and a reusable item draft. Other
 * components read config from it and call it for sharing, lock checks, backup and export folders,
 * path text and feature flags. The database handle and the path configuration are created lazily
 * on first use. info is a single shared draft that prepareNewItem and prepareEditItem overwrite.
 */
package elsaren.copyhistory;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.info2.ItemAction;
import app.base.AppEntries;
import app.base.AppEntry;
import app.base.BaseApplication;
import app.base.FileUtils2;
import app.base.GradientStyler;
import app.base.Utils;
import app.clip.ClipGuard;
import app.copyhistory.db.HistoryItem;
import app.copyhistory.db.HistoryDatabase;
import app.filelock.DbGuard;
import app.filelock.Gate;
import app.prefs.AppPrefs;
import app.text.StringUtils2;
import overlay.PressedStateDrawable;

import elsaren.copyhistory.keep.ConfigCommon;
import elsaren.copyhistory.keep.ConfigPath;
import elsaren.copyhistory.keep.DataButton;
import elsaren.copyhistory.service.CopyService;

import org.apache.commons.io.FileUtils;

public class App extends BaseApplication {
    /**
     * Base name for the backup and export folders, which get the suffixes _bak and _exp.
     */
    private static final String PATH = "copy_history";

    public ClipboardManager clipboard;
    public PackageManager packageManager;
    public InputMethodManager inputMethods;
    public boolean ready;
    /** A screen of the app is in front (broadcasts 22/23). */
    public boolean visible;
    public boolean pendingRestart;
    public int buttonSize;
    /** Longest side, in pixels, that pictures are decoded to (the screen's shorter side). */
    public int imageSize;
    public final ClipGuard clipGuard = new ClipGuard();
    public AppServices fontServices;

    public final Gate gate = new Gate();
    public final Gate loadState = new Gate();
    public final DbGuard dbGuard = new DbGuard();
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
    /**
     * Starts as the same object as dateFormat, so both format identically until this field is
     * reassigned.
     */
    public SimpleDateFormat dateFormatCustom = dateFormat;
    public final HistoryItem clipItem = new HistoryItem();

    public final ArrayList items = new ArrayList<>();
    public int awakeCount;
    /**
     * While this is true, isLocked and isLockedHis both return false.
     */
    public boolean isPasswordVisible;
    public boolean isPersistentFlag;// フラグをファイルに保存するか
    /**
     * readMaxLimit stores a value of at least 100 here.
     */
    public int maxLimit;

    public File watchFile;
    public File reloadFlagFile;
    public File flagFile;

    public TextLengthLimiter textLengthLimiter;
    public HistoryController controller;
    public AppPrefs pref0;
    public AppPrefs pref1;

    public ConfigCommon config;
    public ConfigPath configPath;// 必要になるまでロードしない
    public ItemAction itemAction;

    public GradientStyler gradientDrawable;
    public ContactsProvider contacts;

    public HistoryDatabase historyDatabase;
    public CopyService copyService;
    /** Pool of reusable history rows for the lists. */
    public PageItemFactory itemPool;
    /** Syncs go to the screen (SYNC_S), not the service (SYNC_A): the service's own process; false in this one-process build. */
    public boolean miniMode;
    /** The copy service has been created (set in its onCreate). */
    public boolean serviceRunning;
    /** Posted instead of the SYNC_S broadcast while the service is not created. */
    public Runnable syncTarget;

    /**
     * Shared draft reused for every new or edited item. prepareNewItem resets it first, while
     * prepareEditItem overwrites fields without resetting.
     */
    public final ItemWithOffset editItem = new ItemWithOffset();

    {
        dbGuard.typedValue = new TypedValue();
        // Until a prepare call runs, the draft carries the new-text label and the add icon in
        // offsetX and offsetY.
        editItem.offsetX = R.string.new_text;
        editItem.offsetY = R.drawable.add;
    }

    public final void saveFlag(boolean flag) {
        // The in-memory flag always changes, even when the file write below is skipped or fails.
        isPasswordVisible = flag;

        if (isPersistentFlag && flagFile != null) {
            try {
                // Stored as a single byte, 1 or 0. Write errors are logged, not thrown.
                FileUtils.writeByteArrayToFile(flagFile, new byte[]{(byte) (flag ? 1 : 0)});
            } catch (Exception e) {
                Utils.logError(e);
            }
        }
    }

    /**
     * 共有
     *
     * @param text テキスト
     */
    public final void share(CharSequence text) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser lets the user pick the target app, and any start failure is handled by
        // startActivitySafe.
        startActivitySafe(Intent.createChooser(intent, getString(R.string.share)));
    }

    public final void startActivitySafe(Intent intent) {
        try {
            // NEW_TASK is required because the start comes from the application context, not from
            // an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            // A start failure, such as no activity handling the intent, becomes a toast with the
            // exception message instead of a crash.
            showToast(e.getMessage(), 1);
        }
    }

    public final boolean isLocked() {
        // Locked only when a password is set and the user has not unlocked. With an empty
        // password, nothing is ever locked.
        return !isPasswordVisible && !TextUtils.isEmpty(config.pass);
    }

    public final boolean isLockedHis(HistoryItem item) {
        // Applies the same rule per item, so a null item or one not marked locked is never treated
        // as locked.
        return !isPasswordVisible && item != null && item.isLocked() && !TextUtils.isEmpty(config.pass);
    }

    public final boolean isCorrectDb(DocumentFile file) {
        if (file == null) {
            return false;
        }

        InputStream inputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(file.getUri());
            if (inputStream == null) {
                throw new Exception(getLocalizedString(R.string.fail_open_file));
            }

            // Reads the first 16 bytes as UTF-8 and accepts the file when they begin with SQLite.
            // Any open or read failure returns false.
            final byte[] header = new byte[16];
            inputStream.read(header, 0, 16);
            return new String(header, StandardCharsets.UTF_8).startsWith("SQLite");
        } catch (Exception e) {
            Utils.logError(e);
            return false;
        } finally {
            // The stream is closed on every path, including the early exception thrown for a null
            // stream.
            Utils.closeQuietly(inputStream);
        }
    }

    /**
     * 履歴保存数の上限読込.
     * 値は暗号化されている
     */
    public final int readMaxLimit() {
        int i = 0;

        try {
            String stored = config.maxLimit();
            String limit;
            // An empty stored value, a decryption failure or non-numeric text each leave i at 0.
            if (!TextUtils.isEmpty(stored)) {
                try {
                    limit = cipherKeys.decrypt(stored);
                } catch (Exception e) {
                    Utils.logError(e);
                    limit = null;
                }
            } else {
                limit = null;
            }
            if (!TextUtils.isEmpty(limit)) {
                // Integer.valueOf throws on non-numeric text, and the outer catch keeps i at 0.
                i = Integer.valueOf(limit);
            }
        } catch (Exception e) {
            Utils.logError(e);
        }

        // Clamped to at least 100. For example, a stored 50 gives 100, a stored 500 gives 500, and
        // any failure gives 100.
        maxLimit = Math.max(i, 100);
        return maxLimit;
    }

    public final ConfigPath getConfigPath() {
        // pref1 must exist before ConfigPath is built from it, and both are created once and then
        // cached.
        if (pref1 == null) {
            pref1 = ConfigPath.openDB(this);
        }
        if (configPath == null) {
            configPath = ConfigPath.getInstance(pref1);
        }
        return configPath;
    }

    public final void setButtonIcon(ImageView view, DataButton button) {
        view.setColorFilter(config.btnClrF);
        view.setImageResource(button.icon());
    }

    public final void tintIcon(ImageView view, int color) {
        Drawable drawable = view.getDrawable();
        if (drawable != null) {
            // A color of 0 means unset and falls back to dbGuard.color.
            DrawableCompat.setTint(drawable, color == 0 ? dbGuard.iconColor : color);
        }
    }

    public final void prepareNewItem(ItemAction action, int category, long parentId) {
        ItemWithOffset item = editItem;
        // reset clears the previous draft before the new values go in.
        item.reset();
        item.editing = false;
        item.offsetX = action.code;
        item.offsetY = action.kind;
        item.category = category;
        // A parentId of -3 becomes 0, and any other value, including -1, is kept as given.
        item.parentId = parentId == -3L ? 0L : parentId;
    }

    public final void prepareEditItem(ItemAction action, HistoryItem source) {
        // There is no reset here, so any draft field not copied below keeps whatever the previous
        // draft left in it.
        ItemWithOffset item = editItem;
        item.offsetX = action.code;
        item.offsetY = action.kind;
        item.id = source.id;
        item.category = source.category;
        item.group = source.group;
        item.parentId = source.parentId;
        item.imageId = source.imageId;
        item.order = source.order;
        item.flags = source.flags;
        item.text = source.text;
        item.label = source.label;
        item.updatedTime = source.updatedTime;
        item.copyCount = source.copyCount;
        // Marks the draft as an existing item, in contrast to prepareNewItem.
        item.editing = true;
    }

    /**
     * Synchronized so that concurrent callers do not both replace the handle. A missing or closed
     * instance is replaced from HistoryDatabase.getInstance.
     */
    public final synchronized HistoryDatabase getHistoryDatabase() {
        HistoryDatabase db = historyDatabase;
        if (db == null || !db.active) {
            historyDatabase = HistoryDatabase.getInstance(this);
        }
        return historyDatabase;
    }

    public final void styleButton(PressedStateDrawable button) {
        // The size is never below the button_size_min dimension. For example, a configured 10 with
        // a minimum of 48 yields 48.
        gradientDrawable.applyGradient(button, config.btnClrB, config.btnShape, config.btnGrad, config.btnLine,
                Math.max(config.btnSize, getResources().getDimensionPixelSize(R.dimen.button_size_min)));
    }

    public final void vibrate() {
        long ms = config.msVib;
        Vibrator vibrator = this.vibrator;
        // Nothing vibrates when the vibrator is absent or msVib is 0 or less, and vibrator errors
        // are only logged.
        if (vibrator != null && ms > 0L) {
            try {
                vibrator.vibrate(ms);
            } catch (Exception e) {
                Utils.logError(e);
            }
        }
    }

    // 指定名のフィールドが ConfigCommon にある場合のみ設定を返す
    @Override
    public final ConfigCommon findConfig(String name) {
        try {
            // Reflection only checks that a public field with this name exists. The same whole
            // config object is returned for any name that passes.
            ConfigCommon.class.getField(name);
        } catch (Exception e) {
            return null;
        }
        return config;
    }

    /**
     * バックアップファイルを作成
     *
     * @param name ファイル名
     * @return ファイル
     */
    public final DocumentFile getBakFile(String name) throws Exception {
        // getDocumentRoot always returns a root and falls back to Documents, so file is non-null
        // here.
        DocumentFile file = getDocumentRoot(getConfigPath().bakUri);
        String s = PATH + "_bak";

        if (s.equals(file.getName())) {// ドキュメントルートが指定されている
            if (!file.exists()) {// 存在しなければ親に作成
                String dirName = file.getName();
                DocumentFile parent = file.getParentFile();
                if (parent != null && dirName != null) {
                    parent.createDirectory(dirName);
                }
            }
        } else {
            // Under a chosen root, the copy_history_bak folder is looked up and created when it is
            // absent.
            DocumentFile found = file.findFile(s);
            if (found == null) {
                file = file.createDirectory(s);// ディレクトリ作成
            } else {
                file = found;
            }
            if (file != null && !file.exists()) {// 存在しなければ親に作成
                String dirName = file.getName();
                DocumentFile parent = file.getParentFile();
                if (parent != null && dirName != null) {
                    parent.createDirectory(dirName);
                }
            }
        }

        // createDirectory returns null on failure, and that case is reported as a request to
        // choose an output directory.
        if (file == null) {
            throw new Exception(getLocalizedString(R.string.plz_select_out_dir));
        }

        // Creates the backup file with an empty MIME type and the given name inside the resolved
        // folder.
        DocumentFile doc = file.createFile("", name);
        if (doc == null) {
            throw new Exception(getLocalizedString(R.string.plz_select_out_dir));
        }

        return doc;
    }

    /**
     * エクスポート先ディレクトリを取得
     */
    public final DocumentFile getExpRootFile() throws Exception {
        // Uses the same folder resolution as getBakFile with the _exp suffix, but returns the
        // folder itself instead of creating a file in it.
        DocumentFile file = getDocumentRoot(getConfigPath().expUri);
        String s = PATH + "_exp";

        if (s.equals(file.getName())) {// ドキュメントルートが指定されている
            if (!file.exists()) {// 存在しなければ親に作成
                String dirName = file.getName();
                DocumentFile parent = file.getParentFile();
                if (parent != null && dirName != null) {
                    parent.createDirectory(dirName);
                }
            }
        } else {
            DocumentFile found = file.findFile(s);
            if (found == null) {
                file = file.createDirectory(s);
            } else {
                file = found;
            }
            if (file != null && !file.exists()) {// 存在しなければ親に作成
                String dirName = file.getName();
                DocumentFile parent = file.getParentFile();
                if (parent != null && dirName != null) {
                    parent.createDirectory(dirName);
                }
            }
        }

        if (file == null) {
            throw new Exception(getLocalizedString(R.string.plz_select_out_dir));
        }

        return file;
    }

    public final synchronized void initHistoryDatabase() {
        // Replaces the handle unconditionally, unlike getHistoryDatabase, which replaces only a
        // missing or closed one. The history is then trimmed to its limit on the handle.
        historyDatabase = HistoryDatabase.getInstance(this);
        getHistoryDatabase().trimHistoryTx();
    }

    public final int makeFlag() {
        int id;

        // The base value depends on which AppEntry object AppEntries.copyHistory is. It is 247
        // unless that object is menuButton or easyScroll.
        AppEntry entry = AppEntries.copyHistory;
        if (entry == AppEntries.menuButton) {
            id = 207;
        } else if (entry == AppEntries.easyScroll) {
            id = 143;
        } else {
            id = 247;
        }

        int result = id;

        // Config switches then clear bits from the base. For example, below Android Q, 247 loses
        // the bits of 48 and becomes 199.
        if (CopyHistoryBase.isAndroidQOrLater()) {
            if (!config.hisUse) {
                result &= 0xffffffcf;
            }
            if (!config.a10CC) {
                // Clears only one of the two bits the hisUse mask removes, so it matters only when
                // hisUse is on.
                result &= 0xffffffdf;
            }
        } else {
            result &= 0xffffffcf;
        }

        // The low three bits survive when either the buttons or the window are in use and visible.
        // Otherwise 199 becomes 192.
        if (!config.btnUse || config.btnVis == 0) {
            if (!config.winUse || config.winVis == 0) {
                result &= 0xfffffff8;
            }
        }
        if (!config.winUse && !config.btnUse) {
            // When neither the window nor the buttons are in use, one more bit goes, so 192
            // becomes 128.
            result &= 0xffffffbf;
        }

        return result;
    }

    public final HistoryController getActiveController() {
        // Returns null both when there is no controller and when it has completed, so callers only
        // ever get a running one.
        return controller != null && !controller.isFinished()
                ? controller
                : null;
    }

    /**
     * Turns a file URI or a tree document URI into a filesystem-style path. A null uri throws
     * inside the try, is logged, and returns null.
     */
    public final String uriToPath(Uri uri) {
        try {
            // A file URI already carries its path.
            if ("file".equals(uri.getScheme())) {
                return uri.getPath();
            }

            List<String> paths = uri.getPathSegments();
            int size = paths.size();
            // ツリーUriでなければ末尾で getPath() を返す
            if ((2 <= size) && "tree".equals(paths.get(0))) {
                String treeID = FileUtils2.getTreeId(uri);
                if (null != treeID) {
                    // Tree ids have the form volume:relative. For example, primary:Backup splits
                    // into primary and /Backup, and an id with no colon gives an empty subPath.
                    String[] split = treeID.split(":");
                    String fullPath = split[0];
                    String subPath = (2 == split.length) ? File.separator + split[1] : "";

                    if ("raw".equalsIgnoreCase(fullPath)) {
                        // フルパスを含む
                        return treeID.substring(treeID.indexOf(File.separator));
                    } else if ("primary".equalsIgnoreCase(fullPath)) {
                        // 内部共有ストレージ
                        return Environment.getExternalStorageDirectory() + subPath;
                    } else if (!"home".equalsIgnoreCase(fullPath)) {
                        // Ids from the downloads provider map to the public Download directory
                        // plus the relative part.
                        if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + subPath;
                        } else {
                            // SDカードなど他のストレージ
                            StringBuilder subBuilt = new StringBuilder();
                            if (split.length == 1) {
                                // Other volume ids are resolved through FileUtils2.getStoragePath,
                                // with the relative part appended when there is one.
                                subBuilt.append(FileUtils2.getStoragePath(this, split[0]));
                            } else {
                                subBuilt.append(FileUtils2.getStoragePath(this, split[0])).append(subPath);
                            }
                            return subBuilt.toString();
                        }
                    } else {
                        if (split.length > 1 && split[1] != null) {
                            // 標準の公開ディレクトリ名ならそのディレクトリ
                            switch (split[1]) {
                                case "Movies":
                                case "Ringtones":
                                case "Documents":
                                case "Pictures":
                                case "DCIM":
                                case "Music":
                                case "Podcasts":
                                case "Download":
                                case "Alarms":
                                case "Notifications":
                                    return Environment.getExternalStoragePublicDirectory(split[1]) + "";
                                default:
                            }
                        }

                        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + subPath;
                    }
                }
            }
        } catch (Exception ex) {
            Utils.logError(ex);
        }

        // Non-tree URIs, tree URIs without an id and caught failures all end here with the URI's
        // own path.
        return (uri == null) ? null : uri.getPath();
    }

    public final DocumentFile getDocumentRoot(String uri) {
        DocumentFile root = null;
        // The saved tree URI is used only when it opens as a writable directory that is not a
        // file.
        if (!TextUtils.isEmpty(uri)) {// ディレクトリが使える場合は使う
            DocumentFile dir = DocumentFile.fromTreeUri(this, Uri.parse(uri));
            if (dir != null && dir.canWrite() && !dir.isFile()) {
                root = dir;
            }
        }
        // Otherwise the public Documents folder, created if needed, is used, so the result is
        // never null.
        if (root == null) {// 使えるディレクトリがない場合はデフォルトのディレクトリを使う。
            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
            FileUtils2.ensureDir(path);
            root = DocumentFile.fromFile(path);
        }
        return root;
    }

    /**
     * クリップに文字列が含まれていれば、それを取得（取得できないこともある）
     *
     * @return 取得できた文字列
     */
    public final CharSequence getClipText() {
        try {
            ClipData clip = clipboard.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                // Only the first clip item is read. getText is null for non-text items, and errors
                // are logged and yield null.
                return clip.getItemAt(0).getText();
            }
        } catch (Exception e) {
            Utils.logError(e);
        }
        return null;
    }

    public final String getPath(String dirUri, String leaf) {
        DocumentFile file = getDocumentRoot(dirUri);
        String path = uriToPath(file.getUri());
        // leaf is appended unless the path already ends with it or with leaf plus a separator. For
        // example, /storage/Documents with copy_history_bak becomes
        // /storage/Documents/copy_history_bak.
        if (!path.endsWith(leaf)) {
            String separator = File.separator;
            if (!path.endsWith(StringUtils2.newBuilder(leaf).append(separator).toString())) {
                path = StringUtils2.concat3(path, separator, leaf);
            }
        }
        return path;
    }

    public final boolean hasPassword() {
        return !TextUtils.isEmpty(config.pass);
    }

    public final boolean canBuyItem() {
        // True with the infinite_storage subscription, or while the stored item count is below
        // maxLimit. For example, 99 items under a limit of 100 still allow one more.
        return hasSubscription("infinite_storage") || getHistoryDatabase().countAll() < maxLimit;
    }

    public final void showKeyboard(View view) {
        if (view != null) {
            inputMethods.showSoftInput(view, 0);
        }
    }

    public final void hideKeyboard(View root) {
        if (root != null) {
            inputMethods.hideSoftInputFromWindow(root.getWindowToken(), 0);
        }
    }

    public final boolean isPermitted() {
        // Overlay permission is needed only when the window or the buttons are enabled, while the
        // copy service must be enabled in every case.
        if (config.winUse || config.btnUse) {
            return Utils.canOverlay(this) && Utils.isCopyServiceEnabled(this);
        }
        return Utils.isCopyServiceEnabled(this);
    }
}
