/*
 * Callable that defers a keyed lookup on an SSCoreCacheIO so it can run on another thread: kind 0
 * calls fetchByKey, any other kind calls loadByKey, and call returns that result.
 */
package jp.obnotia.sscore.cache;

import java.util.concurrent.Callable;

public final class CacheIoTask implements Callable {
    public final int kind;
    public final SSCoreCacheIO io;
    public final String key;

    public CacheIoTask(SSCoreCacheIO io, String key, int i) {
        this.kind = i;
        this.io = io;
        this.key = key;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0:
                return SSCoreCacheIO.fetchByKey(this.io, this.key);
            default:
                return SSCoreCacheIO.loadByKey(this.io, this.key);
        }
    }
}
