/*
 * Confirmation panel for deleting history entries; onConfirm picks a deletion path from the kind
 * of list shown and the host's mode. One kind of path hands a pair of tasks to runTasks to clear a
 * whole folder or the whole bottom panel. The other kind calls show with the swiped selection, two
 * ItemDeleteCallbacks (one for the database and one for the displayed rows) and a closing
 * ClipClearOrDeleteTask of type 0. pendingText is shared with ItemDeleteCallback and
 * ClipClearOrDeleteTask: it holds the current clip text so that deleting a matching row posts the
 * host clean-up, and it is set back to null afterward.
 */
package elsaren.copyhistory;

import app.copyhistory.db.HistoryItem;
import app.history.list.BaseHistoryList;
import app.history.list.ItemIterator;
import app.info2.ChoicePanel;
import app.model.AttrUtils;
import elsaren.copyhistory.service.CopyService;

public final class DeleteAction extends ChoicePanel {
    public final HistoryController host;
    /**
     * Clip text captured before a delete; ItemDeleteCallback compares deleted rows against it and
     * nulls it on the first match.
     */
    public CharSequence pendingText;

    public DeleteAction(HistoryController host) {
        super(0);
        this.host = host;
        pendingText = null;
    }

    @Override
    public final String getTitle() {
        return app.getString(R.string.conf_del);
    }

    @Override
    public final String getSummaryHint() {
        return app.getString(R.string.conf_del_checks);
    }

    @Override
    public final int getMaxItems() {
        return R.drawable.delete;
    }

    @Override
    public final boolean onConfirm() {
        final HistoryController dst = host;
        final App app = dst.app;
        final CopyService service = dst.service;
        final ItemIterator selection = ((BaseHistoryList) content).pickSwipe();
        // Cleared first so a value left from an earlier confirm can't match rows in this run; only
        // the tab and bottom-panel paths set it again.
        pendingText = null;
        final ClipClearOrDeleteTask deleteTask = new ClipClearOrDeleteTask(this, 0);
        // Free lists and host mode 3 take this path, which first flags the bottom panel for a
        // later refresh.
        if (content instanceof FreeItemClickHandler || AttrUtils.intEquals(3, dst.mode)) {
            dst.bottomPanel.refreshPending = true;

            final BaseHistoryList list = (BaseHistoryList) content;
            // When every row is checked, the whole folder is cleared instead of deleting rows one
            // by one: 4 rows with 4 checked take this branch, while 4 rows with 3 checked go to
            // show.
            if (list.selectMode && list.items.size() == list.countChecked()) {
                final HistoryItem item = list.anchorItem;
                if (item != null && item.isFolder()) {
                    final long id = item.id;
                    // the fixed system folders are never cleared
                    if (id != -4L && id != -5L && id != -3L) {
                        final DeferredTask ct = new DeferredTask(this, item, 1);
                        final ClearListTask task2 = new ClearListTask(this, deleteTask, 0);
                        // DeferredTask of type 1 gets the anchor folder and is passed to runTasks
                        // ahead of ClearListTask, which empties the list and runs deleteTask.
                        runTasks(ct, task2);
                    }
                }
            } else
                show(selection, new ItemDeleteCallback(this, 2), null, new ItemDeleteCallback(this, 3), deleteTask);
        } else if (dst.isTabShown()) {
            // Takes the clip text from the running service, or from the app when there is no
            // service, so the type 4 callback can find the row that holds it.
            pendingText = service == null ? app.getClipText():service.getClipText();
            dst.bottomPanel.refreshPending = true;
            ((BaseHistoryList) content).refreshPending = true;
            final ItemDeleteCallback callback = new ItemDeleteCallback(this, 4);
            show(selection, callback, null, new ItemDeleteCallback(this, 5), deleteTask);
        } else {
            final BaseHistoryList list = (BaseHistoryList) content;
            // Only the bottom panel is handled on this path; any other list gets no action.
            if (list == dst.bottomPanel) {
                if (list.selectMode && list.items.size() == list.countChecked()) {
                    // With all bottom-panel rows checked, the clipboard is cleared and a type 1
                    // ClipClearOrDeleteTask deletes the pid 0, grp 0 rows; ClearListTask then
                    // empties the list and runs deleteTask.
                    final ClearListTask task = new ClearListTask(this, deleteTask, 1);
                    dst.clearClip();
                    ClipClearOrDeleteTask ctrl = new ClipClearOrDeleteTask(this, 1);

                    runTasks(ctrl, task);
                } else {
                    pendingText = service == null ? app.getClipText():service.getClipText();
                    show(selection, new ItemDeleteCallback(this, 0), null, new ItemDeleteCallback(this, 1), deleteTask);
                }
            }
        }
        return false;
    }
}
