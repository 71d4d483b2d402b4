/*
 * Guards database access with a per-name lock file: acquire takes an exclusive FileLock on the
 * channel opened by the constructor and counts nested callers, and release undoes one level at a
 * time. enqueue and reset use count as a busy flag around a task list that is replaced on
 * each run.
 */
package app.filelock;

import android.content.Context;

import app.base.Utils;
import app.billing.BillingController;

import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * dbアクセス用クラス
 */
public final class DbGuard {
    public Object channel;
    /** あくせす数 */
    public int count = 0;
    /** ロックオブジェクト */
    public Object tasks;
    /** 処理の持ち主(課金処理の待ち行列) */
    public Object owner;
    /** テーマ属性のキャッシュ */
    public Object theme;
    public Object typedValue;
    public int iconColor;

    /**
     * If opening the lock file fails, channel stays null and acquire later logs the resulting
     * exception instead of locking.
     */
    public DbGuard(Context context, String s) {
        try {
            channel = context.openFileOutput(s.concat(".lock"), 0).getChannel();
        } catch (Exception e) {
            Utils.logError(e);
        }
    }

    /** 処理の排他*/
    public boolean enqueue(Runnable... tasks) {
        if (isIdle()) {
            count = 1;
            ((BillingController) owner).finishAll();
            final Runnable runnable;
            //noinspection ConstantConditions
            synchronized ((ArrayList) this.tasks) {
                ((ArrayList) this.tasks).clear();
                ((ArrayList) this.tasks).addAll(Arrays.asList(tasks));
                // Callers must pass at least one task; with none, get(0) throws after count is
                // already 1.
                runnable = (Runnable) ((ArrayList) this.tasks).get(0);
            }
            runnable.run();
            return true;
        } else
            return false;
    }

    public void reset() {
        //noinspection ConstantConditions
        synchronized ((ArrayList) this.tasks) {
            ((ArrayList) this.tasks).clear();
        }
        count = 0;
        ((BillingController) owner).finishAll();
    }

    public boolean isIdle() {
        return count == 0;
    }

    /**
     * The first call only takes the file lock; each further call while tasks holds it raises
     * count.
     */
    public synchronized void acquire() {
        if (tasks != null)
            ++count;
        else {
            try {
                tasks = ((FileChannel) channel).lock();
            } catch (Exception e) {
                Utils.logError(e);
            }
        }
    }

    /** ロック解除可能時はロック解除する */
    public synchronized void release() {
        if (tasks != null) {
            // Nested holders only lower count; the file lock is freed once count is 0.
            if (count > 0)
                --count;
            else {
                try {
                    ((FileLock) tasks).release();
                    tasks = null;
                } catch (Exception e) {
                    Utils.logError(e);
                }
            }
        }
    }

    public DbGuard() {}
}
