/*
 * Tests the value store shared with the sibling apps and the services that use it, under
 * Robolectric. It writes and reads keys through the provider URIs. It checks that applyEvent
 * stores and broadcasts only a changed value, and that GrantActivity takes a persisted permission
 * on an installed sibling's share URI. It also checks that a running CopyService gives up the
 * active role when a sibling's status broadcast reports more use. The service test pumps the
 * service's store looper and the main looper together, because work passes between them.
 */
package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import app.copyhistory.service.CopyMonitorService;

import elsaren.copyhistory.AppTest;
import elsaren.copyhistory.service.CopyService;
import elsaren.global.screen.GrantActivity;

/** The key/value provider shared with the sibling apps, through ShareStore. */
public class ShareStoreTest extends AppTest {
    @Test
    public void providerStoresAndReturnsValue() throws Exception {
        // The read after the second write goes through the URIs of a store built with 0. The value
        // written through this instance must therefore be visible from another instance.
        ShareStore store = new ShareStore(app(), 1);
        store.putValue(7, "lightMode");
        assertEquals("7", store.queryValue("lightMode", store.uris));
        // Writing the same key again replaces the value, so the read gives "1" and no longer "7";
        // values always come back as strings.
        store.putValue(1, "lightMode");
        assertEquals("1", store.queryValue("lightMode", new ShareStore(app(), 0).uris));
    }

    @Test
    public void applyEventStoresOnlyChangesAndTellsSiblings() throws Exception {
        ShareStore store = app().dataStore;
        // Clears any earlier broadcast so that index 0 below is the one applyEvent sends.
        shadowOf(app()).clearBroadcastIntents();
        store.applyEvent(5);
        assertEquals("5", store.queryValue("svcEv", store.uris));
        assertEquals("elsaren.global.REFRESH", shadowOf(app()).getBroadcastIntents().get(0).getAction());
        shadowOf(app()).clearBroadcastIntents();
        // The same value 5 applied again must send nothing, because only a change is stored and
        // announced.
        store.applyEvent(5);
        assertTrue(shadowOf(app()).getBroadcastIntents().isEmpty());
    }

    /** Started by a sibling installed after this app: takes the sibling's share provider permission, then closes. */
    @Test
    public void grantActivityTakesTheInstalledSiblingsSharePermission() throws Exception {
        android.content.pm.PackageInfo sibling = new android.content.pm.PackageInfo();
        sibling.packageName = "elsaren.menubutton";
        // The sibling exists only in the shadow package manager; until GrantActivity runs, no
        // permission on its URI is held.
        shadowOf(context().getPackageManager()).installPackage(sibling);
        assertFalse(sharedTaken());
        GrantActivity a = Robolectric.buildActivity(GrantActivity.class).setup().get();
        assertTrue(a.isFinishing());
        assertTrue(sharedTaken());
    }

    /**
     * True only when a persisted permission's URI string equals the menu-button app's share URI
     * exactly.
     */
    private boolean sharedTaken() {
        for (android.content.UriPermission p : context().getContentResolver().getPersistedUriPermissions())
            if (p.getUri().toString().equals("content://elsaren.menubutton.sha2prv/share")) return true;
        return false;
    }

    /**
     * Three rounds of the store looper and then the main looper, so that work passed from one to
     * the other and back has run before the test checks state.
     */
    private static void idle(CopyService service) {
        for (int i = 0; i < 3; i++) {
            shadowOf(((Handler) service.handlers.store).getLooper()).idle();
            ShadowLooper.idleMainLooper();
        }
    }

    /** The election a started service holds over the copy services of this app and its siblings. */
    @Test
    public void serviceElectionKeepsThisServiceUntilABusierSiblingRuns() throws Exception {
        String self = context().getPackageName() + "/" + CopyService.class.getName();
        // Only this app's own copy service is listed as enabled, so no sibling takes part in the
        // first round of the election.
        Settings.Secure.putString(context().getContentResolver(), "enabled_accessibility_services", self);
        CopyService service = Robolectric.buildService(CopyService.class).create().get();
        service.onServiceConnected();
        idle(service);
        app().dataStore.applyEvent(0x30);   // the main screen's feature flags
        idle(service);
        // no sibling app installed: this app's service is the active one and works alone
        assertTrue(service.active);
        assertSame(service.defaultMode, service.currentMode);
        assertEquals(0x30, service.featureFlags);

        // the menu-button app's service runs too and reports more use: it takes over
        Settings.Secure.putString(context().getContentResolver(), "enabled_accessibility_services",
                self + ":elsaren.menubutton/elsaren.menubutton.service.MenuButtonService");
        // The sibling's slot in the counts array is its index in
        // CopyMonitorService.targetPackages.
        int sibling = CopyMonitorService.targetPackages.indexOf("elsaren.menubutton");
        int[] counts = service.counts.clone();
        // If this app's own count is 10, the sibling reports 11, one more, which is enough to win
        // the election.
        counts[sibling] = counts[service.selfIndex] + 1;
        // The action is "SWS." followed by the sibling's package name; the times array is sent
        // unchanged, so only the counts differ.
        context().sendBroadcast(new Intent("SWS.elsaren.menubutton").putExtra("ve", 3).putExtra("ev", 4)
                .putExtra("ms", service.times.clone()).putExtra("sg", counts));
        idle(service);
        assertFalse(service.active);
        // Losing the election also clears the feature flags applied earlier, from 0x30 to 0.
        assertEquals(0, service.featureFlags);
    }
}
