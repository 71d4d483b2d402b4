/*
 * Wraps a serializable value with a validity duration and a creation time, so a cache can tell
 * whether the value is still usable. Expiry is computed on demand as creation time plus duration,
 * so nothing needs refreshing. data(), isAlive and isExpired read the current clock on every call.
 * The nested duration type holds whole seconds and converts to milliseconds only when the expiry
 * instant is built. Equality covers value, duration and creation time, and the item is
 * Serializable so it can be written out as one object.
 */
package jp.obnotia.sscore.cache;

import j$.util.Objects;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;

import jp.obnotia.sscore.type.Optional;

public final class SSCoreCacheItem implements Serializable {
    /**
     * Immutable count of seconds; each factory method only scales its argument, e.g. inHours(2)
     * gives 2 * 3600 = 7200 seconds.
     */
    public static final class DurationForCacheValidity implements Serializable {
        public final long inSeconds;

        /**
         * 365000 days is 31,536,000,000 seconds or 31,536,000,000,000 ms, which still fits in a
         * long when added to a present-day epoch time in expiryDate.
         */
        public static final DurationForCacheValidity INFINITE = DurationForCacheValidity.inDays(365_000L);

        public DurationForCacheValidity(long inSeconds) {
            this.inSeconds = inSeconds;
        }

        public static DurationForCacheValidity inDays(long days) {
            return new DurationForCacheValidity(days * 60 * 60 * 24);
        }

        public static DurationForCacheValidity inHours(long hours) {
            return new DurationForCacheValidity(hours * 60 * 60);
        }

        public static DurationForCacheValidity inMinutes(long minutes) {
            return new DurationForCacheValidity(minutes * 60);
        }

        public static DurationForCacheValidity inSeconds(long seconds) {
            return new DurationForCacheValidity(seconds);
        }

        public long inMilliseconds() {
            return inSeconds * 1000L;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || this.getClass() != obj.getClass()) {
                return false;
            }
            DurationForCacheValidity that = (DurationForCacheValidity) obj;
            return this.inSeconds == that.inSeconds;
        }

        @Override
        public int hashCode() {
            return Objects.hash(inSeconds);
        }

        @Override
        public String toString() {
            return this.inSeconds + " sec";
        }
    }

    public final Serializable value;
    public final DurationForCacheValidity durationForCacheValidity;
    public final Date creationDate;

    public SSCoreCacheItem(Serializable value) {
        // Uses INFINITE validity and the current time, so the item stays alive for that whole
        // span.
        this(value, DurationForCacheValidity.INFINITE, new Date());
    }

    public SSCoreCacheItem(Serializable value, DurationForCacheValidity durationForCacheValidity) {
        this(value, durationForCacheValidity, new Date());
    }

    public SSCoreCacheItem(Serializable value, DurationForCacheValidity durationForCacheValidity, Date creationDate) {
        this.value = value;
        this.durationForCacheValidity = durationForCacheValidity;
        this.creationDate = creationDate;
    }

    /**
     * Expiry is checked at call time, so the same item can return its value now and empty later
     * with no change to its fields.
     */
    public Optional<Object> data() {
        if (isExpired()) {
            return Optional.empty();
        } else {
            return Optional.of(value);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        SSCoreCacheItem that = (SSCoreCacheItem) obj;
        // deepEquals compares array values by content rather than by reference.
        return Objects.deepEquals(value, that.value) &&
                Objects.equals(durationForCacheValidity, that.durationForCacheValidity) &&
                Objects.equals(creationDate, that.creationDate);
    }

    /**
     * Example: created at 1,000,000 ms with inSeconds 60 gives an expiry at 1,060,000 ms.
     */
    public Date expiryDate() {
        long creationTime = creationDate.getTime();
        long durationMilliseconds = durationForCacheValidity.inMilliseconds();
        long expiryTime = creationTime + durationMilliseconds;
        return new Date(expiryTime);
    }

    @Override
    public int hashCode() {
        return Arrays.deepHashCode(new Object[] {value, durationForCacheValidity, creationDate});
    }

    public boolean isAlive() {
        return !isExpired();
    }

    public boolean isExpired() {
        // Strictly before, so at the exact expiry millisecond the item still counts as alive.
        return expiryDate().before(new Date());
    }

    /**
     * Measures only the Java serialization of value, stream header included, not the other fields.
     * If writing throws an IOException, for instance for a non-serializable object inside value, 0
     * is returned.
     */
    public int sizeInBytes() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(value);
            // Closing flushes the stream's buffered bytes into baos, so the length read next is
            // complete.
            oos.close();
            return baos.toByteArray().length;
        } catch (IOException e) {
            return 0;
        }
    }

    @Override
    public String toString() {
        // Includes the derived expiry date next to the stored fields, one per line.
        return "SSCoreCacheItem {\n" +
                "object: " + value + ",\n" +
                "durationForCacheValidity: " + durationForCacheValidity + ",\n" +
                "creationDate: " + creationDate + ",\n" +
                "expiryDate: " + expiryDate() + ",\n" +
                "}";
    }
}
