/*
 * Lists the texts read from the screen (String array extra "s"). In single mode the OK button
 * copies the checked text to the clipboard; in multi mode (config.listMulti) the checked rows
 * are saved into the chosen folder (config.listDest, picked in TextListDialog from items) or,
 * for the history tab, into the history. The buttons run TextListClickListener 0-4.
 */
package elsaren.copyhistory.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.TreeSet;

import app.base.Utils;
import app.copyhistory.db.HistoryItem;
import app.copyhistory.db.ListSink;
import app.dialog.ItemClickListener;
import app.dialog.TextListDialog;
import app.dialog2.MessageDialog;
import app.screen.TextListClickListener;
import elsaren.copyhistory.App;
import elsaren.copyhistory.R;

public class ScreenTextListActivity extends CopyListenActivity implements ListSink
{
	public String[] texts;
	public ListView listView;
	public ArrayAdapter<String> adapter;
	public TextView destView;
	public final TreeSet<Integer> selected = new TreeSet<>();
	public final ArrayList<HistoryItem> items = new ArrayList<>();
	public final HistoryItem item = new HistoryItem();
	public final MessageDialog helpDialog = new MessageDialog(0);
	public final TextListDialog destDialog = new TextListDialog(0);
	public long parentId = -99L;

	@Override
	public final int getLayoutId()
	{
		return R.layout.activity_screen_text_list;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		listView = findViewById(R.id.lv);
		destView = findViewById(R.id.dest);
		adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickListener(this, 12));
		findViewById(R.id.ok).setOnClickListener(new TextListClickListener(this, 0));
		findViewById(R.id.close).setOnClickListener(new TextListClickListener(this, 1));
		findViewById(R.id.help).setOnClickListener(new TextListClickListener(this, 2));
		findViewById(R.id.multi).setOnClickListener(new TextListClickListener(this, 3));
		findViewById(R.id.save).setOnClickListener(new TextListClickListener(this, 4));
		destView.setOnClickListener(new DestClickListener(this));
		helpDialog.titleRes = R.string.scr_screen_text_list;
		helpDialog.message = getString(R.string.scr_screen_text_help);
	}

	@Override
	public final void onNewIntentExtra(Intent intent)
	{
		if(intent == null || !intent.hasExtra("s"))
			return;
		texts = intent.getStringArrayExtra("s");
		intent.removeExtra("s");
		adapter.clear();
		if(texts != null)
			for(String s : texts)
				adapter.add(s);
		selected.clear();
		listView.clearChoices();
		adapter.notifyDataSetChanged();

		final App app = this.app;
		items.clear();
		// the history tab and every tab and folder can take the texts
		app.getHistoryDatabase().queryRecords(this, "SELECT * FROM cp where grp = ? and id not in (?,?) ORDER BY pid asc, idx asc", 1, -4L, -5L);
		HistoryItem dest = null;
		for(HistoryItem h : items)
			if(h.id == app.config.listDest)
				dest = h;
		openItem(dest);
		setMultiMode(app.config.listMulti);
	}

	@Override
	public final void deliver(HistoryItem h)
	{
		items.add(h);
	}

	/** Makes h the folder the texts are saved into; null leaves none chosen. */
	public final void openItem(HistoryItem h)
	{
		parentId = h == null ? -99L : h.id;
		destView.setText(h == null ? getString(R.string.scr_choose_dest) : h.getDisplayName());
	}

	public final void setMultiMode(boolean multi)
	{
		final App app = this.app;
		app.config.listMulti = multi;
		listView.clearChoices();
		selected.clear();
		listView.setChoiceMode(multi ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
		adapter.notifyDataSetChanged();
		Utils.setVisible(findViewById(R.id.ok), !multi);
		Utils.setVisible(findViewById(R.id.save), multi);
		Utils.setVisible(destView, multi);
	}

	/** The destination row opens the folder choice. */
	public static final class DestClickListener implements View.OnClickListener
	{
		public final ScreenTextListActivity activity;

		public DestClickListener(ScreenTextListActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public final void onClick(View v)
		{
			activity.destDialog.showDefault(activity);
		}
	}
}
