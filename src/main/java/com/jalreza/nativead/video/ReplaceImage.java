/*
 * A Card built from JSON with no behavior beyond its base class.
 */
package com.jalreza.nativead.video;

import org.json.JSONObject;

public class ReplaceImage extends Card {

    public ReplaceImage(JSONObject rawJSON) throws InstantiationException {
        super(rawJSON);
    }

}
