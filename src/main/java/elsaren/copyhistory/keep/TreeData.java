/*
 * Holds sort settings for a user folder, with o1 selecting the sort kind; the helpers test o1
 * against the codes 2, 7 and 8. The three shared presets come from TreeDataPreset.
 */
package elsaren.copyhistory.keep;

import androidx.annotation.Keep;

/**
 * ユーザーフォルダの情報
 */
@Keep
public class TreeData {
    /**固定フォルダ*/
    public boolean pr;
    /**並び替え種類*/
    public int o1;
    /**それに対する引数*/
    public int o2;
    public int o3;

    public TreeData() {
        super();
    }

    /**
     * DEF_ALL has o1 2, so isTimeDesc is true; DEF_FAV and DEF_DIR have o1 8, so isFree and
     * isFreeDesc are true.
     */
    public static final TreeData DEF_ALL = new TreeDataPreset(0);
    public static final TreeData DEF_FAV = new TreeDataPreset(1);
    public static final TreeData DEF_DIR = new TreeDataPreset(2);

    /**
     * デフォルトフォルダ時のみ使う。
     * @see TreeData#isFree()
     */
    public boolean isTimeDesc() {
        return 2 == o1;
    }
    /**
     * デフォルトフォルダ時のみ使う。
     * @see TreeData#isFreeDesc()
     */
    public boolean isFree() {
        return 7 == o1 || 8 == o1;
    }
    /**
     * デフォルトフォルダ時のみ使う。
     * @see TreeData#isFree()
     */
    public boolean isFreeDesc() {
        return 8 == o1;
    }
}
