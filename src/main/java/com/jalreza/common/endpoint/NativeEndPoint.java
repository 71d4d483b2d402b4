/*
 * Maps each of the first five environments to its native ad address on that environment's serving
 * host. get() is shorthand for get(AD), and both read the current environment from EndPoint at
 * call time.
 */
package com.jalreza.common.endpoint;

import static com.jalreza.common.endpoint.EndPointName.*;
import static com.jalreza.common.endpoint.EndPointType.*;

import java.util.ArrayList;
import java.util.HashMap;

public class NativeEndPoint extends EndPointBase {
    public NativeEndPoint() {
        super();
        // Entries must be added in ordinal order from zero, since each add index has to equal the
        // list's current size.
        super.endPoints = new ArrayList<HashMap<EndPointType, String>>() {{
            add(PRODUCTION.ordinal(), new HashMap<EndPointType, String>() {{
                put(AD, "https://serve.promo-net.example/nad");
            }});
            add(STAGE.ordinal(), new HashMap<EndPointType, String>() {{
                put(AD, "https://stage-serve.promo-net.example/nad");
            }});
            add(STAGE2.ordinal(), new HashMap<EndPointType, String>() {{
                put(AD, "https://stage2-serve.promo-net.example/nad");
            }});
            add(BLUE.ordinal(), new HashMap<EndPointType, String>() {{
                put(AD, "https://blue-serve.promo-net.example/nad");
            }});
            add(GREEN.ordinal(), new HashMap<EndPointType, String>() {{
                put(AD, "https://green-serve.promo-net.example/nad");
            }});
        }};
    }

    public String get() {
        return get(AD);
    }

    public String get(EndPointType key) {
        // A TEST environment, with ordinal 5 or above, has no list entry and throws
        // IndexOutOfBoundsException. Any key other than AD yields null.
        return endPoints.get(EndPoint.getCurrentEndPoint().ordinal()).get(key);
    }
}
