/*
 * A Runnable that carries one of several deferred UI actions, chosen by kind, and casts target and
 * payload differently in each case. Kind 0 rebuilds the a10noc set from chosen package names, and
 * kind 1 stores a seek-bar delay. Kinds 2 and 4 dim views, 5 and 7 animate a scroll to a view, and
 * 6 shows the soft keyboard. Kind 3 runs the main screen's startup checks in priority order, and
 * any other kind reveals a view unless the activity is gone. The constructors assign target and
 * payload in different orders, so the constructor used must match the kind.
 */
package app.screen;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ScrollView;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

import app.base.BaseApplication;
import app.base.FileUtils2;
import app.base.ServiceState;
import app.base.Utils;
import app.core.AdCoordinator;
import app.dialog.MultiCallback;
import app.dialog2.AccessibilityDialog;
import app.dialog2.BaseDialogFragment;
import app.dialog2.NotificationPermissionDialog;
import app.floating.FloatWindowView;

import elsaren.copyhistory.App;
import elsaren.copyhistory.AppServices;
import elsaren.copyhistory.CopyHistoryBase;
import elsaren.copyhistory.FocusChangeListener;
import elsaren.copyhistory.R;
import elsaren.copyhistory.keep.ConfigCommon;
import elsaren.copyhistory.screen.A10AboutActivity;
import elsaren.copyhistory.screen.A10NocAppActivity;
import elsaren.copyhistory.screen.A10SettingActivity;
import elsaren.copyhistory.screen.ActivityCommon;
import elsaren.copyhistory.screen.MainActivity;
import elsaren.global.screen.ActivityBase;
import elsaren.global.screen.OptimizeActivity;
import elsaren.global.view.JSeekBar;

import results.PermissionResultCallback;

public final class ChoiceCallback implements Runnable{
	public final int kind;
	public final Object payload;
	public final Object target;

	/**
	 * Stores the KeyEvent.Callback as payload and the view as target.
	 */
	public ChoiceCallback(KeyEvent.Callback moveSeq, View targetView, int mode) {
		kind = mode;
		payload = moveSeq;
		target = targetView;
	}

	/**
	 * Stores the first argument as target and the second as payload.
	 */
	public ChoiceCallback(Object activity, Object activity2, int mode) {
		kind = mode;
		target = activity;
		payload = activity2;
	}

	public ChoiceCallback(MainActivity activity) {
		kind = 3;
		target = activity;
		final NotificationPermissionDialog dialog=new NotificationPermissionDialog(0);
		// registerForActivityResult has to be called before the activity reaches STARTED, so this
		// constructor belongs in early activity setup.
		dialog.permissionLauncher = activity.registerForActivityResult(new ActivityResultContracts.RequestPermission(), new PermissionResultCallback());
		payload = dialog;
	}

	@Override
	public final void run() {
		final int view1f=kind;
		switch(view1f){
		case 0:{
			{
				// The target is a MultiCallback wrapping the activity, and the payload is the
				// chosen String[].
				final A10NocAppActivity appo=(A10NocAppActivity)((MultiCallback)target).target;
				final HashSet a10noc=appo.app.config.a10noc;
				// The set is cleared first so that it holds exactly the new choices; duplicates
				// collapse in the HashSet.
				a10noc.clear();
				Collections.addAll(a10noc, (String[])payload);
				// Drop packages that are no longer installed
				final AppServices catalog=appo.app.tertiaryLoader;
				final Iterator iterator=a10noc.iterator();
				while(iterator.hasNext()){
					// Packages the catalog cannot find are removed through the iterator, which
					// avoids a ConcurrentModificationException.
					if(catalog.getPackageInfoOrNull((String)iterator.next()) == null){
						iterator.remove();
					}
				}
				appo.saveAndNotify();
				appo.setupList();
			}
			break;
		}
		case 1:{
			{
				final A10SettingActivity appo=(A10SettingActivity)target;
				final JSeekBar parent=(JSeekBar)payload;

				appo.app.config.a10delay= parent.getValue() * 10;
				appo.saveAndNotify();
			}
			break;
		}
		case 2:{
			{
				((View)payload).setAlpha(((CompoundButton)target).isChecked() ? 1 : 0.4f);
			}
			break;
		}
		case 3:{
			final MainActivity appo=(MainActivity)target;
			final ActivityCommon common=appo.activity;
			final BaseDialogFragment updateHelper=appo.appUpdateDialog;
			final BaseApplication application=(BaseApplication)appo.getApplication();
			// The update dialog wins over every later check whenever vFup exceeds 58.
			if(58 < application.loadGremoItem().vFup){
				updateHelper.showWithUniqueTag(appo);
			}
			else if(CopyHistoryBase.isAndroidQOrLater() && appo.app.config.a10book){
				appo.startActivity(new Intent(appo.getApplicationContext(), A10AboutActivity.class));
			}
			else{
				final App app=appo.app;
				if(app.config.glOpt){
					// The flags are read once with FileUtils2.readOptimizeFlags and cached in
					// the AdCoordinator. If bit 0 is set, OptimizeActivity opens and nothing else runs.
					final AdCoordinator flags=app.getSecondaryStore();
					Integer value=(Integer)flags.store;
					if(value == null){
						value=FileUtils2.readOptimizeFlags((BaseApplication)flags.owner);
						flags.store=value;
					}
					if((value.intValue() & 1) != 0){
						appo.startActivity(new Intent(appo, OptimizeActivity.class));
						return;
					}
				}
				final BaseDialogFragment dialog=(NotificationPermissionDialog)payload;
				// API 33 and later require the POST_NOTIFICATIONS runtime permission; a result
				// other than 0 (PERMISSION_GRANTED) brings up the request dialog.
				if(Build.VERSION.SDK_INT>=33 && ContextCompat.checkSelfPermission(appo, "android.permission.POST_NOTIFICATIONS") != 0)
				{
					dialog.showWithUniqueTag(appo);
				}
				else{
					final BaseApplication base=appo.app;
					// The overlay dialog appears when over1 is set or overlay permission is
					// missing, but only while the floating window or the button is in use.
					if(((App)base).config.over1 || !Utils.canOverlay(base)){
						final ConfigCommon config=appo.app.config;
						if(config.winUse || config.btnUse){
							appo.setupDialog.show(common);
							return;
						}
					}
					if(CopyHistoryBase.isAndroidQOrLater()){
						final ConfigCommon config=appo.app.config;
						// a10over is cleared and saved before helperE shows, so this prompt
						// appears once.
						if(config.a10over && !config.winUse && !config.btnUse){
							config.a10over = false;
							appo.saveAndNotify();
							appo.confirmDialog.showWithUniqueTag(appo);
							return;
						}
					}
					// An enabled copy service shows resultHelperY and updates any existing service
					// state; otherwise the accessibility setup dialog is built.
					if(Utils.isCopyServiceEnabled(appo.app)){
						appo.stateDialog.show(common);
						final ServiceState state=appo.tabHost;
						if(state != null){
							state.start(1);
						}
					}
					else{
						appo.app.config.glHideOnDlg = false;

						// The message puts the service name in quotes on its own line, between the
						// request and the description.
						final StringBuffer message=new StringBuffer()
								.append(appo.getString(R.string.plz_enable_svc)).append("\n\"")
								.append(appo.getString(R.string.svc_name)).append("\"\n\n")
								.append(appo.getString(R.string.svc_description));
						final AccessibilityDialog accessibilityDialog=appo.permissionHelper;
						final Integer style=2;
						accessibilityDialog.titleResId = R.string.init_setting;
						accessibilityDialog.request = style;
						accessibilityDialog.message = message;
						accessibilityDialog.optionVisible = true;
						accessibilityDialog.show(appo);
					}
				}
			}
			break;
		}
		case 5:{
			{
				final RecodeCheckListener parent=(RecodeCheckListener)target;
				// Scrolls the owner's scroll view over one second until scrollY equals the payload
				// view's y position.
				final ObjectAnimator anim=ObjectAnimator.ofInt(parent.owner.scrollView, "scrollY", new int[]{(int)((View)payload).getY()});

				anim.setDuration(1000).start();
			}
			break;
		}
		case 4:{
			((View)payload).setAlpha(((SettingsPage)target).app.config.a10old ? 0.4f : 1f);
			break;
		}
		case 6:{
			final FocusChangeListener listener=(FocusChangeListener)target;
			final FloatWindowView parent=(FloatWindowView)listener.parent;
			final View view=(View)payload;
			final App app=( App)parent.app;
			{
				// Flag 1 is InputMethodManager.SHOW_IMPLICIT.
				app.inputMethods.showSoftInput(view, 1);
			}
			break;
		}
		case 7:{
			final ScrollView svRef=(ScrollView)payload;
			final ObjectAnimator anim=ObjectAnimator.ofInt(svRef, "scrollY", new int[]{(int)((View)target).getY()});

			anim.setDuration(1000).start();
			break;
		}
		default:{
			// The payload is the activity and the target is the view to reveal.
			final ActivityBase thiz=(ActivityBase)payload;
			if(!thiz.isGone()){((View)target).setVisibility(View.VISIBLE);}
			break;
		}
		}
	}


}
