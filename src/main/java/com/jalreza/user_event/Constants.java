/*
 * Holds the JSON key names for the fixed event fields, the shared date pattern, and suggested
 * values for event names and payment rates. Each value equals its constant's name.
 */
package com.jalreza.user_event;

public final class Constants {

    /**
     * Media Symbol name
     */
    public static final String MEDIA_SYMBOL = "MEDIA_SYMBOL";

    /**
     * Event name
     */
    public static final String EVENT = "EVENT";

    /**
     * Event category
     */
    public static final String CATEGORY = "CATEGORY";

    /**
     * User name
     */
    public static final String USER_NAME = "USER_NAME";

    /**
     * Episode
     */
    public static final String EPISODE = "EPISODE";

    /**
     * User install datetime
     */
    public static final String INSTALL_DATETIME = "INSTALL_DATETIME";

    /**
     * Event datetime
     */
    public static final String TIMESTAMP = "TIMESTAMP";

    /**
     * Payment amount
     */
    public static final String PAYMENT_AMOUNT = "PAYMENT_AMOUNT";

    /**
     * Payment rate
     */
    public static final String PAYMENT_RATE = "PAYMENT_RATE";

    /**
     * Title
     */
    public static final String TITLE = "TITLE";

    /**
     * Date, 24-hour time and a numeric zone offset without a colon, such as +0900 in Asia/Tokyo;
     * both the builder and the tracker use it.
     */
    public static final String DATE_FORMAT_PATTERN = "yyyy-MM-dd HH:mm:ssZ";

    private Constants() {
        //no instance
    }

    /**
     * Event name
     */
    public static final class Event {

        /**
         * The private constructor means these values are only used as constants.
         */
        private Event() {
            //no instance
        }

        /**
         * Event names meant to be passed to Builder.build(String), which stores them as EVENT
         * without checking them against this list.
         */
        public static final String OFFER_WALL = "OFFER_WALL";

        public static final String FINISH_READING = "FINISH_READING";

        public static final String START_READING = "START_READING";

        public static final String LAUNCH = "LAUNCH";

        public static final String INSTALL = "INSTALL";

        public static final String FAVORITE = "FAVORITE";

        public static final String PAYMENT = "PAYMENT";

    }

    public static final class PaymentRate {

        private PaymentRate() {
            //no instance
        }

        /**
         * Values meant for setPaymentRate, which stores any string without checking it against
         * this list.
         */
        public static final String HEAVY = "HEAVY";

        public static final String MEDIUM = "MEDIUM";

        public static final String LOW = "LOW";

        public static final String NO = "NO";
    }


}
