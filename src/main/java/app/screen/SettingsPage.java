/*
 * Builds the settings page from the page_setting layout and wires each row to a dialog, toggle or
 * listener, reading current values from app.config, app.serviceHub and a ShareStore. The
 * constructor creates the per-setting dialog objects, inflates the layout and binds the floating
 * buttons. It then walks the rows top to bottom with shared helpers that rely on one row shape: a
 * two_text group whose child 0 is the label and child 1 is the value. refresh() recomputes
 * everything that depends on subscriptions or counts, then reruns the two switch runnables. The
 * constructor calls refresh() once, after every final field it reads is assigned, and then
 * restores the saved scroll position.
 */
package app.screen;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;

import app.handlers.ClickHandler;
import app.handlers.CopyClickListener;
import app.base.ActivityContext;
import app.base.BaseApplication;
import app.base.LinkClickListener;
import base.FileUtil;
import app.base.Utils;
import app.core.AdCoordinator;
import app.dialog.AutoDeleteDialog;
import app.dialog.AutoLinkDialog;
import app.dialog.ButtonSeekDialog;
import app.dialog.AppLinkDialog;
import app.dialog.AutoIconDialog;
import app.dialog.CopyCloseDialog;
import app.dialog.LockOpeDialog;
import app.dialog.LockTreeNameDialog;
import app.dialog.MiniSizeDialog;
import app.dialog.TabVisibleDialog;
import app.dialog.VibrationDialog;
import app.dialog.StarIconDialog;
import app.dialog.SubTextDialog;
import app.dialog.TextSizeDialog;
import app.dialog.TitleMenuDialog;
import app.dialog.ThemeColorDialog;
import app.dialog.WinProcessDialog;
import app.dialog.InitStateDialog;
import app.info.NewInfoCounter;
import callbacks.CheckChangeListener;
import app.dialog2.ColorDialog;
import app.share.ShareStore;

import elsaren.copyhistory.App;
import elsaren.copyhistory.AppEntry;
import elsaren.copyhistory.CopyHistoryBase;
import elsaren.copyhistory.ContactsProvider;
import elsaren.copyhistory.R;
import elsaren.copyhistory.keep.ConfigCommon;
import elsaren.copyhistory.screen.MainActivity;

import net.margaritov.preference.colorpicker.ColorPickerPanelView;

/**
 * 設定画面のラッパー
 */
public final class SettingsPage extends PageHolder {

    /**
     * Store built with the activity and the integer 1; the light mode row reads its stored value
     * from it through queryValue with the store's own uris.
     */
    public final ShareStore shareStore;
    public final ThemeColorDialog themeDialog;
    public final TabVisibleDialog colorHelper;
    public final App app;
    public final AutoIconDialog autoIconDialog;
    /**
     * Runnables returned by bindSwitchRow for the window and button switch rows; refresh() runs
     * both as its last step.
     */
    public final DeferredCheckRunnable winSwitch;
    public final DeferredCheckRunnable btnSwitch;
    /**
     * 最大件数
     */
    public final TextView maxLimitText;
    /**
     * 有効なボタン数
     */
    public final TextView buttonCountText;
    /**
     * 課金状態
     */
    public final View billProgress, billIcon;
    /**
     * スクロール
     */
    public final ScrollView scrollView;
    public final AutoLinkDialog numberRow;
    public final CopyCloseDialog dialogRow;
    public final TitleMenuDialog sliderRow;
    public final LockOpeDialog toggleRow;
    public final SubTextDialog subTextDialog;
    /**
     * 色選択のダイアログ
     */
    public final ColorDialog colorDialog;
    /**
     * データ自動消去
     */
    public final AutoDeleteDialog autoDeleteDialog;
    public final AppLinkDialog appLinkDialog;
    public final StarIconDialog starIconDialog;
    public final InitStateDialog initStateDialog;
    public final LockTreeNameDialog lockTreeRow;
    /**
     * Its pathView is set to the value text of the win_tap_item row before updatePathText is
     * called, so the path text has a target.
     */
    public final WinProcessDialog tapItemBinder;
    /**
     * フローティングボタン
     */
    public final ActivityContext fabBinder;
    public final MainActivity mainActivity;
    public final AppEntry removeAdsItem;
    public final AppEntry infiniteItem;
    public final AppEntry subsItem;
    public final AppEntry duplicateItem;
    /**
     * Parallel arrays read by index in refresh(): the view at index i is shown only while the
     * subscription named at index i is missing, so both must keep the same length (three here).
     */
    public final View[] premiumViews;
    public final String[] premiumKeys;

    public boolean ready = true;

    /**
     * Passed as the after action to the winVis and btnVis choice rows; it is built with mode 0,
     * while the scroll runnable posted at the end of the constructor uses mode 1.
     */
    public final ScrollRunnable onChange;

    /**
     * Switch inside the light_mode row; its checked state is set once in the constructor from the
     * stored lightMode value.
     */
    public final CompoundButton lightSwitch;

    /**
     * Order matters here: dialogs and stores are made first, then the layout is bound, and
     * refresh() runs only after every final field it reads has been assigned, since an earlier
     * call would read null fields.
     */
    public SettingsPage(final ChoiceHost host, final MainActivity mainActivity) {
        super(host);
        // These dialogs stay local and are used only by being passed to the formatter rows further
        // down.
        final TextSizeDialog textSizeDialog = new TextSizeDialog(0);
        final VibrationDialog vibrationDialog = new VibrationDialog(0);
        autoDeleteDialog = new AutoDeleteDialog(0);
        final MiniSizeDialog miniSizeDialog = new MiniSizeDialog(0);
        final ButtonSeekDialog buttonSeekDialog = new ButtonSeekDialog(0);
        themeDialog = new ThemeColorDialog();
        colorHelper = new TabVisibleDialog(0);
        autoIconDialog = new AutoIconDialog(0);
        numberRow = new AutoLinkDialog(0);
        dialogRow = new CopyCloseDialog(0);
        sliderRow = new TitleMenuDialog(0);
        toggleRow = new LockOpeDialog(0);
        subTextDialog = new SubTextDialog(0);
        appLinkDialog = new AppLinkDialog(0);
        starIconDialog = new StarIconDialog(0);
        initStateDialog = new InitStateDialog(0);
        lockTreeRow = new LockTreeNameDialog(0);
        tapItemBinder = new WinProcessDialog(0);
        this.mainActivity = mainActivity;
        // The application object must be an App, or this cast throws ClassCastException and the
        // page cannot be built.
        this.app = ((App) mainActivity.getApplication());
        shareStore = new ShareStore(mainActivity, 1);
        onChange = new ScrollRunnable(this, 0);

        // One colour picker for all colour rows: alpha slider on, hex entry off, empty title; back
        // can dismiss it but a touch outside cannot.
        colorDialog = new ColorDialog(mainActivity, 0);
        colorDialog.setAlphaSliderVisible(true);
        colorDialog.setCancelable(true);
        colorDialog.setCanceledOnTouchOutside(false);
        colorDialog.setHexValueEnabled(false);
        colorDialog.setTitle("");
        colorDialog.init(0);

        // Every findViewById below runs on view, so no row may be looked up before bindViews
        // receives the inflated layout.
        bindViews(mainActivity.inflateView(R.layout.page_setting));
        scrollView = (ScrollView) view.findViewById(R.id.page_content);

        fabBinder = new ActivityContext(mainActivity, new NewInfoCounter(mainActivity));
        // The counter is read back through fabBinder.listener; its count view is attached and
        // refreshed only when that listener is non-null.
        final NewInfoCounter counter = fabBinder.listener;
        if (counter != null) {
            counter.countView = (TextView) view.findViewById(R.id.gl_info_count);
            counter.refresh();
        }
        fabBinder.primaryView = view.findViewById(R.id.gl_fab_ads);
        fabBinder.secondaryView = view.findViewById(R.id.gl_fab_info);
        // Each optional floating button gets a listener only when its view exists. Each
        // LinkClickListener takes fabBinder and its own index from 0 to 4, and the Google button
        // also gets a long-click handler.
        final View share = view.findViewById(R.id.gl_fab_share);
        final View google = view.findViewById(R.id.gl_fab_google);
        final View youtube = view.findViewById(R.id.gl_fab_youtube);
        final View twitter = view.findViewById(R.id.gl_fab_twitter);
        if (share != null) {
            share.setOnClickListener(new ClickHandler(fabBinder));
        }
        if (google != null) {
            google.setOnClickListener(new LinkClickListener(fabBinder, 0));
            google.setOnLongClickListener(new LongClickListener(fabBinder, 2));
        }
        final View primaryView = fabBinder.primaryView;
        if (primaryView != null) {
            primaryView.setOnClickListener(new LinkClickListener(fabBinder, 1));
        }
        final View secondaryView = fabBinder.secondaryView;
        if (secondaryView != null) {
            secondaryView.setOnClickListener(new LinkClickListener(fabBinder, 2));
        }
        if (youtube != null) {
            youtube.setOnClickListener(new LinkClickListener(fabBinder, 3));
        }
        if (twitter != null) {
            twitter.setOnClickListener(new LinkClickListener(fabBinder, 4));
        }

        final Resources r = app.getResources();
        // Each switch row pairs a toggle (first id) with the preference block it controls (second
        // id); only the window and button rows keep the returned runnable, for refresh().
        bindSwitchRow(R.id.hisUse, R.id.pref_his, new RecodeCheckListener(this, 0));
        winSwitch = bindSwitchRow(R.id.winUse, R.id.pref_win, new DialogResultHandler(this, mainActivity, 1));
        btnSwitch = bindSwitchRow(R.id.btnUse, R.id.pref_btn, new DialogResultHandler(this, mainActivity, 2));
        bindSwitchRow(R.id.adv, R.id.pref_advanced, new RecodeCheckListener(this, 1));

        ((TextView) view.findViewById(R.id.tv_version)).setText(context.getString(R.string.version) + " 5.9");

        mainActivity.rowBool(view.findViewById(R.id.useNof));
        // copyProc and opIconL get no follow-up action; viewStatI runs ActionRunnable mode 5 after
        // a choice.
        bindChoiceRow(view.findViewById(R.id.copyProc), null);
        bindChoiceRow(view.findViewById(R.id.opIconL), null);
        bindChoiceRow(view.findViewById(R.id.viewStatI), new ActionRunnable(mainActivity, 5));
        // Every ItemClickListener on this page takes this page, the activity and its own index;
        // indices 0 to 15 are each used once.
        view.findViewById(R.id.view_init_stat).setOnClickListener(new ItemClickListener(this, mainActivity, 14));
        view.findViewById(R.id.help).setOnClickListener(new app.screen.LinkClickListener(this, 1));
        view.findViewById(R.id.theme).setOnClickListener(new ItemClickListener(this, mainActivity, 15));
        view.findViewById(R.id.tab_visible).setOnClickListener(new ItemClickListener(this, mainActivity, 0));
        view.findViewById(R.id.auto_link).setOnClickListener(new ItemClickListener(this, mainActivity, 1));
        view.findViewById(R.id.auto_icon).setOnClickListener(new ItemClickListener(this, mainActivity, 2));
        view.findViewById(R.id.sub_text).setOnClickListener(new ItemClickListener(this, mainActivity, 3));
        view.findViewById(R.id.overlap12).setOnClickListener(new MainMenuClickListener(mainActivity, 3));
        mainActivity.rowBool(view.findViewById(R.id.a12big));
        mainActivity.rowBool(view.findViewById(R.id.moveExp));
        mainActivity.rowBool(view.findViewById(R.id.hisSearch));
        final View light = view.findViewById(R.id.light_mode);
        light.setOnClickListener(new MainMenuClickListener(mainActivity, 4));
        lightSwitch = Utils.findViewOfType(light, CompoundButton.class);
        {
            boolean lightState;
            // lightMode counts as on only when it parses to exactly 1; any exception while reading
            // or parsing leaves the switch off.
            try {
                lightState = Integer.parseInt(shareStore.queryValue("lightMode", shareStore.uris)) == 1;
            } catch (final Exception ignored) {
                lightState = false;
            }
            lightSwitch.setChecked(lightState);
        }

        // The Android 10 section and its settings root are visible only on Android Q or later.
        Utils.setVisible(view.findViewById(R.id.pref_10), CopyHistoryBase.isAndroidQOrLater());
        Utils.setVisible(view.findViewById(R.id.a10_setting_root), CopyHistoryBase.isAndroidQOrLater());
        // a10old stays null below Android Q, so bindToggle gets no callback there; on Q and later
        // the callback runs once right away after a10nosoft is bound.
        ChoiceCallback a10old = null;
        if (CopyHistoryBase.isAndroidQOrLater()) {
            view.findViewById(R.id.a10_setting).setOnClickListener(new MainMenuClickListener(mainActivity, 5));
            view.findViewById(R.id.a10_note_read).setOnClickListener(new MainMenuClickListener(mainActivity, 6));
            view.findViewById(R.id.a10noc).setOnClickListener(new MainMenuClickListener(mainActivity, 7));
            final View a10nosoft = view.findViewById(R.id.a10nosoft);
            a10old = new ChoiceCallback(this, a10nosoft, 4);
            mainActivity.rowBool(a10nosoft);
            a10old.run();
        }
        mainActivity.bindToggle(view.findViewById(R.id.a10old), a10old);
        // The wrapper is shown only from API 33 on, but the a13cppv row inside it is bound on
        // every version.
        Utils.setVisible(view.findViewById(R.id.a13cppv_wrap), Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU);
        mainActivity.rowBool(view.findViewById(R.id.a13cppv));

        final View time = view.findViewById(R.id.date);
        final String title = context.getString(R.string.date_format_msg);
        final DialogResultHandler ts = new DialogResultHandler(this, mainActivity, 0);
        final TextView dateView = valueViewOf(time);
        final BaseApplication baseApp = app.serviceHub.app;
        String dateFormat;
        // リソース名と同名の設定フィールドから値を読む
        try {
            // The row's resource entry name is both the config lookup key and the field name: id
            // date reads field date of findConfig("date"). Any failure, such as a missing config,
            // a missing field or a non-String value, is rethrown and stops the constructor.
            final String entryName = baseApp.getResources().getResourceEntryName(time.getId());
            final ConfigCommon common = baseApp.findConfig(entryName);
            dateFormat = (String) common.getClass().getField(entryName).get(common);
        } catch (final Exception e) {
            throw new RuntimeException(e);
        }
        dateView.setText(dateFormat);
        // The date row's click passes the title, the value view, this binder and mode 2, with ts
        // as the result handler.
        final ContactsProvider timeChoiceBinder = new ContactsProvider(this, ts, time, dateView);
        time.setOnClickListener(new app.dialog.ClickListener2(this, timeChoiceBinder, title, dateView, 2));

        final View txtSize = view.findViewById(R.id.txtSize);
        final TextView txtSizeL = valueViewOf(txtSize);
        // Text size row, bounded from 1 to 80, with formatter mode 0.
        new UnitFormatter(mainActivity, textSizeDialog, txtSize, txtSizeL, 1, 80, 0);

        final View msVib = view.findViewById(R.id.msVib);
        // The vibration row uses its own msVibTv instead of the two_text value view, and its
        // formatter gets the localized milliseconds string.
        final TextView msVibL = (TextView) msVib.findViewById(R.id.msVibTv);
        final String ms = context.getString(R.string.milliseconds);
        new SuffixFormatter(this,
                mainActivity, vibrationDialog, msVib, msVibL, ms);

        bindChoiceRow(view.findViewById(R.id.nofAct), null);
        maxLimitText = (TextView) view.findViewById(R.id.tv_max_limit);
        view.findViewById(R.id.data_limit_info).setOnClickListener(new MainMenuClickListener(mainActivity, 8));
        mainActivity.rowBool(view.findViewById(R.id.winMove));
        mainActivity.rowBool(view.findViewById(R.id.winSize));
        // The window text and frame colours use the shared colour row binding.
        bindColorRow(view.findViewById(R.id.winClrT));
        bindColorRow(view.findViewById(R.id.winClrF));
        bindChoiceRow(view.findViewById(R.id.winComLng), null);
        // The window and button visibility choices both run onChange after a selection.
        bindChoiceRow(view.findViewById(R.id.winVis), onChange);
        final View winTapItem = view.findViewById(R.id.win_tap_item);
        tapItemBinder.pathView = valueViewOf(winTapItem);
        tapItemBinder.updatePathText(app);
        winTapItem.setOnClickListener(new ItemClickListener(this, mainActivity, 4));
        view.findViewById(R.id.pop_title_icon).setOnClickListener(new ItemClickListener(this, mainActivity, 5));

        mainActivity.rowBool(view.findViewById(R.id.btnMove));
        bindColorRow(view.findViewById(R.id.btnClrB));
        bindColorRow(view.findViewById(R.id.btnClrF));
        bindChoiceRow(view.findViewById(R.id.btnComLng), null);
        bindChoiceRow(view.findViewById(R.id.btnVis), onChange);
        final View btnSize = view.findViewById(R.id.btnSize);
        final TextView btnSizeL = valueViewOf(btnSize);
        // Button size and mini size share pixel bounds from the button_size_min and
        // button_size_max dimensions; the two rows differ only in dialog, row and trailing mode (1
        // and 2).
        new UnitFormatter(mainActivity,
                buttonSeekDialog, btnSize, btnSizeL,
                r.getDimensionPixelSize(R.dimen.button_size_min),
                r.getDimensionPixelSize(R.dimen.button_size_max), 1);

        final View miniSize = view.findViewById(R.id.miniSize);
        final TextView miniSizeL = valueViewOf(miniSize);
        new UnitFormatter(mainActivity,
                miniSizeDialog, miniSize, miniSizeL,
                r.getDimensionPixelSize(R.dimen.button_size_min),
                r.getDimensionPixelSize(R.dimen.button_size_max), 2);

        final View customButton = view.findViewById(R.id.custom_button);
        // Filled by refresh() with the count of active buttons.
        buttonCountText = valueViewOf(customButton);
        customButton.setOnClickListener(new MainMenuClickListener(mainActivity, 9));
        view.findViewById(R.id.button_rotate).setOnClickListener(new ItemClickListener(this, mainActivity, 6));
        mainActivity.rowBool(view.findViewById(R.id.boot));
        mainActivity.rowBool(view.findViewById(R.id.anim));
        mainActivity.rowBool(view.findViewById(R.id.glDeepInput));

        view.findViewById(R.id.phone_book).setOnClickListener(new MainMenuClickListener(mainActivity, 10));
        view.findViewById(R.id.lock_ope).setOnClickListener(new ItemClickListener(this, mainActivity, 7));
        view.findViewById(R.id.lock_trees).setOnClickListener(new ItemClickListener(this, mainActivity, 8));
        view.findViewById(R.id.watch_dev_app).setOnClickListener(new ClickHandler(mainActivity, 5));
        view.findViewById(R.id.privacy_policy).setOnClickListener(new app.screen.LinkClickListener(this, 0));
        view.findViewById(R.id.reset_pref).setOnClickListener(new ClickHandler(mainActivity, 6));

        final String title2 = context.getString(R.string.default_str);
        final View font = view.findViewById(R.id.select_font);
        final TextView fontName = valueViewOf(font);
        // A non-empty font URI is resolved to a display file name; an empty one means the default
        // font.
        final String fontUri = app.config.font;
        String fileName;
        try {
            if (!TextUtils.isEmpty(fontUri)) {
                final Uri uri = Uri.parse(fontUri);
                fileName = FileUtil.getFileName(app, uri);
            } else {
                fileName = null;
            }
        } catch (final Exception e) {
            Utils.logError(e);
            fileName = null;
        }
        // Shows the default label when no font is set, when the lookup throws (the error is
        // logged) or when it returns null.
        fontName.setText(fileName == null ? title2 : fileName);
        font.setOnClickListener(new CopyClickListener(this, mainActivity, title2, 4));
        bindPassRow(view.findViewById(R.id.pass));
        view.findViewById(R.id.apk_item).setOnClickListener(new ItemClickListener(this, mainActivity, 9));
        view.findViewById(R.id.star_icon).setOnClickListener(new ItemClickListener(this, mainActivity, 10));
        final View shop = view.findViewById(R.id.shop);
        // Both views live inside the shop row; refresh() shows exactly one of them at a time.
        billProgress = shop.findViewById(R.id.bill_pb);
        billIcon = shop.findViewById(R.id.bill_iv);
        shop.setOnClickListener(new ItemClickListener(this, mainActivity, 11));
        final View trim = view.findViewById(R.id.hisTrim);
        // trimView is the text that updateTrimText rewrites during refresh().
        autoDeleteDialog.trimView = valueViewOf(trim);
        trim.setOnClickListener(new ItemClickListener(this, mainActivity, 12));
        view.findViewById(R.id.nof_custom).setOnClickListener(new MainMenuClickListener(mainActivity, 11));
        // Shared billing listener: used directly by the remove-ads and subscription rows, and
        // wrapped in an AdCoordinator for the duplicate row.
        final RatingDialogListener billingListener = new RatingDialogListener(mainActivity);

        final View adRem = view.findViewById(R.id.adRem);
        // Purchase rows are keyed by product name. The hideButtons and duplicate rows both track
        // "any_subs" with the flag true, and the infinite row has no listener.
        removeAdsItem =
                new AppEntry(this, adRem, false, "remove_ads", billingListener);
        final View infinit = view.findViewById(R.id.infinit);
        infiniteItem =
                new AppEntry(this, infinit, false, "infinite_storage", null);

        subsItem =
                new AppEntry(this, view.findViewById(R.id.hideButtons), true, "any_subs", billingListener);

        duplicateItem = new AppEntry(this, view.findViewById(R.id.duplicate), true, "any_subs",
                new AdCoordinator(mainActivity, billingListener));
        view.findViewById(R.id.copy_close).setOnClickListener(new ItemClickListener(this, mainActivity, 13));

        // The auto-delete row's lock badge follows "infinite_storage", the same key as the
        // infinite row.
        premiumViews = new View[]{adRem.findViewById(R.id.premium_unlock),
                infinit.findViewById(R.id.premium_unlock),
                trim.findViewById(R.id.premium_unlock)};
        premiumKeys = new String[]{"remove_ads", "infinite_storage",
                "infinite_storage"};

        // Runs once all fields are set, so labels, badges and switch states are correct before the
        // page is first shown.
        refresh();

        // Restores the stored vertical offset now, then posts a second scroll runnable that runs
        // on the UI thread after the constructor returns.
        scrollView.scrollTo(0, app.config.prefY);
        scrollView.post(new ScrollRunnable(this, 1));
    }

    /**
     * Returns child 1 of the row's two_text group; a row without that group, or with a
     * non-TextView child there, throws.
     */
    public static TextView valueViewOf(final View view) {
        return (TextView) ((ViewGroup) view.findViewById(R.id.two_text)).getChildAt(1);
    }

    /**
     * The checkId block's visibility follows the stored flag of the plusId row, and the toggle on
     * the plusId row calls back through a runnable that wraps the given listener.
     */
    public final DeferredCheckRunnable bindSwitchRow(final int plusId, final int checkId, final CheckChangeListener listener) {
        final View prefView = view.findViewById(checkId);
        final View switchRow = view.findViewById(plusId);
        final DeferredCheckRunnable cl = new DeferredCheckRunnable(this, switchRow, prefView, listener);
        // The preference block starts visible only when the stored flag for the switch row is set.
        Utils.setVisible(prefView, app.serviceHub.readFlag(switchRow));
        mainActivity.bindToggle(switchRow, cl);
        final CompoundButton switchButton = Utils.findViewOfType(switchRow, CompoundButton.class);
        // The returned runnable is a second instance built with the row's CompoundButton in place
        // of the listener, not the one bound to the toggle.
        return new DeferredCheckRunnable(this, switchRow, switchButton, prefView);
    }

    /**
     * Safe to call repeatedly: it recomputes every subscription- and count-dependent view from app
     * state and ends by running both switch runnables.
     */
    public final void refresh() {
        final App app = this.app;
        final boolean hasInfinite = app.hasSubscription("infinite_storage");
        {
            final TextView view = maxLimitText;
            if (view != null) {
                // Shows the localized infinite text with the infinite storage subscription,
                // otherwise app.maxLimit as a number.
                view.setText(hasInfinite ? context.getString(R.string.infinite) : String.valueOf(app.maxLimit));
            }
        }
        {
            final TextView tv = buttonCountText;
            if (tv != null) {
                // Only the first btnNum configured buttons are counted, capped at the list size:
                // with btnNum 5 and three entries, three are checked, and two with use set show 2.
                final int nof = Math.min(app.config.btnNum, app.config.bsn.size());
                int num = 0;
                for (int i = 0; i < nof; i++) {
                    if (app.config.bsn.get(i).use) {
                        num++;
                    }
                }
                tv.setText(context.getString(R.string.active_buttons) + " : " + num);
            }
        }

        {
            // While the activity tracker's task queue is busy the progress spinner shows and the
            // icon hides, and the reverse when it is idle.
            final boolean z = !app.getActivityTracker().taskQueue.isIdle();
            Utils.setVisible(billProgress, z);
            Utils.setVisible(billIcon, !z);
        }
        // Each purchase row redraws itself from the current subscription state.
        removeAdsItem.refreshState();
        infiniteItem.refreshState();
        subsItem.refreshState();
        duplicateItem.refreshState();
        for (int i = 0, l = premiumViews.length; i < l; i++) {
            final View view = premiumViews[i];
            final String key = premiumKeys[i];
            Utils.setVisible(view, !app.hasSubscription(key));
        }
        // Without infinite storage, auto-delete is forced back to 0 on every refresh, before its
        // text is redrawn.
        if (!hasInfinite) {
            app.config.hisTrim = 0;
        }
        autoDeleteDialog.updateTrimText(app);
        final ActivityContext globalLayout = fabBinder;
        // Floating buttons update only when fabBinder.activity.isGone() is false: the primary
        // button hides once "remove_ads" is owned, and the secondary button is always shown.
        if (!globalLayout.activity.isGone()) {
            final boolean hasAds = ((App) globalLayout.app).hasSubscription("remove_ads");
            if (globalLayout.primaryView != null) {
                Utils.setVisible(globalLayout.primaryView, !hasAds);
            }
            if (globalLayout.secondaryView != null) {
                Utils.setVisible(globalLayout.secondaryView, true);
            }
        }
        // Reapplies both switch rows from their current state after all other updates.
        winSwitch.run();
        btnSwitch.run();
    }

    /**
     * The panel only shows the stored colour; it is made non-clickable and non-focusable so taps
     * reach the row, whose listener opens the picker and reports changes to colorListener.
     */
    public final void bindColorRow(final View s) {
        final ColorPickerPanelView panel = Utils.findViewOfType(s, ColorPickerPanelView.class);
        panel.setClickable(false);
        panel.setFocusable(false);
        panel.setFocusableInTouchMode(false);
        panel.setColor(app.serviceHub.readInt(s));
        final ColorChangedListener colorListener = new ColorChangedListener(this, s, panel);
        s.setOnClickListener(new ColorPickerOpenListener(this, s, colorListener));
    }

    /**
     * With a password set, the row offers clearing it with an empty message; without one it offers
     * setting it with the lock message. The value text shows set1 or set0 accordingly.
     */
    public final void bindPassRow(final View s) {
        final TextView labelView = (TextView) ((ViewGroup) s.findViewById(R.id.two_text)).getChildAt(0);
        final TextView valueView = valueViewOf(s);
        final boolean hasPass = !TextUtils.isEmpty(app.config.pass);
        int labelRes;
        String message;
        if (hasPass) {
            labelRes = R.string.pass_lock_clear;
            message = "";
        } else {
            labelRes = R.string.pass_lock;
            message = context.getString(R.string.pass_lock_msg);
        }
        labelView.setText(labelRes);
        valueView.setText(hasPass ? R.string.set1 : R.string.set0);
        PasswordChecker checker = new PasswordChecker();
        checker.packageName = this;
        // editable mirrors whether a password already exists, and text is the row view itself.
        checker.editable = hasPass;
        checker.text = s;
        s.setOnClickListener(new ShowDialogClickListener(this, checker, labelRes, message));
    }

    /**
     * The options come from a string array resource named after the row's id, and afterAction (may
     * be null) is handed to the listener for after a choice.
     */
    public final void bindChoiceRow(final View s, final Runnable afterAction) {
        final ViewGroup vg = (ViewGroup) s.findViewById(R.id.two_text);
        final TextView labelView = (TextView) vg.getChildAt(0);
        final TextView valueView = (TextView) vg.getChildAt(1);
        final MainActivity activity = mainActivity;
        final Resources r = activity.getResources();
        // For example, the row with id nofAct reads the array resource nofAct from the app's
        // package.
        final int arrayId = r.getIdentifier(r.getResourceEntryName(s.getId()), "array", activity.getPackageName());
        final String[] options = activity.getResources().getStringArray(arrayId);
        // The stored index is clamped into the option range: a stored 7 with three options shows
        // option 2, and a negative value shows option 0.
        final int value = Utils.clamp(app.serviceHub.readInt(s), 0, options.length - 1);
        valueView.setText(options[value]);
        // The listener starts from the clamped index and holds both text views so it can update
        // the shown value.
        final CopyTextDialogListener listener = new CopyTextDialogListener(this, value, labelView, options, valueView, s, afterAction);
        s.setOnClickListener(listener);
    }
}
