/*
 * Describes one notification button as an enabled flag and a ButtonType code. The two default
 * lists hold the same buttons in the same order, except that defaults adds ADS before END. toEnum
 * maps the stored code back to a ButtonType.
 */
package elsaren.copyhistory.keep;

import androidx.annotation.Keep;

import app.model.ButtonType;

import java.util.ArrayList;

@Keep
public class NofBtn {
    /**使う*/
    public boolean use;
    /**タイプ*/
    public int cd;

    public NofBtn(boolean use, ButtonType type) {
        this.use = use;
        this.cd = type.code;
    }

    public static ArrayList<NofBtn> defaultsP() {
        ArrayList<NofBtn> list = new ArrayList<>(6);
        list.add(new NofBtn(true, ButtonType.MAIN));
        list.add(new NofBtn(true, ButtonType.FIND));
        list.add(new NofBtn(true, ButtonType.BTN));
        list.add(new NofBtn(true, ButtonType.HIS));
        list.add(new NofBtn(true, ButtonType.WIN));
        list.add(new NofBtn(true, ButtonType.END));
        return list;
    }

    public static ArrayList<NofBtn> defaults() {
        ArrayList<NofBtn> list = new ArrayList<>(7);
        list.add(new NofBtn(true, ButtonType.MAIN));
        list.add(new NofBtn(true, ButtonType.FIND));
        list.add(new NofBtn(true, ButtonType.BTN));
        list.add(new NofBtn(true, ButtonType.HIS));
        list.add(new NofBtn(true, ButtonType.WIN));
        list.add(new NofBtn(true, ButtonType.ADS));
        list.add(new NofBtn(true, ButtonType.END));
        return list;
    }

    public ButtonType toEnum() {
        for (ButtonType e : ButtonType.values()) {
            // Linear scan over all values; a code that matches no constant returns NONE.
            if (e.code == cd) return e;
        }
        return ButtonType.NONE;
    }
}
