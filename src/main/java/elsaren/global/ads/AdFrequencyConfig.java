/*
 * Holds per-network, per-GDP impression caps and decides when an ad unit has reached its cap.
 * reload reads two comma-separated settings through the ad manager's AdKeyBuilder: a defaults list
 * applied to every network and an override list. It parses each "count/duration" entry into limits
 * and durations, then drops cached ImpressionHistory objects whose settings changed. getRecord
 * builds those histories lazily from the current values, and canShow scans one of them, scheduling
 * a delayed load when the cap is reached.
 */
package elsaren.global.ads;

import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;

import app.base.AppEntries;
import app.base.BaseApplication;
import elsaren.copyhistory.AppServices;

public final class AdFrequencyConfig {
    /**
     * Indexed [network ordinal][GDP ordinal], like limits and durations. An entry is null until
     * getRecord builds it, or after reload drops it.
     */
    public final ImpressionHistory[][] cache;
    public final BaseApplication context;
    public final File dir;
    public final int gdpCount;
    /**
     * Window lengths in milliseconds. A cell keeps its previous value, 0 at first, when its entry
     * is empty or its duration has no H, M or S suffix.
     */
    public final long[][] durations;
    public final int[][] limits;
    public final int netCount;
    /**
     * The override and defaults strings last applied. reload returns early when both are
     * unchanged.
     */
    public String lastExpr = "";
    public String lastDefault = "";

    public AdFrequencyConfig(BaseApplication baseApplication, AppServices appServices) {
        // Array sizes follow the enum sizes, so each network and GDP constant has its own row or
        // column.
        int length = JAdNet.values().length;
        this.netCount = length;
        int length2 = JAdGDP.values().length;
        this.gdpCount = length2;
        this.context = baseApplication;
        this.dir = (File) appServices.data;
        this.limits = (int[][]) Array.newInstance(int.class, length, length2);
        this.durations = (long[][]) Array.newInstance(long.class, length, length2);
        this.cache = new ImpressionHistory[length][length2];
        reload();
    }

    // Parses an entry of the form "count/duration", the duration ending in H, M or S
    public final void parseEntry(int i, int i2, String str) {
        // An empty entry, or one without a slash, leaves both cells as they were.
        if (!TextUtils.isEmpty(str)) {
            String[] split = str.split("/");
            if (split.length >= 2) {
                int[] iArr = this.limits[i];
                String str1 = split[0];
                int limit = 0;
                try {
                    // A count that does not parse is stored as 0.
                    limit = Integer.parseInt(str1);
                } catch (Exception e) {
                }
                iArr[i2] = limit;
                // Example: "1/6H" gives limit 1 and 6 × 3600000 = 21600000 ms, and "3/30M" gives 3
                // and 1800000. Suffixes are matched in uppercase only, and a duration without one
                // updates the count but not the duration.
                boolean endsWith2 = split[1].endsWith("H");
                long longValue = 0;
                if (endsWith2) {
                    long[] jArr = this.durations[i];
                    String str2 = split[1];
                    String hours = str2.substring(0, str2.length() - 1);
                    try {
                        longValue = Long.parseLong(hours);
                    } catch (Exception e) {
                    }
                    jArr[i2] = longValue * 3600000;
                    return;
                }
                if (split[1].endsWith("M")) {
                    long[] jArr2 = this.durations[i];
                    String str3 = split[1];
                    String minutes = str3.substring(0, str3.length() - 1);
                    try {
                        longValue = Long.parseLong(minutes);
                    } catch (Exception e) {
                    }
                    jArr2[i2] = longValue * 60000;
                    return;
                }
                if (split[1].endsWith("S")) {
                    long[] jArr3 = this.durations[i];
                    String str4 = split[1];
                    String seconds = str4.substring(0, str4.length() - 1);
                    try {
                        longValue = Long.parseLong(seconds);
                    } catch (Exception e) {
                    }
                    jArr3[i2] = longValue * 1000;
                }
            }
        }
    }

    // True when every slot holds a timestamp within the interval; then schedules a retry
    public final boolean canShow(AdUnit adUnit, JAdGDP jAdGDP) {
        ImpressionHistory record = getRecord(adUnit.getNet(), jAdGDP);
        long j = record.interval;
        ByteBuffer byteBuffer = record.buffer;
        // With 0 slots there is nothing to scan, so the method returns false. Slots never written
        // hold 0, which counts as older than any interval.
        if (record.slots > 0) {
            byteBuffer.position(0);
            long currentTimeMillis = System.currentTimeMillis();
            while (true) {
                if (byteBuffer.limit() - byteBuffer.position() < 8) {
                    // Reaching the end means every slot is inside the window. The last slot is the
                    // oldest after record's shifting, and the delay is the time until it leaves
                    // the window: interval 3600000 with now minus oldest 1000000 gives 2600000 ms.
                    adUnit.owner.loadDelayed(adUnit, true, j - (currentTimeMillis - byteBuffer.getLong(byteBuffer.limit() - 8)));
                    return true;
                }
                // The first timestamp older than the interval means a slot is free, and the scan
                // ends with false.
                if (currentTimeMillis - byteBuffer.getLong() > j) {
                    break;
                }
            }
        }
        return false;
    }

    public final ImpressionHistory getRecord(JAdNet jAdNet, JAdGDP jAdGDP) {
        int ordinal = jAdNet.ordinal();
        int ordinal2 = jAdGDP.ordinal();
        ImpressionHistory[][] impressionHistoryArr = this.cache;
        // Returns the cached history when there is one. Otherwise it builds one with the current
        // limit and duration, which loads its file, and caches it.
        ImpressionHistory impressionHistory = impressionHistoryArr[ordinal][ordinal2];
        if (impressionHistory != null) {
            return impressionHistory;
        }
        ImpressionHistory impressionHistory2 = new ImpressionHistory(this.dir, jAdNet, jAdGDP, this.limits[ordinal][ordinal2], this.durations[ordinal][ordinal2]);
        impressionHistoryArr[ordinal][ordinal2] = impressionHistory2;
        return impressionHistory2;
    }

    public final void reload() {
        String str;
        String str2;
        BaseApplication baseApplication = this.context;
        // The override list is taken from the key that joinKey builds from the app code name and
        // "gdp_ex", then from "gdp_ex" alone, then from the built-in string below.
        AdKeyBuilder prefStore = baseApplication.adManager.config;
        boolean isEmpty = TextUtils.isEmpty("");
        String str3 = "";
        if (isEmpty) {
            str = prefStore.joinKey(AppEntries.copyHistory.code.name(), "gdp_ex");
        } else {
            str = "";
        }
        if (TextUtils.isEmpty(str)) {
            str = prefStore.joinKey("gdp_ex");
        }
        if (TextUtils.isEmpty(str)) {
            // Only positions 6 to 11 are set here. Each position i is later mapped to network i /
            // gdpCount and GDP i % gdpCount.
            str = ",,,,,,1/6H,1/6H,1/1H,1/1H,1/1H,1/1H,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,,";
        }
        if (str == null) {
            str = "";
        }
        AdKeyBuilder prefStore2 = baseApplication.adManager.config;
        boolean isEmpty2 = TextUtils.isEmpty("");
        if (isEmpty2) {
            // Same lookup order for the defaults list, under "gdp_def".
            str2 = prefStore2.joinKey(AppEntries.copyHistory.code.name(), "gdp_def");
        } else {
            str2 = "";
        }
        if (TextUtils.isEmpty(str2)) {
            str2 = prefStore2.joinKey("gdp_def");
        }
        if (TextUtils.isEmpty(str2)) {
            str2 = "8/24H,8/24H,,,8/24H,8/24H";
        }
        if (str2 != null) {
            str3 = str2;
        }
        // Unchanged settings leave limits, durations and the cache untouched.
        if (TextUtils.equals(this.lastExpr, str) && TextUtils.equals(this.lastDefault, str3)) {
            return;
        }
        this.lastExpr = str;
        this.lastDefault = str3;
        // Defaults apply to every network, one entry per GDP value
        String[] split = str3.split(",");
        // Entries past gdpCount are ignored. Example: "8/24H" at index 0 sets limit 8 and 86400000
        // ms for GDP 0 on every network.
        for (int i = 0; i < Math.min(split.length, this.gdpCount); i++) {
            for (int i2 = 0; i2 < this.netCount; i2++) {
                parseEntry(i2, i, split[i]);
            }
        }
        // Overrides are laid out network by network, one entry per GDP value
        String[] split2 = str.split(",");
        // Runs after the defaults so that a non-empty override wins, while an empty one keeps the
        // default. With gdpCount 6, index 7 maps to network 1, GDP 1, and indexes past netCount ×
        // gdpCount are skipped.
        for (int i3 = 0; i3 < split2.length; i3++) {
            int i4 = i3 / this.gdpCount;
            int i5 = this.gdpCount;
            int i6 = i3 % i5;
            int i7 = this.netCount;
            if (i4 < i7 && i6 < i5) {
                parseEntry(i4, i6, split2[i3]);
            }
        }
        // Drop cached histories whose settings changed
        for (int i8 = 0; i8 < this.netCount; i8++) {
            for (int i9 = 0; i9 < this.gdpCount; i9++) {
                ImpressionHistory[] impressionHistoryArr = this.cache[i8];
                ImpressionHistory impressionHistory = impressionHistoryArr[i9];
                if (impressionHistory != null) {
                    int i10 = this.limits[i8][i9];
                    long j = this.durations[i8][i9];
                    // getRecord rebuilds a dropped history with the new slot count and interval,
                    // reading its file again into a buffer of the new size.
                    if (i10 != impressionHistory.slots || j != impressionHistory.interval) {
                        impressionHistoryArr[i9] = null;
                    }
                }
            }
        }
    }
}
