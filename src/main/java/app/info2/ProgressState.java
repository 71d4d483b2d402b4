package app.info2;

/**
 * 進捗表示用の状態。作業側が処理済みの数を current に書き、
 * app.bridge.ProgressRunnable (kind 3) が PopupView に表示する。
 */
public final class ProgressState {
    /** 処理済みの数 */
    public volatile int current;
}
