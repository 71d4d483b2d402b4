package com.jalreza.common.endpoint;

import static com.jalreza.common.endpoint.EndPointName.*;
import static com.jalreza.common.endpoint.EndPointType.*;

import java.util.ArrayList;
import java.util.HashMap;

public class UserEventEndPoint extends EndPoint {
    public UserEventEndPoint() {
        super();
        super.endPoints = new ArrayList<HashMap<EndPointType, String>>() {{
            add(PRODUCTION.ordinal(), new HashMap<EndPointType, String>() {{
                put(AD, "https://uev.promo-net.example/ml");
                put(INIT, "https://uev.promo-net.example/pk");
            }});
            add(STAGE.ordinal(), new HashMap<EndPointType, String>() {{
                put(AD, "https://stage-uev.promo-net.example/ml");
                put(INIT, "https://stage-uev.promo-net.example/pk");
            }});
        }};
    }

    public String get(EndPointType EndPointType) {
        return endPoints.get(EndPoint.getCurrentEndPoint().ordinal()).get(EndPointType);
    }
}
