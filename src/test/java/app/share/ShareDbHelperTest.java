package app.share;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShareDbHelperTest {
    @Test
    public void sharedTableKeepsKeyValueRows() {
        SQLiteDatabase db = new ShareDbHelper(RuntimeEnvironment.getApplication(), "share.db", null, 1).getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("k", "service");
        cv.put("v", "elsaren.copyhistory");
        db.insert("share", null, cv);
        try (Cursor c = db.query("share", new String[]{"v"}, "k=?", new String[]{"service"}, null, null, null)) {
            c.moveToFirst();
            assertEquals("elsaren.copyhistory", c.getString(0));
        }
    }
}
