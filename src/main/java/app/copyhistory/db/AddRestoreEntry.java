/*
 * A folder row offered as a destination (AppServices.loadHistory): the row itself, its path of
 * folder names from the tab down ("/tab/folder", built by AppServices.buildPath) and whether the
 * list leaves it out.
 */
package app.copyhistory.db;

public final class AddRestoreEntry extends HistoryItem {
    public String path;
    public boolean hidden;
}
