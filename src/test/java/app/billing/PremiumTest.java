/*
 * Robolectric tests of the premium unlocks and the billing flow, checked through
 * app().hasSubscription and hasAnySubscription. These tests drive the unlocks in two ways: by
 * writing encrypted product ids into config.pur directly, or by letting the controller from
 * app().getActivityTracker() read purchases from FakeClient. FakeClient answers every call
 * synchronously on the calling thread, so each assertion can follow the click or listener call
 * that triggered it. purchase and premiumDetails build, from JSON, the library objects the fake
 * hands back.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.android.billingclient.api.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import app.crypto.AesCipher;
import app.dialog.MultiCallback;
import elsaren.copyhistory.AppTest;
import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.MainActivity;
import elsaren.global.screen.JSubsActivity;
import elsaren.global.screen.JSubsBeforeActivity;

/** The premium checks answer from the encrypted ids in config.pur; the billing flow through a client set up here. */
public class PremiumTest extends AppTest {

    @Test
    public void unpaidByDefault() throws Exception {
        // No FakeClient is installed here, so launch alone drives the controller's first
        // connection attempt with the client it already holds.
        MainActivity main = (MainActivity) launch().get();
        BillingController billing = app().getActivityTracker();
        // the served client was asked at the start and could not connect: nothing bought
        assertNotNull(billing.client);
        assertFalse(billing.client.isReady());
        // An idle task queue shows that the failed connection left no billing work waiting.
        assertTrue(billing.taskQueue.isIdle());
        assertTrue(app().config.pur.isEmpty());
        assertFalse(app().hasAnySubscription());
        assertFalse(app().hasSubscription("remove_ads"));
        // With nothing bought the banner strip stays visible;
        // ownedPurchaseIsAcknowledgedAndUnlocks checks the opposite case.
        assertEquals(View.VISIBLE, main.findViewById(R.id.banner_area).getVisibility());
        // texts returns the strings found under a view; the limit text is expected to contain 100
        // while nothing is bought.
        assertTrue(texts(main.tabRoot.maxLimitText).contains("100"));
    }

    @Test
    public void boughtIdWrittenByTheAppUnlocksOnlyThatProduct() {
        HashSet<String> pur = new HashSet<>();
        // registry.addEncrypted puts the app's own encrypted form of the id into pur, so the check
        // sees exactly what the app writes.
        app().registry.addEncrypted(pur, "infinite_storage");
        app().config.pur = pur;
        assertTrue(app().hasSubscription("infinite_storage"));
        assertFalse(app().hasSubscription("remove_ads"));
        // hasAnySubscription stays false: infinite_storage in pur unlocks that product alone and
        // does not count as a subscription.
        assertFalse(app().hasAnySubscription());
    }

    @Test
    public void foreignOrTamperedIdIsNoPurchase() throws Exception {
        HashSet<String> pur = new HashSet<>();
        // the same id encrypted under another key, the plain id, and an altered value
        new MultiCallback(new AesCipher(new byte[16], new byte[16]), 0).addEncrypted(pur, "infinite_storage");
        pur.add("infinite_storage");
        HashSet<String> own = new HashSet<>();
        app().registry.addEncrypted(own, "infinite_storage");
        // The set holds one entry, so iterator().next() yields the app's ciphertext for
        // infinite_storage.
        String enc = own.iterator().next();
        // Flipping the first character guarantees a change: a value starting with A gets B, and
        // any other first character becomes A.
        pur.add((enc.charAt(0) == 'A' ? 'B' : 'A') + enc.substring(1));
        app().config.pur = pur;
        // None of the three entries unlocks the product, whether from another key, plain text or
        // an altered ciphertext.
        assertFalse(app().hasSubscription("infinite_storage"));
    }

    @Test
    public void subscriptionScreenListsPlansAndBuyReachesClient() throws Exception {
        // The fake is installed before launch, so the startup connection and purchase queries
        // already go through it.
        FakeClient client = install();
        MainActivity main = (MainActivity) launch().get();
        // the premium row in the settings tab loads billing and opens the subscription screen
        ((View) main.tabRoot.removeAdsItem.launchIntent).performClick();
        ShadowLooper.idleMainLooper();
        Intent next;
        // Started activities are read in order and any started before JSubsActivity are skipped;
        // next ends null if it was never started, which the following assert catches.
        do next = shadowOf(main).getNextStartedActivity(); while (next != null && !JSubsActivity.class.getName().equals(next.getComponent().getClassName()));
        assertNotNull(next);
        // The subscription screen is built from the captured intent, so it gets the same extras
        // the app put in.
        JSubsActivity subs = Robolectric.buildActivity(JSubsActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        List<String> texts = texts(subs.getWindow().getDecorView());
        // The price line is expected to join FakeClient's formattedPrice with the month label,
        // matching the fake's single P1M pricing phase.
        assertTrue(texts.toString(), texts.contains("¥300 / " + subs.getString(R.string.gl_subs_month)));
        assertTrue(texts.contains(subs.getString(R.string.prd_remove_ads)));
        // Tapping the plan reaches launchBillingFlow once and records premium as the product
        // waiting for its result.
        subs.findViewById(R.id.plan_p).performClick();
        assertEquals(1, client.launched);
        assertEquals("premium", app().getActivityTracker().pendingProductId);
        // the store reports the completed purchase: acknowledged, refreshed into config.pur
        client.subs.add(purchase("premium", 0, false));
        // The controller's listener is called directly with code 0, BillingResponseCode.OK, and
        // the list that now holds the unacknowledged purchase.
        app().getActivityTracker().listener.onPurchasesUpdated(FakeClient.result(0), client.subs);
        assertTrue(client.acknowledged.contains("tok-premium"));
        // Buying premium unlocks remove_ads as well, though the fake holds no separate remove_ads
        // purchase.
        assertTrue(app().hasSubscription("remove_ads"));
    }

    @Test
    public void ownedItemWithoutSubscriptionOpensSummaryFirst() throws Exception {
        FakeClient client = install();
        // An already acknowledged one-time remove_ads purchase, returned through the fake's inapp
        // list.
        client.inapp.add(purchase("remove_ads", 0, true));
        MainActivity main = (MainActivity) launch().get();
        assertTrue(app().hasSubscription("remove_ads"));
        // Owning the item unlocks remove_ads but is no subscription, which is the case that routes
        // through JSubsBeforeActivity first.
        assertFalse(app().hasAnySubscription());
        ((View) main.tabRoot.subsItem.launchIntent).performClick();
        ShadowLooper.idleMainLooper();
        Intent next;
        do next = shadowOf(main).getNextStartedActivity(); while (next != null && !JSubsBeforeActivity.class.getName().equals(next.getComponent().getClassName()));
        assertNotNull(next);
        JSubsBeforeActivity before = Robolectric.buildActivity(JSubsBeforeActivity.class, next).setup().get();
        assertTrue(texts(before.getWindow().getDecorView()).contains(before.getString(R.string.prd_remove_ads)));
        // The forward button moves on from the summary to the subscription screen.
        before.findViewById(R.id.forward).performClick();
        assertEquals(JSubsActivity.class.getName(), shadowOf(before).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ownedPurchaseIsAcknowledgedAndUnlocks() throws Exception {
        FakeClient client = install();
        // An unacknowledged premium subscription is present before launch, so the startup purchase
        // query finds it.
        client.subs.add(purchase("premium", 0, false));
        MainActivity main = (MainActivity) launch().get();
        // Comparing with a one-element list shows the token was acknowledged exactly once during
        // startup.
        assertEquals(Collections.singletonList("tok-premium"), client.acknowledged);
        assertTrue(app().config.pured);
        assertTrue(app().hasSubscription("remove_ads"));
        // premium unlocks both remove_ads and infinite_storage.
        assertTrue(app().hasSubscription("infinite_storage"));
        main.finish();
        // a new main screen shows no banner strip
        MainActivity again = (MainActivity) launch().get();
        assertEquals(View.GONE, again.findViewById(R.id.banner_area).getVisibility());
    }

    @Test
    public void pendingPurchaseUnlocksNothingAndShowsPending() throws Exception {
        FakeClient client = install();
        // Raw purchaseState 4 in the purchase JSON is what the billing library reads as pending.
        client.subs.add(purchase("premium", 4, false));
        launch();
        // A pending purchase is neither acknowledged nor counted as a subscription.
        assertTrue(client.acknowledged.isEmpty());
        assertFalse(app().hasAnySubscription());
        JSubsActivity subs = Robolectric.buildActivity(JSubsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The registered-price view is expected to show the pending text instead of a price.
        assertEquals(subs.getString(R.string.gl_subs_pen), subs.registeredPriceView.getText().toString());
    }

    @Test
    public void errorCodesShowTheirMessages() throws Exception {
        FakeClient client = install();
        launch();
        JSubsActivity subs = Robolectric.buildActivity(JSubsActivity.class).setup().get();
        // Each pair is a response code and its expected toast: 3 BILLING_UNAVAILABLE, 4
        // ITEM_UNAVAILABLE, -2 FEATURE_NOT_SUPPORTED and 6 ERROR each have a message, while 1
        // USER_CANCELED, marked 0, shows no toast.
        int[][] cases = {{3, R.string.gl_bill_error1}, {4, R.string.gl_bill_error2}, {-2, R.string.gl_bill_error3}, {6, R.string.gl_bill_error4}, {1, 0}};
        for (int[] c : cases) {
            // Resetting the toast shadow leaves getTextOfLatestToast null unless this round shows
            // a toast.
            ShadowToast.reset();
            // setupCode reaches the app only through startConnection, so the toast checked below
            // comes from the connection result that the restore click leads to.
            client.setupCode = c[0];
            subs.findViewById(R.id.restore).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals("code " + c[0], c[1] == 0 ? null : subs.getString(c[1]), ShadowToast.getTextOfLatestToast());
            // After each failure the billing task queue is expected to be empty again, so nothing
            // from one code carries into the next.
            assertTrue(app().getActivityTracker().taskQueue.isIdle());
        }
        // billing unavailable also opens the store page
        boolean store = false;
        // Reads every activity the application started and notes whether any carried a data uri
        // with the market scheme.
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) store |= String.valueOf(i.getData()).startsWith("market://");
        assertTrue(store);
    }

    /** Puts a client that answers like the store into the app's billing controller (test code only). */
    private FakeClient install() {
        FakeClient client = new FakeClient();
        // Replacing the field swaps the client the controller uses for every later billing call.
        app().getActivityTracker().client = client;
        return client;
    }

    /**
     * The purchase carries an empty signature and token tok- plus the id, so purchase("premium",
     * 0, false) has tok-premium, the value the acknowledgement asserts look for.
     */
    static Purchase purchase(String id, int state, boolean acknowledged) throws Exception {
        return new Purchase("{\"productId\":\"" + id + "\",\"purchaseState\":" + state + ",\"purchaseToken\":\"tok-" + id
                + "\",\"acknowledged\":" + acknowledged + "}", "");
    }

    static ProductDetails premiumDetails() throws Exception {
        // The String constructor is reached through reflection and setAccessible, so the details
        // can be built from raw JSON.
        Constructor<ProductDetails> c = ProductDetails.class.getDeclaredConstructor(String.class);
        c.setAccessible(true);
        // One monthly base plan: priceAmountMicros 300000000 is 300 × 1,000,000, and
        // formattedPrice ¥300 is the text the subscription-screen test expects.
        return c.newInstance("{\"productId\":\"premium\",\"type\":\"subs\",\"title\":\"Premium\",\"name\":\"Premium\",\"description\":\"\","
                + "\"subscriptionOfferDetails\":[{\"basePlanId\":\"m\",\"offerIdToken\":\"offer\",\"offerTags\":[],\"pricingPhases\":"
                + "[{\"billingPeriod\":\"P1M\",\"priceCurrencyCode\":\"JPY\",\"formattedPrice\":\"¥300\",\"priceAmountMicros\":300000000,\"recurrenceMode\":1}]}]}");
    }

    /** A billing client that answers at once, as the store would, with what the test put in. */
    static final class FakeClient extends BillingClient {
        /**
         * setupCode is the response startConnection reports, 0 by default so setup succeeds;
         * launched counts the billing flows started.
         */
        int setupCode = 0, launched;
        boolean ready;
        /**
         * subs and inapp are the lists queryPurchasesAsync returns; tests fill them before launch
         * or, for a new purchase, afterwards.
         */
        final List<Purchase> subs = new ArrayList<>(), inapp = new ArrayList<>();
        final List<String> acknowledged = new ArrayList<>();

        static BillingResult result(int code) {
            return BillingResult.newBuilder().setResponseCode(code).build();
        }

        @Override public void startConnection(BillingClientStateListener l) {
            // ready follows only the last setup result, so a failing code also makes isReady and
            // getConnectionState report a disconnected client.
            ready = setupCode == 0;
            l.onBillingSetupFinished(result(setupCode));
        }
        @Override public void queryProductDetailsAsync(QueryProductDetailsParams p, ProductDetailsResponseListener l) {
            try {
                // Every product query gets the single premium details with code 0, whatever
                // products were asked for.
                l.onProductDetailsResponse(result(0), QueryProductDetailsResult.create(Collections.singletonList(premiumDetails()), Collections.<UnfetchedProduct>emptyList()));
            } catch (Exception e) {
                // premiumDetails throws checked reflection exceptions, which the listener method
                // cannot pass on.
                throw new RuntimeException(e);
            }
        }
        @Override public void queryPurchasesAsync(QueryPurchasesParams p, PurchasesResponseListener l) {
            // The list is chosen by the listener's MultiCallback kind: 14 gets inapp and any other
            // kind gets subs; a listener of another type would fail the cast.
            l.onQueryPurchasesResponse(result(0), ((MultiCallback) l).kind == 14 ? inapp : subs);
        }
        @Override public BillingResult launchBillingFlow(Activity a, BillingFlowParams p) { launched++; return result(0); }
        /**
         * Acknowledging records the token and answers OK at once.
         */
        @Override public void acknowledgePurchase(AcknowledgePurchaseParams p, AcknowledgePurchaseResponseListener l) {
            acknowledged.add(p.getPurchaseToken());
            l.onAcknowledgePurchaseResponse(result(0));
        }
        @Override public boolean isReady() { return ready; }
        /**
         * 2 and 0 are BillingClient.ConnectionState CONNECTED and DISCONNECTED.
         */
        @Override public int getConnectionState() { return ready ? 2 : 0; }
        @Override public void endConnection() { ready = false; }
        @Override public BillingResult isFeatureSupported(String f) { return result(0); }
        /**
         * The optional dialogs all answer -2, FEATURE_NOT_SUPPORTED.
         */
        @Override public BillingResult showAlternativeBillingOnlyInformationDialog(Activity a, AlternativeBillingOnlyInformationDialogListener l) { return result(-2); }
        @Override public BillingResult showExternalOfferInformationDialog(Activity a, ExternalOfferInformationDialogListener l) { return result(-2); }
        @Override public BillingResult showInAppMessages(Activity a, InAppMessageParams p, InAppMessageResponseListener l) { return result(-2); }
        /**
         * The remaining async calls never invoke their listeners, so no answer arrives from them
         * in these tests.
         */
        @Override public void consumeAsync(ConsumeParams p, ConsumeResponseListener l) { }
        @Override public void createAlternativeBillingOnlyReportingDetailsAsync(AlternativeBillingOnlyReportingDetailsListener l) { }
        @Override public void createExternalOfferReportingDetailsAsync(ExternalOfferReportingDetailsListener l) { }
        @Override public void getBillingConfigAsync(GetBillingConfigParams p, BillingConfigResponseListener l) { }
        @Override public void isAlternativeBillingOnlyAvailableAsync(AlternativeBillingOnlyAvailabilityListener l) { }
        @Override public void isExternalOfferAvailableAsync(ExternalOfferAvailabilityListener l) { }
    }
}
