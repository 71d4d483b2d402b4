/*
 * One BaseAdapter serves six different lists, chosen by type, with source cast to the owner of the
 * data. Type 0 is CustomButtonDialog2 button functions, 1 ContextMenu items, 2 PersonPage entries,
 * 3 ChoiceAppActivity apps, 4 SearchHistoryListView history, and any other value AdsDialog items.
 * getCount, getItem and getView switch on the same type, so type and source class must match or
 * the cast throws ClassCastException. Each row's view holder is kept in the row tag and created
 * only when no recycled row is passed in.
 */
package app.dialog;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.AppEntry;
import app.base.Utils;
import app.model.ButtonFunction;
import app.dialog2.AdsDialog;
import app.dialog2.ItemViewHolder;
import app.handlers.ClickHandler;
import app.history.list.IconTextHolder;
import app.info2.ContextMenu;
import app.info2.ItemAction;
import app.info2.ListViewHolder;
import app.info2.PersonPage;
import app.screen.AppInfo;
import app.base.ViewHolder;
import elsaren.copyhistory.App;
import elsaren.copyhistory.AppServices;
import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.ChoiceAppActivity;
import elsaren.copyhistory.view.SearchHistoryListView;

public final class ListAdapter2 extends BaseAdapter {
	/**
	 * Fixed at construction; it selects both the data owner and the row layout.
	 */
	public final int type;
	public final Object source;

	public ListAdapter2(Object owner, int t) {
		type = t;
		source = owner;
	}

	@Override
	public int getCount() {
        // The count is read live from the owner's collection, so the owner must call
        // notifyDataSetChanged after changing it.
        switch(type) {
            case 0:
                return ((CustomButtonDialog2)source).buttonTypes.length;
            case 1:
                return ((ContextMenu)source).items.size();
            case 2:
                return ((PersonPage)source).entries.size();
            case 3:
                return ((ChoiceAppActivity)source).appList.size();
            case 4:
                return ((SearchHistoryListView)source).history.size();
            default:
                // Any type outside 0 to 4 lands here and is read as an AdsDialog.
                return ((AdsDialog)source).items.size();
        }
	}

	@Override
	public Object getItem(int position) {
        switch(type) {
            case 0:
                return ((CustomButtonDialog2)source).buttonTypes[position];
            case 1:
                return ((ContextMenu)source).items.get(position);
            case 2:
                return ((PersonPage)source).entries.get(position);
            case 3:
                return ((ChoiceAppActivity)source).appList.get(position);
            case 4:
                return ((SearchHistoryListView)source).history.get(position);
            default:
                return ((AdsDialog)source).items.get(position);
        }
	}

	@Override
	public long getItemId(int position) {
        // Every branch returns the position itself, so ids shift when the underlying list changes.
        switch(type) {
            case 0:
                return position;
            case 1:
                return position;
            case 2:
                return position;
            case 3:
                return position;
            case 4:
                return position;
            default:
                return position;
        }
	}

	@Override
	public View getView(final int position, View row, ViewGroup parent) {
        switch(type) {
            case 0:
                CustomButtonDialog2 customButtonDialog2=(CustomButtonDialog2)source;
                app.dialog.ViewHolder holder0;
                // A row is inflated and its holder stored in the tag only when no recycled row is
                // passed in. A recycled row comes from this same adapter, whose type never
                // changes, so its tag holds the holder class this case created.
                if(row==null) {
                    row=customButtonDialog2.activity.inflateView(R.layout.row_icon_text);
                    holder0=new app.dialog.ViewHolder();
                    holder0.icon=(ImageView)row.findViewById(R.id.iv);
                    holder0.label=(TextView)row.findViewById(R.id.tv);
                    row.setTag(holder0);
                }else{
                    holder0=(app.dialog.ViewHolder)row.getTag();
                }
                // The icon and label resources come from the ButtonFunction at this position;
                // position 0 shows the first enum constant.
                ButtonFunction btnfnc=customButtonDialog2.buttonTypes[position];
                holder0.icon.setImageResource(btnfnc.iconRes);
                holder0.label.setText(btnfnc.labelRes);
                break;
            case 1:
                ContextMenu contextMenu=(ContextMenu)source;
                app.dialog.ViewHolder holder1;
                if(row==null) {
                    row=contextMenu.history.inflateView(R.layout.row_icon_text);
                    holder1=new app.dialog.ViewHolder();
                    holder1.icon=(ImageView)row.findViewById(R.id.iv);
                    holder1.label=(TextView)row.findViewById(R.id.tv);
                    row.setTag(holder1);
                }else{
                    holder1=(app.dialog.ViewHolder)row.getTag();
                }
                ItemAction action=contextMenu.items.get(position);
                // The action's code is used as the label text resource and its kind as the icon
                // resource.
                holder1.label.setText(action.code);
                holder1.icon.setImageResource(action.kind);
                // The font service's handle is applied as the typeface only when non-null, so the
                // default font stays otherwise. This runs on every bind, recycled rows included.
                AppServices fonts1=contextMenu.app.fontServices;
                TextView text1=holder1.label;
                if(text1!=null) {
                    Typeface typeface1=(Typeface)fonts1.handle;
                    if(typeface1!=null) text1.setTypeface(typeface1);
                }
                break;
            case 2:
                final PersonPage personPage2=(PersonPage)source;
                ListViewHolder holder3;
                if(row==null) {
                    row=personPage2.history.inflateView(R.layout.row_person);
                    holder3=new ListViewHolder();// タグ
                    holder3.icon=(ImageView)row.findViewById(R.id.iv);
                    holder3.text=(TextView)row.findViewById(R.id.tv);
                    // The listener is attached once, when the row is inflated, and receives the
                    // holder rather than a position. holder3.position is rewritten on every bind
                    // below.
                    holder3.icon.setOnClickListener(new ClickHandler(this, holder3,3));
                    row.setTag(holder3);
                }else{
                    holder3=(ListViewHolder)row.getTag();
                }
                holder3.position=position;
                final String s=(String)getItem(position);
                holder3.text.setText(s);
                // The icon is visible only while the app is not locked, and this is re-evaluated
                // on every bind.
                Utils.setVisible(holder3.icon, !personPage2.app.isLocked());
                break;
            case 3:
                final ChoiceAppActivity choiceAppActivity = (ChoiceAppActivity)source;
                ViewHolder holder4;
                if(row == null) {
                    row = choiceAppActivity.inflateView(R.layout.row_app);
                    holder4 = new ViewHolder();// タグ
                    holder4.icon = (ImageView)row.findViewById(R.id.iv);
                    holder4.label = (TextView)row.findViewById(R.id.tv);
                    holder4.checkBox = (CheckBox)row.findViewById(R.id.chk);
                    // Unlike case 1, the typeface is set only at inflation, so recycled rows keep
                    // the font applied then.
                    AppServices fonts4=choiceAppActivity.app.fontServices;
                    TextView text4=holder4.label;
                    if(text4!=null) {
                        Typeface typeface4=(Typeface)fonts4.handle;
                        if(typeface4!=null) text4.setTypeface(typeface4);
                    }
                    row.setTag(holder4);
                } else {
                    holder4 = (ViewHolder)row.getTag();
                }

                // When Utils.getItemAt yields null, the row keeps the label, icon and check state
                // of the entry it last showed.
                final AppInfo resolveInfo=(AppInfo)Utils.getItemAt(choiceAppActivity.appList, position);
                if(resolveInfo!=null) {
                    holder4.label.setText(resolveInfo.label);
                    holder4.icon.setImageDrawable(resolveInfo.icon);
                    holder4.checkBox.setChecked(resolveInfo.checked);
                }
                break;
            case 4:
                SearchHistoryListView searchHistoryListView=(SearchHistoryListView)source;
                IconTextHolder holder6;
                if(row==null) {
                    row=searchHistoryListView.owner.inflateView(R.layout.row_icon_text);
                    holder6=new IconTextHolder();
                    holder6.icon=(ImageView)row.findViewById(R.id.iv);
                    holder6.label=(TextView)row.findViewById(R.id.tv);
                    // The history icon is the same for every row, so it is set once at inflation;
                    // only the label changes per bind.
                    holder6.icon.setImageResource(R.drawable.history);
                    row.setTag(holder6);
                }else{
                    holder6=(IconTextHolder)row.getTag();
                }
                final String key2=searchHistoryListView.history.get(position);
                holder6.label.setText(key2);
                break;
            default:
                AdsDialog adsDialog=(AdsDialog)source;
                ItemViewHolder holder7;
                if(row==null) {
                    row=adsDialog.activity.inflateView(R.layout.gl_row_other_app);
                    holder7=new ItemViewHolder();
                    holder7.title=(TextView)row.findViewById(R.id.tv1);
                    holder7.subtitle=(TextView)row.findViewById(R.id.tv2);
                    holder7.icon=(ImageView)row.findViewById(R.id.iv);
                    row.setTag(holder7);
                }else{
                    holder7=(ItemViewHolder)row.getTag();
                }
                // Title, subtitle and icon are all resource ids taken from the AppEntry at this
                // position.
                AppEntry ads=(AppEntry)getItem(position);
                holder7.title.setText(ads.nameRes);
                holder7.subtitle.setText(ads.msgRes);
                holder7.icon.setImageResource(ads.iconRes);
                break;
        }
		return row;
	}
}
