/*
 * Base for the app's DialogFragments that runs show and dismiss only while the host ActivityBase
 * is usable, and defers them through runOrDefer while it is paused. Instances are retained across
 * recreation, which is why subclasses cache their AlertDialog. onResume adds a window focus
 * listener to the decor view and onPause removes it; onResume also resizes the title icon. Helpers
 * size the window, enable soft input and install a back handler.
 */
package app.dialog2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.window.OnBackInvokedDispatcher;

import app.state.BackHandler;
import app.core.AdCoordinator;
import app.dialog.WindowFocusListener;
import app.handlers.BillingHolder;

import elsaren.copyhistory.R;
import elsaren.global.ads.UpdateAction;
import elsaren.global.screen.ActivityBase;

/**
 * ダイアログクラス基底。
 * dismiss・show、Focusリスナ、アイコンリサイズ
 */
public abstract class BaseDialogFragment extends DialogFragment{
	public BaseDialogFragment(){
	}

	/** Subclasses of app.dialog pass a placeholder. */
	public BaseDialogFragment(final int unused){
	}

	/**
	 * 保留中のトランザクションを実行してから通常のdismiss()。
	 */
	public final void dismissSafely(){
		// Flushes pending transactions so a show still queued is committed before dismissing; with
		// no FragmentManager, meaning not attached, nothing happens.
		final FragmentManager f = getFragmentManager();
		if( f != null){
			f.executePendingTransactions();
			super.dismiss();
		}
	}

	/**
	 * ウィンドウフォーカスのリスナ。
	 */
	public AdCoordinator focusListener;

	/**
	 * Callback registered with the dialog's dispatcher on API 33 and above, kept so the next call
	 * can unregister it.
	 */
	public BackInvokedListener backCallback = null;
	/**
	 * 戻るボタン処理登録。<br>
	 */
	public final void setBackKeyHandler(final AlertDialog dialog, final BackHandler solver){
		if(dialog == null){
			return;
		}
		// API33以降はOnBackInvokedDispatcherで登録する。
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
			// The old callback is unregistered first, or repeated calls would stack several
			// callbacks; a null solver leaves none registered.
			if(this.backCallback != null){
				dialog.getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(this.backCallback);
			}
			this.backCallback = null;
			if(solver != null){
				this.backCallback = new BackInvokedListener(solver);
				dialog.getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT
					, this.backCallback);
			}
		}else{
			if(solver == null){
				dialog.setOnKeyListener(null);
			} else{
				dialog.setOnKeyListener(new BackKeyListener(solver));
			}
		}
	}

	/**
	 * 入力欄でソフトキーボードを使えるようにする。
	 */
	public final void setupSoftInput(){
		final Dialog d = getDialog();
		if( d != null ){
			final Window w = d.getWindow();
			if( w != null ){
				// Clearing these flags lets the window take focus and show the input method;
				// ADJUST_RESIZE shrinks the window instead of covering fields with the keyboard.
				w.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			}
		}
	}

	public final View getDecorView(){
		final Dialog d = getDialog();
		if( d != null ){
			final Window w = d.getWindow();
			if( w != null ){
				return w.getDecorView();
			}
		}
		return null;
	}

	/**
	 * アイコンサイズを書き換え、Focusリスナを登録。
	 **/
	@Override
	public void onResume(){
		super.onResume();

		final Dialog d = getDialog();
		if( d != null ){
			final View iv = d.findViewById(android.R.id.icon);
			if( iv != null ){
				final int sz = getResources().getDimensionPixelSize(R.dimen.dialog_icon);
				final ViewGroup.LayoutParams param = iv.getLayoutParams();
				param.width = sz;
				param.height = sz;
			}
		}
		// The owner of focusListener must be a WindowFocusListener or the cast throws; onPause
		// removes the owner it finds then, so focusListener should stay the same object between
		// resume and pause.
		if( this.focusListener != null){
			final View v = getDecorView();
			if( v != null ){
				final ViewTreeObserver vto = v.getViewTreeObserver();
				vto.addOnWindowFocusChangeListener((WindowFocusListener)this.focusListener.owner);
			}
		}
	}

	// 画面サイズに比率を掛けた大きさにする。
	public final void resizeWindow(final float factor){
		final Dialog d = getDialog();
		if( d != null ){
			final Window w = d.getWindow();
			if( w != null ){
				final DisplayMetrics metrics = getResources().getDisplayMetrics();
				// Example: factor 0.9 on a 1080x2400 display gives 972x2160.
				int width = (int)(metrics.widthPixels * factor);
				int height = (int)(metrics.heightPixels * factor);

				if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
					// API35以降はActivityのビューの大きさがあればそれを使う。
					final Activity q = getActivity();
					// On API 35 and above each positive insetView dimension replaces the computed
					// one, with no factor applied; a zero or absent view keeps the computed value.
					if(q instanceof ActivityBase){
						final ActivityBase activity = (ActivityBase)q;
						final int w0 = activity.insetView == null ? 0 : activity.insetView.getWidth();
						final int h0 = activity.insetView == null ? 0 : activity.insetView.getHeight();
						width = w0 > 0 ? w0 : width;
						height = h0 > 0 ? h0 : height;
					}
				}
				w.setLayout(width, height);
			}
		}
	}

	/** 既定のタグで表示する。 */
	public final void show(final ActivityBase activity){
		showDefault(activity);
	}

	/** ダイアログの内容のビュー。 */
	public final View getContentView(){
		final View decor = getDecorView();
		return decor == null ? null : decor.findViewById(android.R.id.content);
	}

	/** 幅を画面幅に比率を掛けた大きさにする。高さは内容に合わせる。 */
	public final void setWidthRatio(final float factor){
		final Dialog d = getDialog();
		if( d != null ){
			final Window w = d.getWindow();
			if( w != null ){
				final DisplayMetrics metrics = getResources().getDisplayMetrics();
				w.setLayout((int)(metrics.widthPixels * factor), ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		}
	}

	public final void showDefault(final ActivityBase activity){
		showSafely(activity, "lv1");
	}

	/**
	 * @param tag フラグメントのタグ
	 */
	public final void showSafely(final ActivityBase activity, final String tag){
		// Does nothing for a null or gone activity. While paused, an UpdateAction carrying this
		// fragment and tag goes to runOrDefer instead of the FragmentManager.
		if( activity == null ){
			return;
		}
		if( activity.isGone() ){
			return;
		}
		if(activity.paused){
			final ActivityBase self = activity;
			final String tag2 = tag;
			self.runOrDefer(new UpdateAction(this, self, tag2, 2));
		}else{
			if(!activity.isGone()){
				show(activity.getFragmentManager(), tag);
				// After showing, the activity's onConfigure receives this dialog.
				activity.onConfigure(this);
			}
		}
	}
	public final void showWithUniqueTag(final ActivityBase activity){
		// Derives the tag from this instance's hash code instead of the fixed default tag.
		showSafely(activity, "DH" + hashCode());
	}
	/**
	 * 保留中のトランザクションを実行し、未追加のときだけ表示する。
	 */
	@Override
	public final void show(final FragmentManager manager, final String tag){
		// Committing pending transactions first makes isAdded accurate, so a second show queued
		// right after the first is skipped rather than adding the fragment twice.
		manager.executePendingTransactions();
		if(!isAdded()){
			super.show(manager, tag);
		}
	}

	@Override
	public final void dismiss() {
		// The host must be an ActivityBase or null, since the cast throws otherwise. Null
		// dismisses at once, a gone activity skips dismissal, and a paused one defers it through
		// runOrDefer.
		final ActivityBase activity = (ActivityBase)this.getActivity();
		if( activity == null ){
			dismissSafely();
		} else if( !activity.isGone() ){
			if(activity.paused){
				final ActivityBase self = activity;
				self.runOrDefer(new BillingHolder(this, 17));
			}else{
				dismissSafely();
			}
		}
	}

	/**
	 * Retaining the instance keeps subclass fields, such as a cached AlertDialog, alive when the
	 * activity is recreated.
	 */
	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 回転時にインスタンスを保持する。
		setRetainInstance(true);
	}
	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		// ダイアログが無いときはダイアログとして表示しない。
		if (getDialog() == null) {
			// Set before super so that super.onActivityCreated does not try to attach content to a
			// dialog that was never created.
			setShowsDialog(false);
		}
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Focusリスナを解除。
	 */
	@Override
	public void onPause() {
		if( this.focusListener != null ){
			final AdCoordinator listener = this.focusListener;
			final View v = getDecorView();
			if( v != null ){
				final ViewTreeObserver vto = v.getViewTreeObserver();
				vto.removeOnWindowFocusChangeListener((WindowFocusListener)listener.owner);
			}
		}
		super.onPause();
	}
}
