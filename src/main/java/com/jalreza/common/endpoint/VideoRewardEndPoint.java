/*
 * Holds the rewarded-video URL table: one map per environment from EndPointType to URL, kept in a
 * list indexed by the EndPointName ordinal. The constructor fills the inherited endPoints list
 * once. get then picks the map for the environment EndPoint currently reports, so changing the
 * environment at runtime changes the returned URLs without rebuilding the table. Every environment
 * defines the same ten types.
 */
package com.jalreza.common.endpoint;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoRewardEndPoint extends EndPointBase {
    public VideoRewardEndPoint() {
        // Double-brace initialization builds an anonymous ArrayList subclass whose instance block
        // runs the add calls below. add(index, element) throws IndexOutOfBoundsException when
        // index exceeds the current size. For get to find the right map, each ordinal must equal
        // the list size at its add, so 0 for PRODUCTION and up to 5 for TEST1. Reordering these
        // blocks or the EndPointName constants either throws during construction or shifts entries
        // so get returns another environment's URLs.
        endPoints = new ArrayList<HashMap<EndPointType, String>>() {{
            // AD goes to the distribution host; every tracking type goes to the tracking host
            // under /video/reward/, with one path per event (fin, clk, play, load, fload, fplay,
            // close, finish, ffin).
            add(EndPointName.PRODUCTION.ordinal(), new HashMap<EndPointType, String>() {{
                put(EndPointType.AD, "https://ad.ad-stir.com/video/reward/dist");
                put(EndPointType.INCENTIVE, "https://tr.ad-stir.com/video/reward/fin");
                put(EndPointType.TRANSITION, "https://tr.ad-stir.com/video/reward/clk");
                put(EndPointType.IMPRESSION, "https://tr.ad-stir.com/video/reward/play");
                put(EndPointType.ON_LOAD, "https://tr.ad-stir.com/video/reward/load");
                put(EndPointType.FAIL_LOAD, "https://tr.ad-stir.com/video/reward/fload");
                put(EndPointType.FAIL_PLAY, "https://tr.ad-stir.com/video/reward/fplay");
                put(EndPointType.CLOSE, "https://tr.ad-stir.com/video/reward/close");
                put(EndPointType.FINISH, "https://tr.ad-stir.com/video/reward/finish");
                put(EndPointType.FAIL_INCENTIVE, "https://tr.ad-stir.com/video/reward/ffin");
            }});

            // STAGE mirrors production on stage hosts, except TRANSITION, which points at the
            // shared test image URL.
            add(EndPointName.STAGE.ordinal(), new HashMap<EndPointType, String>() {{
                put(EndPointType.AD, "https://stage-ad.ad-stir.com/video/reward/dist");
                put(EndPointType.INCENTIVE, "https://stage-tr.ad-stir.com/video/reward/fin");
                put(EndPointType.TRANSITION, "https://test.ad-stir.com/imp.gif");
                put(EndPointType.IMPRESSION, "https://stage-tr.ad-stir.com/video/reward/play");
                put(EndPointType.ON_LOAD, "https://stage-tr.ad-stir.com/video/reward/load");
                put(EndPointType.FAIL_LOAD, "https://stage-tr.ad-stir.com/video/reward/fload");
                put(EndPointType.FAIL_PLAY, "https://stage-tr.ad-stir.com/video/reward/fplay");
                put(EndPointType.CLOSE, "https://stage-tr.ad-stir.com/video/reward/close");
                put(EndPointType.FINISH, "https://stage-tr.ad-stir.com/video/reward/finish");
                put(EndPointType.FAIL_INCENTIVE, "https://stage-tr.ad-stir.com/video/reward/ffin");
            }});

            // STAGE2 differs from STAGE only in AD; all nine tracking types reuse the STAGE URLs.
            add(EndPointName.STAGE2.ordinal(), new HashMap<EndPointType, String>() {{
                put(EndPointType.AD, "https://stage2-ad.ad-stir.com/video/reward/dist");
                put(EndPointType.INCENTIVE, "https://stage-tr.ad-stir.com/video/reward/fin");
                put(EndPointType.TRANSITION, "https://test.ad-stir.com/imp.gif");
                put(EndPointType.IMPRESSION, "https://stage-tr.ad-stir.com/video/reward/play");
                put(EndPointType.ON_LOAD, "https://stage-tr.ad-stir.com/video/reward/load");
                put(EndPointType.FAIL_LOAD, "https://stage-tr.ad-stir.com/video/reward/fload");
                put(EndPointType.FAIL_PLAY, "https://stage-tr.ad-stir.com/video/reward/fplay");
                put(EndPointType.CLOSE, "https://stage-tr.ad-stir.com/video/reward/close");
                put(EndPointType.FINISH, "https://stage-tr.ad-stir.com/video/reward/finish");
                put(EndPointType.FAIL_INCENTIVE, "https://stage-tr.ad-stir.com/video/reward/ffin");
            }});

            // Only AD has its own host here; each of the nine other types resolves to the same
            // test image URL, so every tracking event requests one URL.
            add(EndPointName.BLUE.ordinal(), new HashMap<EndPointType, String>() {{
                put(EndPointType.AD, "https://blue-ad.ad-stir.com/video/reward/dist");
                put(EndPointType.INCENTIVE, "https://test.ad-stir.com/imp.gif");
                put(EndPointType.TRANSITION, "https://test.ad-stir.com/imp.gif");
                put(EndPointType.IMPRESSION, "https://test.ad-stir.com/imp.gif");
                put(EndPointType.ON_LOAD, "https://test.ad-stir.com/imp.gif");
                put(EndPointType.FAIL_LOAD, "https://test.ad-stir.com/imp.gif");
                put(EndPointType.FAIL_PLAY, "https://test.ad-stir.com/imp.gif");
                put(EndPointType.CLOSE, "https://test.ad-stir.com/imp.gif");
                put(EndPointType.FINISH, "https://test.ad-stir.com/imp.gif");
                put(EndPointType.FAIL_INCENTIVE, "https://test.ad-stir.com/imp.gif");
            }});

            // Same layout as BLUE, with its own AD host.
            add(EndPointName.GREEN.ordinal(), new HashMap<EndPointType, String>() {{
                put(EndPointType.AD, "https://green-ad.ad-stir.com/video/reward/dist");
                put(EndPointType.INCENTIVE, "https://test.ad-stir.com/imp.gif");
                put(EndPointType.TRANSITION, "https://test.ad-stir.com/imp.gif");
                put(EndPointType.IMPRESSION, "https://test.ad-stir.com/imp.gif");
                put(EndPointType.ON_LOAD, "https://test.ad-stir.com/imp.gif");
                put(EndPointType.FAIL_LOAD, "https://test.ad-stir.com/imp.gif");
                put(EndPointType.FAIL_PLAY, "https://test.ad-stir.com/imp.gif");
                put(EndPointType.CLOSE, "https://test.ad-stir.com/imp.gif");
                put(EndPointType.FINISH, "https://test.ad-stir.com/imp.gif");
                put(EndPointType.FAIL_INCENTIVE, "https://test.ad-stir.com/imp.gif");
            }});

            // TEST1 loads AD from a test page, sends INCENTIVE, TRANSITION and IMPRESSION to the
            // stage tracker, and sends the other six types to the production tracker.
            add(EndPointName.TEST1.ordinal(), new HashMap<EndPointType, String>() {{
                put(EndPointType.AD, "https://test.ad-stir.com/test/video_reward/sample_we.php2");
                put(EndPointType.INCENTIVE, "https://stage-tr.ad-stir.com/video/reward/fin");
                put(EndPointType.TRANSITION, "https://stage-tr.ad-stir.com/video/reward/clk");
                put(EndPointType.IMPRESSION, "https://stage-tr.ad-stir.com/video/reward/play");
                put(EndPointType.ON_LOAD, "https://tr.ad-stir.com/video/reward/load");
                put(EndPointType.FAIL_LOAD, "https://tr.ad-stir.com/video/reward/fload");
                put(EndPointType.FAIL_PLAY, "https://tr.ad-stir.com/video/reward/fplay");
                put(EndPointType.CLOSE, "https://tr.ad-stir.com/video/reward/close");
                put(EndPointType.FINISH, "https://tr.ad-stir.com/video/reward/finish");
                put(EndPointType.FAIL_INCENTIVE, "https://tr.ad-stir.com/video/reward/ffin");
            }});
        }};
    }

    /**
     * Resolves in two steps: first the list entry at the current environment's ordinal, then the
     * map entry for type. An ordinal past the six stored entries throws IndexOutOfBoundsException,
     * and a type absent from that map returns null.
     */
    @Override
    public String get(EndPointType type) {
        return endPoints.get(EndPoint.getCurrentEndPoint().ordinal()).get(type);
    }
}
