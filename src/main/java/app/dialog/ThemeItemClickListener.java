/*
 * Handles list item clicks for several screens, chosen by kind, casting owner and extra per case.
 * The cases cover an auto-delete length picker, theme selection, launching an app, a
 * search-or-replace choice for a text, and picking from search history. The default case handles a
 * language choice. Theme and language changes save config and restart the activity so the change
 * takes effect.
 */
package app.dialog;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base.AppIdUtils;
import app.base.AppListAdapter;
import app.base.AppInfo;
import app.base.Utils;
import app.copyhistory.db.HistoryDatabase;
import app.copyhistory.db.HistoryItem;
import app.dialog2.LanguageDialog;
import app.screen.PageAdapter;
import app.screen.PageIterator;
import app.screen.SettingsPage;
import elsaren.copyhistory.App;
import elsaren.copyhistory.ColoredArrayAdapter;
import elsaren.copyhistory.HistoryController;
import elsaren.copyhistory.R;
import elsaren.copyhistory.ThemeColors;
import elsaren.copyhistory.keep.ConfigCommon;
import elsaren.copyhistory.screen.A10NocAppActivity;
import elsaren.copyhistory.screen.MainActivity;
import elsaren.copyhistory.view.SearchHistoryListView;
import elsaren.global.screen.ActivityBase;

public final class ThemeItemClickListener implements AdapterView.OnItemClickListener
{
    public final int kind;

    @NonNull
    public final Object owner;

    @NonNull
    public final Object extra;

    public ThemeItemClickListener(@NonNull final Object owner, @NonNull final Object extra, final int kind) {
        this.kind = kind;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public final void onItemClick(final AdapterView parent, final View view, final int position, final long rowId)
    {
        switch(kind) {
            case 0: { // 一定量削除: 文字数設定
                final AutoDeleteDialog dialog = (AutoDeleteDialog)owner;
                // Position 0 and any non-numeric item both leave 0, which clears the input to an
                // empty string; item "500" shows "500".
                int i = 0;
                if(position != 0) {
                    final String item = (String)((ColoredArrayAdapter)extra).getItem(position);
                    try {
                        i = Integer.parseInt(item);
                    } catch(final Exception ex) {
                        // 数値でなければ 0 のまま
                    }
                }
                if(dialog.trimInput != null)
                    dialog.trimInput.setText(i == 0 ? "" : String.valueOf(i));
                dialog.trimInput.clearFocus();
                dialog.app.hideKeyboard(dialog.trimInput);
            } break;

            case 1: {
                final App app = (App)extra;
                // Saves the index, then applies that style to a fresh theme to resolve iroPrim and
                // derive a window color from it.
                app.config.theme = position;
                final Resources.Theme t = app.getResources().newTheme();
                t.applyStyle(ThemeColors.themeAt(position), false);
                final ConfigCommon config = app.config;
                final TypedValue value = new TypedValue();
                t.resolveAttribute(R.attr.iroPrim, value, true);
                final int data = value.data;
                // Keeps the primary color's RGB and sets alpha to 230 of 255, e.g. data 0xFF3366CC
                // gives 0xE63366CC.
                config.winClrT = Color.argb(230, Color.red(data), Color.green(data), Color.blue(data));
                app.config.winClrF = -1;
                final MainActivity a = ((ThemeColorDialog)owner).activity;
                a.saveAndNotify();
                // Saved before restarting, so the restarted activity reads the new theme.
                a.restartActivity();
            } break;

            case 2: {
                final AppInfo info = ((AppListAdapter)extra).getItem(position);
                // A null item at the position does nothing.
                if(info != null) Utils.launchActivity((A10NocAppActivity)((WorkTask)owner).source, info.packageName, info.className);
            }break;

            case 3: {
                // Position 0 adds the text to favourites; the count covers rows in grp 1 except ids -3,
                // -5 and -4, taken under a lock on the database object.
                if(position == 0) {
                    final HistoryController q = ((MainActivity)owner).mainTab;
                    final String text = (String)extra;
                    final HistoryDatabase db = q.app.getHistoryDatabase();
                    final int count;
                    synchronized(db) {
                        count = db.countQuery("SELECT count(*) FROM cp where grp = ? and id not in (?,?,?) ORDER BY txt ", 1, -3L,
                                -5L, -4L);
                    }
                    // No tab of its own yet creates the favourite tab; with one tab the text goes
                    // into the last tab, opened in the new-item editor; more tabs keep the text as
                    // pendingText and let replaceDialog pick the tab.
                    if(count != 0) {
                        if(count != 1) {
                            q.pendingText = text;
                            q.replaceDialog.show();
                        } else {
                            final PageIterator it = q.historyPager.iterateAll();
                            // Moves only when the iterator has a next page, setting the current
                            // page to index plus one.
                            if(it.hasNext()) q.historyPager.selectPage(it.index + 1);
                            q.addText(text);
                        }
                    } else {
                        q.createFavorite();
                        final PageIterator it = q.historyPager.iterateAll();
                        if(it.hasNext()) q.historyPager.selectPage(it.index + 1);
                        q.addText(text);
                    }
                }
                // Position 1 enters replace mode: shows the text in the activity's label, removes
                // any temporary page and its item, refreshes, then prompts.
                if(position == 1) {
                    final HistoryController q = ((MainActivity)owner).mainTab;
                    final String text = (String)extra;
                    final App app = q.app;
                    q.processTextMode = true;
                    final TextView label = q.activity.titleText;
                    if(label != null) label.setText(text);
                    final SettingsPage page = q.filter;
                    if(page != null) {
                        final PageAdapter pages = q.historyPager;
                        // Finds the temporary page's position by identity so it can be removed
                        // from the adapter.
                        int index = -1;
                        final int size = pages.pages.size();
                        for(int i = 0; i < size; i++) {
                            if(pages.getPage(i) == page) {
                                index = i;
                                break;
                            }
                        }
                        // The page's item is dropped from both items and itemStore, so it
                        // disappears from the list and the store together.
                        final HistoryItem item = q.filter.pageInfo;
                        if(item != null) {
                            q.pageEntries.remove(item);
                            app.itemPool.recycle(item);
                        }
                        q.historyPager.removePage(index);
                        // Cleared so a later replace does not try to remove the same page again.
                        q.filter = null;
                    }
                    q.rebuildPages(true);
                    // A duration of 0 matches Toast.LENGTH_SHORT.
                    app.showLocalizedToast(R.string.select_replace_text, 0);
                }
            } break;

            case 4: { // 履歴リストから
                final SearchHistoryListView pop4 = (SearchHistoryListView)owner;
                // Out-of-range positions and empty entries are ignored; otherwise the text becomes
                // the search text and input, focus is cleared, and the search runs.
                if(position >= 0 && position < pop4.history.size()) {
                    final String txt = pop4.history.get(position);
                    final HistoryController ctrl = (HistoryController)extra;
                    if(!TextUtils.isEmpty(txt)) {
                        ctrl.searchText = txt;
                        ctrl.searchBox.setText(txt);
                        ctrl.searchBox.clearFocus();
                        ctrl.searchPanel.search();
                    }
                }
            } break;

            // 言語
            default: {
                ((LanguageDialog)owner).application.changeLanguage(AppIdUtils.LANGUAGE_CODES[position]);
                ((ActivityBase)extra).restartActivity();
            } break;
        }
    }
}
