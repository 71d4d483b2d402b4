package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import elsaren.copyhistory.AppTest;
import elsaren.global.screen.GrantActivity;

/** J19: the key/value provider shared with the sibling apps, through ShareStore. */
public class ShareStoreTest extends AppTest {
    @Test
    public void providerStoresAndReturnsValue() throws Exception {
        ShareStore store = new ShareStore(app(), 1);
        store.putValue(7, "lightMode");
        assertEquals("7", store.queryValue("lightMode", store.uris));
        store.putValue(1, "lightMode");
        assertEquals("1", store.queryValue("lightMode", new ShareStore(app(), 0).uris));
    }

    @Test
    public void applyEventStoresOnlyChangesAndTellsSiblings() throws Exception {
        ShareStore store = app().dataStore;
        shadowOf(app()).clearBroadcastIntents();
        store.applyEvent(5);
        assertEquals("5", store.queryValue("svcEv", store.uris));
        assertEquals("elsaren.global.REFRESH", shadowOf(app()).getBroadcastIntents().get(0).getAction());
        shadowOf(app()).clearBroadcastIntents();
        store.applyEvent(5);
        assertTrue(shadowOf(app()).getBroadcastIntents().isEmpty());
    }

    @Test
    public void grantActivityFinishesAtOnce() throws Exception {
        GrantActivity a = Robolectric.buildActivity(GrantActivity.class).setup().get();
        assertTrue(a.isFinishing());
    }
}
