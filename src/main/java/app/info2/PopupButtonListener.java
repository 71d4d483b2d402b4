/*
 * Handles the popup's two buttons. Action 0 asks the current screen's onConfirm and dismisses only
 * when it returns true. Any other action calls onCancel when a screen is present and always
 * dismisses.
 */
package app.info2;

import android.view.View;

public final class PopupButtonListener implements View.OnClickListener
{
	// 0: OK, それ以外: キャンセル
	public final int action;
	public final PopupView owner;

	public PopupButtonListener(PopupView owner, int action)
	{
		this.action = action;
		this.owner = owner;
	}

	@Override
	public final void onClick(View v)
	{
		switch(action){
			case 0:{
				final PopupView owner = this.owner;
				BaseScreen fp = owner.content;
				if(fp != null && fp.onConfirm())
					owner.dismiss();
			}	break;
			default:{
				final PopupView owner = this.owner;
				BaseScreen fp = owner.content;
				if(fp != null)
					fp.onCancel();
				owner.dismiss();
			}	break;
		}
	}
}
