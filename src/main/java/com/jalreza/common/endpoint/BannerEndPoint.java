/*
 * Maps each of the first five environments to its banner ad address. get reads the shared current
 * environment from EndPoint on every call, so changing the selection later changes the result
 * without rebuilding this object.
 */
package com.jalreza.common.endpoint;

import static com.jalreza.common.endpoint.EndPointName.*;
import static com.jalreza.common.endpoint.EndPointType.*;

import java.util.ArrayList;
import java.util.HashMap;

public class BannerEndPoint extends EndPointBase {
    public BannerEndPoint() {
        super();
        super.endPoints = new ArrayList<HashMap<EndPointType, String>>() {{
            // add(index, element) needs the entries in ordinal order starting at zero, because
            // each index must equal the list's size at that moment.
            add(PRODUCTION.ordinal(), new HashMap<EndPointType, String>() {{
                put(AD, "");
            }});
            add(STAGE.ordinal(), new HashMap<EndPointType, String>() {{
                put(AD, "//stage-serve.promo-net.example/ad");
            }});
            add(STAGE2.ordinal(), new HashMap<EndPointType, String>() {{
                put(AD, "//stage2-serve.promo-net.example/ad");
            }});
            add(BLUE.ordinal(), new HashMap<EndPointType, String>() {{
                put(AD, "//blue-serve.promo-net.example/ad");
            }});
            add(GREEN.ordinal(), new HashMap<EndPointType, String>() {{
                put(AD, "//green-serve.promo-net.example/ad");
            }});
        }};
    }

    public String get() {
        return get(AD);
    }

    public String get(EndPointType endPointType) {
        // Only PRODUCTION through GREEN have entries, so a TEST name throws
        // IndexOutOfBoundsException, and any type other than AD returns null.
        return endPoints.get(EndPoint.getCurrentEndPoint().ordinal()).get(endPointType);
    }
}
