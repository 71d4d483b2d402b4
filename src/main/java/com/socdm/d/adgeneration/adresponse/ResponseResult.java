/*
 * Parses one ad result from the top-level response object into optional fields. Most string fields
 * are read directly from top-level keys. Nested objects are parsed by CreativeParams, Trackers and
 * Native only when their key is present. The creative, ad network, DSP and seat identifiers come
 * from the first element of the results array. A JSONException escaping this parsing becomes an
 * invalid-JSON ResponseParserException, while a ResponseParserException thrown by a nested parser
 * passes through unchanged.
 */
package com.socdm.d.adgeneration.adresponse;

import app.text.StringUtils2;
import jp.obnotia.sscore.type.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseResult {
    public final Optional<String> ad;
    /**
     * Read from ad_params.adm; empty when there is no ad_params key.
     */
    @Deprecated
    public final Optional<String> admPayload;
    public final Optional<String> beaconUrl;
    public final Optional<CreativeParams> creativeParams;
    public final Optional<String> landingUrl;
    public final Optional<Native> nativeAd;
    public final Optional<String> scheduleId;
    public final Optional<Trackers> trackers;
    public final Optional<String> vastXML;
    /**
     * This field and the three below come from results[0]. They are empty when results is missing,
     * is not an array, is empty, or has a first element that is not an object.
     */
    public final Optional<String> creativeId;
    public final Optional<String> adNetworkId;
    public final Optional<String> dspId;
    public final Optional<String> seat;

    /**
     * Argument order differs from field order: scheduleId and trackers come before nativeAd.
     * Positional calls must follow this signature, not the declarations above.
     */
    public ResponseResult(Optional<String> ad, Optional<String> admPayload, Optional<String> beaconUrl, Optional<CreativeParams> creativeParams, Optional<String> landingUrl, Optional<String> scheduleId, Optional<Trackers> trackers, Optional<Native> nativeAd, Optional<String> vastXML, Optional<String> creativeId, Optional<String> adNetworkId, Optional<String> dspId, Optional<String> seat) {
        this.ad = ad;
        this.admPayload = admPayload;
        this.beaconUrl = beaconUrl;
        this.creativeParams = creativeParams;
        this.landingUrl = landingUrl;
        this.scheduleId = scheduleId;
        this.trackers = trackers;
        this.nativeAd = nativeAd;
        this.vastXML = vastXML;
        this.creativeId = creativeId;
        this.adNetworkId = adNetworkId;
        this.dspId = dspId;
        this.seat = seat;
    }

    /**
     * These four helpers each read one key from the first results element, passing null as the
     * fallback for a missing key.
     */
    private static String parseAdNetworkId(JSONObject object) {
        return object.optString("adnwid", null);
    }

    private static String parseCreativeId(JSONObject object) {
        return object.optString("crid", null);
    }

    private static String parseDspId(JSONObject object) {
        return object.optString("dspid", null);
    }

    private static String parseSeat(JSONObject object) {
        return object.optString("seat", null);
    }

    /**
     * Takes the whole response object. Each nested parser is called only when its key exists, and
     * each is given this same object so that it can find its own key.
     */
    public static ResponseResult fromJSON(JSONObject object) throws ResponseParserException {
        Optional admPayload;
        try {
            Optional ad = Optional.of(object.optString("ad", null));
            if (object.has("ad_params")) {
                // ad_params must be an object when present. Otherwise getJSONObject throws and the
                // whole result fails as invalid JSON.
                admPayload = Optional.of(object.getJSONObject("ad_params").optString("adm", null));
            } else {
                admPayload = Optional.empty();
            }
            Optional beaconUrl = Optional.of(object.optString("beaconurl", null));
            Optional creativeParams = object.has("creative_params") ? Optional.of(CreativeParams.fromJSON(object)) : Optional.empty();
            Optional landingUrl = Optional.of(object.optString("landing_url", null));
            Optional scheduleId = Optional.of(object.optString("scheduleid", null));
            Optional trackers = object.has("trackers") ? Optional.of(Trackers.fromJSON(object)) : Optional.empty();
            // Either native or native_ad triggers the native parser; which key it reads is decided
            // inside Native.fromJSON.
            Optional nativeAd = (object.has("native") || object.has("native_ad")) ? Optional.of(Native.fromJSON(object)) : Optional.empty();
            Optional vastXML = Optional.of(object.optString("vastxml", null));
            Optional<JSONObject> firstResult = getFirstResult(object);
            Optional creativeId = firstResult.map(ResponseResult::parseCreativeId);
            Optional adNetworkId = firstResult.map(ResponseResult::parseAdNetworkId);
            Optional dspId = firstResult.map(ResponseResult::parseDspId);
            Optional seat = firstResult.map(ResponseResult::parseSeat);
            return new ResponseResult(ad, admPayload, beaconUrl, creativeParams, landingUrl, scheduleId, trackers, nativeAd, vastXML, creativeId, adNetworkId, dspId, seat);
        } catch (JSONException e) {
            throw ResponseParserException.invalidJSON(e);
        }
    }

    /**
     * Never throws. A results key that is not an array, an empty array, or a first element that is
     * not an object each give empty. Only index 0 is ever examined.
     */
    private static Optional<JSONObject> getFirstResult(JSONObject object) {
        if (!object.has("results")) {
            return Optional.empty();
        }
        JSONArray results = object.optJSONArray("results");
        if (results != null && results.length() != 0) {
            JSONObject first = results.optJSONObject(0);
            if (first == null) {
                return Optional.empty();
            }
            return Optional.of(first);
        }
        return Optional.empty();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{\n  ad: ");
        sb.append(this.ad.maybe());
        sb.append(",\n  admPayload: ");
        sb.append(this.admPayload.maybe());
        sb.append(",\n  beaconUrl: ");
        sb.append(this.beaconUrl.maybe());
        sb.append(",\n  creativeParams: ");
        StringUtils2.appendOptional(this.creativeParams, sb, ",\n  landingUrl: ");
        sb.append(this.landingUrl.maybe());
        sb.append(",\n  scheduleId: ");
        sb.append(this.scheduleId.maybe());
        sb.append(",\n  trackers: ");
        StringUtils2.appendOptional(this.trackers, sb, ",\n  nativeAd: ");
        StringUtils2.appendOptional(this.nativeAd, sb, ",\n  vastXML: ");
        sb.append(this.vastXML.maybe());
        sb.append(",\n  creativeId: ");
        sb.append(this.creativeId.maybe());
        sb.append(",\n  adNetworkId: ");
        sb.append(this.adNetworkId.maybe());
        sb.append(",\n  dspId: ");
        sb.append(this.dspId.maybe());
        sb.append(",\n  seat: ");
        sb.append(this.seat.maybe());
        sb.append("\n}");
        return sb.toString();
    }
}
