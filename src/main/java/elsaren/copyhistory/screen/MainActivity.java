/*
 * Runs the main screen: onCreate builds the toolbar, the ChoiceHost tabs, the settings page and
 * the popup dialog, and every onPrepare refreshes banners, lock state and settings and registers
 * the sync receiver, which onPause unregisters again. On Android Q and later, clipboard text is
 * read only in refreshClipboard, which needs both a fresh resume and window focus; new text goes
 * into the history database and a broadcast follows. onActivityResult and
 * onRequestPermissionsResult send picker and permission results on to the shared runnables or to
 * the backup and import dialogs. getScreenMode sets menuMode, and menuMode decides which option
 * items onPrepareOptionsMenu shows. onDestroy removes the clipboard observers, releases billing
 * and can clear the saved lock flag.
 */
package elsaren.copyhistory.screen;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.documentfile.provider.DocumentFile;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.copyhistory.service.CommandReceiver;
import app.copyhistory.service.CopyMonitorService;

import app.dialog.ClipAccessDialog;
import app.dialog.ConfirmDialog;
import app.dialog.DuplicateDialog;
import app.dialog.EditDialog;
import app.dialog.ImportDialog;
import app.dialog.InputDialog;
import app.dialog.ListDialog;
import app.dialog.PageOptions;
import app.dialog.SetupDialog;
import app.dialog.SingleChoiceDialog;
import app.dialog.StateDialog;
import app.dialog.ThemeItemClickListener;

import app.dialog2.AppUpdateDialog;
import app.dialog2.BaseDialogFragment;
import app.dialog2.LanguageDialog;
import app.dialog2.MessageDialog;
import app.dialog2.NoResponseDialog;
import app.dialog2.RateDialog;
import app.dialog2.UpdateCheckDialog;

import app.screen.ActionRunnable;
import app.screen.ChoiceCallback;
import app.screen.ChoiceHost;
import app.screen.EditorActionListener;
import app.screen.SearchFocusListener;
import app.screen.LongClickListener;
import app.screen.MainMenuClickListener;
import app.screen.PageAdapter;
import app.screen.RatingDialogListener;
import app.screen.ScrollRunnable;
import app.screen.SettingsPage;

import app.base.AppEntries;
import app.base.AppEntry;
import app.base.AppIdUtils;
import app.base.BaseApplication;
import app.base.ClipboardObserver;
import app.base.FileUtils2;
import app.base.LocaleContextWrapper;
import app.base.ServiceState;
import app.base.Utils;

import app.clip.ClipGuard;
import app.dialog2.AccessibilityDialog;
import app.core.AdCoordinator;
import app.info.InfoDownloadTask;
import app.info.NewInfoCounter;
import app.handlers.ActionTask;
import app.handlers.ClickHandler;
import app.handlers.DialogClickListener;
import app.handlers.MainFileObserver;
import app.accessibility.WorkRunner;
import app.model.AttrUtils;
import app.billing.BillingController;
import app.share.ShareStore;
import app.history.list.RowViewHolder;
import app.text.StringUtils2;
import app.info2.ContextMenu;
import app.info2.PopupView;
import app.copyhistory.db.HistoryItem;

import elsaren.copyhistory.App;
import elsaren.copyhistory.AppServices;
import elsaren.copyhistory.ContextBase;
import elsaren.copyhistory.FocusChangeListener;
import elsaren.copyhistory.CopyHistoryBase;
import elsaren.copyhistory.HistoryController;
import elsaren.copyhistory.R;
import elsaren.copyhistory.ThemeColors;
import elsaren.copyhistory.keep.ConfigPath;
import elsaren.copyhistory.service.CopyService;
import elsaren.copyhistory.view.TreeView;
import elsaren.global.screen.ActivityBase;
import elsaren.global.screen.GLInfoActivity;
import elsaren.global.screen.JSplashActivity;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.LineIterator;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Most fields are views looked up in onCreate or helpers that several lifecycle callbacks share,
 * so they stay null until onCreate has run.
 */
public class MainActivity extends CopyListenActivity {
	public static final int DEBUG_MODE = 0;

	public Toolbar toolbar;
	// search text
	public EditText searchText;
	// top left
	public TextView titleText;
	public ImageView titleIcon;
	public Button onButton;
	public Button offButton;
	public View onOffArea;
	public ContextBase tabHost;
	/**
	 * Set at the end of onPrepare and cleared by onPause and by refreshClipboard, so the clipboard
	 * is read at most once per resume.
	 */
	public boolean resumed;
	/**
	 * While true, refreshClipboard still stores new clip text but skips refreshHistory; onCreate
	 * and handlePendingBackupResult set it, and each refreshClipboard pass clears it.
	 */
	public boolean skipHistoryRefresh;
	public AdCoordinator menuHelper;
	public ChoiceHost mainTab;
	public AdCoordinator dialogHelper;
	public boolean visible;
	public SettingsPage tabRoot;
	public IntentFilter syncFilter;
	/**
	 * Last clipboard text seen, from onCopyText or refreshClipboard; refreshClipboard compares new
	 * text with it so the same text is not added twice in a row.
	 */
	public CharSequence lastText;
	/**
	 * Holds one of the radio ids rbI, rbB, rbE or rbR, picked by the backup-related menu items
	 * just before restoreRunner runs.
	 */
	public int menuAction;

	public final LanguageDialog languageDialog = new LanguageDialog(0);
	public final MessageDialog messageDialog = new MessageDialog(0);
	public final EditDialog editDialog = new EditDialog(0);
	public final ListDialog listDialog = new ListDialog(0);
	public final SetupDialog setupDialog = new SetupDialog(0);
	public final StateDialog stateDialog = new StateDialog(0);
	public final SingleChoiceDialog singleChoiceDialog = new SingleChoiceDialog(0);
	public final InputDialog dialogBuilderHelper = new InputDialog(0);
	public final NoResponseDialog noResponseDialog = new NoResponseDialog(0);
	public final NoResponseDialog pagerHelper = new NoResponseDialog(0);
	public final RateDialog rateDialog = new RateDialog(0);
	public final RateDialog askDialog = new RateDialog(0);
	public final PageOptions backupHelper = new PageOptions();
	public final ImportDialog importHelper = new ImportDialog();
	public final UpdateCheckDialog updateHelper = new UpdateCheckDialog(0);
	public final ConfirmDialog confirmDialog = new ConfirmDialog(0);
	public final ClipAccessDialog clipAccessDialog = new ClipAccessDialog(0);
	public final DuplicateDialog duplicateDialog = new DuplicateDialog(0);
	public final AccessibilityDialog permissionHelper = new AccessibilityDialog();
	/** Cleared by the first answer of the service state check after start, which may ask for a rating. */
	public boolean firstResume = true;
	/**
	 * Set by permission result 3 so that the next syncTabsAndService consumes the flag instead of
	 * calling tabHost.start(0) once.
	 */
	public boolean pendingSync = false;
	/**
	 * Written from getScreenMode in onCreate and read by onPrepareOptionsMenu to choose the
	 * visible items.
	 */
	public int menuMode = 1;
	/**
	 * The integer passed to each runnable selects its action; refreshRunnable is posted by
	 * onPostSetup, while importRunner, exportRunner and restoreRunner are started from onPrepare,
	 * result and permission callbacks, the menu and intent extras.
	 */
	public final ActionRunnable refreshRunnable = new ActionRunnable(this, 1);
	public final CommandReceiver syncReceiver = new CommandReceiver(this, 1);
	public final AppUpdateDialog appUpdateDialog = new AppUpdateDialog();
	public final elsaren.copyhistory.AppEntry observerHelper = new elsaren.copyhistory.AppEntry(this);
	public final ChoiceCallback importRunner = new ChoiceCallback(this);
	public final ActionRunnable exportRunner = new ActionRunnable(this, 0);
	public final ActionRunnable restoreRunner = new ActionRunnable(this, 2);

	/**
	 * The code travels in the "ex" extra, which onNewIntentExtra reads (6, 4 or 2) and then
	 * removes so it is handled only once.
	 */
	public static void launch(final App app, final int code) {
		Intent intent = new Intent(app, MainActivity.class);
		intent.putExtra("ex", code);
		app.startActivitySafe(intent);
	}

	@Override
	public final void onBeforeSettings() {
		this.ensureClipboardObserversRegistered();
	}

	@Override
	public final void onPrepare() {
		super.onPrepare();
		this.visible = true;

		// The launch ad is decided on the first resume; the splash shows it when one is due.
		if (this.firstResume && this.app.primaryStore.getAdType() != 0) {
			this.startActivity(new Intent(this, JSplashActivity.class));
		}

		ClipGuard guard = this.app.clipGuard;
		// The flag is set while holding the guard's own monitor, the same way onCreate sets it.
		synchronized (guard) {
			guard.active = true;
		}
		this.checkConflict();
		this.updateTaskKillerUi();
		this.refreshSettingsView();
		this.refreshSettingsPage();
		if (this.tabRoot != null) {
			this.tabRoot.refresh();
		}
		this.handlePendingBackupResult();
		this.checkCopyTextAlert();
		this.syncTabsAndService();

		// Registered on every prepare and unregistered in onPause, so the two calls must stay
		// paired; syncFilter is built in onCreate for the SYNC_S action.
		Utils.registerReceiverCompat(this, this.syncReceiver,
					  this.syncFilter, null);

		this.resumed = true;

		// Without focus nothing is read here; onWindowFocusChanged makes the read later, because
		// resumed is still true at that point.
		if (this.hasWindowFocus()) {
			this.refreshClipboard();
		}

		App application = this.app;
		application.dataStore.applyEvent(application.makeFlag());

		BaseDialogFragment updateDialog = this.appUpdateDialog;
		BaseApplication baseApplication = (BaseApplication) this.getApplication();
		// The update dialog opens when the remote vFup is greater than 58, the same constant that
		// onCreate writes into config.verLocal.
		if (58 < baseApplication.loadGremoItem().vFup) {
			updateDialog.show(this);
		}

		// importRunner runs unconditionally when permissions are missing, or on Q and later with
		// a10book set; otherwise it runs only when glOpt is on and bit 1 of the flags is set. For
		// example, with permissions granted on a pre-Q device and flags 0, nothing runs.
		if (this.app.isPermitted() && (!CopyHistoryBase.isAndroidQOrLater() || !this.app.config.a10book)) {
			App permittedApp = this.app;
			if (permittedApp.config.glOpt) {
				AdCoordinator coordinator = permittedApp.getSecondaryStore();
				// The flags are read from storage once and cached on the coordinator;
				// updateTaskKillerUi uses the same lazy pattern.
				Integer flags = (Integer) coordinator.store;
				if (flags == null) {
					flags = FileUtils2.readOptimizeFlags((BaseApplication) coordinator.owner);
					coordinator.store = flags;
				}
				if ((flags.intValue() & 1) != 0) {
					this.importRunner.run();
				}
			}
		} else {
			this.importRunner.run();
		}

		this.showHelperDialogIfNeeded();
	}

	/**
	 * Registers one ClipboardObserver per watcher URI on the main handler. A null resolver marks
	 * "not registered", so repeated calls do nothing until onDestroy clears the resolver again.
	 */
	private void ensureClipboardObserversRegistered() {
		BaseApplication application = this.app;
		elsaren.copyhistory.AppEntry watcher = this.observerHelper;
		ArrayList observers = (ArrayList) watcher.label;
		if ((ContentResolver) watcher.icon == null) {
			watcher.icon = application.getContentResolver();
			for (Uri uri : (Uri[]) watcher.launchIntent) {
				observers.add(new ClipboardObserver(watcher, application.mainHandler, uri));
			}

			int size = observers.size();
			int index = 0;
			while (index < size) {
				Object item = observers.get(index);
				index++;
				ClipboardObserver observer = (ClipboardObserver) item;
				((ContentResolver) watcher.icon).registerContentObserver(observer.uri, false, observer);
			}
		}
	}

	/**
	 * Compares this app's tier with that of each other installed target app and shows the conflict
	 * banner for the first pair that differs; apps with equal tiers and apps that are not
	 * installed are skipped.
	 */
	private void checkConflict() {
		BaseApplication application = (BaseApplication) this.getApplication();
		View area = this.findViewById(R.id.gl_service_conflict_area);
		area.setVisibility(View.GONE);

		String target = "elsaren.copyhistory";
		// A version string that does not parse, such as "6.0.1", falls back to 9999.0 before the
		// tier is computed; the same holds for the other app's versionName below.
		double ownVersion = 9999.0;
		try {
			ownVersion = Double.parseDouble("5.9");
		} catch (Exception e) {
		}

		int ownTier = CopyMonitorService.getMenuButtonTier("elsaren.copyhistory", ownVersion);
		for (AppEntry entry : CopyMonitorService.targets) {
			String packageName = entry.packageName;
			if (AppEntries.copyHistory == entry) {
				continue;
			}

			PackageInfo info = application.tertiaryLoader.getPackageInfoOrNull(packageName);
			if (info == null) {
				continue;
			}

			String versionName = info.versionName;
			double otherVersion = 9999.0;
			try {
				otherVersion = Double.parseDouble(versionName);
			} catch (Exception e) {
			}

			int otherTier = CopyMonitorService.getMenuButtonTier(packageName, otherVersion);
			if (ownTier == otherTier) {
				continue;
			}

			TextView label = (TextView) area.findViewById(R.id.label);
			// the app with the lower tier is the one that needs updating
			if (ownTier >= otherTier) {
				target = packageName;
			}

			AppServices loader = application.tertiaryLoader;
			PackageInfo targetInfo = loader.getPackageInfoOrNull(target);
			// If the target package cannot be loaded, the label shows an empty name in the
			// parentheses.
			CharSequence targetName = targetInfo != null ? targetInfo.applicationInfo
					   .loadLabel((PackageManager) loader.handle) : "";

			Object[] args = new Object[]{application.getLocalizedString(R.string.plz_update_conflict), targetName};
			label.setText(String.format(Locale.ENGLISH, "%s\n(%s)", args));
			area.setOnClickListener(new ClickHandler(application, target));
			area.setVisibility(View.VISIBLE);
			// Only the first conflicting app is reported.
			break;
		}
	}

	private void updateTaskKillerUi() {
		AdCoordinator coordinator = this.app.getSecondaryStore();
		Integer flags = (Integer) coordinator.store;
		if (flags == null) {
			flags = FileUtils2.readOptimizeFlags((BaseApplication) coordinator.owner);
			coordinator.store = flags;
		}
		// The banner shows only when bit 1 is set and bit 2 is clear: flags 1 show it, while 3 or
		// 2 hide it; the click listener is attached only in the shown case.
		boolean show = (flags.intValue() & 1) != 0 && (flags.intValue() & 2) == 0;
		View area = this.findViewById(R.id.gl_task_killer_area);
		if (show) {
			area.setOnClickListener(new MainMenuClickListener(this, 12));
		}

		Utils.setVisible(area, show);
	}

	/**
	 * Does nothing without a password. Otherwise it computes the same condition that onCreate
	 * saves (copy service enabled and a non-zero lockData count) and calls setLockEnabled only
	 * when the value differs from the current one.
	 */
	private void refreshSettingsView() {
		if (!this.app.hasPassword()) {
			return;
		}

		HistoryController controller = this.mainTab;
		App application = this.app;
		boolean enabled = Utils.isCopyServiceEnabled(application) && FileUtils2.readFlags(application.flagFile) != 0;
		if (enabled != controller.app.isPasswordVisible) {
			controller.handleBack(enabled);
		}
	}

	private void refreshSettingsPage() {
		SettingsPage page = this.tabRoot;
		if (page == null) {
			return;
		}

		NewInfoCounter counter = page.fabBinder.listener;
		if (counter != null) {
			counter.updateCount();
			BaseApplication context = counter.app;
			App application = (App) context;
			// fetch news at most once a day
			if (!Utils.isWithinLastDay(application.config.msChkInfo)) {
				application.config.msChkInfo = System.currentTimeMillis();
				new InfoDownloadTask(context, counter).execute(new Void[0]);
			}
		}

		CompoundButton lightSwitch = page.lightSwitch;
		ShareStore store = page.shareStore;
		// A missing or non-numeric value fails parseInt and leaves lightMode at 0, so the switch
		// is checked only when the stored value is exactly 1.
		String value = store.queryValue("lightMode", store.uris);
		int lightMode = 0;
		try {
			lightMode = Integer.parseInt(value);
		} catch (Exception e) {
		}

		lightSwitch.setChecked(lightMode == 1);
	}

	/**
	 * The existence of reloadFlagFile is the signal. Deleting it first means a later resume does
	 * not reload again, and skipHistoryRefresh stops the next refreshClipboard from also marking
	 * every page dirty after this reload.
	 */
	private void handlePendingBackupResult() {
		if (!this.app.reloadFlagFile.exists()) {
			return;
		}

		this.skipHistoryRefresh = true;
		File file = this.app.reloadFlagFile;
		try {
			file.delete();
		} catch (Exception e) {
			Utils.logError(e);
		}

		HistoryController controller = this.mainTab;
		controller.app.config.loadTreeMap(controller.treeMap);
		this.mainTab.reloadCurrent(false);
	}

	private void checkCopyTextAlert() {
		BaseApplication application = this.app;
		// When the wanted state (tabCon set and the phonebook entry installed) differs from
		// whether the connect tab is shown, showConnectTab is called, always with true.
		if ((((App) application).config.tabCon && AppEntries.phonebookEntry.isInstalled(application)) != this.mainTab.hasHistoryEntry()) {
			this.mainTab.updateTabCon(true);
		}
	}

	/**
	 * tabHost is null in intercept mode, so nothing starts there; otherwise a pending flag from a
	 * permission result suppresses exactly one start.
	 */
	private void syncTabsAndService() {
		ServiceState state = this.tabHost;
		if (state != null) {
			if (this.pendingSync) {
				this.pendingSync = false;
			} else {
				state.start(0);
			}
		}
	}

	private void showHelperDialogIfNeeded() {
		App application = this.app;
		// The duplicate flag is cleared before the dialog opens, so the dialog appears only once
		// per flag.
		if (application.config.duplicate && !application.hasAnySubscription()) {
			this.app.config.duplicate = false;
			this.duplicateDialog.show(this);
		}
	}

	/**
	 * Each of these getters also writes App.visible, so App.visible reflects whichever of the two
	 * was called last.
	 */
	@Override
	public final int getPauseBroadcastId() {
		this.app.visible = false;
		return 23;
	}

	@Override
	public final int getStartBroadcastId() {
		this.app.visible = true;
		return 22;
	}

	/** The accessibility-setting observers restart the screen only while it is not finishing. */
	public final boolean isRestartBlocked() {
		return this.isGone();
	}

	@Override
	public final void onCopyText(final CharSequence text) {
		this.lastText = text;
	}

	@Override
	public final void refreshHistory() {
		if (this.mainTab != null) {
			this.mainTab.invalidateAll();
		}
	}

	/**
	 * Example: with replace-or-process mode and an active lock the result is 3, without a lock 2;
	 * outside that mode an active lock gives 4 and otherwise 1.
	 */
	public final int getScreenMode() {
		if (this.mainTab != null && this.mainTab.isReplaceOrProcess()) {
			return this.app.isLocked() ? 3 : 2;
		} else {
			return this.app.isLocked() ? 4 : 1;
		}
	}

	/**
	 * Android 10 and later let only the focused app read the clipboard, which is why both
	 * onPrepare and onWindowFocusChanged gate this call on focus. Clearing resumed first limits
	 * the read to one pass per resume.
	 */
	public final void refreshClipboard() {
		if (CopyHistoryBase.isAndroidQOrLater() && this.mainTab != null &&
		    this.resumed && this.app.getHistoryDatabase().active) {

			this.resumed = false;

			CharSequence clipText = this.app.getClipText();
			// Text is added only when it is non-empty, history is enabled and it differs from
			// lastText. Example: copy "abc" and return, and it is added; return again without a
			// new copy, and it is skipped.
			if (!TextUtils.isEmpty(clipText) && this.app.config.hisUse
					&& !TextUtils.equals(this.lastText, clipText)) {
				this.lastText = clipText;
				this.app.getHistoryDatabase().saveText(clipText, 0);
				HistoryController.sendSync(this.app, 0x10);
				if (!this.skipHistoryRefresh) {
					this.refreshHistory();
				}
			}
			// The guard touch and the action-31 broadcast happen on every qualifying pass, whether
			// or not text was added.
			this.skipHistoryRefresh = false;
			this.app.clipGuard.touch();
			this.sendBroadcast(CopyService.createActionIntent(31));
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		final ChoiceCallback importRunner = this.importRunner;

		// Codes 1 and 2 run importRunner only if the overlay permission or the copy service was
		// actually granted while the user was away.
		if (requestCode == 1) {
			if (Utils.canOverlay(this)) {
				this.runOrDefer(importRunner);
			}
		} else if (requestCode == 2) {
			if (Utils.isCopyServiceEnabled(this)) {
				this.runOrDefer(importRunner);
			}
		} else if (requestCode == 3) {
			this.handleDialogResult(new ActionRunnable(this, 3), resultCode);
		} else if (requestCode == 4) {
			if (data != null) {
				Uri fontUri = data.getData();
				if (fontUri != null) {
					// Flag 1 is the read URI grant; a file the font check accepts is saved and the
					// activity restarted, and anything else only shows a toast.
					this.takeUriPermission(fontUri, 1);
					String font = fontUri.toString();
					if (this.app.fontServices.loadFont(font)) {
						this.app.config.font = font;
						this.saveAndNotify();
						this.restartActivity();
						return;
					}

					this.app.showLocalizedToast(R.string.is_not_font_file, 1);
				}
			}
		} else if (requestCode == 6) {
			DocumentFile tree = null;
			if (data != null) {
				Uri treeUri = data.getData();
				if (treeUri != null) {
					// Flag 3 asks for persistent read and write access to the chosen directory
					// tree.
					this.takeUriPermission(treeUri, 3);
					tree = DocumentFile.fromTreeUri(this, treeUri);
					this.app.uriToPath(treeUri);
				}
			}

			PageOptions options = this.backupHelper;
			// The result applies only while the backup options dialog is still attached to a live
			// activity. A writable directory becomes the backup and/or export location according
			// to the checked boxes, and the path view refreshes even when the choice was invalid.
			if (options.app != null) {
				ActivityBase activity = options.activity;
				if (activity != null && !activity.isGone()) {
					if (tree != null && tree.canWrite() && !tree.isFile()) {
						ConfigPath path = options.app.getConfigPath();
						if (options.isBackupChecked()) {
							path.bakUri = tree.getUri().toString();
						}

						if (options.isExportChecked()) {
							path.expUri = tree.getUri().toString();
						}

						path.saveInstance();
					}

					options.updatePathView();
				}
			}
		} else if (requestCode == 7) {
			DocumentFile selected = null;
			if (data != null) {
				Uri fileUri = data.getData();
				if (fileUri != null) {
					this.takeUriPermission(fileUri, 1);
					DocumentFile file = DocumentFile.fromSingleUri(this.app, fileUri);
					if (file != null && file.exists() && file.isFile()) {
						selected = file;
					}
				}
			}

			ImportDialog dialog = this.importHelper;
			// The import dialog must still be attached; a picked file is kept only if it exists
			// and is a regular file, and the preview is built only in import mode.
			if (dialog.app == null || dialog.activity == null || dialog.activity.isGone()) {
				return;
			}

			dialog.setSelectedFile(selected, -1);
			dialog.updateControls();
			if (!dialog.isImportMode() || selected == null) {
				return;
			}

			StringBuilder preview = new StringBuilder(dialog.loadString(R.string.prev_top_n_char));
			preview.append(" : ");

			LineIterator iterator = null;
			InputStream stream = null;
			try {
				ContentResolver resolver = dialog.app.getContentResolver();
				Uri uri = selected.getUri();
				// The stream is opened twice because charset detection consumes the first one; the
				// second is read from the start with the detected charset.
				stream = resolver.openInputStream(uri);
				dialog.charset = ThemeColors.detectCharset(stream);
				stream.close();
				preview.append(dialog.charset);
				preview.append(IOUtils.LINE_SEPARATOR);
				preview.append(IOUtils.LINE_SEPARATOR);
				stream = resolver.openInputStream(uri);
				iterator = IOUtils.lineIterator(stream, dialog.charset);
				// preview at most 5000 characters of non-empty lines
				int remaining = 5000;
				// Empty lines are skipped and do not count toward the limit. Example: lines of
				// 3000 and 2500 characters, the first is appended whole and leaves 2000, and the
				// second is cut to 2000 characters.
				while (iterator.hasNext()) {
					String line = iterator.next();
					if (!TextUtils.isEmpty(line)) {
						if (line.length() > remaining) {
							preview.append(line.substring(0, remaining));
							break;
						}

						preview.append(line);
						remaining -= line.length();
						preview.append(IOUtils.LINE_SEPARATOR);
					}
				}
			} catch (Exception e) {
				Utils.logError(e);
			} finally {
				Utils.closeQuietly(iterator);
				Utils.closeQuietly(stream);
			}

			MainActivity activity = dialog.activity;
			MessageDialog message = activity.messageDialog;
			message.titleRes = 0;
			message.iconRes = 0;
			message.title = "";
			message.message = preview;
			message.okListener = null;
			message.showSafely(activity, "lv2");
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		final ListDialog listDialog = this.listDialog;
		super.onCreate(savedInstanceState);
		// Saves the same lock condition that refreshSettingsView later compares against.
		if (this.app.hasPassword()) {
			App lockApp = this.app;
			lockApp.saveFlag(Utils.isCopyServiceEnabled(lockApp) && FileUtils2.readFlags(lockApp.flagFile) != 0);
		}

		this.app.getHistoryDatabase().trimHistoryTx();
		Toolbar bar = this.toolbar = this.findViewById(R.id.toolbar);
		this.searchText = bar.findViewById(R.id.et_tool);
		this.titleText = this.toolbar.findViewById(R.id.tv_tool);
		this.titleIcon = this.toolbar.findViewById(R.id.iv_tool);
		this.onOffArea = this.findViewById(R.id.on_off);
		this.onButton = this.findViewById(R.id.on);
		this.offButton = this.findViewById(R.id.off);
		this.setSupportActionBar(this.toolbar);
		ActionBar actionBar = this.getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayUseLogoEnabled(false);
		}

		Intent intent = this.getIntent();
		boolean simeji;
		if (intent != null) {
			// The intercept action switches on a reduced mode: no tabHost, file observer, settings
			// page or billing check.
			simeji = "com.example.android.simeji.ACTION_INTERCEPT".equals(intent.getAction());
			if ("android.intent.action.PROCESS_TEXT".equals(intent.getAction())
					&& intent.hasExtra("android.intent.extra.PROCESS_TEXT")) {
				boolean readOnly = intent.getBooleanExtra("android.intent.extra.PROCESS_TEXT_READONLY", false);
				String text = String.valueOf(intent.getCharSequenceExtra("android.intent.extra.PROCESS_TEXT"));
				// The extra is removed so that handling the same intent again does not reopen the
				// list; the replace option is offered only when the text is not read-only.
				intent.removeExtra("android.intent.extra.PROCESS_TEXT");
				ArrayList<String> items = new ArrayList<>(2);
				items.add(this.getString(R.string.add_to_fav));
				if (!readOnly) {
					items.add(this.getString(R.string.replace_select_text));
				}

				if (this.titleText != null) {
					this.titleText.setText(text);
				}

				String[] itemArray = items.toArray(new String[0]);
				ThemeItemClickListener itemListener = new ThemeItemClickListener(this, text, 3);
				listDialog.title = text;
				listDialog.items = itemArray;
				listDialog.itemListener = itemListener;
				listDialog.show(this);
			}
		} else {
			simeji = false;
		}

		if (simeji) {
			String title = this.getString(R.string.title_simeji);
			if (this.titleText != null) {
				this.titleText.setText(title);
			}
		} else {
			this.tabHost = new ContextBase(this.getApplicationContext());
			this.tabHost.listener = new RatingDialogListener(this);
			this.pagerHelper.backupFile = this.tabHost;
			this.pagerHelper.selectedOption = 2;

			File parentFile = this.app.watchFile.getParentFile();
			ActionRunnable onChange = new ActionRunnable(this, 4);
			// The directory is created before the observer starts watching its path.
			FileUtils2.ensureDir(parentFile);
			this.fileObserver = new MainFileObserver(this, parentFile.getAbsolutePath(), onChange);

			String appName = this.getString(R.string.app_name);
			if (this.titleText != null) {
				this.titleText.setText(appName);
			}
		}

		this.searchText.setOnEditorActionListener(new EditorActionListener(this, 0));
		App focusApp = this.app;
		FocusChangeListener focusAction = new FocusChangeListener(focusApp, 0);
		this.searchText.setOnFocusChangeListener(new SearchFocusListener(this, focusAction));
		this.titleIcon.setClickable(true);
		this.titleIcon.setOnClickListener(new MainMenuClickListener(this, 2));
		this.titleText.setClickable(true);
		this.titleText.setOnLongClickListener(new LongClickListener(this, 0));
		this.onButton.setOnClickListener(new MainMenuClickListener(this, 0));
		this.offButton.setOnClickListener(new MainMenuClickListener(this, 1));
		this.mainTab = new ChoiceHost(this, this, this.findViewById(R.id.root), simeji);
		InputDialog dialogHost = this.dialogBuilderHelper;
		View innerRoot = this.inflateView(R.layout.inner_root);
		PopupView popupView = this.mainTab.selectionMode;
		popupView.dialogHost = dialogHost;
		popupView.activity = this;
		popupView.bindViews(innerRoot);

		// The alert dialog gets innerRoot only after popupView has bound its views from it.
		dialogHost.dialog = new AlertDialog.Builder(this).create();

		dialogHost.dialog.setView(innerRoot);

		if (!simeji) {
			ChoiceHost host = this.mainTab;
			SettingsPage page = new SettingsPage(host, this);
			this.tabRoot = page;
			host.filter = page;
		}

		this.menuMode = this.getScreenMode();
		this.skipHistoryRefresh = true;

		ClipGuard guard = this.app.clipGuard;
		synchronized (guard) {
			guard.active = true;
		}
		ChoiceHost host = this.mainTab;
		// Opens the tab index that the page helper reports, passing false as the second argument.
		host.reloadPages(host.createPageHelper().tabIndex(), false);

		if (!simeji) {
			BillingController billing = this.app.getActivityTracker();
			// The billing check runs at most once a day, based on config.msChkBuy.
			if (!Utils.isWithinLastDay(((App) billing.host).config.msChkBuy)) {
				billing.tryStart(this, false);
			}
		}

		BaseApplication application = (BaseApplication) this.getApplication();
		View oldVersionArea = this.findViewById(R.id.gl_old_version_area);
		boolean supported = Build.VERSION.SDK_INT >= application.loadGremoItem().vSup;

		if (oldVersionArea != null) {
			oldVersionArea.setVisibility(supported ? 8 : 0);
		}

		if (!supported) {
			if (oldVersionArea != null) {
				oldVersionArea.setOnClickListener(new DialogClickListener(application, 19));
			}

			Utils.isWithinLastDay(((App) application).config.msChkUpd);
		}

		this.app.fontServices.applyFont(this.getWindow().getDecorView());
		this.syncFilter = new IntentFilter();
		this.syncFilter.addAction("elsaren.copyhistory.SYNC_S");
		File reloadFlag = this.app.reloadFlagFile;
		// A leftover reload flag is deleted at startup so that the first onPrepare does not treat
		// it as a pending backup result.
		try {
			reloadFlag.delete();
		} catch (Exception e) {
			Utils.logError(e);
		}

		AppServices services = this.app.primaryLoader;
		services.initRemoteConfig();
		// A failure to fetch remote config is only logged; startup continues.
		try {
			((FirebaseRemoteConfig) services.handle).fetchAndActivate();
		} catch (Exception e) {
			Utils.logError(e);
		}

		// The old value is read before 58 is written. If it was lower, the config is saved and a
		// stored language is applied once, cleared, saved again, and the activity restarted.
		// Example: verLocal 57 with lang set leads to a restart, and the next onCreate sees 58 and
		// skips this block.
		int verLocal = this.app.config.verLocal;
		this.app.config.verLocal = 58;
		if (verLocal < 58) {
			this.saveAndNotify();
			String lang = this.app.config.lang;
			if (!TextUtils.isEmpty(lang)) {
				AppIdUtils.setLanguage(this.app, this.app.config.lang);
				this.app.config.lang = null;
				this.saveAndNotify();
				this.restartActivity();
			}
		}
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public final void onDestroy() {
		// When tabSet is off but the tab with id -4 is shown, its visibility is written back as
		// the tabSet value, false.
		if (!this.app.config.tabSet) {
			if (this.mainTab.isTabShown()) {
				this.app.getHistoryDatabase().setShownAtRoot(-4L, this.app.config.tabSet);
			}
		}

		elsaren.copyhistory.AppEntry watcher = this.observerHelper;
		// Unregisters every observer and clears the resolver, which lets
		// ensureClipboardObserversRegistered register again later.
		if ((ContentResolver) watcher.icon != null) {
			ArrayList observers = (ArrayList) watcher.label;
			int size = observers.size();
			int index = 0;
			while (index < size) {
				Object item = observers.get(index);
				index++;
				ClipboardObserver observer = (ClipboardObserver) item;
				((ContentResolver) watcher.icon).unregisterContentObserver(observer);
			}
			watcher.icon = null;
		}

		this.app.getActivityTracker().removeActivity(this);
		Utils.destroyQuietly(this.mainTab);
		Utils.destroyQuietly(this.dialogHelper);
		// With a password and lockA set, the saved lock flag is cleared and a sync signal with 0
		// is sent.
		if (this.app.hasPassword() && this.app.config.lockA) {
			this.app.saveFlag(false);
			HistoryController.sendSyncSignal(this.app, 0L);
		}

		super.onDestroy();
	}

	@Override
	public final boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_unlock: {
				this.mainTab.selectionHelper.show();
				break;
			}
			case R.id.menu_add: {
				// The context menu targets the search panel's item when that panel is visible,
				// otherwise the current pager page; with no item the target id is null.
				ContextMenu contextMenu = this.mainTab.itemMenuHelper;
				contextMenu.mode = 1;

				HistoryController historyController = contextMenu.history;
				HistoryItem historyItem;
				if (historyController.searchPanel.root
								.getVisibility() == 0) {
					historyItem = historyController.searchPanel.anchorItem;
				} else {
					PageAdapter pageAdapter = historyController.historyPager;
					historyItem = pageAdapter.getPageInfo(pageAdapter.viewPager.getCurrentItem());
				}

				contextMenu.targetId = historyItem == null ? null : Long.valueOf(historyItem.id);
				contextMenu.show();
				break;
			}
			case R.id.menu_premium: {
				HistoryController controller = this.mainTab;
				// Acts only when a settings page exists: it selects tab -4 if tabs are shown,
				// otherwise makes that tab visible and binds it to the settings page, then scrolls
				// the page after layout.
				if (controller.filter != null) {
					controller.setTabMode(2);
					if (controller.isTabShown()) {
						PageAdapter pageAdapter = controller.historyPager;
						int index = pageAdapter.indexOfPage(-4L);
						if (index != -1) {
							pageAdapter.selectPage(index);
						}
					} else {
						App application = controller.app;
						application.getHistoryDatabase().setShownAtRoot(-4L, true);
						controller.addPage(application.getHistoryDatabase().findById(-4L), controller.filter, true);
					}

					SettingsPage page = controller.filter;
					page.scrollView.post(new ScrollRunnable(page, 2));
				}
				break;
			}
			case R.id.menu_search: {
				this.mainTab.setTabMode(4);
				break;
			}
			case R.id.menu_search_run: {
				this.mainTab.startSearch();
				break;
			}
			case R.id.menu_import: {
				// The four backup-related items differ only in the radio id stored in menuAction
				// before restoreRunner runs.
				this.menuAction = R.id.rbI;
				this.restoreRunner.run();
				break;
			}
			case R.id.menu_backup: {
				this.menuAction = R.id.rbB;
				this.restoreRunner.run();
				break;
			}
			case R.id.menu_export: {
				this.menuAction = R.id.rbE;
				this.restoreRunner.run();
				break;
			}
			case R.id.menu_restore: {
				this.menuAction = R.id.rbR;
				this.restoreRunner.run();
				break;
			}
			case R.id.menu_language: {
				this.languageDialog.show(this);
				break;
			}
			case R.id.menu_info: {
				this.startActivity(new Intent(this, GLInfoActivity.class));
				break;
			}
			case R.id.menu_review: {
				App application = this.app;
				application.config.rated = 3;
				application.services.openStorePage();
				break;
			}
			case R.id.menu_report: {
				String value;
				BaseApplication application = this.app;
				// The subject is built from app_name resolved in an English locale, so it is the
				// same whatever the UI language is.
				String subject = StringUtils2.concat("Report: ", LocaleContextWrapper.createWithLocale(application, Locale.ENGLISH)
																		   .getString(application.getResources().getIdentifier("app_name", "string", application.getPackageName())), "(" + "5.9" + ")");
				String separator = IOUtils.LINE_SEPARATOR;
				StringBuilder builder = new StringBuilder("SDK Version: ");
				builder.append(Build.VERSION.SDK_INT);
				builder.append(separator);
				builder.append("Manufacturer: ");
				// Each Build field is read inside a guard and falls back to an empty string when
				// it is null or reading it throws.
				try {
					value = Build.MANUFACTURER;
					if (value == null) {
						value = "";
					}
				} catch (Exception e) {
					Utils.logError(e);
					value = "";
				}

				StringUtils2.appendAll(builder, value, separator, "Brand: ");
				try {
					value = Build.BRAND;
					if (value == null) {
						value = "";
					}
				} catch (Exception e) {
					Utils.logError(e);
					value = "";
				}

				StringUtils2.appendAll(builder, value, separator, "Product: ");
				try {
					value = Build.PRODUCT;
					if (value == null) {
						value = "";
					}
				} catch (Exception e) {
					Utils.logError(e);
					value = "";
				}

				StringUtils2.appendAll(builder, value, separator, "Model: ");
				try {
					value = Build.MODEL;
					if (value == null) {
						value = "";
					}
				} catch (Exception e) {
					Utils.logError(e);
					value = "";
				}

				StringUtils2.appendAll(builder, value, separator, "Device: ");
				try {
					value = Build.DEVICE;
					if (value == null) {
						value = "";
					}
				} catch (Exception e) {
					Utils.logError(e);
					value = "";
				}

				StringUtils2.appendAll(builder, value, separator, "Language: ");
				// Stays "???" if reading the locale fails.
				String language = "???";
				try {
					LocaleContextWrapper localeContext = application.localeContext;
					if (localeContext == null) {
						localeContext = LocaleContextWrapper.createWithSavedLocale(application);
						application.localeContext = localeContext;
					}

					language = AppIdUtils.getLocale(localeContext.getResources()).toString();
				} catch (Exception e) {
				}

				builder.append(language);
				builder.append(separator);
				builder.append(separator);
				builder.append("message:");
				builder.append(separator);
				String body = builder.toString();

				try {
					Uri mailto = Uri.parse("mailto:");
					// The SENDTO selector with a mailto URI limits the chooser to email apps,
					// while the SEND intent carries the recipient, subject and body.
					Intent selector = new Intent("android.intent.action.SENDTO");
					selector.setData(mailto);
					Intent send = new Intent("android.intent.action.SEND");
					send.putExtra("android.intent.extra.EMAIL", new String[]{"support@mail.example"});
					send.putExtra("android.intent.extra.SUBJECT", subject);
					send.putExtra("android.intent.extra.TEXT", body);
					send.setSelector(selector);
					Intent chooser = Intent.createChooser(send, application
																		.getLocalizedString(R.string.gl_mail_create));
					// The flag 0x10000000 is the new-task flag, which starting from the
					// application context requires; a failure shows the exception message as a
					// toast.
					application.startActivity(chooser.addFlags(0x10000000));
					break;
				} catch (Exception e) {
					application.showToast(e.getMessage(), 1);
				}
				break;
			}
			default:
				break;
		}

		return true;
	}

	@Override
	public final void onPause() {
		// Clearing resumed stops any late focus change from reading the clipboard; the unregister
		// call pairs with the registration in onPrepare.
		this.resumed = false;
		this.unregisterReceiver(this.syncReceiver);

		// With a password and lockS set, a non-interactive screen during pause sets lockEnabled
		// back to false if it was on and sends a sync signal with 0.
		if (this.mainTab != null && this.app.hasPassword() && this.app.config.lockS) {
			PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
			if (powerManager != null && !powerManager.isInteractive()) {
				HistoryController controller = this.mainTab;
				if (controller.app.isPasswordVisible) {
					controller.handleBack(false);
				}

				HistoryController.sendSyncSignal(this.app, 0L);
			}
		}

		App application = this.app;
		application.dataStore.applyEvent(application.makeFlag());
		// Starts the background ActionTask with selector 3 before super.onPause.
		WorkRunner workRunner = new WorkRunner(new ActionTask(this, 3));
		workRunner.runAsync();
		super.onPause();
	}

	@Override
	public final boolean onPrepareOptionsMenu(final Menu m) {
		if (m != null) {
			int i2 = 0;
			int i3;
			while (i2 < m.size()) {
				MenuItem menuItem = m.getItem(i2);
				if (menuItem != null) {
					int mMode = this.menuMode;
					i3 = menuItem.getItemId();
					// menuMode, passed through AttrUtils.decrement, picks the group: case 0 shows
					// the full menu without unlock and search_run, 1 only search, 2 only unlock, 3
					// the full menu with unlock instead of search, 4 only search_run, and any
					// other value hides every item.
					switch (AttrUtils.decrement(mMode)) {
						case 0: {
							switch (i3) {
								case R.id.menu_add:
								case R.id.menu_premium:
								case R.id.menu_restore:
								case R.id.menu_backup:
								case R.id.menu_import:
								case R.id.menu_export:
								case R.id.menu_report:
								case R.id.menu_language:
								case R.id.menu_review:
								case R.id.menu_info:
								case R.id.menu_search:
									menuItem.setVisible(true);
									break;
								default:
									menuItem.setVisible(false);
									break;
							}
							break;
						}
						case 1: {
							if (i3 == R.id.menu_search) {
								menuItem.setVisible(true);
							} else {
								menuItem.setVisible(false);
							}
							break;
						}
						case 2: {
							if (i3 == R.id.menu_unlock) {
								menuItem.setVisible(true);
							} else {
								menuItem.setVisible(false);
							}
							break;
						}
						case 3: {
							switch (i3) {
								case R.id.menu_premium:
								case R.id.menu_restore:
								case R.id.menu_backup:
								case R.id.menu_import:
								case R.id.menu_export:
								case R.id.menu_report:
								case R.id.menu_language:
								case R.id.menu_review:
								case R.id.menu_info:
								case R.id.menu_unlock:
								case R.id.menu_add: {
									menuItem.setVisible(true);
									break;
								}
								default: {
									menuItem.setVisible(false);
									break;
								}
							}
							break;
						}
						case 4: {
							if (i3 == R.id.menu_search_run) {
								menuItem.setVisible(true);
							} else {
								menuItem.setVisible(false);
							}
							break;
						}
						default: {
							menuItem.setVisible(false);
							break;
						}
					}
				}
				++i2;
			}
		}
		return super.onPrepareOptionsMenu(m);
	}

	@Override
	public final void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Any denied result (-1) aborts; an empty grantResults array passes the loop and falls
		// through to the switch.
		for (int result : grantResults) {
			if (result == -1) {
				return;
			}
		}

		switch (requestCode) {
			default: {
				break;
			}
			case 3: {
				// pendingSync is set before restoreRunner so that the next syncTabsAndService
				// skips one tabHost.start.
				this.pendingSync = true;
				this.runOrDefer(this.restoreRunner);
				break;
			}
			case 1: {
				this.runOrDefer(this.exportRunner);
				break;
			}
		}
	}

	@Override
	public final void onWindowFocusChanged(final boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Gaining focus after a resume is what triggers the clipboard read that onPrepare could
		// not make without focus.
		if (hasFocus) {
			this.refreshClipboard();
		}
	}

	@Override
	public final boolean isTextScreen() {
		// Steps out of the innermost state (edit mode, then search mode, then a tree with at least
		// two rows by clicking row 1) and returns true when it changed something, false when
		// nothing applied.
		HistoryController controller = this.mainTab;
		if (controller.editMode) {
			controller.clearEditMode();
			return true;
		}
		if (controller.isTabShown()) {
			controller.setTabMode(2);
			return true;
		}
		if (controller.treeView.getVisibility() == 0) {
			TreeView treeView = controller.treeView;
			if (treeView.count >= 2) {
				treeView.clickListener
						.onClick(treeView.items.get(1).root);
				return true;
			}
		}
		return false;
	}

	@Override
	public final void onNewIntentExtra(final Intent intent) {
		if (intent != null) {
			// The extra is removed after handling so that the same intent does not repeat the
			// action; unknown codes are ignored.
			int extra = intent.getIntExtra("ex", 0);
			switch (extra) {
				default:
					break;
				case 6:
					this.runOrDefer(this.importRunner);
					break;
				case 4:
					this.noResponseDialog.show(this);
					if (this.tabHost != null) {
						this.tabHost.start(0);
					}
					break;
				case 2:
					this.app.showLocalizedToast(R.string.plz_comp_init, 1);
					break;
			}
			intent.removeExtra("ex");

			String packageName = AppEntries.phonebookEntry.packageName;
			String fromAppId;
			if (intent.hasExtra("fromAppId")) {
				fromAppId = intent.getStringExtra("fromAppId");
				intent.removeExtra("fromAppId");
			} else {
				fromAppId = null;
			}

			// Only when fromAppId equals the phonebook entry's package is tabCon saved as true and
			// the connect tab shown; a missing extra leaves fromAppId null, which never matches.
			if (packageName.equals(fromAppId)) {
				this.app.config.tabCon = true;
				this.saveAndNotify();
				this.mainTab.updateTabCon(true);
			}
		}
	}

	@Override
	public final int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	public final void onPostSetup() {
		// Posts refreshRunnable to the UI thread, so it is safe to call from other threads.
		this.runOnUiThread(this.refreshRunnable);
	}

	@Override
	public final void onConfigure(BaseDialogFragment dialog) {
		// Below Q nothing is attached; otherwise one lazily created AdCoordinator is shared as the
		// focus listener of every configured dialog.
		if (!CopyHistoryBase.isAndroidQOrLater()) {
			return;
		}

		if (this.menuHelper == null) {
			this.menuHelper = new AdCoordinator(this);
		}

		dialog.focusListener = this.menuHelper;
	}
}
