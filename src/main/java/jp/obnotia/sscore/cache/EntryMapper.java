/*
 * Function over Map.Entry objects whose behaviour is picked by kind: 0 delegates to
 * InMemoryLruCache.mapEntry, and any other value returns the entry's key cast to String.
 */
package jp.obnotia.sscore.cache;

import j$.util.function.Function$_CC;

import java.util.Map;
import java.util.function.Function;

public final class EntryMapper implements Function {
    public final int kind;

    public EntryMapper(int i) {
        this.kind = i;
    }

    /**
     * andThen and compose use the standard default composition; kind has no effect on them.
     */
    public Function andThen(Function function) {
        int i = this.kind;
        return Function$_CC.$default$andThen(this, function);
    }

    @Override
    public final Object apply(Object obj) {
        int i = this.kind;
        Map.Entry entry = (Map.Entry) obj;
        switch (i) {
            case 0:
                return InMemoryLruCache.mapEntry(entry);
            default:
                return (String) entry.getKey();
        }
    }

    public Function compose(Function function) {
        int i = this.kind;
        return Function$_CC.$default$compose(this, function);
    }
}
