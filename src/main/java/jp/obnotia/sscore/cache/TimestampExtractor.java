/*
 * Long key extractor chosen by kind: 0 reads InMemoryLruCache.entryTimestamp from a Map.Entry, and
 * any other value reads a File's lastModified, which is 0 for a missing file.
 */
package jp.obnotia.sscore.cache;

import java.io.File;
import java.util.Map;
import java.util.function.ToLongFunction;

public final class TimestampExtractor implements ToLongFunction {
    public final int kind;

    public TimestampExtractor(int i) {
        this.kind = i;
    }

    @Override
    public final long applyAsLong(Object obj) {
        switch (this.kind) {
            case 0:
                return InMemoryLruCache.entryTimestamp((Map.Entry) obj);
            default:
                return ((File) obj).lastModified();
        }
    }
}
