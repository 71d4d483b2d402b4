/*
 * Predicate whose test is chosen by kind, with a target that must have the matching type. For 0
 * and 1 the target is an InMemoryLruCache checked against a String key through testKey or
 * checkKey. Otherwise it is a List checked against a Map.Entry through testEntry. A target or
 * argument of the wrong type fails with ClassCastException.
 */
package jp.obnotia.sscore.cache;

import j$.util.function.Predicate$_CC;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class LruPredicate implements Predicate {
    public final int kind;
    public final Object target;

    public LruPredicate(Object target, int i) {
        this.kind = i;
        this.target = target;
    }

    public Predicate and(Predicate predicate) {
        int i = this.kind;
        return Predicate$_CC.$default$and(this, predicate);
    }

    /**
     * Every branch returns the same plain negation of test.
     */
    public Predicate negate() {
        switch (this.kind) {
            case 0:
                return Predicate$_CC.$default$negate(this);
            case 1:
                return Predicate$_CC.$default$negate(this);
            default:
                return Predicate$_CC.$default$negate(this);
        }
    }

    public Predicate or(Predicate predicate) {
        int i = this.kind;
        return Predicate$_CC.$default$or(this, predicate);
    }

    @Override
    public final boolean test(Object obj) {
        switch (this.kind) {
            case 0:
                return InMemoryLruCache.testKey((InMemoryLruCache) this.target, (String) obj);
            case 1:
                return InMemoryLruCache.checkKey((InMemoryLruCache) this.target, (String) obj);
            default:
                return InMemoryLruCache.testEntry((List) this.target, (Map.Entry) obj);
        }
    }
}
