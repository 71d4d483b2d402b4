/*
 * The key/value store shared with the sibling apps: content://<package>.sha2prv/share over
 * ShareDbHelper's table share (k, v). app.share.ShareStore queries, deletes and inserts rows.
 */
package elsaren.global.shared;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import app.share.ShareDbHelper;

/**
 * The uri's path is never read: every data call works on the single share table, and insert uses
 * the uri only to build its result.
 */
public class SharedProvider extends ContentProvider {
    private static final String TABLE = "share";
    private ShareDbHelper helper;

    @Override
    public boolean onCreate() {
        helper = new ShareDbHelper(getContext(), "share.db", null, 1);
        return true;
    }

    /**
     * The four data calls are synchronized on the provider, so requests on different binder
     * threads run one at a time; getType is not synchronized.
     */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
                                     String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs,
                null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // For authority p.sha2prv this gives vnd.android.cursor.dir/vnd.p.sha2prv.share.
        return "vnd.android.cursor.dir/vnd." + uri.getAuthority() + "." + TABLE;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        final long id = helper.getWritableDatabase().insert(TABLE, null, values);
        // SQLiteDatabase.insert returns -1 on failure, which is reported as null; row id 5 gives
        // the passed uri with /5 appended.
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection deletes every row; the return value is the number of rows deleted.
        return helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection,
                                   String[] selectionArgs) {
        final SQLiteDatabase db = helper.getWritableDatabase();
        return db.update(TABLE, values, selection, selectionArgs);
    }
}
