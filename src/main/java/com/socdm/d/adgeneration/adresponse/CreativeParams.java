/*
 * Parses the "creative_params" object of an ad response into immutable value objects for the
 * landing URL, viewability settings, mediation settings, tracker URLs and winning-bidder info.
 * CreativeParams.fromJSON reads the container object, then hands that same container to
 * Viewability.fromJSON, Mediation.fromJSON and BidderParams.fromJSON, each of which looks up its
 * own key inside it. A section is parsed only when its key is present, but once present, its parse
 * errors abort the whole call. Any JSONException raised while reading is rethrown as
 * ResponseParserException.invalidJSON, so callers only handle ResponseParserException.
 */
package com.socdm.d.adgeneration.adresponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.obnotia.sscore.type.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CreativeParams {
    //region Public Members
    public final Optional<String> lpUrl;
    /**
     * Empty when "viewability" is absent; otherwise the Viewability constructor has already
     * applied its defaults and the forced-charge rule.
     */
    public final Optional<Viewability> viewability;
    public final Optional<Mediation> mediation;
    /**
     * Present only when the response carried "bidder_params"; when present it holds a successful
     * bidder string, because BidderParams.fromJSON rejects the section otherwise.
     */
    public final Optional<BidderParams> bidderParams;
    //endregion

    //region Private Members
    private final Optional<List<String>> trackers;
    //endregion

    //region Constructors
    public CreativeParams(final Optional<String> lpUrl,
                          final Optional<Viewability> viewability,
                          final Optional<Mediation> mediation,
                          final Optional<List<String>> trackers,
                          final Optional<BidderParams> bidderParams) {
        this.lpUrl = lpUrl;
        this.viewability = viewability;
        this.mediation = mediation;
        // The trackers list is stored by reference here; callers reach it only through
        // getTrackers, which hands out a copy.
        this.trackers = trackers;
        this.bidderParams = bidderParams;
    }
    //endregion

    //region Public Methods
    public static CreativeParams fromJSON(final JSONObject rootJSON)
            throws ResponseParserException {
        try {
            // A missing "creative_params" key is a hard error rather than an empty result, unlike
            // the optional sections below.
            if (!rootJSON.has("creative_params")) {
                throw ResponseParserException.keyNotFound("creative_params");
            }

            // getJSONObject throws JSONException when the value is not an object, for example a
            // string or array, and the catch below turns that into invalidJSON.
            final JSONObject creativeParamsJSON = rootJSON.getJSONObject("creative_params");

            // optString yields null when "lp_url" is absent, and that null is what gets passed to
            // Optional.of.
            final Optional<String> lpUrl =
                    Optional.of(creativeParamsJSON.optString("lp_url", null));

            // Nested parsers receive creativeParamsJSON, not the viewability object, because each
            // looks up its own key inside the container; the has() guard keeps their keyNotFound
            // branch from firing here, so an absent section becomes empty instead of an error.
            final Optional<Viewability> viewability = creativeParamsJSON.has("viewability") ?
                    Optional.of(Viewability.fromJSON(creativeParamsJSON)) :
                    Optional.empty();

            final Optional<Mediation> mediation = creativeParamsJSON.has("mediation") ?
                    Optional.of(Mediation.fromJSON(creativeParamsJSON)) :
                    Optional.empty();

            final Optional<List<String>> trackers;
            // An empty "trackers" array still yields a present Optional holding an empty list,
            // unlike Native.Link, which maps empty arrays to an empty Optional.
            if (creativeParamsJSON.has("trackers")) {
                final JSONArray trackersJSONArray =
                        creativeParamsJSON.getJSONArray("trackers");

                final ArrayList<String> trackersList = new ArrayList<>();
                for (int i = 0; i < trackersJSONArray.length(); i++) {
                    trackersList.add(trackersJSONArray.getString(i));
                }

                trackers = Optional.of(trackersList);
            } else {
                trackers = Optional.empty();
            }

            // A present "bidder_params" without "successful_bidder" makes BidderParams.fromJSON
            // throw keyNotFound, which propagates out of this method and discards everything
            // parsed so far.
            final Optional<BidderParams> bidderParams = creativeParamsJSON.has("bidder_params") ?
                    Optional.of(BidderParams.fromJSON(creativeParamsJSON)) :
                    Optional.empty();

            return new CreativeParams(
                    lpUrl,
                    viewability,
                    mediation,
                    trackers,
                    bidderParams);
        } catch (JSONException cause) {
            // Only JSONException is converted here; a ResponseParserException from a nested parser
            // is not caught and reaches the caller unchanged.
            throw ResponseParserException.invalidJSON(cause);
        }
    }

    /**
     * トラッキングに入るURLのリストを取得する。
     *
     * @return
     * トラッキング用URLが存在する場合はそのリストのコピーを返す。
     * 存在しない場合は空の Optional を返す。
     */
    public Optional<List<String>> getTrackers() {
        // unwrap throws NotPresentException when no trackers were parsed, which is mapped to an
        // empty Optional; otherwise a new ArrayList is returned so edits by the caller cannot
        // alter this object's list.
        try {
                return Optional.of(new ArrayList<>(this.trackers.unwrap()));
            } catch (Optional.NotPresentException ignored) {
                return Optional.empty();
            }
        }
    //endregion

    //region Object Methods
    @Override
    public String toString() {
        // Builds a multi-line, JSON-like debug string; each Optional is rendered through maybe()
        // and nested objects through their own toString.
        final StringBuilder builder = new StringBuilder();

        builder.append("{\n");
        builder.append("  lpUrl: ").append(this.lpUrl.maybe()).append(",\n");
        builder.append("  viewability: ");
        builder.append(this.viewability.maybe());
        builder.append(",\n");

        builder.append("  mediation: ");
        builder.append(this.mediation.maybe());
        builder.append(",\n");

        builder.append("  trackers: ");
        builder.append(this.trackers.maybe());
        builder.append(",\n");

        builder.append("  bidderParams: ").append(this.bidderParams.maybe()).append("\n");
        builder.append("}");

        return builder.toString();
    }
    //endregion

    //region Public Classes
    public static final class Viewability {
        //region Static Members
        private static final boolean DEFAULT_CHARGE_WHEN_LOADING = true;
        /**
         * Defaults applied in the constructor when the response omits "ratio" or "duration".
         */
        private static final double DEFAULT_RATIO = 0.5;
        private static final double DEFAULT_DURATION_IN_SECONDS = 1.0;

        /**
         * All inputs are empty, so DEFAULT ends up with ratio 0.5, duration 1.0, chargeWhenLoading
         * true and no measurementInterval.
         */
        public static final Viewability DEFAULT = new Viewability(
                Optional.empty(),
                Optional.empty(),
                Optional.empty(), Optional.empty()
        );
        //endregion

        //region Public Members
        public final Optional<Double> measurementInterval;

        @Deprecated
        public final boolean chargeWhenLoading;

        @Deprecated
        public final double ratio;

        @Deprecated
        public final double duration;
        //endregion

        //region Constructors
        public Viewability(final Optional<Boolean> chargeWhenLoading,
                           final Optional<Double> ratio,
                           final Optional<Double> duration,
                           final Optional<Double> measurementInterval) {
            // Missing values fall back to the defaults before the check below, so an absent ratio
            // or duration never triggers the forced branch; only an explicit value of zero or less
            // does.
            this.duration = duration.orElse(DEFAULT_DURATION_IN_SECONDS);
            this.ratio = ratio.orElse(DEFAULT_RATIO);
            this.measurementInterval = measurementInterval;

            // When either value is zero or negative, the supplied chargeWhenLoading is ignored and
            // forced to true. Example: ratio 0.0 with charge_when_loading false gives true, while
            // ratio 0.3, duration 2.0 and false keeps false.
            if (this.duration <= 0.0 || this.ratio <= 0.0) {
                this.chargeWhenLoading = DEFAULT_CHARGE_WHEN_LOADING;
            } else {
                this.chargeWhenLoading = chargeWhenLoading.orElse(DEFAULT_CHARGE_WHEN_LOADING);
            }
        }
        //endregion

        //region Public Methods
        public static Viewability fromJSON(final JSONObject rootJSON)
                throws ResponseParserException {
            try {
                // Like the other nested parsers, this expects the enclosing object and throws
                // keyNotFound if called on one lacking "viewability".
                if (!rootJSON.has("viewability")) {
                    throw ResponseParserException.keyNotFound("viewability");
                }

                final JSONObject viewabilityJSON = rootJSON.getJSONObject("viewability");

                // Each field is optional, but a key that exists with the wrong type, such as
                // "ratio": "high", throws JSONException and becomes invalidJSON for the whole
                // response.
                final Optional<Boolean> chargeWhenLoading = viewabilityJSON.has("charge_when_loading") ?
                        Optional.of(viewabilityJSON.getBoolean("charge_when_loading")) :
                        Optional.empty();

                final Optional<Double> ratio = viewabilityJSON.has("ratio") ?
                        Optional.of(viewabilityJSON.getDouble("ratio")) :
                        Optional.empty();

                final Optional<Double> duration = viewabilityJSON.has("duration") ?
                        Optional.of(viewabilityJSON.getDouble("duration")) :
                        Optional.empty();

                // measurement_interval gets no default and no range check; it is passed through
                // exactly as parsed.
                final Optional<Double> measurementInterval = viewabilityJSON.has("measurement_interval") ?
                        Optional.of(viewabilityJSON.getDouble("measurement_interval")) :
                        Optional.empty();

                return new Viewability(
                        chargeWhenLoading,
                        ratio,
                        duration,
                        measurementInterval);
            } catch (JSONException cause) {
                throw ResponseParserException.invalidJSON(cause);
            }
        }

        public long getDurationInMilliseconds() {
            // The cast truncates toward zero: 1.5 seconds gives 1500, 0.0004 gives 0, and a
            // negative duration gives a negative result.
            return (long)(this.duration * 1000.0);
        }

        public boolean isValidInLegacy() {
            // True exactly when the constructor did not take its forced-charge branch, that is
            // when both ratio and duration are positive after defaults.
            return ratio > 0.0 && duration > 0.0;
        }
        //endregion

        //region Object Methods
        @Override
        public String toString() {
            final StringBuilder builder = new StringBuilder();

            builder.append("{\n");
            builder.append("  chargeWhenLoading: ").append(this.chargeWhenLoading).append(",\n");
            builder.append("  ratio: ").append(this.ratio).append(",\n");
            builder.append("  duration: ").append(this.duration).append(",\n");
            builder.append("  measurementInterval: ").append(String.valueOf(this.measurementInterval.maybe())).append("\n");
            builder.append("}");

            return builder.toString();
        }
        //endregion
    }

    /**
     * Every field is optional, and all are kept without further validation.
     */
    public static final class Mediation {
        //region Public Members
        public final Optional<Integer> type;
        public final Optional<String> className;
        public final Optional<String> adId;
        public final Optional<Map<String, Object>> param;
        public final Optional<Integer> movie;
        //endregion

        //region Constructors
        public Mediation(final Optional<Integer> type,
                         final Optional<String> className,
                         final Optional<String> adId,
                         final Optional<Map<String, Object>> param,
                         final Optional<Integer> movie) {
            this.type = type;
            this.className = className;
            this.adId = adId;
            this.param = param;
            this.movie = movie;
        }
        //endregion

        //region Public Methods
        public static Mediation fromJSON(final JSONObject rootJSON)
                throws ResponseParserException {
            try {
                if (!rootJSON.has("mediation")) {
                    throw ResponseParserException.keyNotFound("mediation");
                }

                final JSONObject mediationJSON = rootJSON.getJSONObject("mediation");

                // type and movie are read with getInt, so a non-numeric value throws JSONException
                // and turns into invalidJSON for the whole response.
                final Optional<Integer> type = mediationJSON.has("type") ?
                        Optional.of(mediationJSON.getInt("type")) :
                        Optional.empty();

                // className and adId use optString with a null fallback, so an absent "class" or
                // "adid" passes null to Optional.of.
                final Optional<String> className = Optional.of(mediationJSON.optString("class", null));

                final Optional<String> adId = Optional.of(mediationJSON.optString("adid", null));

                final Optional<Integer> movie = mediationJSON.has("movie") ?
                        Optional.of(mediationJSON.getInt("movie")) :
                        Optional.empty();

                final Optional<Map<String, Object>> param;
                // Copies every key of the "param" object into a HashMap; values stay as the raw
                // objects org.json returns, so nested objects remain JSONObject or JSONArray
                // instances and are not converted.
                if (mediationJSON.has("param")) {
                    final Map<String, Object> paramMap = new HashMap<>();

                    final JSONObject paramJSONObject = mediationJSON.getJSONObject("param");

                    final Iterator<String> paramKeys = paramJSONObject.keys();

                    while (paramKeys.hasNext()) {
                        final String key = paramKeys.next();
                        final Object value = paramJSONObject.get(key);

                        paramMap.put(key, value);
                    }

                    param = Optional.of(paramMap);
                } else {
                    param = Optional.empty();
                }

                return new Mediation(
                        type,
                        className,
                        adId,
                        param,
                        movie);
            } catch (JSONException cause) {
                throw ResponseParserException.invalidJSON(cause);
            }
        }
        //endregion

        //region Object Methods
        @Override
        public String toString() {
            final StringBuilder builder = new StringBuilder();

            builder.append("{\n");

            builder.append("  type: ");
            builder.append(this.type.maybe());
            builder.append(",\n");

            builder.append("  className: ").append(this.className.maybe()).append(",\n");
            builder.append("  adId: ").append(this.adId.maybe()).append(",\n");

            builder.append("  param: ");
            builder.append(this.param.maybe());
            builder.append(",\n");

            builder.append("  movie: ").append(this.movie.maybe()).append("\n");
            builder.append("}");

            return builder.toString();
        }
        //endregion
    }

    /**
     * Unlike the other sections, its single field is required, so an instance built by fromJSON
     * always carries a successful bidder string.
     */
    public static final class BidderParams {
        //region Public Members
        public final String successfulBidder;
        //endregion

        //region Constructors
        public BidderParams(final String successfulBidder) {
            this.successfulBidder = successfulBidder;
        }
        //endregion

        //region Public Methods
        public static BidderParams fromJSON(final JSONObject rootJSON)
                throws ResponseParserException {
            try {
                if (!rootJSON.has("bidder_params")) {
                    throw ResponseParserException.keyNotFound("bidder_params");
                }

                final JSONObject bidderParamsJSON = rootJSON.getJSONObject("bidder_params");

                // The nested key is checked explicitly so the error names the full path
                // "bidder_params.successful_bidder".
                if (!bidderParamsJSON.has("successful_bidder")) {
                    throw ResponseParserException.keyNotFound("bidder_params.successful_bidder");
                }

                final String successfulBidder = bidderParamsJSON.getString("successful_bidder");

                return new BidderParams(successfulBidder);
            } catch (JSONException cause) {
                throw ResponseParserException.invalidJSON(cause);
            }
        }
        //endregion

        //region Object Methods
        @Override
        public String toString() {
            final StringBuilder builder = new StringBuilder();

            builder.append("{ successfulBidder: ");
            builder.append(this.successfulBidder);
            builder.append(" }");

            return builder.toString();
        }
        //endregion
    }
    //endregion
}
