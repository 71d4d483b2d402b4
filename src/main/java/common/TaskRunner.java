/*
 * One action without arguments or result, run when run() is called.
 */
package common;

/**
 * オーバーレイの状態に対して行う処理(保存位置のリセットなど).
 */
public interface TaskRunner{
	void run();
}
