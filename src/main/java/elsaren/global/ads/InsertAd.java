/*
 * Base for showable ads of the ins format, built on an AdHost.
 */
package elsaren.global.ads;

public abstract class InsertAd extends ShowableAd {
    @Override // elsaren.global.ads.AdUnit
    public final JAdFormat getFormat() {
        return JAdFormat.ins;
    }

    public InsertAd(AdHost adHost) {
        super(adHost);
    }
}
