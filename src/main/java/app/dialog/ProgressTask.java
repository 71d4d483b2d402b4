/*
 * Captures the import's row count when it is created, so later increments don't change what it
 * shows; text is the task's shared buffer itself.
 */
package app.dialog;

/**
 * インポートの途中経過。BillingHolder(this, 2) が UI スレッドで表示する。
 */
public final class ProgressTask {
    public final ImportTask owner;
    /** 表示用の共有バッファ */
    public final StringBuilder text;
    /** 処理済みの行数 */
    public final int rowCount;

    public ProgressTask(ImportTask owner, int rowCount) {
        this.owner = owner;
        this.text = owner.progressText;
        this.rowCount = rowCount;
    }
}
