/*
 * One integer, produced by the implementation each time value() is called.
 */
package common;

/**
 * オーバーレイの位置計算に使う整数値(座標・割合・オフセット)を返す.
 */
public interface IntSource{
	int value();
}
