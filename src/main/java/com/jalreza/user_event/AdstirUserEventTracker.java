/*
 * Sends built events to the server. The public trackEvent makes sure the key fetch and common key
 * are under way, stamps a timestamp, and wraps original and optional as "default" and "optional".
 * It then either sends at once or queues the JSON until the RSA cipher exists; queued items go out
 * on the next call that finds the cipher ready. Each send fetches an advertising id
 * asynchronously, encrypts the JSON with AES, builds a GET URL holding device and app fields plus
 * the encrypted common key, and issues the request on a new thread.
 */
package com.jalreza.user_event;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.jalreza.common.GooglePlayId;
import com.jalreza.common.Http;
import com.jalreza.common.Log;
import com.jalreza.common.Network;
import com.jalreza.common.StringUtil;
import com.jalreza.common.endpoint.EndPoint;
import com.jalreza.common.endpoint.EndPointType;
import com.jalreza.common.endpoint.UserEventEndPoint;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class AdstirUserEventTracker {

    /**
     * The holder creates INSTANCE on the first getInstance call, and class initialization makes
     * that creation thread-safe.
     */
    public static class AdstirUserEventTrackerHolder {
        private static final AdstirUserEventTracker INSTANCE = new AdstirUserEventTracker();

        private AdstirUserEventTrackerHolder() {
        }
    }

    public static AdstirUserEventTracker getInstance() {
        return AdstirUserEventTrackerHolder.INSTANCE;
    }

    private static EndPoint endPoint = new UserEventEndPoint();

    /**
     * Also sent as uid_type by the cipher manager's key request.
     */
    public static final String uid_type = "google";

    private AdstirUserEventTracker() {
        userDataQueue = new ArrayDeque<>();
    }

    private String getUrl(Context context, String userData, final String uid) {

        final String eck = AdstirUserEventCipherManager.getInstance().getBase64EncCommonKey();
        // An empty URL makes the caller log and skip the send, so that payload is dropped rather
        // than queued.
        if (StringUtil.isEmpty(eck)) {
            //common key is not generated or blank.
            return "";
        }

        HashMap<String, String> param = new HashMap<>();

        PackageManager packageManager = context.getPackageManager();
        String appVersion = null;
        try {
            // If the package lookup fails, app_ver is left out of the request.
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionName;
            param.put("app_ver", appVersion);
        } catch (Exception e) {
            Log.e(e);
        }

        param.put("udata", userData);
        param.put("origin", context.getPackageName());
        param.put("uid_type", uid_type);
        param.put("sdk_ver", "21506");
        param.put("osv", Build.VERSION.RELEASE);
        param.put("device", Build.MODEL);
        param.put("locale", Locale.getDefault().getLanguage());
        param.put("ua", Http.getUA(context));
        param.put("connt", Network.getNetworkEnvName(context));
        param.put("uid", uid);
        param.put("eck", eck);

        try {
            TelephonyManager telManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // mcc and mnc are sent only when the SIM is ready. A SecurityException, such as a
            // missing permission, just leaves them out.
            if (telManager.getSimState() == TelephonyManager.SIM_STATE_READY) {

                String carrier = telManager.getSimOperator();

                if (!StringUtil.isEmpty(carrier)) {
                    //mcc, mnc 複数ケタ対応
                    int len = carrier.length();
                    // The first three characters become mcc and the rest become mnc, each parsed
                    // as an int: "12345" gives 123 and 45, and "123045" gives 123 and 45 because
                    // the leading zero is lost.
                    param.put("mcc", String.valueOf(Integer.parseInt(carrier.substring(0, 3))));
                    param.put("mnc", String.valueOf(Integer.parseInt(carrier.substring(3, len))));
                }
            }
        } catch (SecurityException se) {
            //nothing to do.
        }

        return Http.makeURL(endPoint.get(EndPointType.AD), param);
    }

    /**
     * Static and unbounded; it holds payloads built before the RSA cipher became available.
     */
    private static Queue<JSONObject> userDataQueue;

    private void trackEvent(final Context context, final JSONObject userData) {

        final String ua = Http.getUA(context);

        GooglePlayId.getGooglePlayId(context, new GooglePlayId.GooglePlayIdListenner() {
            @Override
            public void returnGooglePlayId(String gpid) {
                // An empty id is treated as opt-out, and nothing is sent.
                if (StringUtil.isEmpty(gpid)) {

                    Log.i("User is Optouted. adstir SDK not send to UserData.");
                } else {

                    //talk JSON to String
                    String userDataString = "";
                    try {
                        // AES Crypto
                        userDataString = AdstirUserEventCipherManager.getInstance().cryptoAES(userData.toString());
                    } catch (Exception e) {
                        Log.e(e);
                    }

                    final String url = getUrl(context, userDataString, gpid);
                    Log.d("track URL: " + url);
                    if (StringUtil.isEmpty(url)) {
                        //unable to send.
                        Log.d("url is empty. Nothing to send.");
                    } else {

                        // The network call runs off the callback thread, and its response is
                        // ignored.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Http.getHttp(url, 10, ua);
                                //response not use yet
                            }
                        }).start();
                    }
                }
            }
        });
    }

    public void trackEvent(final Context context, AdstirUserEvent event) {

        // A null event includes the null that build returns when no media symbol is set.
        if (event == null) {
            Log.e("Unable to send data. event is null.");
        } else if (AdstirUserEvent.testMode) {
            Log.i("AdstirUserEvent is Test Mode. \n" +
                    "default key-value set :" + event.original.toString() + "\n" +
                    "optional key-value set :" + event.optional.toString() + "\n" +
                    "This Data will not be sent to the server.");
        } else {

            // Starts the key fetch first, so the very first event begins it. generateCommonKey
            // then leaves eck empty until the key arrives.
            AdstirUserEventCipherManager.getInstance().requestPublicKey();

            AdstirUserEventCipherManager.getInstance().generateCommonKey();

            //tracking

            Date now = new Date();

            // event time in Asia/Tokyo with time zone offset
            SimpleDateFormat format = new SimpleDateFormat(Constants.DATE_FORMAT_PATTERN, Locale.JAPAN);
            format.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
            format.format(now);
            try {
                // Overwrites any earlier TIMESTAMP, and it changes the caller's event object.
                event.original.put(Constants.TIMESTAMP, format.format(now));
            } catch (JSONException e) {
                Log.e(e);
            }

            Map data = new HashMap();
            data.put("default", event.original);
            data.put("optional", event.optional);

            JSONObject json = new JSONObject(data);
            Log.d("JSON : " + json.toString());

            // The current event is sent before the queued ones, so the server can receive events
            // out of call order.
            if (AdstirUserEventCipherManager.getInstance().isRsaCipherGenerated()) {

                trackEvent(context, json);

                while ((json = userDataQueue.poll()) != null) {
                    trackEvent(context, json);
                }

            } else {
                try {
                    // The payload keeps the timestamp from this call, even though it is only sent
                    // on a later call.
                    userDataQueue.offer(json);
                } catch (ClassCastException cce) {
                    Log.e(cce);
                } catch (NullPointerException npe) {
                    Log.e(npe);
                } catch (IllegalArgumentException iae) {
                    Log.e(iae);
                }
                Log.d("Send when next tracking.");
            }
        }
    }
}
