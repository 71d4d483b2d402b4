/*
 * Keeps the most recent impression times for one network and GDP pair, newest first, as 8-byte
 * longs. They are stored in a file named network_gdp inside the given directory. The constructor
 * loads the saved bytes, and record pushes the current time to the front, drops the oldest and
 * rewrites the whole file. AdFrequencyConfig.canShow compares these times against interval.
 */
package elsaren.global.ads;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

import org.apache.commons.io.IOUtils;

import app.base.Utils;

public final class ImpressionHistory {
    public final ByteBuffer buffer;
    public final long interval;
    public final File file;
    public final int slots;

    /**
     * Zero slots give an empty buffer, so record does nothing. A missing file leaves every slot 0,
     * a shorter file fills only the front, and read errors are logged.
     */
    public ImpressionHistory(File file, JAdNet jAdNet, JAdGDP jAdGDP, int i, long j) {
        this.slots = i;
        this.interval = j;
        // One 8-byte timestamp per slot
        this.buffer = ByteBuffer.allocate(i * 8);
        File file2 = new File(file, jAdNet + "_" + jAdGDP);
        this.file = file2;
        FileInputStream fileInputStream = null;
        try {
            if (file2.exists()) {
                fileInputStream = new FileInputStream(file2);
                IOUtils.read(fileInputStream, this.buffer.array());
            }
        } catch (Exception e) {
            Utils.logError(e);
        } finally {
            Utils.closeQuietly(fileInputStream);
        }
    }

    public final void record() {
        ByteBuffer byteBuffer = this.buffer;
        if (byteBuffer.limit() < 8) {
            return;
        }
        // Shift the stored timestamps one slot back and put the newest first
        for (int limit = (byteBuffer.limit() / 8) - 2; limit >= 0; limit--) {
            byte[] array = byteBuffer.array();
            int i = limit * 8;
            int i2 = i + 8;
            System.arraycopy(array, i, byteBuffer.array(), i2, i2 - i);
        }
        byteBuffer.putLong(0, System.currentTimeMillis());
        FileOutputStream fileOutputStream = null;
        try {
            // A failed write is only logged, and the new time stays in memory.
            fileOutputStream = new FileOutputStream(this.file);
            IOUtils.write(byteBuffer.array(), fileOutputStream);
        } catch (Exception e) {
            Utils.logError(e);
        } finally {
            Utils.closeQuietly(fileOutputStream);
        }
    }
}
