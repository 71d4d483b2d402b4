// Stand-in for the Facebook Audience Network SDK (not served here): only the members the app calls; loads nothing from a network.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError(1001, "No fill");

    public AdError(int code, String message) {
    }
}
