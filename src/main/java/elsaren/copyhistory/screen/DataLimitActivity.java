/*
 * Shows history usage against the storage limit, with reward and premium buttons and, when
 * infinite storage is flagged, a reboot button. onCreate fills the views and records
 * initialInfinite. onPrepare closes the screen if the infinite state has changed; otherwise it
 * recounts the items and calls run. run redraws the counts. While maxCount is below app.maxLimit,
 * it raises maxCount by one every 200 ms with the scale animation running, so the displayed limit
 * counts up to the new value.
 */
package elsaren.copyhistory.screen;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

import app.base.Utils;
import app.listeners.RebootClickListener;
import app.screen.DataLimitClickListener;

import elsaren.copyhistory.App;
import elsaren.copyhistory.ContactsProvider;
import elsaren.copyhistory.R;
import elsaren.copyhistory.keep.ConfigCommon;

public class DataLimitActivity extends ActivityNoSave implements Runnable
{
	public static final int DEFAULT_VALUE9 = 0;
	//============================================================================
	public boolean initialInfinite;
	public int usedCount;
	public int maxCount;
	public Animator animator;
	public TextView storageText, messageText, noSpaceText;
	public Button rewardButton;
	public final ContactsProvider rewardListener;

    public DataLimitActivity()
    {
        rewardListener = new ContactsProvider( this);
    }

	@Override
	public final int getLayoutId()
	{
		return R.layout.activity_data_limit;
	}

	@Override
	public final void onPrepare()
	{
		// A change in infinite state since onCreate means the buttons and layout no longer match,
		// so the screen closes instead of refreshing.
		if (initialInfinite != app.hasSubscription( "infinite_storage"))
		{
			finish();
			return;
		}
		usedCount = app.getHistoryDatabase().countAll();
		// A running animator means the run loop is already active; calling run again would start a
		// second postDelayed chain.
		if (!animator.isRunning())
		{
			run();
		}
	}

	@Override
	public final void finish()
	{
		super.finish();
		// This runs after super.finish so the fade replaces the default closing animation.
		overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onCreate(final Bundle savedInstanceState)
	{
		overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out);

		super.onCreate(savedInstanceState);

		app.fontServices.applyFont( getWindow().getDecorView());

		noSpaceText = findViewById( R.id.tv_no_space);
		storageText = findViewById( R.id.tv_storage);
		messageText = findViewById( R.id.tv);

		// maxCount starts at the current limit, and run counts it up when maxLimit is larger.
		maxCount = app.maxLimit;

		animator = AnimatorInflater.loadAnimator( this.getApplicationContext(), R.animator.scale_move);
		animator.setTarget( storageText);

		final Intent intent = getIntent();

		boolean isMsgExist = false;
		if (intent != null)
		{
			final CharSequence message = intent.getCharSequenceExtra( "s");
			if (!TextUtils.isEmpty(message))
			{
				final TextView messageText = (TextView) findViewById( R.id.ex);
				messageText.setText( message);
				Utils.setVisible( messageText, true);
				isMsgExist = true;
			}
		}

		final boolean isInfinite = app.hasSubscription( "infinite_storage");
		rewardButton = (Button) findViewById(R.id.reward);
		Utils.setVisible(rewardButton, !isInfinite);
		Utils.setVisible( findViewById( R.id.reward_msg), !isInfinite);

		Utils.setVisible( findViewById( R.id.plz_reboot_msg), isInfinite);
		Utils.setVisible( findViewById( R.id.reboot), isInfinite);
		if (isInfinite)
		{
			final Button rebootButton = (Button) findViewById( R.id.reboot);
			rebootButton.setOnClickListener(new RebootClickListener(this, rebootButton, 2));
		}

		rewardButton.setOnClickListener( new DataLimitClickListener( this, 0));
		// Arriving with a message or with storage already full stamps msRate and clears the use
		// rate, then saves config.
		if (isMsgExist || !app.canBuyItem())
		{
			final ConfigCommon config = app.config;
			config.msRate = System.currentTimeMillis();
			config.clearUseRate();
			config.saveInstance();
		}

		initialInfinite = app.hasSubscription( "infinite_storage");

		findViewById( R.id.prem).setOnClickListener( new DataLimitClickListener( this, 1));
	}

	@Override
	public final void onDestroy()
	{
		messageText.removeCallbacks( this);

		super.onDestroy();
	}

	@Override
	public final void run()
	{
		final App app = this.app;
		app.config.loadRew();

		// Enabled while rewCnt is below 3, whatever the date, or when isWithinLastDay is false for
		// msRewDate. Otherwise the button is disabled and dimmed to 0.4 alpha.
		boolean isEnable = (app.config.rewCnt < 3 || !Utils.isWithinLastDay( app.config.msRewDate));
		rewardButton.setAlpha( isEnable ? 1F : 0.4F);
		rewardButton.setEnabled( isEnable);

		final int nMax = maxCount;
		final boolean inf = app.hasSubscription( "infinite_storage");
		final String limit = inf ? getString( R.string.infinite) : String.valueOf( nMax);
		storageText.setText( usedCount + " / " + limit);
		if (inf){
      messageText.setText( R.string.can_add_inf_items);
    }else{
      // The free count never goes negative. For example, a max of 100 with 120 used shows 0, and
      // the no-space label appears because used is at least max.
      messageText.setText( getString( R.string.has_free_size) + " : " + Math.max( nMax - usedCount, 0));
    }
		Utils.setVisible( noSpaceText, !inf && usedCount >= nMax);

		// For example, maxCount 100 and maxLimit 103 display 100, 101, 102 and 103 on four runs
		// 200 ms apart. The fourth run takes the else branch.
		if (maxCount < app.maxLimit)
		{
			maxCount++;
			if ( !animator.isRunning())
			{
				animator.start();
			}
			messageText.postDelayed( this, 200L);
		}
		else
		{
			animator.cancel();
			// Once the count has caught up, the animator is cancelled and the text eases back to
			// normal scale.
			storageText.animate().setDuration(200L).scaleX( 1.0F).scaleY( 1.0F).setInterpolator(new DecelerateInterpolator()).start();
		}
	}
}
