/*
 * Static entry point for video ads. init records the user agent and media ID on AdstirInterstitial
 * and sends the initial request for the given spots, passing the current media user ID. An ID set
 * after init is therefore not part of that request.
 */
package com.jalreza.interstitial;

import android.app.Activity;

import com.jalreza.common.Http;
import com.jalreza.common.Log;
import com.jalreza.common.endpoint.EndPointType;
import com.jalreza.common.endpoint.InterstitialEndPoint;

public class AdstirVideoAds {
	private static InterstitialEndPoint endPoint = new InterstitialEndPoint();
	public static String userId = "";

	public static void init(Activity activity, String mediaID, int... spots) {
		AdstirInterstitial.userAgent = Http.getUA(activity.getApplicationContext());
		AdstirInterstitial.initialMediaId = mediaID;
		AdstirInterstitialStaticParams params = new AdstirInterstitialStaticParams();
		AdstirInterstitial.initRequest(activity, mediaID, spots, params, getMediaUserID(), endPoint.get(EndPointType.INIT));
	}

	public static void setMediaUserID(String value) {
		userId = value;
		// The check only logs a warning, and the value is stored regardless, including null.
		// Allowed values are one or more printable ASCII characters from ! to ~, so spaces or
		// multibyte characters trigger the warning.
		if (value != null && !value.matches("^[\\x21-\\x7E]+$")) {
			Log.e("Video Reward allows single-byte alphanumeric, symbols in Media User ID. Server side callback will not work properly.");
		}
	}

	public static String getMediaUserID() {
		return userId;
	}

}
