/*
 * Stores copied text history and grouped entries as a tree in one SQLite table, cp, where pid
 * links a row to its parent, grp separates text rows (0) from group rows (1), and idx orders
 * siblings. Writes go through insertOrUpdate, and most callers wrap them in beginTransaction and
 * endTransactionSafe, which hold the DbGuard for the length of the transaction. Cursor reads bind
 * arguments as strings through toStringArray, while execUpdate binds them as typed values. Root
 * history rows carry bit 1 in flg when the same text also exists under another parent;
 * updateDuplicateFlags keeps that bit current after inserts, edits, moves and deletes. The shared
 * scratch item is reused across rows, so callbacks that receive it must not keep it.
 */
package app.copyhistory.db;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Patterns;

import app.base.BaseApplication;
import app.base.LocaleContextWrapper;
import app.base.TextPatterns;
import app.core.AdCoordinator;
import app.dialog.ExportTextTask;
import app.dialog.MultiCallback;
import app.filelock.DbGuard;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import elsaren.copyhistory.App;
import elsaren.copyhistory.R;
import elsaren.copyhistory.keep.TreeData;

import org.apache.commons.io.IOUtils;

public final class HistoryDatabase extends SQLiteOpenHelper {
  /**
   * Keeps null entries as null and turns everything else into its string form, for rawQuery
   * binding; SQLite applies numeric affinity to the integer columns, so text such as "5" still
   * matches pid = 5.
   */
  public static String[] toStringArray(Object... v) {
    final String[] work = new String[v.length];
    for (int i = 0; i < v.length; i++) {
      Object value = v[i];
      work[i] = value == null ? null : String.valueOf(value);
    }
    return work;
  }

  public static void closeQuietly(Cursor c) {
    if (c != null) c.close();
  }


  /** テキストの種類に応じたフラグを設定する */
  public static int computeFlags(CharSequence txt, int flg) {
    // Each of the four bits is set or cleared on every call, and all other bits of flg pass
    // through unchanged. For example, text holding a newline gains 8, and single-line text loses
    // it.
    if (TextPatterns.firstPattern.matcher(txt).matches()) flg |= 2;
    else flg &= ~2;
    if (TextPatterns.secondPattern.matcher(txt).matches()) flg |= 0x10;
    else flg &= ~0x10;
    if (Patterns.PHONE.matcher(txt).matches()) flg |= 4;
    else flg &= ~4;
    if (TextUtils.indexOf(txt, '\n') != -1) flg |= 8;
    else flg &= ~8;
    return flg;
  }


  /**
   * The guard is released in finally even if the constructor throws; the constructor opens the
   * database, which runs onConfigure and, for a new file, onCreate.
   */
  public static synchronized HistoryDatabase getInstance(App app) {
    DbGuard guard = new DbGuard(app, DB_NAME);
    try {
      guard.acquire();
      return new HistoryDatabase(app, guard);
    } finally {
      guard.release();
    }
  }

  @Override
  public final synchronized void close() {
    super.close();
  }

  /**
   * Marks the helper inactive before closing both the database handle and the helper while the
   * guard is held.
   */
  public final synchronized void closeDatabase() {
    dbGuard.acquire();
    active = false;
    closeDb();
    close();
    dbGuard.release();
  }

  public final synchronized void closeDb() {
    if (db != null && db.isOpen()) db.close();
  }


  public final synchronized int countAll() {
    return countQuery("select count(*) from cp ");
  }


  /**
   * 指定されるIDが登録グループかどうか
   */
  public final synchronized boolean existsInGroup(long id) {
    final int cnt = countQuery(
      "select count(*)" + //
        " from cp" + //
        " where id = ?" + //
        " and grp = ? ",
      id, 1);
    return cnt > 0;
  }


  /**
   * 指定されるIDの取得
   */
  public final synchronized HistoryItem findById(long id) {
    // The item comes from the application pool; null is returned when no row has the id.
    Cursor c = null;
    try {
      c = db.rawQuery("SELECT * FROM cp where id = ? ", toStringArray(id));
      if (c.moveToNext()) {
        final HistoryItem e = (HistoryItem) app.itemPool.obtain();
        e.loadFromCursor(c, app);
        return e;
      }
    } finally {
      closeQuietly(c);
    }
    return null;
  }


  /**
   * 指定されるIDの取得
   */
  public final synchronized boolean loadById(HistoryItem out, Long id) {
    // The item is reset first, so a null id or a missing row leaves it empty as well as returning
    // false.
    out.reset();
    if (id == null) return false;
    Cursor c = null;
    try {
      c = db.rawQuery("SELECT * FROM cp where id = ? ", toStringArray(id));
      if (c.moveToNext()) {
        out.loadFromCursor(c, app);
        return true;
      }
    } finally {
      closeQuietly(c);
    }
    return false;
  }


  /**
   * Set to false only by closeDatabase.
   */
  public boolean active = true;
  public final App app;
  public final DbGuard dbGuard;
  /**
   * Replaced by reopen and assigned in onConfigure, so it can point to a new handle after either
   * runs.
   */
  public SQLiteDatabase db;
  /**
   * A single reusable item that row loops fill in turn; each row overwrites the previous one.
   */
  public final HistoryItem scratch;


  public HistoryDatabase(App _app, DbGuard _guard) {
    super(_app, DB_NAME, null, DB_VER);
    app = _app;
    dbGuard = _guard;
    // Opening here runs onConfigure, which already assigns db before onCreate seeds the table
    // through this field.
    db = getWritableDatabase();
    scratch = new HistoryItem();
  }

  /** 再取得 */
  public final synchronized void reopen() {
    // Swaps the handle under the guard so no guarded operation sees a closed one.
    dbGuard.acquire();
    closeDb();
    db = getWritableDatabase();
    dbGuard.release();
  }

  /**
   * idxの再採番
   */
  public final synchronized void reindex(long pid, long upd) {
    long min = longQuery("select min(idx) from cp where pid = ? and upd >= ? and grp = ? ", pid, upd, 0);
    long max = longQuery("select max(idx) from cp where pid = ? and upd >= ? and grp = ? ", pid, upd, 0);
    // Mirroring each idx around min + max reverses the order inside the range. For example, min 2
    // and max 5 give col 7, so 2 becomes 5, 3 becomes 4, and so on. The range comes only from grp
    // 0 rows with upd >= upd, but the update touches every row of pid in that idx range.
    long col = min + max;

    execUpdate(
      "update cp" + //
        " set idx = ? - idx" + //
        " where pid = ?" + //
        " and idx between ? and ? ",
      col, pid, min, max);
  }

  /**
   * 指定時刻以降の更新時刻を反転させる
   */
  public final synchronized void reverseTimes(long pid, long since) {
    // Mirrors timestamps in [since, now] around their midpoint. With since 100 and now 200, upd
    // 100 becomes 200, 150 stays 150, and 200 becomes 100.
    long now = System.currentTimeMillis();
    execUpdate("update cp set upd = ? + (? - upd) where pid = ? and upd >= ? and grp = ? ", since, now, pid, since, 0);
  }

  /**
   * 言語設定を反映した文字列の取得
   */
  public final String getString(int resId) {
    final BaseApplication base = app;
    LocaleContextWrapper wrapper = base.localeContext;
    // Creates the locale wrapper on first use and caches it on the application, so later calls
    // reuse the saved locale.
    if (wrapper == null) {
      wrapper = LocaleContextWrapper.createWithSavedLocale(base);
      base.localeContext = wrapper;
    }
    return wrapper.getString(resId);
  }

  @Override
  public final void onCreate(SQLiteDatabase db) {
    // Runs once, for a new database file, before the constructor returns; the seed inserts below
    // use the field db that onConfigure has already assigned.
    db.execSQL(//
      " create table cp (" + //
        "    id integer primary key autoincrement," + //
        " pid integer default 0," + //
        " idx integer default 0," + //
        " grp integer default 0," + //
        " ins integer default 0" + //
        ", upd integer default 0" + //
        ", cnc integer default 0" + //
        ", flg integer default 0" + //
        ", cat integer default 0" + //
        ", iro integer default 0" + //
        ", img integer default 0" + //
        ", txt text" + //
        ", lbl text" + //
        ") ");
    db.execSQL("create index cp_idx_a ON cp(grp,pid,txt);");
    db.execSQL("create index cp_idx_b ON cp(txt,pid,grp);");
    db.execSQL("create index cp_idx_z ON cp(pid,upd);");
    db.execSQL("create index cp_idx_y ON cp(pid,idx);");

    // Group rows with grpFlag 1 take the duplicate-check branch of insertOrUpdate, so an explicit
    // id such as -3 is inserted as given.
    insertOrUpdate(getString(R.string.history), null, 1, 0, -6L, -3L, 1, null, null);
    insertSimple(getString(R.string.his_row_5), 0L);
    insertSimple(getString(R.string.his_row_4), 0L);
    insertSimple(getString(R.string.his_row_3), 0L);
    insertSimple(getString(R.string.his_row_2), 0L);
    insertSimple(getString(R.string.his_row_1), 0L);

    final long idFav;
    // A null id lets SQLite assign the key, which the favorite rows below use as their parent.
    idFav = insertOrUpdate(getString(R.string.favorite), null, 1, 0,//
      -6L, (Long) null, 8, null, null);
    // Rows with a nonzero pid get idx = max + 1 among their siblings, starting at 0, so fav_row_3,
    // fav_row_2 and fav_row_1 get 0, 1 and 2.
    insertSimple(getString(R.string.fav_row_3), idFav);
    insertSimple(getString(R.string.fav_row_2), idFav);
    insertSimple(getString(R.string.fav_row_1), idFav);

    insertOrUpdate(getString(R.string.contacts), null, 1, 0, -2L, -5L, 21, null, null);

    insertOrUpdate(getString(R.string.setting), null, 1, 0, //
      -6L, -4L, 10, null, null);
  }


  @Override
  public final void onUpgrade(SQLiteDatabase db, int i, int i1) {
  }


  @Override
  public final void onConfigure(SQLiteDatabase db) {
    dbGuard.acquire();
    super.onConfigure(db);
    // Assigning the field here makes the handle usable by onCreate, which runs after configuration
    // but before getWritableDatabase returns to the constructor.
    this.db = db.isReadOnly() ? getWritableDatabase() : db;
    dbGuard.release();
  }


  /**
   * Inserts a text row (grp 0) with empty label and zero image, colour and category, under the
   * given parent.
   */
  public final long insertSimple(String txt, long pid) {
    return insertOrUpdate(txt, null, 0, 0, pid, (Long) null, null, null, null);
  }

  /**
   * キーの重複を避けて文字列を挿入、あるいは更新
   *
   * @param pid     親ID
   * @param grpFlag 0=履歴 / 1=登録グループ
   */
  public final long insertOrUpdate(
    String txt, String lbl, int grpFlag, int flg1, long pid, Long id,
    Integer img, Integer iro, Integer cat) {

    // Flags come from the raw txt, before null is replaced with an empty string.
    int flg2 = computeFlags(txt, flg1);
    String _txt = txt != null ? txt : "";
    String _lbl = lbl != null ? lbl : "";
    Integer _img = img != null ? img : 0;
    Integer _iro = iro != null ? iro : 0;
    Integer _cat = cat != null ? cat : 0;

    final long now = System.currentTimeMillis();

    // 挿入時に指定するID
    Long newId = null;

    // 条件を満たす時は同じ文字列の存在を確認
    if (grpFlag != 0 || !app.config.duplicate) {
      // Taken for group rows, or for any row when duplicates are off. A row with the same pid, grp
      // and txt is reused instead of inserted. Only this branch uses the explicit id argument;
      // otherwise newId stays null and SQLite assigns the key.
      final Cursor c = db.rawQuery( //
        "select id, idx" + //
          " from cp" + //
          " where pid = ?" + //
          " and grp = ?" + //
          " and txt = ? ", toStringArray(pid, grpFlag, _txt));
      final boolean found;
      int idx;
      try {
        found = c.moveToNext();
        if (found) {
          newId = c.getLong(0);
          idx = c.getInt(1);
        } else {
          newId = id;
          idx = 0;
        }
      } finally {
        closeQuietly(c);
      }
      if (found) {
        synchronized (this) {
          // max covers every row under pid, whatever its grp, so the reused row moves to the last
          // sibling position.
          int max = countQuery("select max(idx) from cp where pid = ?", pid);
          int clm = max - idx;
          // Root rows (pid 0) and rows already last only get a fresh timestamp.
          if (clm == 0 || pid == 0L) {
            execUpdate("update cp set upd = ? where id = ? ", now, newId);
          } else {
            // Worked case: idx 2 and max 5 give clm 3 and k = -1. Siblings with idx 2 to 5 shift
            // down one (3 to 2, 5 to 4), then the reused row goes from 2 to 5. When clm is
            // negative the shift runs upward instead.
            int k = clm < 0 ? 1 : -1;
            final int aIx = idx + clm;
            int nIx1 = Math.min(idx, aIx);
            int nIx2 = Math.max(idx, aIx);

            execUpdate(//
              "update cp" + //
                " set idx = idx + ?" + //
                " where id <> ?" + //
                " and pid = ?" + //
                " and idx between ? and ? ", k, newId, pid, nIx1, nIx2);
            execUpdate(//
              "update cp" + //
                " set idx = idx + ?" + //
                ", upd = ?" + //
                " where id = ? ", clm, now, newId);
          }
        }
        return newId;
      }
    } else if (pid == -3L || pid == 0L) {
      // With duplicates allowed, pids 0 and -3 skip the insert only when the newest row there
      // (highest id) has the same text, so copying the same text twice in a row keeps one row.
      final Cursor c = db.rawQuery( //
        "select id" + //
          " from cp" + //
          " where id = (select max(id) from cp where pid = ? and grp = ?)" + //
          " and txt = ? ", toStringArray(pid, grpFlag, _txt));
      try {
        if (c.moveToNext()) {
          return c.getLong(0);
        }
      } finally {
        closeQuietly(c);
      }
    }

    String sql;
    // The id column and its placeholder are added only when an id was chosen, keeping the column
    // list and the bind order aligned.
    sql = newId != null ? "insert OR IGNORE into cp (id," : "insert OR IGNORE into cp (";
    sql += "txt,lbl,ins,upd,grp,flg,img,iro,cat,pid,idx";
    sql += ") values (";
    sql += newId != null ? "?," : "";
    sql += "?,?,?,?,?,?,?,?,?,?,";
    // For root rows, "0 * ?" still takes a parameter so the last bind below lines up in both
    // forms; coalesce gives 0 when the parent has no children yet.
    sql += pid == 0L ? " 0 * ? " : " coalesce((select max(idx) + 1 from cp where pid = ?),0) ";
    sql += ")";

    final SQLiteStatement statement = db.compileStatement(sql);
    try {
      int i = 0;
      // Binds follow the column order: id (optional), txt, lbl, ins, upd, grp, flg, img, iro, cat,
      // pid, then pid again for the idx expression.
      if (newId != null) statement.bindLong(++i, newId);
      statement.bindString(++i, _txt);
      statement.bindString(++i, _lbl);
      statement.bindLong(++i, now);
      statement.bindLong(++i, now);
      statement.bindLong(++i, grpFlag);
      statement.bindLong(++i, flg2);
      statement.bindLong(++i, _img);
      statement.bindLong(++i, _iro);
      statement.bindLong(++i, _cat);
      statement.bindLong(++i, pid);
      statement.bindLong(++i, pid);

      // INSERT OR IGNORE skips a conflicting row; with a preset id that id is returned either way.
      if (newId != null) {
        statement.executeInsert();
      } else {
        newId = statement.executeInsert();
      }
    } finally {
      statement.close();
    }

    // Only text rows affect the root duplicate bit.
    if (grpFlag == 0) updateDuplicateFlags(_txt);
    return newId;
  }

  /**
   * 重複テキストフラグ更新
   *
   * @param text null= すべて
   */
  public final void updateDuplicateFlags(String text) {
    // Only root text rows (pid 0, grp 0) are rewritten: bit 1 is set when a text row with the same
    // txt sits under another parent, and cleared otherwise, since -2 masks out just the lowest
    // bit. A null text rechecks every root row.
    String sql = text != null ?
      "update cp set flg = case when exists (select * from cp b where b.grp = cp.grp and b.txt = cp.txt and b.pid <> cp.pid) then flg | ? else flg & ? end where pid = ? and grp = ?  and txt = ? " :
      "update cp set flg = case when exists (select * from cp b where b.grp = cp.grp and b.txt = cp.txt and b.pid <> cp.pid) then flg | ? else flg & ? end where pid = ? and grp = ? ";
    final SQLiteStatement s = db.compileStatement(sql);
    try {
      int i = 0;
      // Bind order: set mask, clear mask, pid, grp, then the optional text.
      s.bindLong(++i, 1L);
      s.bindLong(++i, -2L);
      s.bindLong(++i, 0L);
      s.bindLong(++i, 0L);
      if (text != null) {
        s.bindString(++i, text);
      }
      s.executeUpdateDelete();
    } finally {
      s.close();
    }
  }


  /** 履歴の保存 */
  public final synchronized long saveText(CharSequence txt, int tmpFlag) {
    // Returns the root row's id, or the id of a newly inserted root row.
    long _id = 0;

    try {
      beginTransaction();

      final String txt2 = String.valueOf(txt);
      final StringBuilder sbIds = new StringBuilder();
      final boolean duplicate = app.config.duplicate;
      boolean existsRoot = false;
      boolean existsOnChildren = false;
      int cnc = 0;
      // With duplicates off, collects every text row with this text under any parent, the highest
      // cnc among them, and whether a root copy or a copy under another parent exists.
      if (!duplicate) {
        final Cursor c = db.rawQuery( //
          "select id, pid, cnc" + //
            " from cp" + //
            " where grp = ? and txt = ? ", toStringArray(0, txt2));
        try {
          while (c.moveToNext()) {
            if (sbIds.length() > 0) sbIds.append(',');
            final long id = c.getLong(0);
            final long pid = c.getLong(1);
            final int bun = c.getInt(2);

            sbIds.append(id);
            cnc = Math.max(cnc, bun);
            if (pid == 0L) {
              _id = id;
              existsRoot = true;
            }
            if (pid != 0L) existsOnChildren = true;
          }
        } finally {
          c.close();
        }
      }

      // A new root row is inserted only when none exists; with duplicates off its id joins the
      // list updated below.
      if (!existsRoot) {
        // 文字列から新規作成
        _id = insertSimple(txt2, 0L);
        if (!duplicate) {
          if (sbIds.length() > 0) sbIds.append(',');
          sbIds.append(_id);
        }
      }

      // With duplicates allowed the id list stays empty, so cnc, the timestamp and the duplicate
      // bit are not touched here. Otherwise all copies get cnc = highest cnc + tmpFlag, the
      // current time, and bit 1 set when a copy exists under another parent.
      if (sbIds.length() > 0) {
        execUpdate(//
          "update cp set cnc = ?, upd = ?, flg = (flg & ?) | ?" + //
            " where id in (" + sbIds + ")", cnc + tmpFlag, System.currentTimeMillis(), -2, existsOnChildren ? 1 : 0);
      }

      // Trimming is needed only when the root count grew.
      if (!existsRoot) {
        trimHistory();
      }

      setTransactionSuccessful();
    } finally {
      endTransactionSafe();
    }
    return _id;
  }

  /** 履歴のトリム */
  public final synchronized void trimHistory() {
    // A limit of zero or less disables trimming. With a limit of 100 and 103 root rows, the 3 rows
    // with the oldest upd are deleted.
    final int his = this.app.config.hisTrim;
    if (his > 0) {
      final int cnt = countQuery("select count(*) from cp where pid = ? and grp = ? ", 0L, 0);
      if (cnt > his) {
        final int del = cnt - his;
        execUpdate(//
          "delete from cp" + //
            " where id in (select id" + //
            " from cp" + //
            " where pid = ? and grp = ? order by upd asc limit ? ) ", 0L, 0, del);
      }
    }
  }

  public final synchronized void trimHistoryTx() {
    try {
      beginTransaction();
      trimHistory();
      setTransactionSuccessful();
    } finally {
      endTransactionSafe();
    }
  }


  /** トランザクション処理を安全に終了させる */
  public final synchronized void endTransactionSafe() {
    // Ends only an open transaction, but releases the guard every time, matching the acquire in
    // beginTransaction.
    if (db.inTransaction()) {
      db.endTransaction();
    }
    dbGuard.release();
  }


  /**
   * レコードイテレータ
   */
  public final synchronized void forEachIdPid(AdCoordinator c, Object... args) {
    final String sql = "select id, pid" + //
      " from cp" + //
      " where grp = ? " + //
      "and txt = ? ";
    Cursor s = null;
    try {
      s = db.rawQuery(sql, toStringArray(args));
      while (s.moveToNext()) {
        // Each row is loaded into the shared scratch item before being handed on, so the receiver
        // sees a different row on every call.
        scratch.loadFromCursor(s, app);
        c.deleteEntry(scratch);
      }
    } finally {
      if (s != null) s.close();
    }
  }

  /**
   * Runs caller-supplied SQL and hands each row to the sink as a pooled item; args are bound as
   * strings.
   */
  public final synchronized void queryRecords(ListSink sink, CharSequence sql, Object... args) {
    Cursor s = null;
    try {
      s = db.rawQuery(String.valueOf(sql), toStringArray(args));
      while (s.moveToNext()) {
        final HistoryItem item = (HistoryItem) app.itemPool.obtain();
        item.loadFromCursor(s, app);
        sink.deliver(item);
      }
    } finally {
      if (s != null) s.close();
    }
  }

  /** queryRecords for the destination folder list: each row as a new AddRestoreEntry */
  public final synchronized void query(ListSink sink, CharSequence sql, Object... args) {
    Cursor s = null;
    try {
      s = db.rawQuery(String.valueOf(sql), toStringArray(args));
      while (s.moveToNext()) {
        final AddRestoreEntry item = new AddRestoreEntry();
        item.loadFromCursor(s, app);
        sink.deliver(item);
      }
    } finally {
      closeQuietly(s);
    }
  }

  public final synchronized void queryChildren(MultiCallback callback, long pid, TreeData data) throws IOException {
    final StringBuilder sql = new StringBuilder("SELECT * FROM cp where pid = ? and grp = ? ORDER BY ");
    appendOrderBy(sql, data);
    queryInto(callback, sql, pid, 0);
  }

  /** 検索結果のテキストを改行区切りで書き出す */
  public final synchronized void queryInto(MultiCallback callback, StringBuilder sql, Object... args) throws IOException {
    Cursor s = null;
    try {
      s = db.rawQuery(String.valueOf(sql), toStringArray(args));
      while (s.moveToNext()) {
        scratch.loadFromCursor(s, app);
        final HistoryItem item = scratch;
        final ExportTextTask task = (ExportTextTask) callback.target;
        // task.count lives on the task, so a separator goes before every written text except the
        // first across all calls for that task.
        if (task.count++ != 0) {
          IOUtils.write(IOUtils.LINE_SEPARATOR, task.out, StandardCharsets.UTF_8);
        }
        IOUtils.write(item.text, task.out, StandardCharsets.UTF_8);
      }
    } finally {
      if (s != null) s.close();
    }
  }


  /** ソート順をつける */
  public static boolean appendOrder(StringBuilder sb, int m, boolean c) {
    String order;
    // Unknown codes append nothing and return false; codes 10 and 11 sort group rows first or
    // last.
    switch (m) {
      case 1: order = "upd asc"; break;
      case 2: order = "upd desc"; break;
      case 3: order = "txt asc"; break;
      case 4: order = "txt desc"; break;
      case 5: order = "cnc asc"; break;
      case 6: order = "cnc desc"; break;
      case 7: order = "idx asc"; break;
      case 8: order = "idx desc"; break;
      case 10: order = "grp = 1 desc"; break;
      case 11: order = "grp = 1 asc"; break;
      default:
        return false;
    }
    // The comma is written only when a previous term was appended.
    if (c) sb.append(',');
    sb.append(order);
    return true;
  }

  /** ソート順 */
  public static void appendOrderBy(StringBuilder sb, TreeData data) {
    // Otherwise o3, o1 and o2 are tried in that order, with commas only after something was
    // appended. For example, an unknown o3, o1 = 2 and o2 = 7 give "upd desc,idx asc".
    if (data.isFree()) {
      appendOrder(sb, data.o1, false);
    } else {
      boolean d = appendOrder(sb, data.o3, false);
      d = appendOrder(sb, data.o1, d) || d;
      appendOrder(sb, data.o2, d);
    }
  }


  /**
   * Unlike the cursor helpers, arguments keep their Java types when bound; returns the number of
   * rows changed.
   */
  public final int execUpdate(String sql, Object... args) {
    final SQLiteStatement ss = db.compileStatement(sql);
    try {
      int lp = 0;
      for (Object arg : args) {
        DatabaseUtils.bindObjectToProgram(ss, ++lp, arg);
      }
      return ss.executeUpdateDelete();
    } finally {
      ss.close();
    }
  }

  /** long値の返却 */
  public final long longQuery(String sql, Object... args) {
    Cursor c = null;
    try {
      c = db.rawQuery(sql, toStringArray(args));

      // Both helpers return 0 when the query yields no row.
      if (!c.moveToNext()) return 0;
      return c.getLong(0);
    } finally {
      closeQuietly(c);
    }
  }

  /** int値の返却 */
  public final int countQuery(String sql, Object... args) {
    Cursor c = null;
    try {
      c = db.rawQuery(sql, toStringArray(args));
      if (!c.moveToNext()) return 0;
      return c.getInt(0);
    } finally {
      closeQuietly(c);
    }
  }

  public final synchronized void setTransactionSuccessful() {
    db.setTransactionSuccessful();
  }

  /**
   * Must be paired with endTransactionSafe, which releases the guard taken here.
   */
  public final synchronized void beginTransaction() {
    dbGuard.acquire();
    db.beginTransaction();
  }

  /** id削除 */
  public final synchronized void deleteById(long id) {
    // Deletes only the row itself; its children and the sibling idx values are left as they are.
    try {
      beginTransaction();
      execUpdate("delete from cp where id = ? ", id);
      setTransactionSuccessful();
    } finally {
      endTransactionSafe();
    }
  }

  /**
   * The sibling idx values are closed up before the delete, because the subquery reads the item's
   * own idx.
   */
  public final synchronized void removeRecord(HistoryItem item) {
    try {
      beginTransaction();
      // 同じ階層の順番
      execUpdate(//
        "update cp" + //
          " set idx = idx - 1" + //
          " where id <> ?" + //
          " and pid = ?" + //
          " and idx > (select idx from cp where id = ?) ", item.id, item.parentId, item.id);

      if (item.isFolder()) {
        // The recursive query gathers the item and every descendant, and deletes them in one
        // statement.
        final SQLiteStatement delete = db.compileStatement("" +//
          "with r as (" + //
          "select id, pid from cp where id = ? " + //
          "union all select b.id, b.pid from cp b, r where b.pid = r.id)" + //
          " delete" + //
          " from cp" + //
          " where id in (SELECT id FROM r) ");

        try {
          delete.bindLong(1, item.id);
          delete.executeUpdateDelete();
        } finally {
          delete.close();
        }
        // Descendants of any depth may have held copies of root texts, so every root row's
        // duplicate bit is recomputed.
        updateDuplicateFlags(null);
      } else {
        execUpdate("delete from cp where id = ? ", item.id);

        if (item.group == 0) updateDuplicateFlags(item.text);
      }
      setTransactionSuccessful();
    } finally {
      endTransactionSafe();
    }
  }

  /**
   * 重複テキストかどうか
   */
  public final boolean isDuplicateAllowed(HistoryItem item) {
    // True only when duplicates are on and the item is a text row.
    return app.config.duplicate && //
      item.isTextGroup();
  }

  /**
   * 指定する子要素(指定するpid)を取り出してpidを付け替える
   */
  public final void mergeChildren(long hereId, long pid, long ms, StringBuilder sbIds) {
    // Collects every parent whose children may now hold duplicates, for the cleanup in moveTo.
    sbIds.append(',').append(hereId);

    // Looks for another group row with the same text under pid; a result of 0 is read as none.
    final long sameGrpId = longQuery(
      "select id" + //
        " from cp" + //
        " where txt = (select txt from cp where id = ?)" + // 文字列
        " and pid = ?" + // 同じ階層
        " and grp = ?" + // 登録グループ
        " and id <> ? ", hereId, pid, 1, hereId);
    if (sameGrpId != 0L) {
      sbIds.append(',').append(sameGrpId);

      // 新サブ階層作成
      long nmx = longQuery("select count(*) from cp where pid = ? ", sameGrpId);
      // nmx is the target's current child count, so moved children go after the existing ones.
      // With 3 children there, moved idx 0 and 1 become 3 and 4.
      execUpdate(//
        "update cp" + //
          " set pid = ?" + //
          ", upd = ?" + //
          ", idx = idx + ?" + //
          " where pid = ? ", sameGrpId, ms, nmx, hereId);

      // 同階層の配下の付け替え
      execUpdate(//
        "update cp" + //
          " set idx = idx - 1" + //
          " where id <> ?" + //
          " and pid = ?" + //
          " and idx > (select idx from cp where id = ?) ", hereId, pid, hereId);
      // The merged row is deleted after its siblings close up, since the subquery above still
      // needs its idx.
      execUpdate(//
        "delete from cp" + //
          " where id = ? ", hereId);

      // 下位も同じ処理
      final long[][] work;
      Cursor s = null;
      try {
        s = db.rawQuery(//
          "select id" + //
            ", pid" + //
            " from cp" + //
            " where pid = ?" + //
            " and grp = ? ", toStringArray(sameGrpId, 1));
        // All group children are read into an array before recursing, because each recursive call
        // rewrites and deletes rows the cursor would still be reading.
        final int c = s.getCount();
        work = new long[c][2];
        for (int i = 0; s.moveToNext(); i++) {
          work[i][0] = s.getLong(0);
          work[i][1] = s.getLong(1);
        }
      } finally {
        closeQuietly(s);
      }
      // Same-named subgroups that now share a parent are merged level by level in the same way.
      for (long[] ids : work) {
        mergeChildren(ids[0], ids[1], ms, sbIds);
      }
    }
  }

  /** 履歴移動 */
  public final synchronized void moveTo(HistoryItem item, long pid) {
    try {
      beginTransaction();
      long ms = System.currentTimeMillis();

      // 同じ階層の順番
      execUpdate(//
        "update cp" + //
          " set idx = idx - 1" + //
          " where id <> ?" + //
          " and pid = ?" + //
          " and idx > (select idx from cp where id = ?) ", item.id, item.parentId, item.id);

      // Old siblings are already closed up; the item now goes to the end of its new parent.
      if (item.isFolder()) {
        // 付け替え
        execUpdate(//
          "update cp" + //
            " set pid = ?" + //
            ", upd = ?" + //
            ", idx = coalesce((select max(idx) + 1 from cp where pid = ?),0)" + //
            " where id = ? ",
          pid, ms, pid, item.id);

        // 同じ名前がないかを検索する
        final StringBuilder sbIds = new StringBuilder(String.valueOf(pid));
        // sbIds starts with the target parent and gains every merged id.
        mergeChildren(item.id, pid, ms, sbIds);
        // In each group of non-group rows sharing pid, grp and txt with two or more members, the
        // one with the lowest id is deleted, so one row per group is removed per call.
        execUpdate(//
          "delete from cp" + //
            " where id in (" + //
            "select min(id)" + //
            " from cp" + //
            " where pid in (" + sbIds + ")" + //
            " and grp <> ?" + // 登録グループ
            " group by pid, grp, txt" + //
            " having count(*) >= 2" + //
            ")", 1);
      } else {
        // 名前削除
        if (!isDuplicateAllowed(item)) {
          // Existing rows with the same text and group under the target are removed first, so the
          // moved row does not add a duplicate.
          execUpdate(//
            "delete from cp" + //
              " where txt = ?" + //
              " and pid = ?" + //
              " and grp = ? ", item.text, pid, item.group);
        }

        // 付け替え
        execUpdate(//
          "update cp" + //
            " set pid = ?" + //
            ", upd = ?" + //
            ", idx = coalesce((select max(idx) + 1 from cp where pid = ?),0)" + //
            " where id = ? ",
          pid, ms, pid, item.id);
      }
      setTransactionSuccessful();
    } finally {
      endTransactionSafe();
    }
  }

  /** ルートと非表示の親の間で付け替える */
  public final synchronized void setShownAtRoot(long id, boolean shown) {
    try {
      beginTransaction();
      if (shown) {
        // Changes a row only if it is currently under -2, appending it to the end of the children
        // of -6.
        execUpdate("update cp set pid = ?, idx = coalesce((select max(idx) + 1 from cp where pid = ?),0) where id = ? and pid = ?",
          -6L, -6L, id, -2L);
      } else if (execUpdate("update cp set pid = ? where id = ? and pid = ? ", -2L, id, -6L) > 0) {
        // Closes the gap left under -6 only when the row was actually moved; its idx is unchanged,
        // so the subquery still finds its old position.
        execUpdate("update cp set idx = idx - 1 where id <> ? and pid = ? and idx > (select idx from cp where id = ?) ",
          id, -6L, id);
      }
      setTransactionSuccessful();
    } finally {
      endTransactionSafe();
    }
  }

  /** 履歴追加 */
  public final synchronized void insertRecord(HistoryItem item) {
    try {
      beginTransaction();
      // The item's order goes to iro and its category to cat; a null id lets the insert assign the
      // key, which is written back.
      long id = insertOrUpdate(item.text, item.label, item.group, item.flags, item.parentId, (Long) null, item.imageId, item.order, item.category);
      item.id = id;
      if (item.isRoot() && item.isTextGroup()) trimHistory();
      setTransactionSuccessful();
    } finally {
      endTransactionSafe();
    }
  }

  /** 履歴更新 */
  public final synchronized void updateRecord(HistoryItem item) {
    String before = null;

    try {
      beginTransaction();
      final boolean multi = item.isTextGroup();
      if (multi) {
        // The old text is read before the update so that both the old and the new text can have
        // their duplicate bits refreshed.
        final Cursor c = db.rawQuery(
          "select txt from cp where id = ? ", toStringArray(item.id));
        try {
          if (c.moveToNext()) {
            before = c.getString(0);
          }
        } finally {
          c.close();
        }
      }
      execUpdate(//
        "update cp" + //
          " set txt = ?" + //
          ",lbl = ?" + //
          ",iro = ?" + //
          ",img = ?" + //
          ",flg = ?" + //
          ",cat = ?" + //
          ",upd = ?" + //
          " where id = ?",
        item.text, item.label, item.order, item.imageId, item.flags, item.category, System.currentTimeMillis(), item.id);
      // Flags are stored as given in the item; computeFlags is not run again here.
      if (multi) {
        updateDuplicateFlags(before);
        updateDuplicateFlags(item.text);
      }
      setTransactionSuccessful();
    } finally {
      endTransactionSafe();
    }
  }


  /** 重複する履歴の件数取得、あるいは削除 */
  public final synchronized int countOrDeleteDuplicates(boolean delete) {
    int dc = 0;
    try {
      beginTransaction();
      String pfx = delete ? "delete" : "select count(*)";
      // Applies to text rows under parents with pid >= 0, and keeps the highest id in each (pid,
      // grp, txt) set. With ids 4, 7 and 9 sharing text under pid 0, 9 is kept and 2 rows are
      // counted or deleted.
      String sql =
        pfx +
          " from cp" +
          " where pid >= 0" +
          " and grp = ?" +
          " and id not in (select max(id)" +
          " from cp" +
          " where pid >= 0" +
          " and grp = ?" +
          " group by pid, grp, txt)";
      dc = delete ?
        execUpdate(sql, 0, 0) :
        countQuery(sql, 0, 0);
      setTransactionSuccessful();
    } finally {
      endTransactionSafe();
    }
    return dc;
  }


  /**
   * The file name the helper opens and the version passed to SQLiteOpenHelper.
   */
  private static final String DB_NAME = "copy.db";
  private static final int DB_VER = 1;

}
