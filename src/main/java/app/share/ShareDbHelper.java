/*
 * Creates the share table on first creation of the database: text columns k and v with an
 * autoincrement _id. k has no unique constraint, and onUpgrade does nothing, so a version bump
 * leaves the table as it is.
 */
package app.share;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 共有データ用DBのヘルパー
 */
public final
class ShareDbHelper extends SQLiteOpenHelper
{
// construction
    public
    ShareDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }

// SQLiteOpenHelper
    @Override
    public final
    void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE share ( _id INTEGER PRIMARY KEY AUTOINCREMENT, k text, v text );");
    }

    @Override
    public final
    void onUpgrade(SQLiteDatabase db, int i, int i1)
    {
    }

// end of file
}
