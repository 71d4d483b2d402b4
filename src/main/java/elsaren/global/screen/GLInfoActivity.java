/*
 * Builds a list screen from a locally stored CSV info file and mixes ad slots into it. onCreate
 * parses the file into InfoItem rows, newest first. Unless the app has the remove_ads flag, it
 * then inserts a null placeholder every sixth position, queues an InfoHolder for each slot on the
 * interstitial controller's waiting list, and starts the controller. InfoListAdapter is given the
 * same items list, where a slot holds an InfoItem, null while its ad is pending, or an AdBinder.
 * The progress view covers the list until onInitViews swaps them.
 */
package elsaren.global.screen;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.handlers.InfoHolder;
import app.handlers.InfoListAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import elsaren.copyhistory.App;
import elsaren.copyhistory.R;
import elsaren.global.ads.AdBinder;
import elsaren.global.ads.InterstitialAdController;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

import app.base.AppIdUtils;
import app.base.TimeFormat;
import app.base.Utils;
import app.dialog2.InfoDialog;
import app.info.InfoDownloadTask;
import app.info.InfoItem;
import app.info.NewInfoCounter;

public class GLInfoActivity extends ActivityBase {
    /**
     * Number of info rows placed between two ad slots.
     */
    private static final int DIV = 5;
    public InfoListAdapter adapter;
    public View progressView;
    public RecyclerView recyclerView;
    public InterstitialAdController adManager2;
    public final InfoDialog pendingQueue = new InfoDialog(0);
    /**
     * Mixed list of InfoItem, AdBinder and null entries, handed to the adapter in onCreate;
     * onFlagChanged notifies the adapter after replacing an entry.
     */
    public final ArrayList<Object> items = new ArrayList<>(0);

    public NewInfoCounter adSession;

    @Override
    public final int getLayoutId() {
        return R.layout.gl_activity_info;
    }

    /**
     * Shows the list and hides the progress view, reversing what onCreate does while ads load.
     */
    @Override
    public final void onInitViews() {
        Utils.setVisible(recyclerView, true);
        progressView.setVisibility(View.GONE);
    }

    /**
     * Does nothing until the adapter exists and the argument is true. Each AdBinder whose ad
     * reports canLoadNow becomes a pending null slot again, is re-queued and has its row
     * refreshed; the controller is then started to work through the queue.
     */
    @Override
    public final void onFlagChanged(boolean removeAds) {
        if (adapter == null || !removeAds) return;
        for (int i = 0, size = items.size(); i < size; i++) {
            final Object item = items.get(i);
            if (item instanceof AdBinder) {
                final AdBinder binder = (AdBinder) item;
                if (!binder.ad.canLoadNow()) continue;
                requestAdAt(i);
                adapter.notifyItemChanged(i);
            }
        }
        adManager2.start();
    }

    /**
     * Nulls the slot first so it reads as pending, then queues an InfoHolder carrying idx.
     */
    public final void requestAdAt(final int idx) {
        items.set(idx, null);
        final InfoHolder holder = new InfoHolder(this, idx);
        // the ad controller's queue is shared with its loader
        synchronized (adManager2.waiting) {
            adManager2.waiting.add(holder);
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.gl_info_list);

        progressView = findViewById(R.id.pb);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // Assumes the base class's adManager is an InterstitialAdController on this screen; any
        // other type throws ClassCastException here.
        this.adManager2 = (InterstitialAdController) adManager;


        adSession = new NewInfoCounter(this);

        BufferedReader reader = null;
        CSVParser parser = null;
        try {
            // A failure opening or parsing the file is only logged, so the screen still opens with
            // whatever rows were added, possibly only ad slots.
            final File file = InfoDownloadTask.getInfoFile(app, AppIdUtils.getLanguage(app));
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), Utils.UTF8));
            // The first record is the header, and columns are looked up by name, so column order
            // in the file does not matter and a missing column leaves that field unset.
            parser = CSVFormat.EXCEL.withFirstRecordAsHeader().parse(reader);
            final List<CSVRecord> records = parser.getRecords();
            items.ensureCapacity(records.size() + 5);

            // 見出し行
            final Map<String, Integer> headMap = parser.getHeaderMap();
            final Integer hTitle = headMap.get("title");
            final Integer hDate = headMap.get("date");
            final Integer hFlags = headMap.get("flg");
            final Integer hArg = headMap.get("arg");
            final Integer hSub = headMap.get("sub");
            final Integer hDetail = headMap.get("msg");
            final Integer hID = headMap.get("id");

            for (final CSVRecord record : records) {

                // Short rows are tolerated because each column index is checked against this
                // record's size before it is read.
                final int max = record.size();
                final InfoItem info = new InfoItem();
                if (hTitle != null && hTitle < max)
                    info.title = record.get(hTitle);

                if (hDate != null && hDate < max) {
                    final String dateStr = record.get(hDate);
                    // An unparsable date keeps 0, and dateText is still formatted from that 0
                    // unless formatting also fails.
                    long v = 0;
                    try {
                        v = TimeFormat.dayFormat.parse(dateStr).getTime();
                    } catch (final Exception ex) {
                    }
                    info.date = v;
                    String ds = "";
                    try {
                        ds = TimeFormat.dateFormat.format(v);
                    } catch (final Exception ex) {
                    }
                    info.dateText = ds;
                }
                if (hArg != null && hArg < max)
                    info.link = record.get(hArg);

                if (hSub != null && hSub < max)
                    info.subtitle = record.get(hSub);

                if (hDetail != null && hDetail < max)
                    info.detail = record.get(hDetail);


                if (hID != null && hID < max) {
                    // A non-numeric or empty id becomes 0; the flg column below is handled the
                    // same way.
                    int v = 0;
                    try {
                        v = Integer.parseInt(record.get(hID));
                    } catch (final Exception ex) {
                    }
                    info.recordId = v;
                }

                if (hFlags != null && hFlags < max) {
                    int v = 0;
                    try {
                        v = Integer.parseInt(record.get(hFlags));
                    } catch (final Exception ex) {
                    }
                    info.flags = v;
                }

                // Inserting at the front reverses file order; rows A, B, C end up as C, B, A.
                items.add(0, info);
            }
            parser.close();
        } catch (final Exception ex) {
            Utils.logError(ex);
        } finally {
            Utils.closeQuietly(reader);
            Utils.closeQuietly(parser);
        }

        if (!((App) app).hasSubscription("remove_ads")) {
            recyclerView.setVisibility(View.GONE);
            Utils.setVisible(progressView, true);

            // Makes one slot per DIV rows plus one, at index 6i, because each earlier insertion
            // shifts the later rows by one. With 12 rows, size is 3 and the slots land at 0, 6 and
            // 12, giving ad, 5 rows, ad, 5 rows, ad, 2 rows; with no rows, one slot at 0 remains.
            // at never exceeds the list length, since i is at most n/5.
            for (int i = 0, size = items.size() / DIV + 1; i < size; i++) {
                final int at = i * DIV + i;
                items.add(at, null);
                requestAdAt(at);
            }
            // Started only after every slot is queued, so the controller sees the full queue.
            adManager2.start();
        } else {
            Utils.setVisible(recyclerView, true);
            progressView.setVisibility(View.GONE);
        }

        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new InfoListAdapter(this, adSession, items);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public final void onPrepare() {
        if (adManager2 != null) adManager2.start();
    }

    /**
     * Empties items before the base class's teardown runs.
     */
    @Override
    public final void onDestroy() {

        items.clear();

        super.onDestroy();
    }
}
