package elsaren.global.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import app.copyhistory.db.HistoryDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import elsaren.copyhistory.AppTest;
import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.DataLimitActivity;
import elsaren.copyhistory.screen.MainActivity;
import elsaren.global.screen.InterAdActivity;
import elsaren.global.screen.JSplashActivity;
import elsaren.global.screen.RewardActivity;

/** The ads an unpaid user sees, through the stand-in SDKs. */
public class AdsTest extends AppTest {
    @Test
    public void bannerShownForFreeUser() throws Exception {
        MainActivity main = (MainActivity) launch().get();
        ShadowLooper.idleMainLooper();
        ViewGroup area = main.findViewById(R.id.banner_area);
        BannerAd banner = (BannerAd) main.adManager;
        assertEquals(View.VISIBLE, area.getVisibility());
        // the networks that fail to load (Facebook: not installed from the store) fall through to
        // the next one, the AdGeneration banner, whose stand-in fills
        assertEquals(1, area.getChildCount());
        assertEquals(JAdNet.ag, banner.currentAd.getNet());
        assertTrue(area.getChildAt(0) == banner.currentAd.view);
    }

    /** The next screen the app started, built and resumed. */
    static <T extends Activity> T started(Activity from, Class<T> c) {
        android.content.Intent next;
        do next = shadowOf(from).getNextStartedActivity(); while (!c.getName().equals(next.getComponent().getClassName()));
        T a = Robolectric.buildActivity(c, next).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** The user closes the placeholder ad the Unity stand-in shows. */
    static void closeAd() {
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void rewardedAdWatchedRaisesStorageLimit() throws Exception {
        MainActivity main = (MainActivity) launch().get();
        HistoryDatabase db = app().getHistoryDatabase();
        while (db.countAll() < 100) db.saveText("row " + db.countAll(), 1);
        main.mainTab.onAddAction();
        DataLimitActivity limit = started(main, DataLimitActivity.class);
        limit.rewardButton.performClick();
        RewardActivity reward = started(limit, RewardActivity.class);
        closeAd();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(110, app().maxLimit);
        assertNotEquals("110", app().config.maxLimit());   // stored encrypted
        assertEquals(limit.getString(R.string.max_save_number_add) + " 100 -> 110", ShadowToast.getTextOfLatestToast());
        assertTrue(reward.isFinishing());
        assertEquals("100 / 110", limit.storageText.getText().toString());
    }

    /** Whether the app started the launch-ad splash since the last look. */
    boolean startedSplash() {
        boolean found = false;
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; )
            found |= JSplashActivity.class.getName().equals(i.getComponent().getClassName());
        return found;
    }

    @Test
    public void launchAdShownOncePerInterval() throws Exception {
        // a fresh install started from the launcher: the first resume opens the splash, as the interstitial is due
        ActivityController<? extends Activity> launched = launch();
        MainActivity main = (MainActivity) launched.get();
        Intent next;
        do next = shadowOf(main).getNextStartedActivity(); while (!JSplashActivity.class.getName().equals(next.getComponent().getClassName()));
        ActivityController<JSplashActivity> c = Robolectric.buildActivity(JSplashActivity.class, next).setup();
        launched.pause();
        c.windowFocusChanged(true);
        // the splash stays 3 s by the wall clock, which the looper's clock does not move
        c.get().startTime -= 3000;
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        InterAdActivity inter = started(main, InterAdActivity.class);
        // shown and dismissed: the splash closes and the main screen is in front again
        closeAd();
        assertTrue(inter.isFinishing());
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        launched.resume();
        assertFalse(main.isFinishing());
        // a second start within the interval: no splash
        launch();
        assertFalse(startedSplash());
        // a day later (the default interval) it is due again
        app().config.alcool -= 86400_000L + 1000;
        assertEquals(1, app().primaryStore.getAdType());
    }

    @Test
    public void priorityFallThroughCapsAndRemoveAds() throws Exception {
        // ad_prio: five entries per network in JAdNet order (name, ban, nat, ins, rew); "-" is none
        StringBuilder prio = new StringBuilder();
        for (JAdNet n : JAdNet.values()) prio.append(n).append(n == JAdNet.un ? ",1,-,1,-," : n == JAdNet.ag ? ",2,-,-,-," : ",-,-,-,-,");
        FirebaseRemoteConfig remote = FirebaseRemoteConfig.getInstance();
        remote.setDefaultsAsync(Collections.<String, Object>singletonMap("cp_ad_prio", prio.toString()));
        try {
            BannerAd banner = (BannerAd) ((MainActivity) launch().get()).adManager;
            // Unity's banner is tried first; its failed load (no fill) falls through to AdGeneration's
            assertEquals(2, banner.ads.size());
            AdUnit first = (AdUnit) banner.ads.get(0);
            assertEquals(JAdNet.un, first.getNet());
            assertTrue(first.initStarted && first.loadFailed);
            assertEquals(JAdNet.ag, banner.currentAd.getNet());

            // remove_ads bought: no banner strip and no launch ad
            HashSet<String> pur = new HashSet<>();
            app().registry.addEncrypted(pur, "remove_ads");
            app().config.pur = pur;
            app().config.saveInstance();
            startedSplash();
            assertEquals(View.GONE, launch().get().findViewById(R.id.banner_area).getVisibility());
            assertFalse(startedSplash());
            assertEquals(0, app().primaryStore.getAdType());
            app().config.pur = new HashSet<>();
            app().config.saveInstance();
            assertEquals(1, app().primaryStore.getAdType());

            // frequency cap (gdp_def: eight interstitials a day): the ninth finds no ad and no launch ad is due
            ImpressionHistory shown = app().adManager.tracker.getAdHelper().getRecord(JAdNet.un, JAdGDP.iv);
            for (int i = 0; i < 8; i++) shown.record();
            assertEquals(0, app().primaryStore.getAdType());
            InterAdActivity inter = Robolectric.buildActivity(InterAdActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            assertEquals(inter.getString(R.string.faild_video_retry), ShadowToast.getTextOfLatestToast());
            assertTrue(inter.isFinishing());
        } finally {
            remote.setDefaultsAsync(Collections.<String, Object>singletonMap("cp_ad_prio", ""));
        }
    }
}
