/*
 * Runs one UI action on the shared HistoryController, chosen by the integer id and long parameter
 * given at construction. run() maps each id to a controller call, or to none for an unknown id.
 * The calls cover selecting, updating, reloading and removing entries, marking every panel and
 * page for refresh, rebuilding pages or tabs, and changing the password-visibility state.
 */
package elsaren.copyhistory;

import app.screen.PageIterator;
import app.task.Task;

public final class ActionTask extends Task {
    public final HistoryController owner;
    public final int actionId;
    public final long param;

    public ActionTask(int id, long msg, HistoryController owner) {
        this.owner = owner;
        actionId = id;
        param = msg;
    }

    @Override
    public final void run() {
        final HistoryController main = this.owner;
        final App app = main.app;

        switch (actionId) {
            case 5:
                main.selectEntry(param, true);
                break;
            case 6:
                main.updateEntry(param);
                break;
            case 7:
                // Id 7 reloads the tree map from config and then deliberately falls through to the
                // folder reload of ids 10 and 15, using the same param.
                app.config.loadTreeMap(main.treeMap);
                // 続けてエントリを更新する
            case 10:
            case 15:
                main.reloadFolder(param);
                break;
            case 8:
                main.removeEntry(param, -1);
                break;
            case 9:
            case 12:
            case 13:
            case 14: {
                // The search panel, the bottom panel and each history page are flagged before
                // refreshAll, so that one pass redraws all of them.
                main.searchPanel.refreshPending = true;
                main.bottomPanel.refreshPending = true;
                PageIterator each = main.historyPager.iterateAll();
                while (each.hasNext()) {
                    each.current.refreshPending = true;
                }
                main.refreshAll();
                break;
            }
            case 11:
            case 18:
                main.reloadCurrent(false);
                break;
            case 16:
                main.invalidateAll();
                break;
            case 17:
                main.removeFromPage(param);
                break;
            case 19:
                main.rebuildPages(false);
                break;
            case 20:
                main.updateTabCon(false);
                break;
            case 21: {
                // param 1 means visible and any other value means hidden. handleBack is called
                // only when this differs from the app's current isPasswordVisible, so repeating
                // the same request does nothing.
                final boolean b = param == 1L;
                if (b != app.isPasswordVisible)
                    main.handleBack(b);
                break;
            }
            default:
                break;
        }
    }
}
