/*
 * Shape of the endpoint tables: a list indexed by environment ordinal, holding type-keyed address
 * maps.
 */
package com.jalreza.common.endpoint;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class EndPointBase {
    public ArrayList<HashMap<EndPointType, String>> endPoints;

    public abstract String get(EndPointType endPointType);
}
