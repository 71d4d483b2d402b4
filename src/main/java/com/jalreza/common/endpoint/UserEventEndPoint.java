/*
 * Maps each of the first five environments to two user-event addresses, AD and INIT, on that
 * environment's own host. Unlike the ad tables, it extends EndPoint rather than EndPointBase, yet
 * it still reads the selection through the static getter.
 */
package com.jalreza.common.endpoint;

import static com.jalreza.common.endpoint.EndPointName.*;
import static com.jalreza.common.endpoint.EndPointType.*;

import java.util.ArrayList;
import java.util.HashMap;

public class UserEventEndPoint extends EndPoint {
    public UserEventEndPoint() {
        super();
        // Entries are added by ordinal from zero, and each index must equal the list's current
        // size for add to succeed.
        super.endPoints = new ArrayList<HashMap<EndPointType, String>>() {{
            add(PRODUCTION.ordinal(), new HashMap<EndPointType, String>() {{
                put(AD, "https://uev.promo-net.example/ml");
                put(INIT, "https://uev.promo-net.example/pk");
            }});
            add(STAGE.ordinal(), new HashMap<EndPointType, String>() {{
                put(AD, "https://stage-uev.promo-net.example/ml");
                put(INIT, "https://stage-uev.promo-net.example/pk");
            }});
            add(STAGE2.ordinal(), new HashMap<EndPointType, String>() {{
                put(AD, "https://stage2-uev.promo-net.example/ml");
                put(INIT, "https://stage2-uev.promo-net.example/pk");
            }});
            add(BLUE.ordinal(), new HashMap<EndPointType, String>() {{
                put(AD, "https://blue-uev.promo-net.example/ml");
                put(INIT, "https://blue-uev.promo-net.example/pk");
            }});
            add(GREEN.ordinal(), new HashMap<EndPointType, String>() {{
                put(AD, "https://green-uev.promo-net.example/ml");
                put(INIT, "https://green-uev.promo-net.example/pk");
            }});
        }};
    }

    public String get(EndPointType EndPointType) {
        // The parameter is named EndPointType, so inside this method that name refers to the
        // argument. TEST environments throw IndexOutOfBoundsException, and types other than AD and
        // INIT return null.
        return endPoints.get(EndPoint.getCurrentEndPoint().ordinal()).get(EndPointType);
    }
}
