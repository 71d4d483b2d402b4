/*
 * Passcode prompt that keeps the popup open until the entry matches config.pass. A match runs
 * handleBack(true), sends a sync signal, shows a toast and returns true so the popup closes. A
 * mismatch shows an error toast and returns false.
 */
package app.info2;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import elsaren.copyhistory.HistoryController;
import elsaren.copyhistory.R;

// 暗証番号の確認画面
public final class UnlockPage extends BaseScreen
{
	@Override
	public final int getLayoutId(){ return R.layout.inner_un_lock; }

	public EditText passwordField;
	public TextInputLayout passwordLayout;

	@Override
	public final void bindViews(View v)
	{
		passwordField = v.findViewById(R.id.et);
		passwordLayout = v.findViewById(R.id.til);
	}

	// 入力された文字列が暗証番号に一致していたら画面を閉じてロック解除する
	@Override
	public final boolean onConfirm()
	{
		// TextUtils.equals compares character content, so the stored String matches the field's
		// Editable when their text is equal.
		if (TextUtils.equals(app.config.pass, passwordField.getText())){
			history.handleBack(true);
			HistoryController.sendSyncSignal(app, 1L);
			app.showLocalizedToast(R.string.unlock_now, 0);
			return true;
		}
		app.showLocalizedToast(R.string.incorrect_pass, 0);
		return false;
	}

	// ロック解除画面を表示する
	@Override
	public final void loadData(PopupView popup)
	{
		// The popup flags are set false here, and inputField is pointed at the password field.
		popup.cancelable = false;
		popup.showOkCancel();
		popup.canceledOnTouchOutside = false;
		popup.inputField = passwordField;
		popup.setTitle(R.string.inp_pass);
		passwordLayout.setPasswordVisibilityToggleEnabled(false);
		passwordLayout.setPasswordVisibilityToggleEnabled(true);
		// Cleared on each showing so an earlier attempt does not remain in the field.
		passwordField.setText(null);
	}
}
