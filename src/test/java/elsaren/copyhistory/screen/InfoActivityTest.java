/*
 * Checks the item details screen and two value lists. InfoActivity is launched with a uri extra
 * for a JPEG written to the files directory and for a picker document uri. The tests also reach it
 * from the item menu of a row naming an installed package, and start MainActivity for
 * ACTION_PROCESS_TEXT. The nested Contacts provider, registered under the contacts authority,
 * serves an in-memory SQLite database whose table is named by the uri's first path segment, so the
 * contacts tab reads rows the test inserts.
 */
package elsaren.copyhistory.screen;

import static elsaren.copyhistory.screen.BrowseTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import app.history.list.BaseHistoryList;
import app.info2.PersonPage;
import elsaren.copyhistory.AppTest;
import elsaren.copyhistory.GroupListPanel;
import elsaren.copyhistory.HistoryController;

/** Item details: an image's file values and metadata, an installed app's values, the value list of the replace mode, the contacts tab. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InfoActivityTest extends AppTest {
    @Test
    public void imageDetailsShowFileValuesAndMetadata() throws Exception {
        File jpeg = new File(context().getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            // A real 40 by 30 JPEG is written, so the details screen can read its width from the
            // file's metadata and show "40 pixels".
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent i = new Intent(context(), InfoActivity.class).putExtra("uri", Uri.fromFile(jpeg).toString());
        List<String> texts = texts(launch(i).get().getWindow().getDecorView());
        // Passing texts.toString() as the message prints every shown text when an assertion fails.
        assertTrue(texts.toString(), texts.contains("photo.jpg") && texts.contains("jpg"));
        assertTrue(texts.toString(), texts.contains("Image Width") && texts.contains("40 pixels"));

        // a document from the picker: its file's name and path, not the document id
        Uri doc = android.provider.DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:Pictures/photo.jpg");
        // A document id of the form "primary:Pictures/photo.jpg" is expected to resolve to that
        // relative path under the external storage directory, showing the file's name and full
        // path rather than the id.
        texts = texts(launch(new Intent(context(), InfoActivity.class).putExtra("uri", doc.toString())).get().getWindow().getDecorView());
        String path = new File(android.os.Environment.getExternalStorageDirectory(), "Pictures/photo.jpg").getPath();
        assertTrue(texts.toString(), texts.contains("photo.jpg") && texts.contains(path));
    }

    @Test
    public void appItemMenuOpensTheInstalledAppsDetails() throws Exception {
        String pkg = "com.example.notes";
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "2.4.1";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = "Notes";
        // The shadow package manager now reports this package with its label and version name,
        // which the details screen is expected to show.
        shadowOf(context().getPackageManager()).installPackage(info);
        MainActivity a = (MainActivity) launch().get();
        HistoryController c = a.mainTab;
        // Stores a row whose text is the package name and whose label is "Notes" in the tab at
        // index 1, using that page's row id as parent.
        app().getHistoryDatabase().insertOrUpdate(pkg, "Notes", 2, 0, c.historyPager.getPageInfo(1).id, null, null, null, null);
        c.historyPager.tabLayout.getTabAt(1).view.performClick();
        // Selecting the tab and reloading, then settling, puts the new row in the current list
        // before it is tapped.
        c.reloadCurrent(false);
        settle();
        tap(c.currentPage(), pkg);
        // Position 3 of the item menu is expected to start the app details screen; it is read back
        // as the next activity started from the application.
        c.itemMenuHelper.listView.performItemClick(null, 3, 3);
        Intent details = shadowOf(app()).getNextStartedActivity();
        List<String> texts = texts(launch(details).get().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(context().getString(elsaren.copyhistory.R.string.app_info)));
        assertTrue(texts.toString(), texts.contains("Notes") && texts.contains("2.4.1") && texts.contains(pkg));
    }

    @Test
    public void replaceModeIconListsTheItemsValuesAndReturnsTheTappedOne() throws Exception {
        // ACTION_PROCESS_TEXT with type text/plain starts the main screen in replace mode for the
        // text "teh".
        Intent intent = new Intent(Intent.ACTION_PROCESS_TEXT).setClass(context(), MainActivity.class).setType("text/plain")
                .putExtra(Intent.EXTRA_PROCESS_TEXT, "teh");
        MainActivity a = (MainActivity) launch(intent).get();
        settle();
        ((ListView) ((ViewGroup) a.listDialog.dialog.findViewById(android.R.id.custom)).getChildAt(0)).performItemClick(null, 1, 1);
        settle();
        BaseHistoryList rows = a.mainTab.currentPage();
        long id = rows.items.get(0).id;
        // The label is written straight into cp and the list is reloaded, so the row carries both
        // a text and a label.
        app().getHistoryDatabase().execUpdate("update cp set lbl = ? where id = ?", "greeting", id);
        a.mainTab.reloadCurrent(false);
        settle();
        rows = a.mainTab.currentPage();
        String text = rows.items.get(0).text;
        // The more icon opens the value list in dragHelper: the row's text at position 0 and its
        // label at position 1.
        holder(rows, 0).moreIcon.performClick();
        ListView values = a.mainTab.dragHelper.listView;
        assertEquals(text, values.getItemAtPosition(0));
        assertEquals("greeting", values.getItemAtPosition(1));
        // Tapping the label ends replace mode with RESULT_OK and returns the label as
        // EXTRA_PROCESS_TEXT.
        values.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("greeting", shadowOf(a).getResultIntent().getStringExtra(Intent.EXTRA_PROCESS_TEXT));
    }

    /** The system's contacts provider: its contacts, data and group summary tables, queried as the code asks. */
    public static class Contacts extends ContentProvider {
        /**
         * Created in onCreate and reached through the provider that setupContentProvider returns,
         * so the test can insert rows directly.
         */
        SQLiteDatabase db;

        @Override public boolean onCreate() {
            // A null path gives an in-memory database that exists only for this provider instance.
            db = SQLiteDatabase.create(null);
            db.execSQL("create table contacts (_id integer primary key, display_name text)");
            // Each data row ties one value in data1 to a contact by contact_id, with mimetype
            // telling a phone from an email.
            db.execSQL("create table data (contact_id integer, mimetype text, data1 text)");
            // The groups table is created but never filled, so a group query returns no rows.
            db.execSQL("create table groups_summary (_id integer primary key, title text, summ_count integer, deleted integer)");
            return true;
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The first path segment names the table, so a contacts uri reads contacts and a data
            // uri reads data. Projection, selection, arguments and sort order pass straight
            // through, with no grouping.
            return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, sortOrder);
        }

        /**
         * The write methods change nothing and report no uri or zero rows; only query serves data.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void contactsTabListsContactsAndCopiesAChosenNumber() throws Exception {
        PackageInfo phonebook = new PackageInfo();
        phonebook.packageName = "elsaren.exphonebook";
        shadowOf(context().getPackageManager()).installPackage(phonebook);
        // READ_CONTACTS is granted before launch so the app can query the contacts provider.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Robolectric creates the provider, calls onCreate and registers it under
        // ContactsContract.AUTHORITY, so the app's contact queries reach this database.
        SQLiteDatabase db = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY).db;
        db.execSQL("insert into contacts values (7, 'Hanako'), (8, 'Taro')");
        // The three placeholders take the mimetypes in order: contact 7 gets a phone and an email,
        // and contact 8 gets a phone.
        db.execSQL("insert into data values (7, ?, '090-1234-5678'), (7, ?, 'hanako@example.com'), (8, ?, '03-0000-1111')",
                new Object[]{Phone.CONTENT_ITEM_TYPE, Email.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE});

        MainActivity a = (MainActivity) launch().get();
        settle();
        HistoryController c = a.mainTab;
        // The tab whose page id is -5 is shown; the assertions below expect it to list the
        // provider's contacts.
        c.historyPager.tabLayout.getTabAt(c.historyPager.indexOfPage(-5L)).view.performClick();
        settle();
        BaseHistoryList list = c.currentPage();
        assertEquals(Arrays.asList("Hanako", "Taro"), rows(list));
        assertEquals("hanako@example.com", list.items.get(0).label);
        // The header reads the "all" string followed by the contact count in brackets; with two
        // contacts inserted that is "(2)".
        assertEquals(context().getString(elsaren.copyhistory.R.string.all) + "(2)", ((GroupListPanel) list).headerView.getText().toString());

        // Tapping the first contact opens the PersonPage; its entries list the email before the
        // phone number.
        holder(list, 0).itemView.performClick();
        PersonPage person = c.favoriteHelper;
        assertEquals(Arrays.asList("hanako@example.com", "090-1234-5678"), person.entries);
        ((ListView) person.view.findViewById(elsaren.copyhistory.R.id.lv)).performItemClick(null, 1, 1);
        ClipboardManager cm = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("090-1234-5678", cm.getPrimaryClip().getItemAt(0).getText().toString());
        settle(); // the copy reloads the list: let it end before the next test's app
    }
}
