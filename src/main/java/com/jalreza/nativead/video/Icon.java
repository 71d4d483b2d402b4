/*
 * Reads one icon description from a JSON object into fields that CreativeResourceView and other
 * callers read through getters. The constructor requires program, width, height, xPosition,
 * yPosition, resource and clickThrough, and throws JSONException when any is missing. Offset,
 * duration and both tracking lists are optional. The size, position and duration setters keep a
 * default when the input is out of range, so the size getters never return zero or a negative
 * value.
 */
package com.jalreza.nativead.video;

import com.jalreza.common.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Icon {
    private String program;
    /**
     * The defaults of 32 survive when the JSON gives zero or a negative size.
     */
    private int width = 32;
    private int height = 32;
    private String xPosition = "right";
    private String yPosition = "bottom";
    private String type;
    private String html;
    private String imgSrc;
    private int offset = 0;
    /**
     * -1 is kept when the JSON has no duration or gives 0.
     */
    private int duration = -1;
    private String[] viewTracking;
    private String clickThrough;
    private String[] clickTracking;

    public Icon(JSONObject obj) throws JSONException {
        setProgram(obj.getString("program"));
        setWidth(obj.getInt("width"));
        setHeight(obj.getInt("height"));
        setxPosition(obj.getString("xPosition"));
        setyPosition(obj.getString("yPosition"));
        JSONObject iconResource = obj.getJSONObject("resource");
        setType(iconResource.getString("type"));
        // Only a resource of type "html" needs an html key; any other type must carry a src key
        // instead, so exactly one of html and imgSrc is set.
        if (iconResource.getString("type").equals("html")) {
            setHtml(iconResource.getString("html"));
        } else {
            setImgSrc(iconResource.getString("src"));
        }
        if (obj.has("offset")) {
            setOffset(obj.getInt("offset"));
        }
        if (obj.has("duration")) {
            setDuration(obj.getInt("duration"));
        }
        // viewTracking stays null when the key is absent. An explicit JSON null here would throw,
        // unlike clickTracking below, which also skips a null value.
        if (obj.has("viewTracking")) {
            JSONArray viewTracking = obj.getJSONArray("viewTracking");
            String[] viewTrackingList = new String[viewTracking.length()];
            if (viewTracking.length() > 0) {
                for (int i = 0; i < viewTracking.length(); i++) {
                    viewTrackingList[i] = viewTracking.getString(i);
                }
            }
            setViewTracking(viewTrackingList);
        }
        // clickThrough is required even though clickTracking is optional.
        setClickThrough(obj.getString("clickThrough"));
        if (obj.has("clickTracking") && !obj.isNull("clickTracking")) {
            JSONArray clickTracking = obj.getJSONArray("clickTracking");
            String[] clickTrackingList = new String[clickTracking.length()];
            if (clickTracking.length() > 0) {
                for (int i = 0; i < clickTracking.length(); i++) {
                    clickTrackingList[i] = clickTracking.getString(i);
                }
            }
            setClickTracking(clickTrackingList);
        }
    }

    private void setClickThrough(String clickThrough) {
        this.clickThrough = clickThrough;
    }

    private void setClickTracking(String[] clickTracking) {
        this.clickTracking = clickTracking;
    }

    private void setDuration(int duration) {
        // Zero is ignored, so for example a duration of 0 leaves getDuration at -1.
        if (duration != 0) {
            this.duration = duration;
        }
    }

    private void setHtml(String html) {
        this.html = html;
    }

    private void setOffset(int offset) {
        this.offset = offset;
    }

    private void setProgram(String program) {
        this.program = program;
    }

    private void setViewTracking(String[] viewTracking) {
        this.viewTracking = viewTracking;
    }

    private void setWidth(int width) {
        if (width > 0) {
            this.width = width;
        }
    }

    private void setxPosition(String xPosition) {
        // An empty string keeps the default "right".
        if (!StringUtil.isEmpty(xPosition)) {
            this.xPosition = xPosition;
        }
    }

    private void setyPosition(String yPosition) {
        if (!StringUtil.isEmpty(yPosition)) {
            this.yPosition = yPosition;
        }
    }

    /**
     * After this, getViewTracking returns null, so callers must check for null before iterating.
     */
    public void clearViewTracking() {
        viewTracking = null;
    }

    public String getClickThrough() {
        return clickThrough;
    }

    public String[] getClickTracking() {
        return clickTracking;
    }

    public int getDuration() {
        return duration;
    }

    public int getHeight() {
        return height;
    }

    public String getHtml() {
        return html;
    }

    public String getImgSrc() {
        return imgSrc;
    }

    public int getOffset() {
        return offset;
    }

    public String getProgram() {
        return program;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the array held by this object, not a copy, or null when none was given or after
     * clearViewTracking.
     */
    public String[] getViewTracking() {
        return viewTracking;
    }

    public int getWidth() {
        return width;
    }

    public String getxPosition() {
        return xPosition;
    }

    public String getyPosition() {
        return yPosition;
    }

    public void setHeight(int height) {
        if (height > 0) {
            this.height = height;
        }
    }

    public void setImgSrc(String imgSrc) {
        this.imgSrc = imgSrc;
    }

    public void setType(String type) {
        this.type = type;
    }
}
