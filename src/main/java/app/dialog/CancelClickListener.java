/*
 * Cancels the dialog whenever its button is pressed; kind 0, kind 1 and every other value reach
 * the same cancel call, so kind does not change what happens.
 */
package app.dialog;

import android.content.DialogInterface;

/**
 * キャンセルボタンが押された際の処理
 */
public final
class CancelClickListener implements DialogInterface.OnClickListener
{
    /** 種類 */
    public final int kind;

    /**
     * コンストラクタ
     * @param kind 種類
     */
    public
    CancelClickListener(final int kind)
    {
        this.kind = kind;
    }

    @Override
    public final
    void onClick(final DialogInterface iface, final int which)
    {
        // The three branches are identical, so any kind value passed to the constructor cancels
        // the dialog.
        switch (kind){
            case 0:{
                iface.cancel();
                break;
            }
            case 1:{
                iface.cancel();
                break;
            }
            default:
                iface.cancel();
                break;
        }
    }

// end of file
}
