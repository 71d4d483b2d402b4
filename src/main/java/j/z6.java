/*
 * Adapts a pipeline stage into a Spliterator that pulls from a source spliterator and hands
 * results out in batches. The source d is resolved lazily by c() from the supplier c, and the
 * subclass hook d() must then set up e, f and h before any traversal. a() walks index g through
 * the elements counted in h. When they run out, it clears h and calls b() to refill it. b() keeps
 * calling f while e does not signal a stop, and once nothing more comes it calls e.end() once and
 * sets i. Splitting is offered only before traversal begins.
 */
package j$.util.stream;

import j$.util.Spliterator;

import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

public abstract class z6 implements Spliterator {
    public final a_2 b;
    public long g;
    public Spliterator d;
    public final boolean a;
    public k5 e;
    public boolean i;
    public BooleanSupplier f;
    public c_2 h;
    public Supplier c;

    public z6(a_2 helper, Spliterator spliterator, boolean splittable) {
        this.b = helper;
        this.c = null;
        this.d = spliterator;
        this.a = splittable;
    }

    public z6(a_2 helper, Supplier supplier, boolean splittable) {
        this.b = helper;
        this.c = supplier;
        this.d = null;
        this.a = splittable;
    }

    public final boolean a() {
        if (this.h == null) {
            if (!this.i) {
                c();
                d();
                this.g = 0L;
                // e is given the exact source size, or -1 when it is unknown, before the first
                // fill.
                this.e.c(this.d.getExactSizeIfKnown());
                return b();
            }
            return false;
        } else {
            // g counts the elements already consumed from h, so true here means position g still
            // lies inside the current batch.
            long next = this.g + 1;
            this.g = next;
            boolean hasNext = next < this.h.count();
            if (hasNext) {
                return hasNext;
            }
            this.g = 0L;
            this.h.clear();
            return b();
        }
    }

    public final boolean b() {
        // The loop exits only with a non-empty h, or returns false once end() has already run. A
        // batch that end() itself fills is still reported as available.
        while (this.h.count() == 0) {
            if (!this.e.e() && this.f.getAsBoolean()) {
                continue;
            }
            if (this.i) {
                return false;
            }
            this.e.end();
            this.i = true;
        }
        return true;
    }

    public abstract z6 e(Spliterator spliterator);

    public final int characteristics() {
        c();
        int flags = this.b.m;
        int result = flags & (~(flags >> 1) & x6.j) & x6.f;
        return (result & 64) != 0 ? (result & (-16449)) | (d.characteristics() & 16448) : result;
    }

    public final void c() {
        if (this.d == null) {
            // The supplier is dropped after its single use, so later calls to c() do nothing.
            this.d = (Spliterator) this.c.get();
            this.c = null;
        }
    }

    public final long estimateSize() {
        c();
        return d.estimateSize();
    }

    public final Comparator getComparator() {
        if (j$.com.android.tools.r8.a_2.r(this, 4)) {
            return null;
        }
        throw new IllegalStateException();
    }

    public final long getExactSizeIfKnown() {
        c();
        if (x6.SIZED.l(this.b.m)) {
            return d.getExactSizeIfKnown();
        }
        return -1L;
    }

    public final boolean hasCharacteristics(int i) {
        return j$.com.android.tools.r8.a_2.r(this, i);
    }

    public abstract void d();

    public final String toString() {
        return String.format("%s[%s]", new Object[]{getClass().getName(), d});
    }

    public Spliterator trySplit() {
        Spliterator trySplit;
        if (!this.a) {
            return null;
        }
        // Once h exists or i is set, no split is offered, and the caller gets null.
        if (this.h == null && !this.i) {
            c();
            trySplit = d.trySplit();
            if (trySplit == null) {
                trySplit = null;
            } else {
                trySplit = e(trySplit);
            }
        } else {
            trySplit = null;
        }
        return trySplit;
    }
}
