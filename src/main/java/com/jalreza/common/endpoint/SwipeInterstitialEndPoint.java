/*
 * Holds two values per environment. AD is the same script src attribute text in all five
 * environments, and ADTAG is the environment-specific ad address. get() returns ADTAG, not AD, so
 * a caller that wants the script text must pass AD explicitly.
 */
package com.jalreza.common.endpoint;

import static com.jalreza.common.endpoint.EndPointName.*;
import static com.jalreza.common.endpoint.EndPointType.*;

import java.util.ArrayList;
import java.util.HashMap;

public class SwipeInterstitialEndPoint extends EndPointBase {
    public SwipeInterstitialEndPoint() {
        super();
        super.endPoints = new ArrayList<HashMap<EndPointType, String>>() {{
            add(PRODUCTION.ordinal(), new HashMap<EndPointType, String>() {{
                // The value includes the src= prefix and the surrounding double quotes, not just
                // an address.
                put(AD, "src=\"https://js.promo-net.example/js/tag.js?20120726\"");
                put(ADTAG, "");
            }});
            add(STAGE.ordinal(), new HashMap<EndPointType, String>() {{
                put(AD, "src=\"https://js.promo-net.example/js/tag.js?20120726\"");
                put(ADTAG, "//stage-serve.promo-net.example/ad");
            }});
            add(STAGE2.ordinal(), new HashMap<EndPointType, String>() {{
                put(AD, "src=\"https://js.promo-net.example/js/tag.js?20120726\"");
                put(ADTAG, "//stage2-serve.promo-net.example/ad");
            }});
            add(BLUE.ordinal(), new HashMap<EndPointType, String>() {{
                put(AD, "src=\"https://js.promo-net.example/js/tag.js?20120726\"");
                put(ADTAG, "//blue-serve.promo-net.example/ad");
            }});
            add(GREEN.ordinal(), new HashMap<EndPointType, String>() {{
                put(AD, "src=\"https://js.promo-net.example/js/tag.js?20120726\"");
                put(ADTAG, "//green-serve.promo-net.example/ad");
            }});
        }};
    }

    public String get() {
        return get(ADTAG);
    }

    public String get(EndPointType endPointType) {
        // Only PRODUCTION through GREEN exist, so a TEST environment throws
        // IndexOutOfBoundsException, and types other than AD and ADTAG return null.
        return endPoints.get(EndPoint.getCurrentEndPoint().ordinal()).get(endPointType);
    }
}
