/*
 * Drives the item editor for whatever app.editItem holds, and is shared by two hosts: screenType 0
 * means host is a DeleteDialogSpec, and any other value means it is an EditActivity. bindViews
 * must run first, because every other method uses the views and listeners it stores. reloadPage
 * copies the item into the inputs and rebuilds the list of settings pages, then calls
 * updateMode(null) to show the input panel. updateMode(kind) switches between that panel and a
 * grid page for one setting, and saveItem writes the inputs back and stores the item.
 */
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
import app.model.ClipKind;
import app.model.SettingKind;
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

	/**
	 * Chooses which host type the host field is cast to in getCellView and updateMode.
	 */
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

	public SettingKind mode;
	public EditText titleInput;
	public View inputPanel;
	public View gridPanel;
	public GridView gridView;
	public View defaultPanel;
	public EditText textInput;

	/**
	 * The int passed to each adapter tells PanelListAdapter which of the four grids it serves.
	 * updateMode attaches one of them to gridView for each page kind.
	 */
	public final PanelListAdapter iconAdapter = new PanelListAdapter(this, 0);
	public final PanelListAdapter categoryAdapter = new PanelListAdapter(this, 1);
	public final PanelListAdapter listAdapter = new PanelListAdapter(this, 3);
	public final PanelListAdapter gridAdapter = new PanelListAdapter(this, 2);

	@NonNull
	public final ArrayList<ClipKind> clipKindList = new ArrayList<>();
	// グリッドに表示する編集ページの種類.
	public final ArrayList<SettingKind> kinds = new ArrayList<>();

	public EditScreen(@Nullable Object host, int type)
	{
		screenType = type;
		this.host = host;
		// Read once at construction, so the icon list stays fixed for the life of the screen.
		categoryIcons = CategoryIcon.values();
	}

	public final void readInputs()
	{
		final Editable title = titleInput.getText();
		// The first input maps to editItem.text and the second to editItem.label. Flags are then
		// recomputed from the new text, so readInputs must run before anything that depends on
		// them.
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
		// Tapping a grid cell is routed through a listener tagged with code 5.
		gridView.setOnItemClickListener(new ItemClickListener(this, 5));

		defaultPanel = v.findViewById(R.id.def);

		// Each toolbar control shares one listener class, and the int code tells them apart: 0
		// color, 1 back, 2 type, 3 menu, 4 icon, 5 default panel.
		colorButton.setOnClickListener(new ToolbarClickListener(this, 0));
		backButton.setOnClickListener(new ToolbarClickListener(this, 1));
		typeButton.setOnClickListener(new ToolbarClickListener(this, 2));
		menuButton.setOnClickListener(new ToolbarClickListener(this, 3));
		iconButton.setOnClickListener(new ToolbarClickListener(this, 4));
		defaultPanel.setOnClickListener(new ToolbarClickListener(this, 5));

		// One listener instance serves both inputs, so a focus change in either one triggers the
		// same handling.
		final FocusChangeListener refreshMode = new FocusChangeListener(app, 0);
		titleInput.setOnFocusChangeListener(refreshMode);
		textInput.setOnFocusChangeListener(refreshMode);
	}

	public final View getCellView(int i)
	{
		// Cells are inflated by the host: through the dialog's history controller in screen type
		// 0, or through the activity otherwise.
		switch(screenType)
		{
			case 0:
				return ((DeleteDialogSpec)host).history.inflateView(i);
			default:
				return ((EditActivity)host).inflateView(i);
		}
	}

	public final void reloadPage()
	{
		titleInput.setText(app.editItem.text);
		textInput.setText(app.editItem.label);

		// Rebuilt from all SettingKind values on every reload. CAT is kept only for text-group
		// items, and MENU is always removed, so the grid never offers it.
		kinds.clear();
		kinds.addAll(Arrays.asList(SettingKind.values()));
		if(!app.editItem.isTextGroup())
			kinds.remove(SettingKind.CAT);
		kinds.remove(SettingKind.MENU);
		gridAdapter.notifyDataSetChanged();
		// The screen always opens on the input panel rather than on a settings page.
		updateMode(null);
	}

	/** 入力を保存する. 保存できなければfalseを返す */
	public final boolean saveItem()
	{
		// The keyboard is hidden before validation, so it is closed even when the save is refused.
		app.hideKeyboard(titleInput);
		if(TextUtils.isEmpty(titleInput.getText()))
		{
			app.showLocalizedToast(R.string.plz_input_text, 0);
			return false;
		}
		// Runs only after the title is known to be non-empty, so an empty title leaves
		// app.editItem untouched.
		readInputs();

		// The duplicate check is skipped only when duplicates are enabled in config and the
		// database also allows one for this item. Otherwise another row with the same text blocks
		// the save.
		if(!app.config.duplicate || !app.getHistoryDatabase().isDuplicateAllowed(app.editItem))
		{
			// 同じテキストの別アイテムがあれば保存しない.
			final HistoryDatabase database = app.getHistoryDatabase();
			final HistoryItem item = app.editItem;
			boolean exists;
			// Locks on the database object so that compiling, binding and running the statement do
			// not interleave with other code that uses the same lock.
			synchronized(database)
			{
				// Counts other rows (a different id) with the same parent, text and group. For
				// example, editing id 7 with text "abc" under pid 2 while row 9 holds "abc" in the
				// same pid and group gives a count of 1, and the save is refused.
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
					// Closed in finally so the compiled statement is released even if binding or
					// the query throws.
					statement.close();
				}
			}
			if(exists)
			{
				app.showLocalizedToast(R.string.contain_same_text, 0);
				return false;
			}
		}

		// An existing item is updated in place and synced with code 6. A new item is inserted,
		// counted toward the use rate, selected, and synced with code 5, but only when canBuyItem
		// allows it.
		if(app.editItem.editing)
		{
			app.getHistoryDatabase().updateRecord(app.editItem);
			history.updateEntry(app.editItem.id);
			HistoryController.sendSyncWithArg(app, 6, app.editItem.id);
		}
		else if(app.canBuyItem())
		{
			app.getHistoryDatabase().insertRecord(app.editItem);
			app.config.addUseRate();
			history.selectEntry(app.editItem.id, true);
			HistoryController.sendSyncWithArg(app, 5, app.editItem.id);
		}
		else
		{
			// When a new item is not allowed, the data-limit screen opens instead and the item is
			// not saved.
			final Intent intent = new Intent(app, DataLimitActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.putExtra("s", (CharSequence)"");
			app.startActivitySafe(intent);
			return false;
		}

		return true;
	}

	public final void updateMode(SettingKind kind)
	{
		mode = kind;
		// A non-null kind means a settings grid page is shown instead of the text inputs.
		final boolean pager = kind != null;

		final int categoryId = app.editItem.category;
		ClipKind category = ClipKind.NONE;
		// Looks up the ClipKind whose code matches the item's category, falling back to NONE when
		// none matches, so typeButton always gets an icon.
		for(ClipKind candidate : ClipKind.values())
		{
			if(candidate.code == categoryId)
			{
				category = candidate;
				break;
			}
		}
		typeButton.setImageResource(category.iconRes);
		final AppEntry entry = app.editItem.appEntry;
		Drawable drawable;
		// The installed app's icon is preferred when the item carries an app entry with a
		// drawable. Otherwise the item's own icon resource is used.
		if(entry != null && (drawable = (Drawable)entry.icon) != null)
			iconButton.setImageDrawable(drawable);
		else
			iconButton.setImageResource(app.editItem.getIconRes(app));

		app.tintIcon(typeButton, app.editItem.order);
		app.tintIcon(colorButton, app.editItem.order);
		app.tintIcon(iconButton, app.editItem.order);

		// On the input panel, text-group items show the type button and other items show the icon
		// button. On a grid page only the back button is left in the toolbar.
		Utils.setVisible(typeButton, !pager && app.editItem.isTextGroup());
		Utils.setVisible(iconButton, !pager && !app.editItem.isTextGroup());
		Utils.setVisible(colorButton, !pager);
		Utils.setVisible(menuButton, !pager);
		Utils.setVisible(backButton, pager);
		// The default panel appears only on the ICON and COLOR pages.
		Utils.setVisible(defaultPanel, kind == SettingKind.ICON || kind == SettingKind.COLOR);
		Utils.setVisible(gridPanel, pager);
		Utils.setVisible(inputPanel, !pager);
		Utils.setVisible(textInput, app.editItem.isTextGroup() || app.editItem.isFolder());

		// Without a page, the header shows the item's own title and icon values.
		if(kind == null)
		{
			titleView.setText(app.editItem.offsetX);
			iconView.setImageResource(app.editItem.offsetY);
		}
		else
		{
			switch(screenType)
			{
				case 0:
					app.hideKeyboard(((DeleteDialogSpec)host).view);
					break;
				default:
					final EditActivity ea = (EditActivity)host;
					ea.app.hideKeyboard(ea.rootView);
			}
			titleView.setText(kind.titleRes);
			iconView.setImageResource(kind.iconRes);

			// Picks the grid layout by the kind's ordinal. In the list and grid adapter pages it
			// is one column, and on the category and icon pages it is -1, which GridView treats as
			// auto-fit. Ordinals not listed leave the grid unchanged.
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
					// The inputs are saved into app.editItem first, so the text typed so far
					// carries over to the other editor.
					readInputs();
					switch(screenType)
					{
						case 0:
						{
							final DeleteDialogSpec d = (DeleteDialogSpec)host;
							// The dialog records that full-screen editing is on, then launches
							// EditActivity from the service if one exists, otherwise from the
							// activity, and closes itself.
							d.app.config.saveEditFull(true);

							final HistoryController hc = d.history;
							hc.sendRefresh();
							{
								Intent intent = hc.makeIntent(EditActivity.class, EditActivitySvc.class);
								if(hc.service != null)
									hc.service.startActivity(intent);
								else if(hc.activity != null)
									hc.activity.startActivity(intent);
							}
							d.close();
							break;
						}
						default:
						{
							final EditActivity ea = (EditActivity)host;
							// The activity records that full-screen editing is off, shows the page
							// binder of the active controller if there is one, and finishes.
							ea.app.config.saveEditFull(false);
							final HistoryController hc = ea.app.getActiveController();
							if(hc != null)
								hc.pageBinder.show();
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

		// The host's OK and Cancel buttons are hidden on grid pages and shown again on the input
		// panel, so a save cannot start from a settings page.
		switch(screenType)
		{
			case 0:
			{
				final DeleteDialogSpec dialogSpec = (DeleteDialogSpec)host;
				if(pager)
				{
					final PopupView sp = dialogSpec.history.selectionMode;
					sp.okButton.setVisibility(View.GONE);
					sp.cancelButton.setVisibility(View.GONE);
				}
				else
					dialogSpec.history.selectionMode.showOkCancel();
				break;
			}
			default:
			{
				final EditActivity ea = (EditActivity)host;
				ea.okButton.setVisibility(Utils.visibilityFlag(!pager));
				ea.cancelButton.setVisibility(Utils.visibilityFlag(!pager));
				break;
			}
		}
	}
}
