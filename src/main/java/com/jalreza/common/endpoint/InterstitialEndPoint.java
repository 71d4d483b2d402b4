/*
 * Holds the interstitial video addresses for six environments, with one map per environment
 * covering every EndPointType except ADTAG. Lookups go through get, which reads the current
 * environment from EndPoint each time, so the returned address follows setEndPoint without
 * recreating this object. Unlike the banner, native and swipe tables, this class has no
 * no-argument get, so callers name the type on each call.
 */
package com.jalreza.common.endpoint;

import static com.jalreza.common.endpoint.EndPointName.*;
import static com.jalreza.common.endpoint.EndPointType.*;

import java.util.ArrayList;
import java.util.HashMap;

public class InterstitialEndPoint extends EndPointBase {
    public InterstitialEndPoint() {
        super();
        // Double-brace initialization creates anonymous ArrayList and HashMap subclasses filled in
        // their instance initializers. add(index, element) with ordinals 0 through 5 in order
        // works because each index equals the list's size at that moment. Adding out of order
        // would shift earlier entries or throw IndexOutOfBoundsException.
        super.endPoints = new ArrayList<HashMap<EndPointType, String>>() {{
            // Production sends AD and INIT to the serving host and the other nine types to the
            // tracking host.
            add(PRODUCTION.ordinal(), new HashMap<EndPointType, String>() {{
                put(AD, "https://serve.promo-net.example/video/instl/dist");
                put(INIT, "https://serve.promo-net.example/video/init");
                put(INCENTIVE, "https://tr.promo-net.example/video/reward/fin");
                put(TRANSITION, "https://tr.promo-net.example/video/reward/clk");
                put(IMPRESSION, "https://tr.promo-net.example/video/reward/play");
                put(ON_LOAD, "https://tr.promo-net.example/video/reward/load");
                put(FAIL_LOAD, "https://tr.promo-net.example/video/reward/fload");
                put(FAIL_PLAY, "https://tr.promo-net.example/video/reward/fplay");
                put(CLOSE, "https://tr.promo-net.example/video/reward/close");
                put(FINISH, "https://tr.promo-net.example/video/reward/finish");
                put(FAIL_INCENTIVE, "https://tr.promo-net.example/video/reward/ffin");
            }});
            // STAGE mirrors production on stage hosts, except for TRANSITION, which points at a
            // single image on the test host instead of a stage tracking path.
            add(STAGE.ordinal(), new HashMap<EndPointType, String>() {{
                put(AD, "https://stage-serve.promo-net.example/video/instl/dist");
                put(INIT, "https://stage-serve.promo-net.example/video/init");
                put(INCENTIVE, "https://stage-tr.promo-net.example/video/reward/fin");
                put(TRANSITION, "https://test.promo-net.example/imp.gif");
                put(IMPRESSION, "https://stage-tr.promo-net.example/video/reward/play");
                put(ON_LOAD, "https://stage-tr.promo-net.example/video/reward/load");
                put(FAIL_LOAD, "https://stage-tr.promo-net.example/video/reward/fload");
                put(FAIL_PLAY, "https://stage-tr.promo-net.example/video/reward/fplay");
                put(CLOSE, "https://stage-tr.promo-net.example/video/reward/close");
                put(FINISH, "https://stage-tr.promo-net.example/video/reward/finish");
                put(FAIL_INCENTIVE, "https://stage-tr.promo-net.example/video/reward/ffin");
            }});
            // STAGE2 has its own serving host for AD and INIT only. Every tracking type, including
            // the test-host TRANSITION, is identical to STAGE, so tracking calls from both
            // environments reach the same stage host.
            add(STAGE2.ordinal(), new HashMap<EndPointType, String>() {{
                put(AD, "https://stage2-serve.promo-net.example/video/instl/dist");
                put(INIT, "https://stage2-serve.promo-net.example/video/init");
                put(INCENTIVE, "https://stage-tr.promo-net.example/video/reward/fin");
                put(TRANSITION, "https://test.promo-net.example/imp.gif");
                put(IMPRESSION, "https://stage-tr.promo-net.example/video/reward/play");
                put(ON_LOAD, "https://stage-tr.promo-net.example/video/reward/load");
                put(FAIL_LOAD, "https://stage-tr.promo-net.example/video/reward/fload");
                put(FAIL_PLAY, "https://stage-tr.promo-net.example/video/reward/fplay");
                put(CLOSE, "https://stage-tr.promo-net.example/video/reward/close");
                put(FINISH, "https://stage-tr.promo-net.example/video/reward/finish");
                put(FAIL_INCENTIVE, "https://stage-tr.promo-net.example/video/reward/ffin");
            }});
            // BLUE sends AD and INIT to its own serving host. INCENTIVE, TRANSITION and IMPRESSION
            // all share one test-host image, and the remaining six types use the production
            // tracking addresses.
            add(BLUE.ordinal(), new HashMap<EndPointType, String>() {{
                put(AD, "https://blue-serve.promo-net.example/video/instl/dist");
                put(INIT, "https://blue-serve.promo-net.example/video/init");
                put(INCENTIVE, "https://test.promo-net.example/imp.gif");
                put(TRANSITION, "https://test.promo-net.example/imp.gif");
                put(IMPRESSION, "https://test.promo-net.example/imp.gif");
                put(ON_LOAD, "https://tr.promo-net.example/video/reward/load");
                put(FAIL_LOAD, "https://tr.promo-net.example/video/reward/fload");
                put(FAIL_PLAY, "https://tr.promo-net.example/video/reward/fplay");
                put(CLOSE, "https://tr.promo-net.example/video/reward/close");
                put(FINISH, "https://tr.promo-net.example/video/reward/finish");
                put(FAIL_INCENTIVE, "https://tr.promo-net.example/video/reward/ffin");
            }});
            // GREEN follows the same pattern with its own serving host, and its tracking entries
            // match BLUE's exactly.
            add(GREEN.ordinal(), new HashMap<EndPointType, String>() {{
                put(AD, "https://green-serve.promo-net.example/video/instl/dist");
                put(INIT, "https://green-serve.promo-net.example/video/init");
                put(INCENTIVE, "https://test.promo-net.example/imp.gif");
                put(TRANSITION, "https://test.promo-net.example/imp.gif");
                put(IMPRESSION, "https://test.promo-net.example/imp.gif");
                put(ON_LOAD, "https://tr.promo-net.example/video/reward/load");
                put(FAIL_LOAD, "https://tr.promo-net.example/video/reward/fload");
                put(FAIL_PLAY, "https://tr.promo-net.example/video/reward/fplay");
                put(CLOSE, "https://tr.promo-net.example/video/reward/close");
                put(FINISH, "https://tr.promo-net.example/video/reward/finish");
                put(FAIL_INCENTIVE, "https://tr.promo-net.example/video/reward/ffin");
            }});
            // TEST1 is the only test environment with an entry and takes index 5. TEST2 through
            // TEST7 have no entry, so get throws IndexOutOfBoundsException for them.
            add(TEST1.ordinal(), new HashMap<EndPointType, String>() {{
                // AD and INIT point at sample files on the test host rather than at a serving
                // host.
                put(AD, "https://test.promo-net.example/test/video_reward/sample_we.php2");
                put(INIT, "https://test.promo-net.example/test/video_reward/sample_init.php2");
                // These three types use the instl path on the stage tracking host, while the other
                // six keep the reward path shared with STAGE.
                put(INCENTIVE, "https://stage-tr.promo-net.example/video/instl/fin");
                put(TRANSITION, "https://stage-tr.promo-net.example/video/instl/clk");
                put(IMPRESSION, "https://stage-tr.promo-net.example/video/instl/play");
                put(ON_LOAD, "https://stage-tr.promo-net.example/video/reward/load");
                put(FAIL_LOAD, "https://stage-tr.promo-net.example/video/reward/fload");
                put(FAIL_PLAY, "https://stage-tr.promo-net.example/video/reward/fplay");
                put(CLOSE, "https://stage-tr.promo-net.example/video/reward/close");
                put(FINISH, "https://stage-tr.promo-net.example/video/reward/finish");
                put(FAIL_INCENTIVE, "https://stage-tr.promo-net.example/video/reward/ffin");
            }});
        }};
    }

    /**
     * Performs two lookups: the list by the current environment's ordinal, then the map by type.
     * With BLUE selected, get(IMPRESSION) returns the shared test-host image, and get(ADTAG)
     * returns null in every environment.
     */
    public String get(EndPointType endPointType) {
        return endPoints.get(EndPoint.getCurrentEndPoint().ordinal()).get(endPointType);
    }
}
