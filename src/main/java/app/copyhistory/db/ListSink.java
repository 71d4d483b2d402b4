/*
 * Receives HistoryItem instances one at a time, each guaranteed non-null.
 */
package app.copyhistory.db;

import androidx.annotation.NonNull;

public interface ListSink {
    void deliver(@NonNull HistoryItem item);
}
