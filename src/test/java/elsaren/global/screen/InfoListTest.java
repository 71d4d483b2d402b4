/*
 * Serves a CSV of news rows from a loopback HTTP server and points the remote "info_url" at it.
 * The test then launches MainActivity so it downloads the info file and opens GLInfoActivity
 * through the info menu item. It checks the item list with its ad slots, the adapter's ad binding,
 * and the detail dialog and read mark that follow a row tap. After each test the server is stopped
 * and the URL default is cleared.
 */
package elsaren.global.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.base.AppIdUtils;
import app.info.InfoDownloadTask;
import app.info.InfoItem;
import elsaren.copyhistory.AppTest;
import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.MainActivity;
import elsaren.global.ads.AdBinder;

/** The news list from the info file the app downloads, its rows, ad slots and detail dialog. */
public class InfoListTest extends AppTest {
    private HttpServer server;

    @After
    public void stopServer() {
        // Stopped with no delay; null when a test never called serve.
        if (server != null) server.stop(0);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("info_url", ""));
    }

    /** Serves the CSV on a loopback port and points the remote "info_url" at it. */
    private void serve(String csv) throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress when the URL is
        // built.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/info.csv", exchange -> {
            byte[] body = csv.getBytes(StandardCharsets.UTF_8);
            // The body length is known up front, so it is sent as a fixed length; closing the
            // stream ends the exchange.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("info_url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/info.csv"));
    }

    private static String csv(int rows) {
        StringBuilder b = new StringBuilder("id,title,sub,msg,date,flg,arg\n");
        // Builds rows 1..n after the header, each with flg 0 and an empty arg. The day is i % 9 +
        // 1: row 1 gets 2024/01/02, row 7 gets 08 and row 9 gets 01, so the day stays one digit.
        for (int i = 1; i <= rows; i++) b.append(i).append(",News ").append(i).append(",Sub ").append(i).append(",Body ").append(i).append(",2024/01/0").append(i % 9 + 1).append(",0,\n");
        return b.toString();
    }

    private File infoFile() {
        // The file's path depends on the app's current language.
        return InfoDownloadTask.getInfoFile(app(), AppIdUtils.getLanguage(app()));
    }

    private void awaitFile() throws Exception {
        // Waits up to 600 × 50 ms, about 30 s of real time, for the download thread. Idling runs
        // the callbacks it posts.
        for (int i = 0; i < 600 && !infoFile().exists(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void launchDownloadsNewsAndListShowsRowsWithAdSlots() throws Exception {
        serve(csv(7));
        MainActivity main = (MainActivity) launch().get();
        awaitFile();
        assertTrue(infoFile().exists());
        // Uses the real menu item when the options menu exists. Otherwise it builds a one-item
        // MenuBuilder with the same id, so the same handler runs.
        main.onOptionsItemSelected(shadowOf(main).getOptionsMenu() == null ? new androidx.appcompat.view.menu.MenuBuilder(main).add(0, R.id.menu_info, 0, "") : shadowOf(main).getOptionsMenu().findItem(R.id.menu_info));
        Intent next = shadowOf(main).getNextStartedActivity();
        GLInfoActivity info = (GLInfoActivity) launch(next).get();
        // Advances the clock 5 s so delayed work runs, which is still short of the 8 s slot
        // timeout.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // newest first, an ad slot before every five rows for a free user: ad, 7..3, ad, 2, 1
        assertEquals(9, info.items.size());
        assertTrue(info.items.get(0) instanceof AdBinder);
        assertEquals("News 7", ((InfoItem) info.items.get(1)).title);
        assertTrue(info.items.get(6) instanceof AdBinder);
        assertEquals("News 1", ((InfoItem) info.items.get(8)).title);
        assertEquals(9, info.recyclerView.getAdapter().getItemCount());
        // The settings fab's listener counts 7, one for each downloaded row.
        assertEquals(7, main.tabRoot.fabBinder.listener.count);
        // the slots' loading ended before the 8 s timeout: the list replaces the progress view
        assertEquals(View.VISIBLE, info.recyclerView.getVisibility());
        assertEquals(View.GONE, info.progressView.getVisibility());

        // an ad row is bound by the app's own binder: the AdGeneration placeholder's title reads "Ad"
        RecyclerView.Adapter adapter = info.recyclerView.getAdapter();
        // Creates and binds the holder directly, using the view type of the item at that position.
        RecyclerView.ViewHolder ad = adapter.createViewHolder(info.recyclerView, adapter.getItemViewType(0));
        adapter.bindViewHolder(ad, 0);
        assertEquals("Ad", ((TextView) ad.itemView.findViewById(R.id.ad_headline)).getText().toString());

        // tapping a row opens its detail and counts it read
        RecyclerView.ViewHolder row = adapter.createViewHolder(info.recyclerView, adapter.getItemViewType(1));
        adapter.bindViewHolder(row, 1);
        row.itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(info.pendingQueue.dialog.isShowing());
        assertEquals("Body 7", info.pendingQueue.msgView.getText().toString());
        // Opening the row for id 7 adds that id to glInfo.
        assertTrue(app().config.glInfo.contains(7));
    }
}
