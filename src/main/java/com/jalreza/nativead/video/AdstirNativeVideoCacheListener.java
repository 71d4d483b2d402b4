/*
 * Receives the cached file path or a failure ErrorCode from AdstirNativeVideoCache.
 */
package com.jalreza.nativead.video;

public interface AdstirNativeVideoCacheListener {
    void cacheCompleted(String path);

    void cacheFailed(ErrorCode errorCode);
}
