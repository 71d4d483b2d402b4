/*
 * Pairs an ad payload object with an int kind tag. Both are fixed at construction in final fields,
 * and AgNativeAdLoader stores each ADG it starts with kind 0.
 */
package app.ads;

public final class AdEntry {
    public final int kind;
    public final Object payload;

    /**
     * The argument order is payload first and kind second, unlike the field order.
     */
    public AdEntry(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    private final void activate() {
    }

    public final void clearState() {
    }

    public final void deactivate() {
    }
}
