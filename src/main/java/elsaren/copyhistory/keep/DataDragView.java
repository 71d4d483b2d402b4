package elsaren.copyhistory.keep;

import androidx.annotation.Keep;

/**
 * ウィンドウとキーボードボタンの位置
 */
@Keep
public class DataDragView {
    /**縦アスペクト比 left*/
    public int x;
    /**横アスペクト比 top*/
    public int y;
    /**縦アスペクト比 left*/
    public int cx;
    /**横アスペクト比 top*/
    public int cy;

    public DataDragView() {
        this.x = -99999;
        this.y = -99999;
        this.cx = -99999;
        this.cy = -99999;
    }

    /**
     * @param top         top
     * @param cropAndPort cropAndPort
     */
    public void putY(int top, boolean cropAndPort) {
        if (cropAndPort) {
            cy = top;
        } else {
            y = top;
        }
    }

    /**
     * @param left        left
     * @param cropAndPort cropAndPort
     */
    public void putX(int left, boolean cropAndPort) {
        if (cropAndPort) {
            cx = left;
        } else {
            x = left;
        }
    }

}
