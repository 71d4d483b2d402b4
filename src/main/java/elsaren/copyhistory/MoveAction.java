/*
 * Confirmation panel for moving the checked history rows into a folder. The caller sets targetId
 * and targetName before the panel is shown. getPrefix builds the header from the name, and
 * onConfirm hands the current list, targetId and this panel to HistoryController.openPage.
 */
package elsaren.copyhistory;

import app.history.list.BaseHistoryList;
import app.info2.ChoicePanel;
import app.text.StringUtils2;

public final class MoveAction extends ChoicePanel {
    public final HistoryController host;
    public long targetId;
    /**
     * Shown in the prefix; a null name appears there as the text "null", because that is how
     * StringBuilder appends a null String.
     */
    public String targetName;

    public MoveAction(HistoryController host) {
        super(0);
        this.host = host;
    }

    @Override
    public final String getTitle() {
        return app.getString(R.string.conf_move);
    }

    @Override
    public final String getPrefix() {
        final StringBuilder sb = new StringBuilder();
        // Joins the move_to string, " : " and targetName, then adds two line separators so the
        // prefix ends with a blank line.
        sb.append(app.getString(R.string.move_to)).append(" : ").append(targetName);
        final String lineSeparator = CopyHistoryBase.lineSeparator;
        return StringUtils2.appendTwoAndGet(sb, lineSeparator, lineSeparator);
    }

    @Override
    public final String getSummaryHint() {
        return app.getString(R.string.conf_move_checks);
    }

    @Override
    public final int getMaxItems() {
        return R.drawable.arrow_l;
    }

    @Override
    public final boolean onConfirm() {
        final BaseHistoryList list = (BaseHistoryList) content;
        final long targetId = this.targetId;
        host.openPage(list, targetId, this);
        return false;
    }
}
