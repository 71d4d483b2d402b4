package app.info2;

import android.content.Intent;
import android.database.sqlite.SQLiteStatement;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;

import app.copyhistory.db.HistoryDatabase;
import app.copyhistory.db.HistoryItem;
import edit.Category;
import edit.EditPage;
import elsaren.copyhistory.App;
import elsaren.copyhistory.AppEntry;
import elsaren.copyhistory.CategoryIcon;
import elsaren.copyhistory.DeleteDialogSpec;
import elsaren.copyhistory.FocusChangeListener;
import elsaren.copyhistory.HistoryController;
import elsaren.copyhistory.PanelListAdapter;
import elsaren.copyhistory.R;
import elsaren.copyhistory.ToolbarClickListener;
import elsaren.copyhistory.screen.DataLimitActivity;
import elsaren.copyhistory.screen.EditActivity;
import elsaren.copyhistory.screen.EditActivitySvc;
import app.dialog.ItemClickListener;
import app.base.Utils;

/**
 * アイテムの編集画面.
 */
public final class EditScreen
{
	public App app;
	public HistoryController history;

	public final int screenType;
	@Nullable
	public final Object host;

	public final CategoryIcon[] categoryIcons;

	public ImageView menuButton;
	public ImageView iconView;
	public ImageView colorButton;
	public ImageView iconButton;
	public ImageView backButton;
	public TextView titleView;
	public ImageView typeButton;

	public EditPage mode;
	public EditText titleInput;
	public View inputPanel;
	public View gridPanel;
	public GridView gridView;
	public View defaultPanel;
	public EditText textInput;

	public final PanelListAdapter iconAdapter = new PanelListAdapter(this, 0);
	public final PanelListAdapter categoryAdapter = new PanelListAdapter(this, 1);
	public final PanelListAdapter listAdapter = new PanelListAdapter(this, 3);
	public final PanelListAdapter gridAdapter = new PanelListAdapter(this, 2);

	@NonNull
	public final ArrayList<CharSequence> extraItems = new ArrayList<>();
	// グリッドに表示する編集ページの種類.
	public final ArrayList<EditPage> kinds = new ArrayList<>();

	public EditScreen(@Nullable Object host, int type)
	{
		screenType = type;
		this.host = host;
		categoryIcons = CategoryIcon.values();
	}

	public final void readInputs()
	{
		final Editable title = titleInput.getText();
		app.editItem.text = String.valueOf(title == null ? "" : title);
		final Editable content = textInput.getText();
		app.editItem.label = String.valueOf(content == null ? "" : content);
		app.editItem.flags = HistoryDatabase.computeFlags(app.editItem.text, app.editItem.flags);
	}

	public final void bindViews(View v)
	{
		titleInput = v.findViewById(R.id.et1);
		textInput = v.findViewById(R.id.et2);

		menuButton = v.findViewById(R.id.menu);
		iconView = v.findViewById(R.id.iv);
		colorButton = v.findViewById(R.id.color);
		iconButton = v.findViewById(R.id.icon);
		backButton = v.findViewById(R.id.back);
		titleView = v.findViewById(R.id.tv);

		typeButton = v.findViewById(R.id.cat);
		inputPanel = v.findViewById(R.id.input);
		gridPanel = v.findViewById(R.id.grid);

		gridView = v.findViewById(R.id.gv);
		gridView.setOnItemClickListener(new ItemClickListener(this, 5));

		defaultPanel = v.findViewById(R.id.def);

		colorButton.setOnClickListener(new ToolbarClickListener(this, 0));
		backButton.setOnClickListener(new ToolbarClickListener(this, 1));
		typeButton.setOnClickListener(new ToolbarClickListener(this, 2));
		menuButton.setOnClickListener(new ToolbarClickListener(this, 3));
		iconButton.setOnClickListener(new ToolbarClickListener(this, 4));
		defaultPanel.setOnClickListener(new ToolbarClickListener(this, 5));

		final FocusChangeListener refreshMode = new FocusChangeListener(app, 0);
		titleInput.setOnFocusChangeListener(refreshMode);
		textInput.setOnFocusChangeListener(refreshMode);
	}

	public final View getCellView(int i)
	{
		switch(screenType)
		{
			case 0:
				return ((DeleteDialogSpec)host).controller.inflateView(i);
			default:
				return ((EditActivity)host).createCell(i);
		}
	}

	public final void reloadPage()
	{
		titleInput.setText(app.editItem.text);
		textInput.setText(app.editItem.label);

		kinds.clear();
		kinds.addAll(Arrays.asList(EditPage.values()));
		if(app.editItem.usesIcon())
			kinds.remove(EditPage.CAT);
		kinds.remove(EditPage.MENU);
		gridAdapter.notifyDataSetChanged();
		updateMode(null);
	}

	/** 入力を保存する. 保存できなければfalseを返す */
	public final boolean saveItem()
	{
		app.hideKeyboard(titleInput);
		if(TextUtils.isEmpty(titleInput.getText()))
		{
			app.showToast(R.string.plz_input_text, 0);
			return false;
		}
		readInputs();

		if(!app.prefs.duplicate || !app.editItem.isDuplicateAllowed())
		{
			// 同じテキストの別アイテムがあれば保存しない.
			final HistoryDatabase database = app.getHistoryDatabase();
			final HistoryItem item = app.editItem;
			boolean exists;
			synchronized(database)
			{
				final SQLiteStatement statement = database.db.compileStatement("select count(*) from cp where id <> ? and pid = ? and txt = ? and grp = ? ");
				try
				{
					statement.bindLong(1, item.id);
					statement.bindLong(2, item.parentId);
					statement.bindString(3, item.text);
					statement.bindLong(4, item.group);
					exists = statement.simpleQueryForLong() > 0L;
				}
				finally
				{
					statement.close();
				}
			}
			if(exists)
			{
				app.showToast(R.string.contain_same_text, 0);
				return false;
			}
		}

		if(app.editItem.stored)
		{
			app.getHistoryDatabase().updateRecord(app.editItem);
			history.updateEntry(app.editItem.id);
			HistoryController.sendSyncWithArg(app, 6, app.editItem.id);
		}
		else if(app.canAddItem())
		{
			app.getHistoryDatabase().insertRecord(app.editItem);
			app.prefs.addUseRate();
			history.selectEntry(app.editItem.id, true);
			HistoryController.sendSyncWithArg(app, 5, app.editItem.id);
		}
		else
		{
			final Intent intent = new Intent(app, DataLimitActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.putExtra("s", (CharSequence)"");
			app.launch(intent);
			return false;
		}

		return true;
	}

	public final void updateMode(EditPage kind)
	{
		mode = kind;
		final boolean pager = kind != null;

		final int categoryId = app.editItem.category;
		Category category = Category.NONE;
		for(Category candidate : Category.values())
		{
			if(candidate.id == categoryId)
			{
				category = candidate;
				break;
			}
		}
		typeButton.setImageResource(category.icon);
		final AppEntry entry = app.editItem.appEntry;
		Drawable drawable;
		if(entry != null && (drawable = (Drawable)entry.icon) != null)
			iconButton.setImageDrawable(drawable);
		else
			iconButton.setImageResource(app.editItem.getIconRes(app));

		app.applyColor(typeButton, app.editItem.color);
		app.applyColor(colorButton, app.editItem.color);
		app.applyColor(iconButton, app.editItem.color);

		Utils.setVisible(typeButton, !pager && !app.editItem.usesIcon());
		Utils.setVisible(iconButton, !pager && app.editItem.usesIcon());
		Utils.setVisible(colorButton, !pager);
		Utils.setVisible(menuButton, !pager);
		Utils.setVisible(backButton, pager);
		Utils.setVisible(defaultPanel, kind == EditPage.ICON || kind == EditPage.COLOR);
		Utils.setVisible(gridPanel, pager);
		Utils.setVisible(inputPanel, !pager);
		Utils.setVisible(textInput, !app.editItem.isTextHidden());

		if(kind == null)
		{
			titleView.setText(app.editItem.pageTitle);
			iconView.setImageResource(app.editItem.pageIcon);
		}
		else
		{
			switch(screenType)
			{
				case 0:
					((DeleteDialogSpec)host).controller.hideInput();
					break;
				default:
					final EditActivity ea = (EditActivity)host;
					((App)ea.baseApp).hideKeyboard(ea.focusView);
			}
			titleView.setText(kind.title);
			iconView.setImageResource(kind.image);

			switch(kind.ordinal())
			{
				case 0:
					gridView.setNumColumns(1);
					gridView.setAdapter(listAdapter);
					break;
				case 1:
					gridView.setNumColumns(-1);
					gridView.setAdapter(categoryAdapter);
					break;
				case 2:
					gridView.setNumColumns(-1);
					gridView.setAdapter(iconAdapter);
					break;
				case 3: // 全画面の編集画面に切り替える.
					readInputs();
					switch(screenType)
					{
						case 0:
						{
							final DeleteDialogSpec d = (DeleteDialogSpec)host;
							d.app.prefs.saveEditFull(true);

							final HistoryController hc = d.controller;
							hc.sendRefresh();
							{
								Intent intent = hc.makeIntent(EditActivity.class, EditActivitySvc.class);
								if(hc.service != null)
									hc.service.startActivity(intent);
								else if(hc.activity != null)
									hc.activity.startActivity(intent);
							}
							d.dismiss();
							break;
						}
						default:
						{
							final EditActivity ea = (EditActivity)host;
							((App)ea.baseApp).prefs.saveEditFull(false);
							final HistoryController hc = ((App)ea.baseApp).getController();
							if(hc != null)
								hc.pageBinder.reload();
							ea.finish();
							break;
						}
					}
					break;
				case 5:
					gridView.setNumColumns(1);
					gridView.setAdapter(gridAdapter);
					break;
			}
		}

		switch(screenType)
		{
			case 0:
			{
				final DeleteDialogSpec dialogSpec = (DeleteDialogSpec)host;
				if(pager)
				{
					final PopupView sp = dialogSpec.controller.selectionMode;
					sp.okButton.setVisibility(View.GONE);
					sp.cancelButton.setVisibility(View.GONE);
				}
				else
					dialogSpec.controller.selectionMode.showOkCancel();
				break;
			}
			default:
			{
				final EditActivity ea = (EditActivity)host;
				ea.saveButton.setVisibility(Utils.visibilityFlag(!pager));
				ea.closeButton.setVisibility(Utils.visibilityFlag(!pager));
				break;
			}
		}
	}
}
