/*
 * Models the tracking section of an ad result: impression URLs, an optional viewability condition
 * and expiry, area-and-time rules with their own URLs, and two URL lists marked deprecated.
 * Trackers.fromJSON takes the result object, requires its trackers child, and builds each nested
 * value. The constructors normalise numbers so that area stays between 0 and 1 and times are never
 * negative. Every list is copied on construction and again by each getter. A JSONException
 * anywhere in the tracker tree, including an array element of the wrong type, is rethrown as an
 * invalid-JSON ResponseParserException.
 */
package com.socdm.d.adgeneration.adresponse;

import java.util.ArrayList;
import java.util.List;

import app.text.StringUtils2;
import jp.obnotia.sscore.type.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Trackers {
    /**
     * One area-and-time rule with the URLs that belong to it. Without both area and ms it carries
     * no condition and counts as a load trigger.
     */
    public static final class AreaTime {
        public final Optional<Double> area;
        public final Optional<Long> ms;
        private final List<String> urls;

        public AreaTime(Optional<Double> area, Optional<Long> ms, List<String> urls) {
            // area and ms are kept only when both are given
            if (area.isPresent() && ms.isPresent()) {
                // Clamped into 0 to 1: for example, 1.5 becomes 1.0 and -0.2 becomes 0.0.
                this.area = area.map(value -> Math.min(Math.max(value.doubleValue(), 0.0d), 1.0d));
            } else {
                this.area = Optional.empty();
            }
            if (ms.isPresent() && area.isPresent()) {
                // Negative durations become 0, so -10 is stored as 0.
                this.ms = ms.map(value -> Math.max(value.longValue(), 0L));
            } else {
                this.ms = Optional.empty();
            }
            this.urls = new ArrayList<>(urls);
        }

        public List<String> getUrls() {
            return new ArrayList<>(this.urls);
        }

        /**
         * True when either value is missing, which after the constructor means both are. For
         * example, an entry with area 0.5 but no ms returns true.
         */
        public boolean isLoadTrigger() {
            if (this.area.isEmpty() || this.ms.isEmpty()) {
                return true;
            }
            return false;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("{ area: ");
            StringUtils2.appendOptional(this.area, sb, ", ms: ");
            StringUtils2.appendOptional(this.ms, sb, ", urls: ");
            sb.append(this.urls);
            sb.append(" }");
            return sb.toString();
        }
    }

    public static final class Imp {
        private final List<String> urls;

        /**
         * An absent list becomes an empty one, so getUrls never returns null.
         */
        public Imp(Optional<List<String>> urls) {
            this.urls = new ArrayList<>(urls.orElse(new ArrayList<>()));
        }

        public List<String> getUrls() {
            return new ArrayList<>(this.urls);
        }

        @Override
        public String toString() {
            return this.urls.toString();
        }
    }

    /**
     * A viewability condition. Both area and ms must be present in the JSON, and both are clamped
     * the same way as in AreaTime.
     */
    public static final class ImpCondition {
        public final double area;
        public final long ms;

        public ImpCondition(double area, long ms) {
            this.area = Math.min(Math.max(area, 0.0d), 1.0d);
            this.ms = Math.max(ms, 0);
        }

        /**
         * Expects the parent of impcondition, not the impcondition object itself. The first
         * missing key is reported as impcondition, impcondition.area or impcondition.ms.
         */
        public static ImpCondition fromJSON(JSONObject object) throws ResponseParserException {
            try {
                if (object.has("impcondition")) {
                    JSONObject impConditionJson = object.getJSONObject("impcondition");
                    if (impConditionJson.has("area")) {
                        if (impConditionJson.has("ms")) {
                            return new ImpCondition(impConditionJson.getDouble("area"), impConditionJson.getLong("ms"));
                        }
                        throw ResponseParserException.keyNotFound("impcondition.ms");
                    }
                    throw ResponseParserException.keyNotFound("impcondition.area");
                }
                throw ResponseParserException.keyNotFound("impcondition");
            } catch (JSONException e) {
                throw ResponseParserException.invalidJSON(e);
            }
        }

        @Override
        public String toString() {
            return "{ area: " + this.area + ", ms: " + this.ms + " }";
        }
    }

    public static final class ImpExpire {
        public final long inMilliseconds;

        /**
         * A negative expiry is stored as 0.
         */
        public ImpExpire(long inMilliseconds) {
            this.inMilliseconds = Math.max(inMilliseconds, 0);
        }

        @Override
        public String toString() {
            return String.valueOf(this.inMilliseconds);
        }
    }

    public final Optional<ImpCondition> impCondition;
    public final Optional<ImpExpire> impExpire;
    public final Imp imp;
    /**
     * Kept in JSON order; it may be empty but is never null.
     */
    private final List<AreaTime> areaTime;

    /**
     * Copies areaTime so that the caller's list cannot change it later.
     */
    public Trackers(Optional<ImpCondition> impCondition, Optional<ImpExpire> impExpire, List<AreaTime> areaTime, Imp imp, Optional<ViewableImp> viewableImp, Optional<ViewableMeasured> viewableMeasured) {
        this.impCondition = impCondition;
        this.impExpire = impExpire;
        this.areaTime = new ArrayList<>(areaTime);
        this.imp = imp;
        this.viewableImp = viewableImp;
        this.viewableMeasured = viewableMeasured;
    }

    /**
     * Takes the ad result object. ResponseResult calls this only when trackers exists, so the
     * keyNotFound at the end fires only for direct callers.
     */
    public static Trackers fromJSON(JSONObject object) throws ResponseParserException {
        ArrayList<AreaTime> areaTimes;
        Optional viewableImp;
        try {
            if (object.has("trackers")) {
                JSONObject trackersJson = object.getJSONObject("trackers");
                // ImpCondition.fromJSON receives trackersJson because it looks up impcondition
                // itself. Once impcondition exists, a missing area or ms makes the whole tracker
                // parse fail.
                Optional impCondition = trackersJson.has("impcondition") ? Optional.of(ImpCondition.fromJSON(trackersJson)) : Optional.empty();
                Optional impExpire = trackersJson.has("impexpirems") ? Optional.of(new ImpExpire(trackersJson.getLong("impexpirems"))) : Optional.empty();
                // Each areatime element must be an object, and a non-object element aborts parsing
                // through JSONException. A missing area or ms is allowed and turns that entry into
                // a load trigger.
                if (trackersJson.has("areatime")) {
                    ArrayList<AreaTime> parsedAreaTimes = new ArrayList<>();
                    JSONArray areaTimeArray = trackersJson.getJSONArray("areatime");
                    int length = areaTimeArray.length();
                    int i = 0;
                    while (i < length) {
                        JSONObject areaTimeJson = areaTimeArray.getJSONObject(i);
                        Optional area = Optional.empty();
                        if (areaTimeJson.has("area")) {
                            area = Optional.of(Double.valueOf(areaTimeJson.getDouble("area")));
                        }
                        Optional ms = Optional.empty();
                        if (areaTimeJson.has("ms")) {
                            ms = Optional.of(Long.valueOf(areaTimeJson.getLong("ms")));
                        }
                        ArrayList<String> urls = new ArrayList<>();
                        if (areaTimeJson.has("urls")) {
                            JSONArray urlArray = areaTimeJson.getJSONArray("urls");
                            for (int j = 0; j < urlArray.length(); j++) {
                                urls.add(urlArray.getString(j));
                            }
                        }
                        parsedAreaTimes.add(new AreaTime(area, ms, urls));
                        i++;
                    }
                    areaTimes = parsedAreaTimes;
                } else {
                    areaTimes = new ArrayList<>();
                }
                ArrayList<String> impUrls = new ArrayList<>();
                if (trackersJson.has("imp")) {
                    JSONArray impArray = trackersJson.getJSONArray("imp");
                    for (int j = 0; j < impArray.length(); j++) {
                        impUrls.add(impArray.getString(j));
                    }
                }
                // imp is always present; with no imp key it holds an empty list, unlike the
                // optional viewable lists below.
                Imp imp = new Imp(Optional.of(impUrls));
                // viewable_imp and viewable_measured are parsed the same way, and each stays empty
                // when its key is missing.
                if (trackersJson.has("viewable_imp")) {
                    JSONArray viewableImpArray = trackersJson.getJSONArray("viewable_imp");
                    ArrayList<String> viewableImpUrls = new ArrayList<>();
                    for (int j = 0; j < viewableImpArray.length(); j++) {
                        viewableImpUrls.add(viewableImpArray.getString(j));
                    }
                    viewableImp = Optional.of(new ViewableImp(viewableImpUrls));
                } else {
                    viewableImp = Optional.empty();
                }
                Optional viewableMeasured = Optional.empty();
                if (trackersJson.has("viewable_measured")) {
                    JSONArray viewableMeasuredArray = trackersJson.getJSONArray("viewable_measured");
                    ArrayList<String> viewableMeasuredUrls = new ArrayList<>();
                    for (int j = 0; j < viewableMeasuredArray.length(); j++) {
                        viewableMeasuredUrls.add(viewableMeasuredArray.getString(j));
                    }
                    viewableMeasured = Optional.of(new ViewableMeasured(viewableMeasuredUrls));
                }
                return new Trackers(impCondition, impExpire, areaTimes, imp, viewableImp, viewableMeasured);
            }
            throw ResponseParserException.keyNotFound("trackers");
        } catch (JSONException e) {
            throw ResponseParserException.invalidJSON(e);
        }
    }

    /**
     * Returns a copy in JSON order.
     */
    public List<AreaTime> getAreaTime() {
        return new ArrayList<>(this.areaTime);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{\n  impCondition: ");
        StringUtils2.appendOptional(this.impCondition, sb, ",\n  impExpire: ");
        StringUtils2.appendOptional(this.impExpire, sb, ",\n  areaTime: ");
        sb.append(this.areaTime);
        sb.append(",\n  imp: ");
        sb.append(this.imp);
        sb.append(",\n  viewableImp: ");
        StringUtils2.appendOptional(this.viewableImp, sb, ",\n  viewableMeasured: ");
        sb.append(this.viewableMeasured.maybe());
        sb.append("\n}");
        return sb.toString();
    }

    @Deprecated
    public final Optional<ViewableImp> viewableImp;
    @Deprecated
    public final Optional<ViewableMeasured> viewableMeasured;

    @Deprecated
    public static final class ViewableImp {
        private final List<String> urls;

        public ViewableImp(List<String> urls) {
            this.urls = new ArrayList<>(urls);
        }

        public List<String> getUrls() {
            return new ArrayList<>(this.urls);
        }

        @Override
        public String toString() {
            return this.urls.toString();
        }
    }

    @Deprecated
    public static final class ViewableMeasured {
        private final List<String> urls;

        public ViewableMeasured(List<String> urls) {
            this.urls = new ArrayList<>(urls);
        }

        public List<String> getUrls() {
            return new ArrayList<>(this.urls);
        }

        @Override
        public String toString() {
            return this.urls.toString();
        }
    }
}
