/*
 * Builds a user event as two JSON objects: fixed fields under the key names in Constants go into
 * original, and caller-chosen pairs go into optional. A media symbol must first be set through the
 * static setMediaSymbol; setting it also starts the public key fetch in the cipher manager.
 * Builder setters write into one event instance and return the builder for chaining, and JSON
 * errors are logged rather than thrown. build stamps the media symbol into original and returns
 * the event, or null while no symbol is set.
 */
package com.jalreza.user_event;

import com.jalreza.common.Log;
import com.jalreza.common.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdstirUserEvent {

    /**
     * Shared by every event and empty until setMediaSymbol accepts a non-empty value; build
     * returns null while it stays empty.
     */
    private static String MediaSymbol = "";

    /**
     * Read by AdstirUserEventTracker.trackEvent: when true, events are only logged and never sent.
     * It is public, so it can be set directly as well as through setTestMode.
     */
    public static boolean testMode = false;

    /**
     * The tracker sends this object under "default" and optional under "optional", after adding
     * TIMESTAMP here.
     */
    public JSONObject original = new JSONObject();
    public JSONObject optional = new JSONObject();

    public static String getMediaSymbol() {
        return MediaSymbol;
    }

    public static void setMediaSymbol(String symbol) {
        // An empty symbol is only logged, and the previous symbol stays in place. Each accepted
        // symbol calls requestPublicKey, which does nothing once a key exists or a fetch is
        // running.
        if (StringUtil.isEmpty(symbol)) {
            Log.e("not-null and blank can not be set to a symbol.");
        } else {
            MediaSymbol = symbol;
            AdstirUserEventCipherManager.getInstance().requestPublicKey();
        }
    }

    public static final class Builder {

        /**
         * build returns this same instance, so setters called on the builder after build still
         * change the event that was returned.
         */
        private AdstirUserEvent event = new AdstirUserEvent();

        public Builder() {
        }

        public final AdstirUserEvent build() {
            // Passes an empty name, which build handles like a missing one: the event is returned
            // without an EVENT key.
            return build("");
        }

        public final AdstirUserEvent build(String event) {

            AdstirUserEvent result = null;

            // Callers get null here; the tracker logs and ignores a null event.
            if (StringUtil.isEmpty(AdstirUserEvent.getMediaSymbol())) {
                Log.e("Media Symbol is not set.\nPlease set with setMediaSymbol()");

                result = null;

            } else {

                // A missing event name is only logged, and the event is still built.
                if (StringUtil.isEmpty(event)) {
                    //event itself is required. but add data to JSON. alert only.
                    Log.e("Event has not been set.");
                } else {
                    try {
                        this.event.original.put(Constants.EVENT, event);
                    } catch (JSONException je) {
                        Log.e(je);
                    }
                }
                // The symbol is copied at build time, so a later setMediaSymbol does not change
                // events already built.
                result = this.event.setMediaSymbolToObject();
            }
            return result;
        }

        /**
         * set Event category
         * Optional
         */
        public final Builder setCategory(String category) {
            Log.d("category is " + category);
            // An empty category clears CATEGORY. Otherwise a one-element array replaces any
            // earlier value, e.g. "comic" becomes ["comic"].
            if (StringUtil.isEmpty(category)) {
                event.original.remove(Constants.CATEGORY);
            } else {
                try {
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(category);
                    event.original.put(Constants.CATEGORY, jsonArray);
                } catch (JSONException je) {
                    Log.e(je);
                }
            }
            return this;
        }

        /**
         * set Event category
         * Optional
         */
        public final Builder setCategory(List<String> category) {
            Log.d("categocy is " + category);
            try {
                JSONArray jsonArray = new JSONArray();
                // Empty entries are skipped, so ["a", "", "b"] stores ["a", "b"], and a list of
                // only empty entries removes CATEGORY. A null list throws NullPointerException
                // from this loop, because only JSONException is caught.
                for (String c : category) {
                    if (!StringUtil.isEmpty(c)) {
                        jsonArray.put(c);
                    }
                }

                if (jsonArray.length() > 0) {
                    event.original.put(Constants.CATEGORY, jsonArray);
                } else {
                    Log.d("category is null value.");
                    event.original.remove(Constants.CATEGORY);
                }
            } catch (JSONException je) {
                Log.e(je);
            }
            return this;
        }

        public final Builder setEpisode(int episode) {
            Log.d("Episode is " + String.valueOf(episode));
            try {
                event.original.put(Constants.EPISODE, episode);
            } catch (JSONException je) {
                Log.e(je);
            }
            return this;
        }

        /**
         * @param install_datetime Device Install DateTime
         */
        public final Builder setInstallDatetime(Date install_datetime) {

            if (install_datetime == null) {
                Log.e("setInstallDatetime argment is not arrow null.");
                event.original.remove(Constants.INSTALL_DATETIME);
            } else {

                // The date is written with DATE_FORMAT_PATTERN in the Asia/Tokyo zone, so an
                // instant at midnight UTC is written with hour 09 and offset +0900.
                SimpleDateFormat sdf = new SimpleDateFormat(Constants.DATE_FORMAT_PATTERN);
                sdf.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));

                try {
                    event.original.put(Constants.INSTALL_DATETIME, sdf.format(install_datetime));
                } catch (JSONException je) {
                    Log.e(je);
                }
            }

            return this;
        }

        public final Builder setParameter(String key, int value) {

            // The key must pass validKey, or the value is dropped with a log. Setting the same key
            // again overwrites the earlier value, even when the type differs.
            if (!AdstirUserEvent.validKey(key)) {
                Log.e("Invalid key :" + key + "." +
                        "input value [ " + value + " ] is not set. " +
                        "Please set Alphanumeric, - and _");
            } else {
                try {
                    event.optional.put(key, value);
                } catch (JSONException je) {
                    Log.e(je);
                }
            }
            return this;
        }

        public final Builder setParameter(String key, String value) {
            if (!AdstirUserEvent.validKey(key)) {
                Log.e("Invalid key :" + key + "." +
                        "input value [ " + value + " ] is not set. " +
                        "Please set Alphanumeric, - and _");
            } else {
                try {
                    event.optional.put(key, value);
                } catch (JSONException je) {
                    je.printStackTrace();
                }
            }
            return this;
        }

        public final Builder setParameter(String key, boolean value) {
            if (!AdstirUserEvent.validKey(key)) {
                Log.e("Invalid key :" + key + "." +
                        "input value [ " + value + " ] is not set. " +
                        "Please set Alphanumeric, - and _");
            } else {
                try {
                    event.optional.put(key, value);
                } catch (JSONException je) {
                    Log.e(je);
                }
            }
            return this;
        }

        public final Builder setPaymentAmount(int amount) {
            Log.d("PaymentAmount is " + String.valueOf(amount));
            try {
                event.original.put(Constants.PAYMENT_AMOUNT, amount);
            } catch (JSONException je) {
                Log.e(je);
            }
            return this;
        }

        public final Builder setPaymentRate(String amount) {
            Log.d("PaymentRate is " + String.valueOf(amount));
            try {
                // The string is stored as given and is not checked against Constants.PaymentRate.
                event.original.put(Constants.PAYMENT_RATE, amount);
            } catch (JSONException je) {
                Log.e(je);
            }
            return this;
        }

        public final Builder setTitle(String title) {
            Log.d("Title is " + String.valueOf(title));
            try {
                // A null title removes any earlier TITLE, because org.json put removes the key
                // when the value is null.
                event.original.put(Constants.TITLE, title);
            } catch (JSONException je) {
                Log.e(je);
            }
            return this;
        }

        public final Builder setUserName(String userName) {
            Log.d("UserName is " + String.valueOf(userName));
            try {
                event.original.put(Constants.USER_NAME, userName);
            } catch (JSONException je) {
                Log.e(je);
            }
            return this;
        }
    }

    /**
     * The private constructor means events come only from Builder.
     */
    private AdstirUserEvent() {
    }

    /**
     * Returns this so that build can hand back the same object.
     */
    private AdstirUserEvent setMediaSymbolToObject() {
        try {
            original.put(Constants.MEDIA_SYMBOL, MediaSymbol);
        } catch (JSONException e) {
            Log.e(e);
        }
        return this;
    }

    /**
     * set mode
     * @param mode true: test mode
     *             <p/>
     *             false(default): production mode
     */
    public static void setTestMode(boolean mode) {
        testMode = mode;
    }

    public static boolean validKey(String key) {
        // The pattern accepts one or more ASCII letters, digits, underscores or hyphens:
        // "user_id-2" passes, while "user id" and "a.b" fail.
        return !StringUtil.isEmpty(key) && key.matches("^[\\w-]+$");
    }
}
