/*
 * Opens the trial screen, taps its reward button, and skips started intents until RewardActivity.
 * It then reports a completed show for every ad in that screen's controller. Finally it checks
 * that msTryPur decrypts to a start time within the test's window, that the success toast showed,
 * and that the trial screen returned RESULT_OK and finished.
 */
package elsaren.global.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import ads.unity.UnityRewardShowListener;
import ads.unity.UnityRewardedAd;
import com.unity3d.ads.UnityAds;
import elsaren.copyhistory.AppTest;
import elsaren.copyhistory.R;
import elsaren.global.ads.ShowableAd;

/** The trial screen's rewarded video stores the encrypted trial start and tells the user. */
public class TrialTest extends AppTest {
    @Test
    public void watchedVideoStartsTrial() throws Exception {
        // Launches the main screen so the app is set up; the trial screen is built on its own
        // afterwards.
        launch();
        TrialActivity trial = Robolectric.buildActivity(TrialActivity.class).setup().get();
        trial.findViewById(R.id.watch_reward).performClick();
        Intent next = shadowOf(trial).getNextStartedActivity();
        while (!RewardActivity.class.getName().equals(next.getComponent().getClassName())) next = shadowOf(trial).getNextStartedActivity();
        RewardActivity reward = Robolectric.buildActivity(RewardActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        long before = System.currentTimeMillis();
        // Every ad is cast to UnityRewardedAd and told that its show completed, as the
        // rewarded-video flow does when a video is watched to the end.
        for (ShowableAd ad : reward.adController.ads)
            new UnityRewardShowListener((UnityRewardedAd) ad).onUnityAdsShowComplete("rewardedVideo", UnityAds.UnityAdsShowCompletionState.COMPLETED);
        ShadowLooper.idleMainLooper();
        // msTryPur holds the start time in milliseconds as an encrypted string; it is decrypted
        // with cipherKeys and parsed.
        long start = Long.parseLong(app().cipherKeys.decrypt(app().config.msTryPur));
        // Bounded by the time taken before the completion calls and the time now.
        assertTrue(start >= before && start <= System.currentTimeMillis());
        assertEquals(trial.getString(R.string.trial_got), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(trial).getResultCode());
        assertTrue(trial.isFinishing());
    }
}
