/*
 * Consumer that removes each String key it accepts from the map passed in, so the owner's map
 * changes directly; a non-String argument throws ClassCastException.
 */
package jp.obnotia.sscore.cache;

import j$.util.function.Consumer$_CC;

import java.util.Map;
import java.util.function.Consumer;

public final class MapKeyRemover implements Consumer {
    public final Map map;

    public MapKeyRemover(Map map) {
        this.map = map;
    }

    public Consumer andThen(Consumer consumer) {
        return Consumer$_CC.$default$andThen(this, consumer);
    }

    @Override
    public final void accept(Object obj) {
        this.map.remove((String) obj);
    }
}
