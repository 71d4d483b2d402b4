/*
 * Downloads a video URL on a background thread into a per-app cache directory and reports either
 * the local path or an ErrorCode to an AdstirNativeVideoCacheListener. cache runs the whole
 * pipeline: a free-space check, naming the file from the URL via getFilename, a cache-hit
 * shortcut, then a download into a temporary file that is renamed into place. isCached, deleteFile
 * and deleteAll use the same getCachePath and getFilename, so they see exactly the files cache
 * writes. Every listener callback is posted through the shared static handler rather than called
 * on the download thread.
 */
package com.jalreza.nativead.video;

import android.content.Context;
import android.os.Handler;

import com.jalreza.common.Log;
import com.jalreza.common.Sha1;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;

public class AdstirNativeVideoCache {
    private static final String cacheDirName = "adstir_native_video_cache";
    /**
     * Created when the class is initialized, so it posts to the looper of the thread that first
     * touches this class; sendSuccess and sendFailure rely on it to move callbacks off the worker
     * thread.
     */
    private static Handler handler = new Handler();

    public static void cache(final Context context, final String mediaUrl, final AdstirNativeVideoCacheListener listener) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (context == null) {
                    Log.d("NativeVideoView has already released ");
                    return;
                }

                // When too little space is free, the whole cache directory is cleared once and the
                // check is repeated; only if space is still short does the call fail with
                // NO_FREE_SPACE.
                if (!hasFreeSpace(context)) {
                    deleteAll(context);
                    if (!hasFreeSpace(context)) {
                        sendFailure(listener, ErrorCode.NO_FREE_SPACE);
                        return;
                    }
                }

                String filename;
                try {
                    filename = getFilename(mediaUrl);
                } catch (UnsupportedEncodingException e) {
                    sendFailure(listener, ErrorCode.INCORRECT_FILE_NAME);
                    return;
                } catch (NoSuchAlgorithmException e) {
                    sendFailure(listener, ErrorCode.INCORRECT_FILE_NAME);
                    return;
                }

                String tempFilename = filename + ".tmp";

                File cachePath = getCachePath(context);
                File tempFile = new File(cachePath, tempFilename);
                // A leftover .tmp file from an interrupted earlier download is removed so the new
                // download starts from an empty file.
                if (tempFile.exists()) {
                    tempFile.delete();
                }

                // The final name only ever appears through the rename below, so an existing file
                // is a complete earlier download and is returned at once without network access.
                File file = new File(cachePath, filename);
                // キャッシュ確認
                if (file.exists()) {
                    sendSuccess(file.toString(), listener);
                    return;
                }

                InputStream is = null;
                BufferedInputStream bis = null;
                FileOutputStream fos = null;
                BufferedOutputStream bos = null;
                try {
                    URL url;
                    // Returns inside this outer try still run the finally block, which closes
                    // whatever streams were opened.
                    try {
                        url = new URL(mediaUrl);
                    } catch (Exception e) {
                        Log.e(e);
                        sendFailure(listener, ErrorCode.INCORRECT_URL);
                        return;
                    }

                    try {
                        is = url.openStream();
                    } catch (IOException e) {
                        Log.e(e);
                        sendFailure(listener, ErrorCode.OPEN_STREAM_ERROR);
                        return;
                    }

                    bis = new BufferedInputStream(is);
                    fos = new FileOutputStream(tempFile);
                    bos = new BufferedOutputStream(fos);
                    // Copies in 256-byte chunks until read returns -1, writing only the first read
                    // bytes of buf each time because the last chunk is usually partial.
                    byte[] buf = new byte[256];
                    int read = 0;
                    while(true) {
                        read = bis.read(buf);
                        if(read == -1) {
                            break;
                        }
                        bos.write(buf, 0, read);
                    }
                    // Flushing before the rename pushes buffered bytes to the temp file so the
                    // renamed file is complete.
                    bos.flush();

                    // リネーム
                    file = new File(cachePath, filename);
                    // Renaming last means a partial download is never visible under the name that
                    // isCached and the cache-hit check look for; a failed rename becomes an
                    // IOException so it takes the cleanup path below.
                    if (!tempFile.renameTo(file)) {
                        throw new IOException("rename failed: " + file);
                    }
                } catch(Exception e) {
                    Log.e(e);
                    try {
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                    } catch(Exception ex) {
                        Log.e(ex);
                    }
                    sendFailure(listener, ErrorCode.VIDEO_CACHE_ERROR);
                    return;
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (bis != null) {
                            bis.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                        if (bos != null) {
                            bos.close();
                        }
                    } catch (Exception e) {
                        Log.e(e);
                    }
                }
                sendSuccess(file.getAbsolutePath(), listener);
                return;
            }
        }).start();
    }

    /**
     * Deletes each entry in the cache directory and returns true only if all deletions succeeded;
     * an empty directory gives 0 == 0 and so returns true.
     */
    public static boolean deleteAll(Context context) {
        int count = 0;
        File tmpCachePath =getCachePath(context);
        File[] files = tmpCachePath.listFiles();
        int length = files.length;
        for (int i = 0; i < length; i++) {
            if (files[i].delete()) {
                count++;
            }
        }
        return count == length;
    }

    /**
     * Removes the cached file for a URL; a missing file, or any exception while naming or
     * deleting, yields false.
     */
    public static boolean deleteFile(Context context, String mediaUrl) {
        try {
            File cachePath = getCachePath(context);
            File file = new File(cachePath, getFilename(mediaUrl));
            return file.delete();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Only the final file counts, so a .tmp file from a download still in progress reports false.
     */
    public static boolean isCached(Context context, String mediaUrl) {
        try {
            File cachePath = getCachePath(context);
            File file = new File(cachePath, getFilename(mediaUrl));
            return file.exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Compares free bytes on the partition holding getFilesDir against 1 MiB (1,048,576 bytes);
     * exactly 1,048,576 free returns false because the test is strict.
     */
    public static boolean hasFreeSpace(Context context) {
        final int mb = 1024 * 1024;
        return (context.getFilesDir().getFreeSpace() > mb);
    }

    /**
     * Posting to handler makes cacheCompleted run on the handler's thread; with a null listener
     * the result is dropped.
     */
    private static void sendSuccess(final String path, final AdstirNativeVideoCacheListener adstirVideoCacheListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adstirVideoCacheListener != null) {
                    adstirVideoCacheListener.cacheCompleted(path);
                }
            }
        });
    }

    /**
     * Same posting as sendSuccess, delivering the ErrorCode to cacheFailed.
     */
    private static void sendFailure(final AdstirNativeVideoCacheListener listener, final ErrorCode errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.cacheFailed(errorCode);
                }
            }
        });
    }

    /**
     * Uses getCacheDir, falling back to getExternalCacheDir when that is null, and appends the
     * cache subdirectory. mkdir runs on every call and its result is ignored, since it simply
     * returns false when the directory already exists.
     */
    public static File getCachePath(Context context) {
        File cache = context.getCacheDir();
        if (cache == null) {
            cache = context.getExternalCacheDir();
        }
        String cachePath = cache.getAbsolutePath() + "/" + cacheDirName;
        File mp4 = new File(cachePath);
        mp4.mkdir();
        return mp4;
    }

    /**
     * The cache file name is whatever Sha1.generate returns for the URL, so the same URL always
     * maps to the same file; its checked exceptions pass straight to the caller.
     */
    public static String getFilename(String mediaUrl) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        String filename = Sha1.generate(mediaUrl);
        return filename;
    }
}
