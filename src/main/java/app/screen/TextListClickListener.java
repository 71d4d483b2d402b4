/*
 * Runs the buttons of the text-list screen, chosen by the action code. Codes 0–3 copy the checked
 * text, close the screen, show help, or flip multi-select mode. Any other code stores the selected
 * texts. When parentId is -3, the texts are split between the history and the clipboard. Otherwise
 * each text becomes a new group-0 record under parentId, followed by a change notice and a sync.
 * Afterwards the selection is cleared and the list is redrawn.
 */
package app.screen;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import app.base.FileUtils2;
import app.copyhistory.db.HistoryDatabase;
import app.copyhistory.db.HistoryItem;
import elsaren.copyhistory.App;
import elsaren.copyhistory.HistoryController;
import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.DataLimitActivity;
import elsaren.copyhistory.screen.ScreenTextListActivity;

/**
 * テキストリスト応答。
 */
public final class TextListClickListener implements View.OnClickListener
{
	private static final int OK = 0;
	private static final int CLOSE = 1;
	private static final int HELP = 2;
	private static final int MULTI = 3;

	public final ScreenTextListActivity activity;
	public final int action;

	public TextListClickListener(ScreenTextListActivity a, int f)
	{
		action = f;
		activity = a;
	}

	@Override
	public void onClick(View v)
	{
		switch(action)
		{
			case OK:// システムクリップボードへ設定。
				if(activity.texts != null)
				{
					final int check = activity.listView.getCheckedItemPosition();
					// The checked position is -1 when nothing is checked; the range test also
					// covers a list that is longer than texts.
					if(check >= 0 && check < activity.texts.length)
						activity.copyIfAllowed(activity.texts[check]);
				}
				break;
			case CLOSE:
				activity.finish();
				break;
			case HELP:
				activity.helpDialog.show(activity);
				break;
			case MULTI:
				activity.setMultiMode(!activity.app.config.listMulti);
				break;
			default:// 履歴にコピー
			{
				// A parentId of -99 skips saving and reaches only the not_find_save_dir message.
				if(activity.parentId != -99L)
				{
					String savedText = null;
					final int selectCount = activity.selected.size();
					// i counts every selected entry, including skipped ones, so selectCount == i
					// marks the last entry in the selection's iteration order.
					int i = 1;
					for(final Integer idx : activity.selected)
					{
						if(idx >= 0 && idx < activity.texts.length && !TextUtils.isEmpty(activity.texts[idx]))
						{
							if(!activity.app.canBuyItem())
							{
								final App app = activity.app;
								final Intent intent = new Intent(app, DataLimitActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
								intent.putExtra("s", (CharSequence)"");
								app.startActivitySafe(intent);
								// This break leaves the for loop, not the switch: the remaining
								// items are dropped, but the selection is still cleared below.
								break;
							}

							String target = activity.texts[idx];
							// With three entries selected, for example, the first two go to the
							// history (only when hisUse is on) and the third goes to the
							// clipboard.
							if(activity.parentId == -3L)
							{
								if(selectCount == i)
								{
									activity.copyIfAllowed(target);
								}
								else if(activity.app.config.hisUse)
								{
									final HistoryDatabase db = activity.app.getHistoryDatabase();
									synchronized(db)
									{
										db.saveText(target, 1);
									}
								}
							}
							else
							{
								// Uses the size of the whole selection, for example "(3)", and is
								// shown once after the loop.
								savedText = activity.getString(R.string.add) + " (" + selectCount + ")";

								// The activity's single HistoryItem is reset and reused for every
								// insert, so its id is sent in the sync before the next pass
								// overwrites it.
								activity.item.reset();
								final HistoryItem ci = activity.item;
								ci.group = 0;
								ci.text = target;
								ci.parentId = activity.parentId;

								activity.app.getHistoryDatabase().insertRecord(ci);
								FileUtils2.open(activity.app.reloadFlagFile);

								HistoryController.sendSyncWithArg(activity.app, 5, ci.id);
							}
						}

						i++;
					}
					activity.selected.clear();
					activity.listView.clearChoices();
					activity.adapter.notifyDataSetChanged();

					if(!TextUtils.isEmpty(savedText))
						activity.app.showToast(savedText, 0);
					break;
				}
				activity.app.showLocalizedToast(R.string.not_find_save_dir, 1);
				break;
			}
		}
	}
}
