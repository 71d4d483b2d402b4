/*
 * Packs three unrelated roles into the untyped fields app, holder, resolver and context, with the
 * constructor choosing the role. Built with an App, it reads device contacts. Each query then goes
 * straight through the companion contacts package's resolver when READ_CONTACTS is granted there,
 * or is forwarded to a proxy content Uri. Built for a settings page, it is an ItemFilter that
 * checks input with a wrapped filter and then writes it by reflection into the config field named
 * after the view's resource id. Built for DataLimitActivity, it holds a RewardCallback, the
 * activity and a toast message.
 */
package elsaren.copyhistory;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.base.BaseApplication;
import app.base.ConfigBinder;
import app.base.Utils;
import app.copyhistory.db.HistoryItem;
import elsaren.copyhistory.keep.ConfigCommon;
import elsaren.copyhistory.screen.DataLimitActivity;
import callbacks.ItemFilter;
import app.screen.SettingsPage;

public final class ContactsProvider implements ItemFilter {
    /**
     * Holds the App in the contacts role and the edited View in the settings role. In the reward
     * role it starts null and is filled in by getApp.
     */
    public Object app;
    /**
     * Holds the proxy contacts Uri, the SettingsPage or a RewardCallback, depending on which
     * constructor ran.
     */
    public final Object holder;
    /**
     * Holds the companion package's ContentResolver, the wrapped validating ItemFilter, or the
     * DataLimitActivity.
     */
    public Object resolver;
    /**
     * Holds the companion package's Context, the TextView that shows the saved value, or the
     * reward message String that RewardCallback stores here.
     */
    public Object context;

    public ContactsProvider(App app) {
        // ensurePermission runs right away, so the companion resolver and the persisted read grant
        // are attempted before the first query.
        holder = Uri.parse("content://elsaren.exphonebook.read");
        this.app = app;
        ensurePermission();
    }

    public ContactsProvider(SettingsPage ctx, ItemFilter s, View b, TextView v) {
        holder = ctx;
        this.resolver = s;
        this.app = b;
        this.context = v;
    }

    public ContactsProvider(DataLimitActivity a) {
        // In the reward role, context starts null, so onReady shows no toast until onResult has
        // stored a message.
        holder = new RewardCallback(this);
        resolver = a;
    }

    public App getApp() {
        // Caches the Application taken from the activity on first use. The cast only works in the
        // App and reward roles, because the settings role stores a View here.
        App a = (App) app;
        if (a == null) {
            a = (App) ((DataLimitActivity) resolver).getApplication();
            app = a;
        }
        return a;
    }

    // 入力値が正しければ設定へ保存して表示を更新
    @Override
    public boolean accept(String str) {
        // In the settings role, each field is cast back to the type that constructor stored. If
        // the wrapped filter rejects str, nothing is written and false is returned.
        SettingsPage ctx = (SettingsPage) holder;
        ItemFilter s = (ItemFilter) resolver;
        if (s.accept(str)) {
            ConfigBinder binder = ctx.app.serviceHub;
            View view = (View) app;
            BaseApplication application = binder.app;
            try {
                // ViewのIDの名前と同じ名前の設定項目へ書き込む
                String name = application.getResources().getResourceEntryName(view.getId());
                ConfigCommon common = application.findConfig(name);
                // Reflection needs a public field whose name equals the view's id entry name: an
                // id named foo writes common.foo. Any lookup or assignment failure is rethrown
                // unchecked.
                common.getClass().getField(name).set(common, str);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            TextView tv = (TextView) this.context;
            tv.setText(str);
            ctx.mainActivity.refreshHistory();
            return true;
        }
        return false;
    }

    /**
     * アドレスの件数の取得
     */
    public synchronized int getContactCount() {
        // Returns 0 both when permission is missing and when the query yields no cursor, so a zero
        // does not prove the address book is empty.
        if (lacksPermission()) return 0;
        Cursor cursor = null;
        try {
            cursor = queryContacts(Contacts.CONTENT_URI, null, null, null, null);
            if (cursor == null) return 0;
            return cursor.getCount();
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * cursorを閉じる
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null)
            cursor.close();
    }

    /**
     * @return 許可されてないならtrue
     */
    public synchronized boolean lacksPermission() {
        // Every check retries fetching the companion context and retakes the Uri grant before
        // testing.
        ensurePermission();

        // 連絡先アプリのContextで権限をチェック
        if (context != null && resolver != null)
            if (ContextCompat.checkSelfPermission((Context) context, Manifest.permission.READ_CONTACTS)
                    == PackageManager.PERMISSION_GRANTED)
                return false;

        // 連絡先アプリの権限と永続化されたURIの読み取り権限をチェック
        if (((App) app).packageManager.checkPermission(Manifest.permission.READ_CONTACTS, "elsaren.exphonebook")
                == PackageManager.PERMISSION_GRANTED) {
            // Counts as granted only if the companion package holds READ_CONTACTS and this app has
            // a persisted read grant on exactly the proxy Uri.
            for (UriPermission s : ((App) app).getContentResolver().getPersistedUriPermissions()) {
                if (s.isReadPermission() && ((Uri) holder).equals(s.getUri()))
                    return false;
            }
        }
        return true;
    }

    /**
     * 連絡先アプリのContentResolverを取得し、URIの読み取り権限を永続化する
     */
    public synchronized void ensurePermission() {
        // The companion context is fetched once. If the package cannot be loaded, the exception is
        // swallowed and queries fall back to the proxy Uri.
        if (resolver == null) {
            try {
                Context ctx = ((App) app).createPackageContext("elsaren.exphonebook", Context.CONTEXT_INCLUDE_CODE);
                context = ctx;
                resolver = ctx.getContentResolver();
            } catch (Exception ignored) {
            }
        }

        // A failure to persist the grant is only logged, so construction and permission checks
        // carry on.
        try {
            ((App) app).getContentResolver()
                    .takePersistableUriPermission(
                            (Uri) this.holder,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION
                    );
        } catch (Exception e) {
            Utils.logError(e);
        }
    }

    /**
     * 連絡先をロード
     *
     * @param gId     グループID
     * @param handler
     * @param filter  検索文字列
     */
    public synchronized void loadContacts(Long gId, final ItemClickHandler handler, String filter) {
        // A non-null filter takes precedence over gId, and with neither, every contact is loaded.
        // In the first two modes, ids collects matching contact ids as a comma list such as
        // 3,7,12, and an empty list returns without adding anything.
        if (lacksPermission()) return;
        final App app = (App) this.app;

        StringBuilder ids = new StringBuilder();
        Cursor dataCur = null; // 使用し終わったらcloseさせる
        Cursor contactCur = null;

        if (filter != null) {
            // 文字列検索
            Cursor cursor = null;
            try {
                // GROUP_ROW_ID is the generic data1 column, so this matches the filter inside
                // data1 of every row that is not a group membership. A contact with several
                // matching rows appears more than once in ids.
                cursor = queryContacts(
                        Data.CONTENT_URI,
                        new String[]{
                                Data.CONTACT_ID
                        },
                        Data.MIMETYPE + " <> ? and " + GroupMembership.GROUP_ROW_ID + " like ? ",
                        new String[]{
                                GroupMembership.CONTENT_ITEM_TYPE,
                                "%" + filter + "%"
                        },
                        null
                );
                if (cursor != null)
                    while (cursor.moveToNext()) {
                        if (ids.length() > 0)
                            ids.append(',');
                        ids.append(cursor.getLong(0));
                    }
            } finally {
                closeCursor(cursor);
            }
            if (ids.length() == 0) return;
        } else if (gId != null) {
            // id指定
            Cursor cursor = null;
            try {
                // Picks the group membership rows whose data1 holds the given group row id.
                cursor = queryContacts(
                        Data.CONTENT_URI,
                        new String[]{
                                Data.CONTACT_ID
                        },
                        Data.MIMETYPE + " = ? and " + GroupMembership.GROUP_ROW_ID + " = ? ",
                        new String[]{
                                GroupMembership.CONTENT_ITEM_TYPE,
                                gId.toString()
                        },
                        null
                );
                if (cursor != null)
                    while (cursor.moveToNext()) {
                        if (ids.length() > 0)
                            ids.append(',');
                        ids.append(cursor.getLong(0));
                    }
            } finally {
                closeCursor(cursor);
            }
            if (ids.length() == 0) return;
        }
        try {
            // アドレス設定
            String[] cols = new String[]{
                    Contacts._ID,
                    Contacts.DISPLAY_NAME_PRIMARY,
            };
            // With no ids, the always-true 0=0 selects every contact. Ordering by _ID matches the
            // CONTACT_ID order of the data query below, so both cursors can be walked together.
            String sel = ids.length() == 0 ? "0=0" : Contacts._ID + " in (" + ids + ")";
            contactCur = queryContacts(
                    Contacts.CONTENT_URI,
                    cols,
                    sel,
                    null,
                    Contacts._ID
            );
            final Cursor contacts = contactCur;

            // メール、電話設定
            cols = new String[]{
                    Data.CONTACT_ID,
                    Data.MIMETYPE,
                    Data.DATA1,
            };
            // Drops null and empty data1 values and group membership rows, and limits the result
            // to the collected ids when there are any.
            sel = Data.DATA1 + " is not null and " +
                    Data.DATA1 + " <> '' and " +
                    Data.MIMETYPE + " <> ? " +
                    ((ids.length() == 0) ? "" : " and " + Data.CONTACT_ID + " in (" + ids + ")");
            String[] arg = {GroupMembership.CONTENT_ITEM_TYPE};
            // Within each contact, email rows sort as 1, phone as 2, other kinds as 3 and the
            // structured name last as 9. The first row found for a contact is therefore the label
            // it keeps.
            String sort = new StringBuilder()
                    .append(Data.CONTACT_ID).append(',')
                    .append(" case ")
                    .append(Data.MIMETYPE)
                    .append(" when '").append(Email.CONTENT_ITEM_TYPE).append("' then 1")
                    .append(" when '").append(Phone.CONTENT_ITEM_TYPE).append("' then 2")
                    .append(" when '").append(StructuredName.CONTENT_ITEM_TYPE).append("' then 9")
                    .append(" else 3")
                    .append(" end ")
                    .toString();
            dataCur = queryContacts(
                    Data.CONTENT_URI,
                    cols,
                    sel,
                    arg,
                    sort
            );
            final Cursor cursor = dataCur;
            if (contacts == null || cursor == null) return;

            while (contacts.moveToNext()) {
                // Each item comes from the app's pool and is tagged with parentId -5, the contact
                // id and the display name.
                HistoryItem name = (HistoryItem) app.itemPool.obtain();
                name.parentId = -5;
                name.id = contacts.getLong(0);
                name.text = contacts.getString(1);

                // Merge walk in which the data cursor resumes where the previous contact stopped,
                // skips rows of other ids, and is put back to pos at the end. Example with data
                // ids 1,1,2,4 and contacts 1,2,3,4: contact 1 takes row 0, contact 2 skips row 1
                // and takes row 2, contact 3 hits the end and rewinds to row 2, and contact 4 then
                // takes row 3.
                int pos = cursor.getPosition();
                do {
                    if (!cursor.moveToNext()) {
                        cursor.moveToPosition(pos);
                        break;
                    }
                    if (cursor.getLong(0) != name.id)
                        continue;
                    name.label = cursor.getString(2);
                    break;
                } while (true);

                // Items are only appended to handler.app.items; nothing is cleared here.
                handler.app.items.add(name);
            }
        } finally {
            closeCursor(contactCur);
            closeCursor(dataCur);
        }
    }

    /**
     * Uses the companion resolver directly when it and its context exist and READ_CONTACTS is
     * granted. Otherwise it queries the proxy Uri, passing the real target Uri as the q parameter
     * along with the same columns, selection and order. The result may be null, and callers close
     * it.
     */
    public Cursor queryContacts(Uri uri, String[] cols, String sel, String[] selA, String order) {
        Cursor cursor;
        cursor = resolver != null && context != null
                && ContextCompat.checkSelfPermission((Context) context, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED ?
                ((ContentResolver) resolver).query(uri, cols, sel, selA, order)
                :
                // q = uri
                ((App) app).getContentResolver().query(
                        ((Uri) holder).buildUpon().appendQueryParameter("q", uri.toString())
                                .build(),
                        cols, sel, selA, order);
        return cursor;
    }
}
