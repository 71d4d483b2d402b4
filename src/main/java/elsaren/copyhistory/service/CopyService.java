/*
 * Runs as a monitor service that records copied text into a history database, keeps a notification
 * showing the latest text, and shows or hides a floating button and a paste window. Intents enter
 * through onCommand, which either runs handleAction at once or posts a CopyServiceIdTask.
 * handleAction flips flags in configCommon, persists them with saveConfig and saveState, and then
 * calls reloadConfig or updateButtons. reloadConfig reloads shared settings, reapplies the locale,
 * ORs change bits into dirtyFlags and re-registers the clipboard listener only when history is
 * enabled. The public flags stopped, hidden and ignoreClips are shared state read by isVisibleAt,
 * isWindowActive and canAutoPaste.
 */
package elsaren.copyhistory.service;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.copyhistory.service.CopyMonitorService;
import app.copyhistory.service.ServiceHelper;

import app.base.AppIdUtils;
import app.base.NotificationFactory;
import app.base.Utils;

import app.copyhistory.db.HistoryDatabase;

import app.dialog.MultiCallback;
import app.dialog.ScreenReader;

import app.floating.ButtonOverlay;
import app.floating.ClipboardListener;
import app.floating.DismissTracker;
import app.floating.FloatWindowView;
import app.floating.PlainWindow;
import app.floating.SoftInputWindow;

import app.handlers.SplashTimer;

import app.accessibility.CopyDetector;
import app.accessibility.CopyServiceActionTask;
import app.accessibility.CopyServiceEventTask;
import app.accessibility.CopyServiceIdTask;
import app.accessibility.CopyServiceRefreshTask;
import app.accessibility.InfoBarNotification;
import app.accessibility.CopyServiceDialogHost;

import elsaren.copyhistory.App;
import elsaren.copyhistory.CopyHistoryBase;
import elsaren.copyhistory.HistoryController;
import elsaren.copyhistory.R;
import elsaren.copyhistory.keep.ConfigCommon;
import elsaren.copyhistory.keep.ConfigService;
import elsaren.copyhistory.keep.ConfigServiceCommon;
import elsaren.copyhistory.keep.DataView;
import elsaren.copyhistory.screen.DataLimitActivity;
import elsaren.copyhistory.screen.MainActivity;

import app.model.ButtonFunction;

import org.apache.commons.io.FileUtils;

import overlay.MoverOverlay;

import app.prefs.AppPrefs;

import app.screen.ClipChangeListener;

import java.util.Locale;

public class CopyService extends CopyMonitorService
{
	/**
	 * Static, so one callback is shared by every instance; it is built on the id-37 action intent
	 * and is run both by handleAction id 37 and by onCommand's notification branch.
	 */
	public static final MultiCallback backCallback=new MultiCallback(createActionIntent(37), 12);

	/** 最新のテキスト */
	public CharSequence lastText;
	/**
	 * enable and disable toggle its enabled flag, and most config changes call update on it, so it
	 * must be assigned before any of those run.
	 */
	public InfoBarNotification historyWatcher;

	public MoverOverlay postQueue;
	public ButtonOverlay buttonWindow;
	public FloatWindowView pasteDialog;
	public PlainWindow panel;
	public SoftInputWindow animatorSet;

	public CopyServiceDialogHost activeView;
	/**
	 * While true, handleClip still updates lastText and the notification but stores nothing; ids
	 * 20 and 22 set it, and 21 and 23 clear it.
	 */
	public boolean ignoreClips;
	/**
	 * One-shot flag: the next stored clip skips the copyProc toast or share and clears it.
	 */
	public boolean skipNextClip;
	public NotificationManager notificationManager;
	public LayoutInflater layoutInflater;
	/**
	 * reloadConfig and id 25 only OR bits in: bit 1 for theme, font, locale, window-use or forced
	 * changes, bit 2 for button-use changes; nothing here clears them.
	 */
	public int dirtyFlags;

	public ConfigService configService;
	public ConfigServiceCommon configCommon;

	/**
	 * Starts null, so the first reload that sees a non-null locale setting marks bit 1 of
	 * dirtyFlags.
	 */
	public String lastLocale;

	public ClipboardListener windowHost;

	public DismissTracker overlayHost;

	public AppPrefs stateHolder;

	/** サービスが停止中 */
	public boolean stopped=true;
	/** ボタンを隠す */
	public boolean hidden;

	public final DisplayMetrics screenMetrics=new DisplayMetrics();

	public final Bundle extras=new Bundle();

	public final Rect bounds=new Rect();
	/**
	 * Kept as fields so scheduleRefresh2 can remove the exact refreshRunnable instance before
	 * posting it again.
	 */
	public final CopyServiceActionTask refreshRunnable=new CopyServiceActionTask(2, this);
	public final CopyServiceActionTask clipRunnable=new CopyServiceActionTask(5,this);
	public final CopyServiceActionTask stopRunnable=new CopyServiceActionTask(6,this);
	public final CopyServiceActionTask startRunnable=new CopyServiceActionTask(0,this);

	public final ScreenReader clipListener=new ScreenReader(this);
	public int pendingChange;
	public boolean pendingRefresh;
	public final ClipChangeListener clipChangedListener=new ClipChangeListener(this,1);
	public final CopyServiceActionTask pasteRunnable=new CopyServiceActionTask(1,this);
	/**
	 * Stays null until assigned; reloadConfig copies config.a10delay into its delayer only when it
	 * is present.
	 */
	public CopyDetector settingsTask=null;
	/** サービスが破棄された */
	public boolean destroyed;

	/**
	 * lastText and the notification are updated before any check, so they follow every copy even
	 * while recording is suspended; empty text is never stored.
	 */
	public static void handleClip(CopyService service,CharSequence s) {
		service.lastText=s;
		service.showNotification(s);

		if(!service.ignoreClips) {
			if(!TextUtils.isEmpty(s)) {
				// When storage is full, the soft input window is hidden and DataLimitActivity is
				// opened instead of saving.
				if(((App) service.app).canBuyItem()) {
					HistoryDatabase db=((App) service.app).getHistoryDatabase();
					// Locking the database object makes concurrent writers through this path save
					// one at a time.
					synchronized(db) {
						db.saveText(s,1);
					}
					((App) service.app).config.addUseRate();
					HistoryController.sendSync((App) service.app,16);
					if(service.skipNextClip) {
						service.skipNextClip=false;
					} else {
						// copyProc 1 shows a toast, 2 shares the text, and any other value does
						// nothing.
						switch(((App) service.app).config.copyProc) {
							case 1:
								((App) service.app).showToast(s,0);
								break;
							case 2:
								((App) service.app).share(s);
								break;
						}
					}
					if(service.isWindowActive()) {
						if(service.activeView!=null) {
							service.app.mainHandler.post(service.pasteRunnable);
						}
					}
				} else {
					if(service.animatorSet!=null) {
						service.animatorSet.hide();
					}
					Intent intent=new Intent((App) service.app, DataLimitActivity.class);
					intent.addFlags(65536);
					intent.putExtra("s", (CharSequence) "");
					((App) service.app).startActivitySafe(intent);
				}
			}
		} else {
			// The one-shot skip is cleared here too, so it cannot carry over to a clip copied
			// after recording resumes.
			service.skipNextClip=false;
		}
	}

	/**
	 * Builds an intent that onCommand's first case recognises, with the id under "c1"; onCommand
	 * reads a missing id as 0, which matches no handleAction case.
	 */
	public static Intent createActionIntent(int id) {
		Intent i=new Intent();
		i.setAction("elsaren.copyhistory.ACTION");
		i.putExtra("c1",id);
		return i;
	}

	@Override
	public final void onCommand(Intent i) {
		String action=i.getAction();
		if(action==null) {
			return;
		}
		switch(action) {
			case "elsaren.copyhistory.ACTION": {
				final int id=i.getIntExtra("c1",0);
				// "no" equal to 1 marks intents sent from the notification: backCallback runs
				// first, then on API 31 and later findFail is maintained, and the id task is
				// posted after 200 ms for id 12 or at once otherwise.
				if(i.getIntExtra("no", 0)==1) {
					boolean handled=backCallback.performBack(this);
					if(Build.VERSION.SDK_INT>=31) {
						boolean reload=false;
						// markNewOS returning true resets findFail, so the check below may run
						// again.
						if(configCommon.markNewOS()) {
							reload=true;
							configCommon.findFail=false;
						}

						// When backCallback did not handle the tap and no failure is recorded,
						// findFail is set unless the keyguard is locked; a failed keyguard lookup
						// is logged and counted as unlocked. Example: unhandled, unlocked,
						// findFail false gives findFail true and a save, so later taps skip this
						// block.
						if(!handled && !configCommon.findFail) {
							boolean locked=false;
							try {
								locked=((KeyguardManager) getSystemService(KEYGUARD_SERVICE)).isKeyguardLocked();
							} catch(Throwable ex) {
								Utils.logError(ex);
							}
							if(!locked) {
								reload=true;
								configCommon.findFail=true;
							}
						}

						// The config is written only when findFail or the markNewOS result changed
						// it.
						if(reload) {
							saveConfig();
						}
					}
					((Handler) handlers.store).postDelayed(
							new CopyServiceIdTask(this,i,id),
							id==12 ? 200: 0
					);
				} else {
					handleAction(id);
				}
				break;
			}
			case "elsaren.copyhistory.SYNC_A":
			{
				if(isWindowActive() && activeView!=null) {
					activeView.handleSyncIntent(i);
				}
				break;
			}
			case "android.intent.action.SCREEN_OFF":
			{
				// Screen-off work is posted to the UI thread rather than run on this call.
				postUi(new CopyServiceActionTask(3,this));
				break;
			}
		}
	}

	/**
	 * a decides the button and b the paste window; each needs its view, the service-level and
	 * app-level enable flags, and isVisibleAt for its own mode, and b also needs hidden to be
	 * false. The SplashTimer gets a||b before either view is toggled. postQueue is the only view
	 * used here without a null check.
	 */
	public final void updateButtons() {
		boolean a, b;
		a=buttonWindow!=null && configCommon.btn.ena && ((App) app).config.btnUse && isVisibleAt(((App) app).config.btnVis);
		b=pasteDialog!=null && !hidden && configCommon.win.ena && ((App) app).config.winUse && isVisibleAt(((App) app).config.winVis);
		postQueue.postTask(new SplashTimer(a || b, 1, postQueue));
		if(buttonWindow!=null) {
			if(a) {
				buttonWindow.show();
			} else {
				buttonWindow.hide();
			}
		}
		if(pasteDialog!=null) {
			if(b) {
				pasteDialog.show();
			} else {
				pasteDialog.hide();
			}
		}
	}

	public final void saveConfig() {
		configCommon.saveInstance();
	}

	/**
	 * タブ位置が変わったら共通設定を保存する（ConfigServiceCommon から呼ばれる）
	 */
	public final void onIndexChanged() {
		postUi(clipRunnable);
	}

	public final void scheduleStop() {
		postUi(stopRunnable);
	}

	/**
	 * Returns false without posting for ButtonFunction.NONE; otherwise posts the event task and
	 * returns true, so callers learn whether anything was scheduled.
	 */
	public final boolean launchSearch(ButtonFunction f, int id) {
		if(!ButtonFunction.NONE.equals(f)) {
			final CopyServiceEventTask click=new CopyServiceEventTask(this, f, id);
			postUi(click);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * From Android Q onward the read can come back empty, so lastText from handleClip is the
	 * fallback; e.g. an empty read after copying "abc" returns "abc".
	 */
	public final CharSequence getClipText() {
		if (CopyHistoryBase.isAndroidQOrLater()) {
			CharSequence s = ((App) app).getClipText();
			return TextUtils.isEmpty(s) ? lastText : s;
		} else {
			return ((App) app).getClipText();
		}
	}

	public final boolean isWindowActive() {
		return !stopped && configCommon.win.ena && pasteDialog!=null && activeView!=null;
	}

	/**
	 * Always false while stopped or while animatorSet is animating; the inherited state bits 1 and
	 * 2 veto showing. Example: state 4 makes vis 1 true, vis 2 false and vis 3 true; state 5 makes
	 * every vis false because bit 1 is set.
	 */
	public final boolean isVisibleAt(int vis) {
		if(!stopped && (animatorSet==null || !animatorSet.showing)) {
			if((state & 3)!=0) {
				return false;
			}
			// the visibility mode selects which state bits allow showing
			switch(vis) {
				case 1:
					return (state & 4)!=0;
				case 2:
					return (state & 8)!=0;
				case 3:
					return (state & 0xc)!=0;
				default:
					return true;
			}
		}
		return false;
	}

	/**
	 * Both the app-level hisUse and the service-level his switch must be on; reloadConfig
	 * registers the clipboard listener only when this is true.
	 */
	public final boolean isHistoryEnabled() {
		return !stopped && ((App) app).config.hisUse && configCommon.his;
	}

	/**
	 * With no activeView this returns true; otherwise a null animatorSet, any running animator,
	 * hidden, or a shown tab each block auto-paste.
	 */
	public final boolean canAutoPaste() {
		if(activeView!=null) {
			return !hidden && animatorSet!=null && !animatorSet.showing && !animatorSet.showAnimator.isRunning() && !animatorSet.hideAnimator.isRunning() && !activeView.isTabShown();
		}
		return true;
	}

	/**
	 * stopped is set first so isVisibleAt returns false during the final updateButtons, and
	 * saveState records the stopped bit as clear.
	 */
	public final void disable()
	{
		stopped=true;
		((App) app).clipboard.removePrimaryClipChangedListener(clipChangedListener);
		saveState();
		if(buttonWindow!=null) {
			buttonWindow.hide();
		}
		if(pasteDialog!=null) {
			pasteDialog.hide();
		}
		historyWatcher.running=false;
		historyWatcher.scheduleUpdate();
		notificationManager.cancel(6);
		updateButtons();
	}

	public final void enable()
	{
		// Without permissions, disable runs and MainActivity opens with 2; with them, the state
		// file records running before reloadConfig(true) rebuilds everything.
		if(((App) app).isPermitted()) {
			stopped=false;
			historyWatcher.running=true;
			saveState();
			reloadConfig(true);
		}else{
			disable();
			MainActivity.launch((App) app, 2);
		}
	}

	public final void scheduleRefresh2() {
		// Removing before posting means repeated calls before the handler runs queue the refresh
		// only once.
		app.mainHandler.removeCallbacks(refreshRunnable);
		app.mainHandler.post(refreshRunnable);
	}

	public final void showNotification(CharSequence s) {
		// Notification 6 is cancelled when stopped, when the text is empty, when either history
		// switch is off, or when nofAct is 0.
		if(stopped || TextUtils.isEmpty(s) || !((App) app).config.hisUse || !configCommon.his || ((App) app).config.nofAct==0) {
			notificationManager.cancel(6);
		} else {
			final NotificationManager notificationManager=this.notificationManager;
			RemoteViews cv1;
			// API 31 and later use the standard title and text, plus big text when a12big is set;
			// older versions use the custom RemoteViews layout.
			if(Build.VERSION.SDK_INT>=31) {
				cv1=null;
			} else {
				cv1=new RemoteViews(getPackageName(), R.layout.info_bar_text);
				cv1.setTextViewText(R.id.nof_tv2, s);
			}

			final NotificationCompat.Builder nb1=NotificationFactory.createBuilder(((App) app).getApplicationContext(), notificationManager);
			nb1.setSmallIcon(R.drawable.note);
			nb1.setAutoCancel(false);
			nb1.setOngoing(false);

			PendingIntent pLaunchMain;
			final Intent toMain=new Intent(getApplicationContext(), MainActivity.class);
			pLaunchMain=ServiceHelper.getActivityIntent(getApplicationContext(), 6, toMain);

			nb1.setContentIntent(pLaunchMain);
			if(Build.VERSION.SDK_INT>=31) {
				nb1.setGroup("ACTIVE_TEXT");
				nb1.setContentTitle(getString(R.string.active_clipboard));
				nb1.setContentText(s);
				if(((App) app).config.a12big) {
					nb1.setStyle(new NotificationCompat.BigTextStyle().bigText(s));
				}
			} else {
				nb1.setCustomContentView(cv1);
			}
			Notification n1=nb1.build();

			final PendingIntent contentIntent;
			// The content intent set on the builder is replaced after build. For nofAct 2 a tap
			// sends a broadcast with "no" 1 and id 16 into onCommand's notification branch; any
			// other value opens MainActivity. API 31 and later require a mutability flag, hence
			// FLAG_IMMUTABLE.
			if(((App) app).config.nofAct==2) {
				final Intent send=new Intent();
				send.putExtra("no", 1);
				send.setAction("elsaren.copyhistory.ACTION");
				send.putExtra("c1", 16);
				contentIntent=PendingIntent.getBroadcast(getApplicationContext(), 6, send, Build.VERSION.SDK_INT>=31 ? PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
			} else {
				final Intent toMain2=new Intent(getApplicationContext(), MainActivity.class);
				contentIntent=ServiceHelper.getActivityIntent(getApplicationContext(), 6, toMain2);
			}
			n1.contentIntent=contentIntent;
			notificationManager.notify(6, n1);
		}
	}

	/**
	 * Ids with no case are ignored.
	 */
	public final void handleAction(int id) {
		switch(id) {
			case 3:
			{
				// Below API 24, id 3 does nothing.
				if(Build.VERSION.SDK_INT>=24) {
					disableService();
					MainActivity.launch((App) app, 0);
				}
				break;
			}
			case 1:
			{
				DataView win=configCommon.win;
				DataView btn=configCommon.btn;
				// All three switches are turned on before enable, so its reload registers the
				// clipboard listener.
				configCommon.his=true;
				win.ena=true;
				btn.ena=true;
				saveConfig();
				enable();
				break;
			}
			case 2:
				disable();
				break;
			case 17:
				configCommon.his=!configCommon.his;
				saveConfig();
				// reloadConfig re-checks isHistoryEnabled, so toggling off leaves the listener
				// removed and toggling on adds it back.
				reloadConfig(false);
				saveState();
				((App) app).showToast(getString(configCommon.his ? R.string.enable : R.string.pause)+" "+getString(R.string.recode_history), 1);
				break;
			case 18:
				setWindowEnabled(!configCommon.win.ena);
				((App) app).showToast(getString(configCommon.win.ena ? R.string.enable : R.string.pause)+" "+getString(R.string.paste_dialog), 1);
				break;
			case 19:
				setButtonEnabled(!configCommon.btn.ena);
				((App) app).showToast(getString(configCommon.btn.ena ? R.string.enable : R.string.pause)+" "+getString(R.string.input_button), 1);
				break;
			case 31:
			{
				showNotification(lastText=getClipText());
				break;
			}
			case 16:
			{
				CharSequence cs=getClipText();
				if(!TextUtils.isEmpty(cs)) {
					((App) app).share(cs);
				}
				break;
			}
			case 32:
			{
				if(pasteDialog!=null) {
					pasteDialog.applyViewState();
				}
				if(buttonWindow!=null) {
					buttonWindow.showMenu();
				}
				break;
			}
			case 25:
				dirtyFlags|=1;
				reloadConfig(false);
				break;
			case 20:
				// 20 and 21 change only this service's flag; 22 and 23 also set the app-wide
				// clipsSuspended.
				ignoreClips=true;
				break;
			case 21:
				ignoreClips=false;
				break;
			case 22:
				((App) app).visible=true;
				ignoreClips=true;
				break;
			case 23:
				((App) app).visible=false;
				ignoreClips=false;
				break;
			case 36:
			{
				synchronized(app) {
					((App) app).getHistoryDatabase().closeDatabase();
				}
				// 22 tells the screen's backup/restore dialogs that the service let go of the database; sent
				// as SYNC_S itself, as sendSync would send it to this service here (App.miniMode stays false).
				sendBroadcast(new Intent("elsaren.copyhistory.SYNC_S").putExtra("sn", 22));
				break;
			}
			case 29:
				// hidden hides only the paste window in updateButtons and also blocks
				// canAutoPaste.
				hidden=true;
				updateButtons();
				break;
			case 28:
				hidden=false;
				updateButtons();
				break;
			case 4:
			{
				reloadConfig(false);
				break;
			}
			case 30:
			{
				saveState();
				break;
			}
			case 37:
			{
				backCallback.performBack(this);
				break;
			}
			case 38:
			{
				performGlobalAction(6);
				break;
			}
			case 34:
			{
				setAppPaused(true);
				break;
			}
			case 33:
			{
				setAppPaused(false);
				break;
			}
			case 12:
			{
				launchSearch(ButtonFunction.SEARCH_SCREEN, 4);
				break;
			}
			case 10:
			{
				// Any value other than 0 becomes 0, and 0 becomes 1; the toast shows the
				// horizontal text for 0.
				configService.orient=configService.orient==0 ? 1 : 0;
				configService.saveInstance();
				if(buttonWindow!=null) {
					buttonWindow.postTask(new CopyServiceActionTask(4,this));
				}
				((App) app).showLocalizedToast(configService.orient==0 ? R.string.order_hori: R.string.order_vert, 1);
				break;
			}
		}
	}

	/**
	 * The listener is removed first so no clip is handled mid-reload; old theme, font, locale,
	 * window-use and button-use values are captured before ConfigCommon is reloaded and then
	 * compared with the new ones. ConfigService is chosen by the current orientation.
	 */
	public final void reloadConfig(boolean enable)
	{
		((App) app).clipboard.removePrimaryClipChangedListener(clipChangedListener);
		((App) app).getHistoryDatabase().reopen();
		final int orient=getResources().getConfiguration().orientation;
		configService=ConfigService.getInstance(stateHolder, orient);
		final int theme=((App) app).config.theme;

		final String fontOld=((App) app).config.font;

		final String oldlocale=AppIdUtils.getLanguage(app);
		final boolean oldWin=((App) app).config.winUse;
		final boolean oldBtn=((App) app).config.btnUse;
		((App) app).config=ConfigCommon.getInstance(((App) app).pref0);
		((App) app).readMaxLimit();
		final boolean blRefreshTheme;
		final Resources res=getResources();
		final String locStr=AppIdUtils.getLanguage(app);
		final Locale loc=app.locale;
		{
			final DisplayMetrics dm=res.getDisplayMetrics();
			final Configuration conf=res.getConfiguration();
			// An invalid stored locale setting falls back to app.locale.
			conf.locale=AppIdUtils.isValidLocale(locStr) ? AppIdUtils.parseLocale(locStr): loc;
			conf.setLocale(conf.locale);
			res.updateConfiguration(conf, dm);
		}

		// The assignment keeps the theme result for the refresh task as well as marking bit 1.
		if(blRefreshTheme=theme!=((App) app).config.theme) {
			dirtyFlags|=1;
		}

		if(!TextUtils.equals(fontOld, ((App) app).config.font)) {
			if(((App) app).fontServices.handle!=null) {
				((App) app).fontServices.handle=null;
			}
			((App) app).fontServices.loadFont(((App) app).config.font);
			dirtyFlags|=1;
		}

		if(!TextUtils.equals(oldlocale, lastLocale)) {
			lastLocale=oldlocale;
			dirtyFlags|=1;
		}
		{
			final ConfigCommon config=((App) app).config;
			if(oldWin!=config.winUse) {
				dirtyFlags|=1;
			}
			if(oldBtn!=config.btnUse) {
				dirtyFlags|=2;
			}

			if(settingsTask!=null) {
				settingsTask.delayer.intervalMs=config.a10delay;
			}
		}
		// When permissions were lost, the method returns with the listener still removed and no
		// refresh posted.
		if(!((App) app).isPermitted()) {
			disable();
			return;
		}
		final CopyServiceRefreshTask refreshTask=new CopyServiceRefreshTask(this, blRefreshTheme, enable);
		app.mainHandler.post(refreshTask);
		showNotification(getClipText());
		historyWatcher.scheduleUpdate();
		if(isHistoryEnabled()) {
			((App) app).clipboard.addPrimaryClipChangedListener(clipChangedListener);
		}
	}

	/**
	 * ボタンの有効無効状態を変更する
	 */
	public final void setButtonEnabled(boolean b) {
		// Does nothing when the value is unchanged; otherwise it persists the config, re-evaluates
		// the views, updates the watcher and rewrites the state file.
		if(configCommon.btn.ena!=b) {
			configCommon.btn.ena=b;
			saveConfig();
			updateButtons();
			historyWatcher.scheduleUpdate();
			saveState();
		}
	}

	/**
	 * ウィンドウの有効無効状態を変更する
	 */
	public final void setWindowEnabled(boolean b) {
		if(configCommon.win.ena!=b) {
			configCommon.win.ena=b;
			saveConfig();
			updateButtons();
			historyWatcher.scheduleUpdate();
			saveState();
			// Only enabling the window schedules a refresh.
			if(b) {
				scheduleRefresh2();
			}
		}
	}

	public final void setAppPaused(boolean b) {
		// No-op when the flag already matches; with an active view the change is deferred through
		// SplashTimer mode 2, otherwise the flag is saved directly.
		if(((App) app).isPasswordVisible!=b) {
			if(activeView!=null) {
				app.mainHandler.post(new SplashTimer(b, 2, this));
			} else {
				((App) app).saveFlag(b);
			}
		}
	}

	/**
	 * サービスの状態を保存する
	 */
	public final void saveState() {
		// Packs history 1, window 2, button 4 and running 8 into one byte; e.g. history and window
		// on, button off and running gives 11. A null stateFile skips the write, and write errors
		// are only logged.
		int s=0;
		if(configCommon.his) {
			s|=1;
		}
		if(configCommon.win.ena) {
			s|=2;
		}
		if(configCommon.btn.ena) {
			s|=4;
		}
		if(!stopped) {
			s|=8;
		}
		if(((App) app).watchFile!=null) {
			try {
				FileUtils.writeByteArrayToFile(((App) app).watchFile, new byte[] {(byte)s});
			} catch(Exception ex) {
				Utils.logError(ex);
			}
		}
	}

}
