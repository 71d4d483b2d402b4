/*
 * Provides a single dialog spec with two modes. Mode 0 confirms deleting the current history tab
 * and holds the controller. Mode 1 hosts a text-edit dialog and passes its work to an EditScreen.
 * Every override switches on mode, and any value other than 1 falls through to mode 0 behaviour.
 */
package elsaren.copyhistory;

import android.view.View;

import java.util.Arrays;

import app.copyhistory.db.HistoryItem;
import dialog.BaseInput;
import dialog.EditInput;
import app.model.ClipKind;
import app.screen.PageHolder;
import app.info2.BaseScreen;
import app.info2.EditScreen;
import app.info2.PopupView;

/**
 * 削除確認・テキスト編集ダイアログ
 */
public final class DeleteDialogSpec extends BaseScreen {
	public final Object target;
	public final int mode;

	public DeleteDialogSpec(final HistoryController controller) {
		super();
		mode = 0;
		target = controller;
	}

	public DeleteDialogSpec() {
		super();
		mode = 1;
		target = new EditScreen(this, 0);
	}

	@Override
	public void attach(final HistoryController controller) {
		switch (mode) {
		default:
		case 0:
			super.attach(controller);
			break;
		case 1:
			super.attach(controller);
			final EditScreen es = (EditScreen) target;
			es.history = controller;
			es.app = controller.app;
			// Each attach adds every ClipKind value to the edit screen's kind list.
			es.clipKindList.addAll(Arrays.asList(ClipKind.values()));
			break;
		}
	}

	@Override
	public int getLayoutId() {
		switch (mode) {
		default:
		case 0:
			return super.getLayoutId();
		case 1:
			return R.layout.inner_edit_text_dlg;
		}
	}

	@Override
	public void bindViews(final View view) {
		switch (mode) {
		default:
		case 0:
			break;
		case 1:
			final EditScreen es = (EditScreen) target;
			es.bindViews(view);
			break;
		}
	}

	@Override
	public final boolean onConfirm() {
		switch (mode) {
		default:
		case 0:
			final HistoryController ctl = (HistoryController) target;
			// The position comes from the view pager so removeEntry can drop that page.
			final int pi = ctl.historyPager.viewPager.getCurrentItem();
			final PageHolder page = ctl.historyPager.getPage(pi);
			if (null != page) {
				final HistoryItem e = page.pageInfo;
				if (null != e) {
					final long id = e.id;
					// 固定の特殊タブは削除しない
					if (id != -4L && id != -5L && id != -3L) {
						app.getHistoryDatabase().removeRecord(e);
						ctl.removeEntry(e.id, pi);
						HistoryController.sendSyncWithArg(ctl.app, 8, e.id);
					}
				}
			}
			// Mode 0 returns true whether or not a tab was removed; mode 1 returns the edit
			// screen's save result.
			return true;
		case 1:
			return ((EditScreen) target).saveItem();
		}
	}

	@Override
	public final void loadData(final PopupView ve) {
		switch (mode) {
		default:
		case 0:
			ve.showOkCancel();
			ve.iconResId = R.drawable.warn;
			ve.setTitle(R.string.conf_tab_del);
			final HistoryController ctl = (HistoryController) target;
			String msg;
			{
				final PageHolder page = ctl.historyPager.getCurrentPage();
				HistoryItem e = null;
				// Without a current page or page info, the message is left empty.
				if (null != page && null != (e = page.pageInfo)) {
					msg = e.getDisplayName();
				} else {
					msg = "";
				}
			}
			ve.messageView.setText(msg);
			break;
		case 1:
			final EditScreen es = (EditScreen) target;
			es.reloadPage();
			// The edit dialog cannot be dismissed with back or by touching outside it; the title
			// input becomes the field the popup focuses.
			ve.cancelable = false;
			ve.showOkCancel();
			ve.canceledOnTouchOutside = false;
			ve.inputField = es.titleInput;
			final overlay.InsetsPaddingListener callback = new overlay.InsetsPaddingListener(es);
			final BaseInput input = ve.input;
			// The insets listener is attached only when the popup has an input, which is cast to
			// EditInput.
			if (null != input) {
				final EditInput edit = (EditInput) input;
				edit.attach(edit.value, callback);
			}
			break;
		}
	}

}
