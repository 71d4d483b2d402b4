/*
 * Supplies the mode string that PositionStore.key puts before the rotation.
 */
package position;

/**
 * 位置保存キーに使う表示状態の名前を返す.
 */
public interface ConfigSource{
	String displayMode();
}
