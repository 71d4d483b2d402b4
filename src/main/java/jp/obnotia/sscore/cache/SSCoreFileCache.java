/*
 * Keeps downloaded content as files in one directory, each named by the SHA-1 hex of its URL, and
 * caps how many such entries remain. Every write first lands in a file prefixed sscore_tmp_ and is
 * then renamed to its hashed name. After each store, the oldest entries by modification time are
 * deleted until at most maxFiles remain, never the entry just written. One ReentrantLock guards
 * renames, eviction, existence checks and bulk removal, while stream and byte writes fill their
 * temp file outside it. That is why eviction and bulk removal skip the temp prefix.
 */
package jp.obnotia.sscore.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import jp.obnotia.sscore.logger.SSCoreLogger;

public final class SSCoreFileCache {
    public static volatile SSCoreFileCache instance;
    public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Read only by the String-path constructor, and so by getInstance; a value of 0 or below falls
     * back to 50 there.
     */
    @Deprecated
    public static int fileCacheMaxNumber = 50;

    public final File directory;
    public final int maxFiles;
    public final SSCoreLogger logger;
    /**
     * evictOldFiles does not take this lock itself and relies on store holding it.
     */
    public final ReentrantLock lock = new ReentrantLock();

    public SSCoreFileCache(
            Context context,
            File directory,
            int maxFiles
    ) throws SSCoreFileCacheException {
        this(context, SSCoreLogger.DEFAULT, directory, maxFiles);
    }

    public SSCoreFileCache(
            Context context,
            SSCoreLogger logger,
            File directory,
            int maxFiles
    ) throws SSCoreFileCacheException {
        // Checked first, so an invalid limit throws IllegalArgumentException before any directory
        // is touched.
        if (maxFiles <= 0) {
            throw new IllegalArgumentException(
                    "maxFiles must be greater than 0, but was " + maxFiles
            );
        }

        this.logger = logger;
        this.maxFiles = maxFiles;

        // A null directory selects a subfolder of the external cache dir, or of internal cache
        // storage when the external one is unavailable. Construction fails only if both are null.
        if (directory == null) {
            File cachesDir = context.getExternalCacheDir();
            if (cachesDir == null) {
                cachesDir = context.getCacheDir();
            }
            if (cachesDir == null) {
                throw new SSCoreFileCacheException(
                        SSCoreFileCacheException.ErrorCode.CACHES_DIRECTORY_NOT_FOUND
                );
            }
            directory = new File(cachesDir, "jp.obnotia.sscore.FileCache");
        }

        this.directory = directory;

        // An existing path that is not a directory is rejected with the same code as a failed
        // mkdirs.
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                throw new SSCoreFileCacheException(
                        SSCoreFileCacheException.ErrorCode.FAILED_TO_CREATE_CACHE_DIRECTORY,
                        new IOException("Failed to create directory: " + directory)
                );
            }
        } else if (!directory.isDirectory()) {
            throw new SSCoreFileCacheException(
                    SSCoreFileCacheException.ErrorCode.FAILED_TO_CREATE_CACHE_DIRECTORY,
                    new IOException("Path exists but is not a directory: " + directory)
            );
        }

        // Temp files left from an earlier run, for instance by a process that died mid-write,
        // never became entries, so removing them once here loses no cached data.
        lock.lock();
        try {
            deleteTempFiles();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Takes the limit from the static fileCacheMaxNumber rather than a parameter; a null path
     * selects the default directory.
     */
    public SSCoreFileCache(Context context, SSCoreLogger logger, String directoryPath) throws SSCoreFileCacheException {
        this(context,
                logger,
                directoryPath != null ? new File(directoryPath) : null,
                fileCacheMaxNumber <= 0 ? 50 : fileCacheMaxNumber
        );
    }

    /**
     * Copies in 8 KB chunks; dest is created or truncated, and both streams are closed even when a
     * read or write throws.
     */
    public static void copyFile(File source, File dest) throws IOException {
        try (FileInputStream fis = new FileInputStream(source);
             FileOutputStream fos = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
            }
        }
    }

    /**
     * Produces the 40-character lowercase hex name used as an entry's file name, so the same URL
     * always maps to the same file.
     */
    public static String sha1Hex(String data) throws NoSuchAlgorithmException {
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        byte[] hashBytes = sha1.digest(data.getBytes(StandardCharsets.UTF_8));
        
        char[] hexChars = new char[hashBytes.length * 2];
        for (int i = 0; i < hashBytes.length; i++) {
            // Masking turns the signed byte into 0..255 so both indexes stay in range; for byte
            // 0xAB, v is 171, the high nibble 10 picks 'a' and the low nibble 11 picks 'b'.
            int v = hashBytes[i] & 0xFF;
            hexChars[i * 2] = HEX_DIGITS[v >>> 4];
            hexChars[i * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Only the first caller's context is used; later calls return the same instance whatever they
     * pass. The application context is kept so the singleton does not hold a shorter-lived
     * context.
     */
    public static synchronized SSCoreFileCache getInstance(Context context) throws SSCoreFileCacheException {
        if (instance == null) {
            instance = new SSCoreFileCache(context.getApplicationContext(), SSCoreLogger.DEFAULT, (String) null);
        }
        return instance;
    }

    /**
     * Deletes only regular files with the temp prefix and ignores delete results. If the directory
     * cannot be listed, nothing happens.
     */
    public final void deleteTempFiles() {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().startsWith("sscore_tmp_")) {
                    file.delete();
                }
            }
        }
    }

    /**
     * exceptPath counts toward the total but is never a deletion candidate, so the file just
     * stored survives. Example: maxFiles 50 and 53 entries including the new one delete the 3
     * oldest of the other 52.
     */
    public final void evictOldFiles(String exceptPath) {
        File[] files = directory.listFiles();
        if (files == null) {
            if (logger != null) {
                logger.error("Failed to list cache directory for eviction");
            }
            return;
        }

        List<File> cacheFiles = new ArrayList<>();
        int totalCount = 0;

        for (File file : files) {
            // Temp files are writes in progress, not entries, so they neither count toward the
            // limit nor get deleted.
            if (!file.isFile() || file.getName().startsWith("sscore_tmp_")) {
                continue;
            }
            totalCount++;
            if (!file.getAbsolutePath().equals(exceptPath)) {
                cacheFiles.add(file);
            }
        }

        if (totalCount <= maxFiles) {
            return;
        }

        if (cacheFiles.isEmpty()) {
            return;
        }

        // Oldest files are removed first
        cacheFiles.sort(Comparator.comparingLong(File::lastModified));

        int numToDelete = totalCount - maxFiles;
        // The size bound keeps the index in range. A failed delete is logged and not retried, so
        // the directory can stay above maxFiles.
        for (int i = 0; i < numToDelete && i < cacheFiles.size(); i++) {
            File fileToDelete = cacheFiles.get(i);
            if (!fileToDelete.delete()) {
                if (logger != null) {
                    logger.error("Failed to remove file: " + fileToDelete.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Hashing runs outside the lock; only the existence check is locked, so it is ordered against
     * store and bulk removal. A hashing failure is logged and reported as false.
     */
    public boolean cachedDataExists(String url) {
        try {
            String hashedKey;
            try {
                hashedKey = sha1Hex(url);
            } catch (NoSuchAlgorithmException e) {
                throw new SSCoreFileCacheException(
                        SSCoreFileCacheException.ErrorCode.FAILED_TO_GENERATE_HASHED_KEY,
                        e
                );
            }

            File file = new File(directory, hashedKey);
            lock.lock();
            try {
                return file.exists();
            } finally {
                lock.unlock();
            }
        } catch (SSCoreFileCacheException e) {
            if (logger != null) {
                logger.error("Failed to check cached data existence: " + e.getMessage());
            }
            return false;
        }
    }

    public int getMaxFiles() {
        return maxFiles;
    }

    /**
     * Deletes every entry but leaves temp files, because stream and byte writes fill theirs
     * without holding lock and a concurrent write must not lose its file.
     */
    public void removeAllCachedFiles() {
        lock.lock();
        try {
            File[] files = directory.listFiles();
            if (files == null) {
                if (logger != null) {
                    logger.error("Failed to read directory contents");
                }
                return;
            }

            for (File file : files) {
                if (file.exists() && file.isFile()) {
                    if (!file.getName().startsWith("sscore_tmp_")) {
                        if (!file.delete()) {
                            if (logger != null) {
                                logger.error("Failed to remove file: " + file.getAbsolutePath());
                            }
                        }
                    }
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns where the entry for url would live whether or not it exists, without taking the
     * lock; cachedDataExists tells whether the file is there.
     */
    public String retrieveFilePath(String url) throws SSCoreFileCacheException {
        String hashedKey;
        try {
            hashedKey = sha1Hex(url);
        } catch (NoSuchAlgorithmException e) {
            throw new SSCoreFileCacheException(
                    SSCoreFileCacheException.ErrorCode.FAILED_TO_GENERATE_HASHED_KEY,
                    e
            );
        }

        File file = new File(directory, hashedKey);
        return file.getAbsolutePath();
    }

    /**
     * Takes ownership of sourceFile: it is moved into place or deleted on every path, including
     * hash failure. Content reaches the hashed name only by rename, so that name never points at a
     * partly copied file.
     */
    public void store(File sourceFile, String url) throws SSCoreFileCacheException {
        String hashedKey;
        try {
            hashedKey = sha1Hex(url);
        } catch (NoSuchAlgorithmException e) {
            sourceFile.delete();
            throw new SSCoreFileCacheException(
                    SSCoreFileCacheException.ErrorCode.FAILED_TO_GENERATE_HASHED_KEY,
                    e
            );
        }

        File targetFile = new File(directory, hashedKey);

        lock.lock();
        try {
            // Fall back to copying through a temp file when a plain rename fails
            if (!sourceFile.renameTo(targetFile)) {
                File tempFile = null;
                try {
                    tempFile = File.createTempFile("sscore_tmp_", null, directory);
                } catch (IOException e) {
                    sourceFile.delete();
                    throw new SSCoreFileCacheException(
                            SSCoreFileCacheException.ErrorCode.FAILED_TO_WRITE_DATA,
                            e
                    );
                }

                try {
                    copyFile(sourceFile, tempFile);
                    if (!tempFile.renameTo(targetFile)) {
                        throw new IOException("Failed to rename temp2 to target: " + targetFile);
                    }
                } catch (IOException e) {
                    tempFile.delete();
                    throw new SSCoreFileCacheException(
                            SSCoreFileCacheException.ErrorCode.FAILED_TO_WRITE_DATA,
                            e
                    );
                } finally {
                    // Runs on success and failure alike, so the caller's file is gone once this
                    // branch is entered.
                    sourceFile.delete();
                }
            }

            // Runs after either path, still under the lock, with the new entry excluded from
            // eviction.
            evictOldFiles(targetFile.getAbsolutePath());
        } finally {
            lock.unlock();
        }
    }

    /**
     * Streams into a temp file without holding the lock, then hands it to store(File, String),
     * which renames it within the same directory. inputStream is read to its end but not closed
     * here.
     */
    public void store(InputStream inputStream, String url, long maxBytes) throws SSCoreFileCacheException {
        File tempFile;
        try {
            tempFile = File.createTempFile("sscore_tmp_", null, directory);
        } catch (IOException e) {
            throw new SSCoreFileCacheException(
                    SSCoreFileCacheException.ErrorCode.FAILED_TO_WRITE_DATA,
                    e
            );
        }

        try (FileOutputStream fos = new FileOutputStream(tempFile)) {
            byte[] buffer = new byte[8192];
            int bytesRead;
            long totalBytes = 0;

            while ((bytesRead = inputStream.read(buffer)) != -1) {
                totalBytes += bytesRead;
                // Checked before writing, so no chunk that crosses the limit reaches disk.
                // Example: maxBytes 10000 with 8192-byte reads fails on the second read, at 16384
                // bytes. This exception is not an IOException, so it bypasses the catch below.
                if (totalBytes > maxBytes) {
                    tempFile.delete();
                    throw new SSCoreFileCacheException(
                            SSCoreFileCacheException.ErrorCode.EXCEEDED_MAX_BYTES
                    );
                }
                fos.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            tempFile.delete();
            throw new SSCoreFileCacheException(
                    SSCoreFileCacheException.ErrorCode.FAILED_TO_WRITE_DATA,
                    e
            );
        }

        store(tempFile, url);
    }

    /**
     * Same temp-then-store path as the stream variant, without a size limit.
     */
    public void store(byte[] data, String url) throws SSCoreFileCacheException {
        File tempFile;
        try {
            tempFile = File.createTempFile("sscore_tmp_", null, directory);
        } catch (IOException e) {
            throw new SSCoreFileCacheException(
                    SSCoreFileCacheException.ErrorCode.FAILED_TO_WRITE_DATA,
                    e
            );
        }

        try (FileOutputStream fos = new FileOutputStream(tempFile)) {
            fos.write(data);
        } catch (IOException e) {
            tempFile.delete();
            throw new SSCoreFileCacheException(
                    SSCoreFileCacheException.ErrorCode.FAILED_TO_WRITE_DATA,
                    e
            );
        }

        store(tempFile, url);
    }
}
