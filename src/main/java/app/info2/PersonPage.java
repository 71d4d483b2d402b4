/*
 * Shows a contact's display name as the title and lists the distinct non-empty data1 strings
 * stored for that contact. The query puts emails first, then phone numbers, then the rest.
 * bindViews must run before loadData, since loadData writes to title and notifies the adapter
 * bound there.
 */
package app.info2;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import app.dialog.ItemClickListener;
import app.dialog.ListAdapter2;
import elsaren.copyhistory.ContactsProvider;
import elsaren.copyhistory.R;

// 連絡先の詳細表示選択画面
public final class PersonPage extends BaseScreen
{
	@Override
	public final int getLayoutId(){ return R.layout.inner_person; }

	// 名
	public String displayName;
	// 連絡先ID
	public long contactId;

	// メアドと電話番号の一覧
	public final ArrayList<String> entries = new ArrayList<>();
	public TextView title;
	public final ListAdapter2 adapter = new ListAdapter2(this, 2);

	@Override
	public final void bindViews(View v)
	{
		title = v.findViewById(R.id.tv);
		{ // list
			ListView lv = v.findViewById(R.id.lv);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new ItemClickListener(this, 9));
		}
	}

	@Override
	public final void loadData(PopupView popup)
	{
		popup.showCloseOnly();
		title.setText(displayName);
		// 連絡先からメアドや電話番号の一覧を取得する
		final ContactsProvider contacts = app.contacts;
		// The shared contacts object is the lock. entries is cleared inside it, so without
		// permission the list ends up empty rather than keeping the previous contact's rows.
		synchronized(contacts){
			entries.clear();
			if(!contacts.lacksPermission()){
				Cursor cursor = null;
				try{
					// グループ所属以外のデータをメール、電話、その他の順に取得する
					cursor = contacts.queryContacts(ContactsContract.Data.CONTENT_URI,
							new String[]{"data1"},
							"contact_id = ? and mimetype <> ? and data1 is not null and data1 <> '' ",
							new String[]{String.valueOf(contactId), "vnd.android.cursor.item/group_membership"},
							" case when mimetype = 'vnd.android.cursor.item/email_v2' then 1 when mimetype = 'vnd.android.cursor.item/phone_v2' then 2 else 3 end ");
					if(cursor != null){
						while(cursor.moveToNext()){
							// Every column is scanned, though only data1 is projected. Only
							// string-typed values are kept, and duplicates are dropped, so a
							// number stored twice appears once.
							for(int i = 0; i < cursor.getColumnCount(); i++){
								if(cursor.getType(i) == Cursor.FIELD_TYPE_STRING){
									String s = cursor.getString(i);
									if(!TextUtils.isEmpty(s) && !entries.contains(s))
										entries.add(s);
								}
							}
						}
					}
				}
				finally{
					// Runs even when the query throws, so the cursor is always released.
					ContactsProvider.closeCursor(cursor);
				}
			}
		}
		// Called after the lock is released; the adapter reads entries to redraw the list.
		adapter.notifyDataSetChanged();
	}
}
