/*
 * A card that, once the base class reports it shown, raises its view above its siblings so nothing
 * covers it.
 */
package com.jalreza.nativead.video;

import org.json.JSONObject;

public class Endcard extends Card {

    public Endcard(JSONObject rawJSON) throws InstantiationException {
        super(rawJSON);
    }

    @Override
    public boolean showCard() {
        if (super.showCard()) {
            getView().bringToFront();
            return true;
        }
        return false;
    }

}
