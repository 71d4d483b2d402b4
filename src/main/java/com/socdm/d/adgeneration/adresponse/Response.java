/*
 * Parses the top-level ad response JSON object into a tree of immutable values. Response.fromJSON
 * unwraps the optional object and reads locationid, displaytype and sdktype, using defaults when
 * they are missing. It then hands the same top-level object to IDs, LocationParams,
 * RotationInterval and ResponseResult, and each of these looks up its own key. Only LocationParams
 * and ResponseResult can fail, and their ResponseParserException propagates unchanged. IDs and
 * RotationInterval fall back to empty strings or zero instead of throwing. Lists are copied when a
 * Response is built and again when they are read, so a Response cannot be changed after
 * construction.
 */
package com.socdm.d.adgeneration.adresponse;

import java.util.ArrayList;
import java.util.List;

import app.text.StringUtils2;
import jp.obnotia.sscore.type.Optional;

import org.json.JSONException;
import org.json.JSONObject;

public final class Response {
    /**
     * Optional per-location settings. One exists only when the response carries a location_params
     * object that has an option child.
     */
    public static final class LocationParams {
        public static final class Option {
            public static final class NativeAdOption {
                public final boolean includedTemplate;

                /**
                 * A missing included_template flag is read as false, so the field is a plain
                 * boolean rather than a three-state value.
                 */
                public NativeAdOption(Optional<Boolean> includedTemplate) {
                    this.includedTemplate = includedTemplate.orElse(Boolean.FALSE).booleanValue();
                }

                @Override
                public String toString() {
                    return "{ includedTemplate: " + this.includedTemplate + " }";
                }
            }

            public static final class OpenMeasurementOption {
                public final boolean enableWebViewDisplay;

                /**
                 * Same rule as NativeAdOption: a missing enable_webView_display flag becomes
                 * false.
                 */
                public OpenMeasurementOption(Optional<Boolean> enableWebViewDisplay) {
                    this.enableWebViewDisplay = enableWebViewDisplay.orElse(Boolean.FALSE).booleanValue();
                }

                @Override
                public String toString() {
                    return "{ enableWebViewDisplay: " + this.enableWebViewDisplay + " }";
                }
            }

            /**
             * Empty when the option object has no native_ad key. Present with a false flag when
             * native_ad exists but has no included_template.
             */
            public final Optional<NativeAdOption> nativeAd;
            public final Optional<OpenMeasurementOption> openMeasurement;

            public Option(Optional<NativeAdOption> nativeAd, Optional<OpenMeasurementOption> openMeasurement) {
                this.nativeAd = nativeAd;
                this.openMeasurement = openMeasurement;
            }

            @Override
            public String toString() {
                StringBuilder sb = new StringBuilder();
                sb.append("{\n  nativeAd: ");
                StringUtils2.appendOptional(this.nativeAd, sb, ",\n  openMeasurement: ");
                sb.append(this.openMeasurement.maybe());
                sb.append("\n}");
                return sb.toString();
            }
        }

        public final Option option;

        public LocationParams(Option option) {
            this.option = option;
        }

        /**
         * Expects the top-level response object, not the location_params object itself. A missing
         * level is reported by its dotted path. A key holding a value of the wrong type raises
         * JSONException, which the catch rewraps as an invalid-JSON error.
         */
        public static LocationParams fromJSON(JSONObject object) throws ResponseParserException {
            Optional includedTemplate;
            Optional nativeAd;
            Optional openMeasurement;
            try {
                if (object.has("location_params")) {
                    JSONObject locationParamsJson = object.getJSONObject("location_params");
                    if (locationParamsJson.has("option")) {
                        JSONObject optionJson = locationParamsJson.getJSONObject("option");
                        if (optionJson.has("native_ad")) {
                            JSONObject nativeAdJson = optionJson.getJSONObject("native_ad");
                            if (nativeAdJson.has("included_template")) {
                                includedTemplate = Optional.of(Boolean.valueOf(nativeAdJson.getBoolean("included_template")));
                            } else {
                                includedTemplate = Optional.empty();
                            }
                            nativeAd = Optional.of(new Option.NativeAdOption(includedTemplate));
                        } else {
                            nativeAd = Optional.empty();
                        }
                        if (optionJson.has("open_measurement")) {
                            JSONObject openMeasurementJson = optionJson.getJSONObject("open_measurement");
                            // The key is spelled with a capital V in webView, and JSON keys are
                            // case-sensitive.
                            Optional enableWebViewDisplay = openMeasurementJson.has("enable_webView_display") ? Optional.of(Boolean.valueOf(openMeasurementJson.getBoolean("enable_webView_display"))) : Optional.empty();
                            openMeasurement = Optional.of(new Option.OpenMeasurementOption(enableWebViewDisplay));
                        } else {
                            openMeasurement = Optional.empty();
                        }
                        Option option = new Option(nativeAd, openMeasurement);
                        return new LocationParams(option);
                    }
                    // Reached when location_params exists but has no option. Response.fromJSON
                    // checks for location_params before calling, so the keyNotFound below fires
                    // only on direct calls.
                    throw ResponseParserException.keyNotFound("location_params.option");
                }
                throw ResponseParserException.keyNotFound("location_params");
            } catch (JSONException e) {
                throw ResponseParserException.invalidJSON(e);
            }
        }

        @Override
        public String toString() {
            return "{ option: " + this.option + " }";
        }
    }

    /**
     * Identifier strings copied from the ids object. Each field is an empty string when its key is
     * absent.
     */
    public static final class IDs {
        public final String anid;
        public final String diid;
        public final String idfa;
        public final String soc;

        public IDs(String anid, String diid, String idfa, String soc) {
            this.anid = anid;
            this.diid = diid;
            this.idfa = idfa;
            this.soc = soc;
        }

        /**
         * Never throws. A missing ids key, or an ids value that is not an object, yields four
         * empty strings, so the rest of the response still parses.
         */
        public static IDs fromJSON(JSONObject object) {
            try {
                if (object.has("ids")) {
                    JSONObject idsJson = object.getJSONObject("ids");
                    return new IDs(idsJson.optString("anid", ""), idsJson.optString("diid", ""), idsJson.optString("idfa", ""), idsJson.optString("soc", ""));
                }
                return new IDs("", "", "", "");
            } catch (JSONException e) {
                return new IDs("", "", "", "");
            }
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("{\n  anid: ");
            sb.append(this.anid);
            sb.append(",\n  diid: ");
            sb.append(this.diid);
            sb.append(",\n  idfa: ");
            sb.append(this.idfa);
            sb.append(",\n  soc: ");
            sb.append(this.soc);
            sb.append("\n}");
            return sb.toString();
        }
    }

    /**
     * Holds exactly one element when built through fromJSON. It is copied on the way in and on the
     * way out.
     */
    private final List<ResponseResult> results;
    public final IDs ids;
    public final Optional<LocationParams> locationParams;
    public final String locationId;
    public final RotationInterval rotation;
    public final int sdkType;

    /**
     * Copies results, so later changes to the caller's list do not reach this object.
     */
    public Response(String locationId, int displayType, IDs ids, Optional<LocationParams> locationParams, List<ResponseResult> results, RotationInterval rotation, int sdkType) {
        this.locationId = locationId;
        this.displayType = displayType;
        this.ids = ids;
        this.locationParams = locationParams;
        this.results = new ArrayList<>(results);
        this.rotation = rotation;
        this.sdkType = sdkType;
    }

    /**
     * A missing locationid becomes an empty string, and a missing displaytype or sdktype becomes
     * 0.
     */
    public static Response fromJSON(Optional<JSONObject> optional) throws ResponseParserException {
        JSONObject json;
        Optional locationParams;
        try {
            // A NotPresentException from unwrap is turned into an invalid-JSON error by the catch
            // below.
            json = optional.unwrap();
            String locationId = json.optString("locationid", "");
            int displayType = json.optInt("displaytype", 0);
            IDs ids = IDs.fromJSON(json);
            // A location_params key holding JSON null is treated as missing. Any other value must
            // be an object with an option child, or parsing fails.
            if (json.has("location_params") && !json.isNull("location_params")) {
                locationParams = Optional.of(LocationParams.fromJSON(json));
            } else {
                locationParams = Optional.empty();
            }
            RotationInterval rotation = RotationInterval.fromJSON(json);
            int sdkType = json.optInt("sdktype", 0);
            // The result is parsed from the top-level object itself, not from an element of the
            // results array, so the list always has exactly one entry. ResponseResult reads only
            // its identifier fields from results[0].
            ResponseResult result = ResponseResult.fromJSON(json);
            ArrayList<ResponseResult> results = new ArrayList<>();
            results.add(result);
            return new Response(locationId, displayType, ids, locationParams, results, rotation, sdkType);
        } catch (Optional.NotPresentException e) {
            throw ResponseParserException.invalidJSON(e);
        }
    }

    /**
     * Returns a fresh copy; changing it does not affect this response.
     */
    public List<ResponseResult> getResults() {
        return new ArrayList<>(this.results);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{\n  locationId: ");
        sb.append(this.locationId);
        sb.append(",\n  displayType: ");
        sb.append(this.displayType);
        sb.append(",\n  ids: ");
        sb.append(this.ids);
        sb.append(",\n  locationParams: ");
        StringUtils2.appendOptional(this.locationParams, sb, ",\n  results: ");
        sb.append(this.results);
        sb.append(",\n  rotation: ");
        sb.append(this.rotation);
        sb.append(",\n  sdkType: ");
        return StringUtils2.appendIntAndString(this.sdkType, "\n}", sb);
    }

    /**
     * Set from displaytype in the constructor; it is 0 when parsed from JSON without that key.
     */
    public final int displayType;
}
