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
import app.info2.MenuViewHolder;
import app.info2.PersonPage;
import app.screen.AppItem;
import app.screen.AppRowHolder;
import elsaren.copyhistory.App;
import elsaren.copyhistory.FontHolder;
import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.ChoiceAppActivity;
import elsaren.copyhistory.view.SearchHistoryListView;

public final class ListAdapter2 extends BaseAdapter {
	public final int type;
	public final Object source;

	public ListAdapter2(Object owner, int t) {
		type = t;
		source = owner;
	}

	@Override
	public int getCount() {
        switch(type) {
            case 0:
                return ((CustomButtonDialog2)source).buttonTypes.length;
            case 1:
                return ((ContextMenu)source).items.size();
            case 2:
                return ((PersonPage)source).entries.size();
            case 3:
                return ((ChoiceAppActivity)source).apps.size();
            case 4:
                return ((SearchHistoryListView)source).histories.size();
            default:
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
                return ((ChoiceAppActivity)source).apps.get(position);
            case 4:
                return ((SearchHistoryListView)source).histories.get(position);
            default:
                return ((AdsDialog)source).items.get(position);
        }
	}

	@Override
	public long getItemId(int position) {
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
                ButtonRowHolder holder0;
                if(row==null) {
                    row=customButtonDialog2.activity.inflate(R.layout.row_icon_text);
                    holder0=new ButtonRowHolder();
                    holder0.icon=(ImageView)row.findViewById(R.id.iv);
                    holder0.text=(TextView)row.findViewById(R.id.tv);
                    row.setTag(holder0);
                }else{
                    holder0=(ButtonRowHolder)row.getTag();
                }
                ButtonFunction btnfnc=customButtonDialog2.buttonTypes[position];
                holder0.icon.setImageResource(btnfnc.iconRes);
                holder0.text.setText(btnfnc.label);
                break;
            case 1:
                ContextMenu contextMenu=(ContextMenu)source;
                MenuViewHolder holder1;
                if(row==null) {
                    row=contextMenu.screen.inflate(R.layout.row_icon_text);
                    holder1=new MenuViewHolder();
                    holder1.icon=(ImageView)row.findViewById(R.id.iv);
                    holder1.text=(TextView)row.findViewById(R.id.tv);
                    row.setTag(holder1);
                }else{
                    holder1=(MenuViewHolder)row.getTag();
                }
                ItemAction action=(ItemAction)contextMenu.items.get(position);
                holder1.text.setText(action.code);
                holder1.icon.setImageResource(action.kind);
                FontHolder fonts1=contextMenu.app.fonts;
                TextView text1=holder1.text;
                if(text1!=null) {
                    Typeface typeface1=(Typeface)fonts1.typeface;
                    if(typeface1!=null) text1.setTypeface(typeface1);
                }
                break;
            case 2:
                final PersonPage personPage2=(PersonPage)source;
                ListViewHolder holder3;
                if(row==null) {
                    row=personPage2.screen.inflate(R.layout.row_person);
                    holder3=new ListViewHolder();// タグ
                    holder3.icon=(ImageView)row.findViewById(R.id.iv);
                    holder3.text=(TextView)row.findViewById(R.id.tv);
                    holder3.icon.setOnClickListener(new ClickHandler(this, holder3,3));
                    row.setTag(holder3);
                }else{
                    holder3=(ListViewHolder)row.getTag();
                }
                holder3.position=position;
                final String s=(String)getItem(position);
                holder3.text.setText(s);
                Utils.setVisible(holder3.icon, !personPage2.screen.isLocked());
                break;
            case 3:
                final ChoiceAppActivity choiceAppActivity = (ChoiceAppActivity)source;
                AppRowHolder holder4;
                if(row == null) {
                    row = choiceAppActivity.inflate(R.layout.row_app);
                    holder4 = new AppRowHolder();// タグ
                    holder4.icon = (ImageView)row.findViewById(R.id.iv);
                    holder4.text = (TextView)row.findViewById(R.id.tv);
                    holder4.check = (CheckBox)row.findViewById(R.id.chk);
                    FontHolder fonts4=((App)choiceAppActivity.app).fonts;
                    TextView text4=holder4.text;
                    if(text4!=null) {
                        Typeface typeface4=(Typeface)fonts4.typeface;
                        if(typeface4!=null) text4.setTypeface(typeface4);
                    }
                    row.setTag(holder4);
                } else {
                    holder4 = (AppRowHolder)row.getTag();
                }

                final AppItem resolveInfo=(AppItem)Utils.getItemAt(choiceAppActivity.apps, position);
                if(resolveInfo!=null) {
                    holder4.text.setText(resolveInfo.label);
                    holder4.icon.setImageDrawable(resolveInfo.icon);
                    holder4.check.setChecked(resolveInfo.checked);
                }
                break;
            case 4:
                SearchHistoryListView searchHistoryListView=(SearchHistoryListView)source;
                IconTextHolder holder6;
                if(row==null) {
                    row=searchHistoryListView.screen.inflate(R.layout.row_icon_text);
                    holder6=new IconTextHolder();
                    holder6.icon=(ImageView)row.findViewById(R.id.iv);
                    holder6.text=(TextView)row.findViewById(R.id.tv);
                    holder6.icon.setImageResource(R.drawable.history);
                    row.setTag(holder6);
                }else{
                    holder6=(IconTextHolder)row.getTag();
                }
                final String key2=(String)searchHistoryListView.histories.get(position);
                holder6.text.setText(key2);
                break;
            default:
                AdsDialog adsDialog=(AdsDialog)source;
                ItemViewHolder holder7;
                if(row==null) {
                    row=adsDialog.activity.inflate(R.layout.gl_row_other_app);
                    holder7=new ItemViewHolder();
                    holder7.title=(TextView)row.findViewById(R.id.tv1);
                    holder7.subtitle=(TextView)row.findViewById(R.id.tv2);
                    holder7.icon=(ImageView)row.findViewById(R.id.iv);
                    row.setTag(holder7);
                }else{
                    holder7=(ItemViewHolder)row.getTag();
                }
                AppEntry ads=(AppEntry)getItem(position);
                holder7.title.setText(ads.nameRes);
                holder7.subtitle.setText(ads.msgRes);
                holder7.icon.setImageResource(ads.iconRes);
                break;
        }
		return row;
	}
}
