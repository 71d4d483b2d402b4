/*
 * Holds the process-wide selected environment that the endpoint tables read at lookup time. It
 * starts at PRODUCTION and changes only through setEndPoint.
 */
package com.jalreza.common.endpoint;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class EndPoint {
    private static EndPointName currentEndPoint = EndPointName.PRODUCTION;
    public ArrayList<HashMap<EndPointType, String>> endPoints;

    public static EndPointName getCurrentEndPoint() {
        return currentEndPoint;
    }

    public static void setEndPoint(EndPointName endPointName) {
        currentEndPoint = endPointName;
    }

    public abstract String get(EndPointType endPointType);
}
