/*
 * Ad network codes, each holding a distinct power-of-two mask so that several can be combined as
 * bits. match_locale always returns null.
 */
package elsaren.global.ads;

import androidx.annotation.Keep;

@Keep
public enum JAdNet
{
    gs(1),
    fb(2),
    al(4),
    nd(8),
    am(16),
    ag(32),
    un(64),
    im(128),
    af(256),
    in(512),
    as(1024),
    zk(2048),
    mp(4096),

    ;

    final int mask;

    JAdNet(int mask)
    {
        this.mask = mask;
    }

    public String match_locale()
    {
        return null;
    }
}
