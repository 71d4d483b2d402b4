/*
 * Shows a full-screen interstitial ad in a FrameLayout by building an HTML page and loading it
 * into a FullscreenMraidWebView child. Window visibility drives the lifecycle. Becoming VISIBLE
 * registers a screen-state receiver and calls start, which creates the web view if needed, fetches
 * the Google Play ID asynchronously, then runs load on the UI thread; load builds the page with
 * createHTML. Other visibility, screen off or detaching unregisters the receiver and calls stop,
 * which destroys the web view. isStart keeps repeated starts from loading twice, and web view
 * callbacks go to the optional listener.
 */
package com.jalreza.fullscreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.FrameLayout;

import com.jalreza.common.Dip;
import com.jalreza.common.GooglePlayId;
import com.jalreza.common.Log;
import com.jalreza.common.VisibilityCheck;
import com.jalreza.common.endpoint.EndPoint;
import com.jalreza.common.endpoint.EndPointName;
import com.jalreza.common.endpoint.EndPointType;
import com.jalreza.common.endpoint.SwipeInterstitialEndPoint;
import com.jalreza.webview.MraidWebView;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdstirFullscreenView extends FrameLayout {
    private final String baseUrl;
    private final String mediaId;
    private final int spotNo;

    private final Activity activity;
    private final String origin;

    /**
     * Created by start and destroyed by stop, so it is null while stopped; load and the visibility
     * callback check for null first.
     */
    private FullscreenMraidWebView wv;

    private AdstirFullscreenListener listener = null;
    /**
     * Applied only when start creates a new web view, so a value set later takes effect after the
     * next stop and start.
     */
    private String appendUA = null;

    private VisibilityCheck mVisibilityCheck;
    /**
     * True between start and stop; start returns early while it is set, so screen-on and
     * visibility events arriving together load only once.
     */
    private boolean isStart;
    private BroadcastReceiver receiver;

    /**
     * Read each time createHTML runs; null leaves lat, long and acc out of the request.
     */
    private Location location;

    /**
     * Static, so all instances share one endpoint table; its current environment decides the AD
     * script URL and the debug adtag.
     */
    private static SwipeInterstitialEndPoint endPoint = new SwipeInterstitialEndPoint();

    private AdstirFullscreenView(Activity activity, AttributeSet attrs, String mediaId, int spotNo) {
        super(activity, attrs);
        // When inflated from XML, the media and spot attributes replace the arguments; a missing
        // or non-numeric spot throws NumberFormatException here.
        if (attrs != null) {
            mediaId = attrs.getAttributeValue(null, "media");
            spotNo = Integer.parseInt(attrs.getAttributeValue(null, "spot"));
        }

        baseUrl = "https://" + "android.sdk.ad-stir.com/";

        this.mediaId = mediaId;
        this.spotNo = spotNo;

        this.activity = activity;
        this.origin = activity.getPackageName();

        setBackgroundColor(getResources().getColor(android.R.color.transparent));
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Enables cookie storage and sync for web content and drops expired cookies before any
        // page loads.
        CookieSyncManager.createInstance(activity);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().removeExpiredCookie();

        mVisibilityCheck = new VisibilityCheck(activity);
        mVisibilityCheck.setVisibilityTrackerListener(new VisibilityCheck.VisibilityTrackerListener() {
            @Override
            public void getVisibleArea(double rate) {
                // Truncates the visible rate to one decimal, e.g. 0.87 becomes 0.8 and 0.999
                // becomes 0.9; ROUND_DOWN never rounds up to the next tenth.
                BigDecimal bigDecimal = (new BigDecimal(rate)).setScale(1, BigDecimal.ROUND_DOWN);
                // The tracker can report before start creates the web view or after stop clears
                // it.
                if (wv != null) {
                    wv.queueJS("setInViewRatio(" + bigDecimal.doubleValue() + ")");
                }
            }
        });
        mVisibilityCheck.addView(this, 0);
    }

    public AdstirFullscreenView(Activity activity, String mediaId, int spotNo) {
        this(activity, null, mediaId, spotNo);
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException; the null and 0 are
     * replaced from attrs.
     */
    public AdstirFullscreenView(Context context, AttributeSet attrs) {
        this((Activity) context, attrs, null, 0);
    }

    /**
     * Builds an adstir_vars JSON object describing app, spot, device and SDK, then the page around
     * it. All puts share one try, so a JSONException stops adding keys there, but the page is
     * still built from what was added.
     */
    private String createHTML(Activity activity, final String mediaId, int spotNo,
                              String origin, String google_gid, String reload, boolean videoSupport) {
        JSONObject adstirVars = new JSONObject();
        try {
            adstirVars.put("ver", "3.0");
            adstirVars.put("platform", "webview");
            adstirVars.put("origin", origin);
            adstirVars.put("app_id", mediaId);
            adstirVars.put("ad_spot", spotNo);
            adstirVars.put("instl", 1);
            adstirVars.put("fs", 1);
            // Any orientation other than landscape, including undefined, is reported as portrait.
            adstirVars.put("orientation", activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait");
            adstirVars.put("use_sdk_ivw", 1);
            adstirVars.put("video_support", videoSupport ? 1 : 0);

            // A null Google Play ID leaves both id and uid out.
            if (google_gid != null) {
                adstirVars.put("id", "google");
                adstirVars.put("uid", google_gid);
            }

            if (MraidWebView.mraidOn()) {
                adstirVars.put("mraid_type", "interstitial_portrait");
            }

            adstirVars.put("sdk_vendor", "adstir");
            adstirVars.put("sdk_version", Integer.toString(21506));
            adstirVars.put("supported_functions", new JSONArray() {{
                // Reads SUPPORT through wv, which load has already checked for null before calling
                // here.
                for (String s : wv.SUPPORT) {
                    put(s);
                }
            }});

            if (reload != null) {
                adstirVars.put("reload_parameter", reload);
            }

            JSONObject attr = new JSONObject();

            if(location != null){
                attr.put("lat", location.getLatitude());
                attr.put("long", location.getLongitude());
                attr.put("acc", location.getAccuracy());
            }

            attr.put("model",android.os.Build.MODEL);
            attr.put("osv",Build.VERSION.RELEASE);

            try{
                TelephonyManager telephonyManager = (TelephonyManager) this.activity.getSystemService(Context.TELEPHONY_SERVICE);
                String networkOperator = telephonyManager.getSimOperator();
                // The SIM operator is MCC followed by MNC: "44010" gives mcc 440 and mnc 10, and
                // "310026" gives mnc 26 because parseInt drops leading zeros. A null manager or a
                // short or empty string throws and lands in the catch below.
                if(networkOperator != null){
                    int mcc=Integer.parseInt(networkOperator.substring(0, 3));
                    int mnc=Integer.parseInt(networkOperator.substring(3, networkOperator.length()));
                    attr.put("mcc",mcc);
                    attr.put("mnc",mnc);
                }
            }catch(Exception e){
                // No usable SIM operator: mcc/mnc are left out
            }

            adstirVars.put("attr",attr);

            // Outside production, the page also gets debug.url.adtag set to endPoint.get().
            if (EndPoint.getCurrentEndPoint() != EndPointName.PRODUCTION) {

                JSONObject adtag = new JSONObject();
                adtag.put("adtag",endPoint.get());

                JSONObject debug = new JSONObject();
                debug.put("url", adtag);
                adstirVars.put("debug", debug);
            }
        } catch (JSONException ignored) {

        }

        StringBuilder r = new StringBuilder();

        r.append("<!DOCTYPE HTML>\n");
        r.append("<html lang='ja'>");
        r.append("<head>");
        r.append("<meta charset='UTF-8'>");
        r.append("<meta name='viewport' content='width=device-width, initial-scale=1.0'>");
        r.append("<title>Adstir RTB</title>");
        r.append("<style type='text/css'>html, body{ margin:0;\npadding:0;");
        r.append("}body{ text-align: center;");
        r.append("}</style>");
        r.append("<script type=\"text/javascript\">window.addEventListener(\"load\", function(event){alert(\"adstir://{'function':'onLoad','parameters':[]}\");});</script>");
        r.append("</head>\n");
        r.append("<body>");
        r.append("<script type=\"text/javascript\" src=\"").append(MraidWebView.gerMraidJS()).append("\"></script>");
        r.append("<script type=\"text/javascript\">");
        // Defines the JSON above as the global adstir_vars before the ad script tag that follows.
        r.append("var adstir_vars = ").append(adstirVars.toString()).append(";");
        r.append("</script>");
        r.append("<script type=\"text/javascript\" ").append(endPoint.get(EndPointType.AD)).append("></script>");
        r.append("</body>\n");
        r.append("</html>");

        return r.toString();
    }

    /**
     * Display size in pixels converted to dip; start passes width and height to the web view
     * constructor.
     */
    private int getHeight(Activity activity) {
        return Dip.pxToDip(activity, activity.getWindowManager().getDefaultDisplay().getHeight());
    }

    private int getWidth(Activity activity) {
        return Dip.pxToDip(activity, activity.getWindowManager().getDefaultDisplay().getWidth());
    }

    /**
     * Returns the active network's connected state; false when there is no manager or no active
     * network; true if the query throws, so an error does not block loading.
     */
    private boolean isConnected(ConnectivityManager conMgr) {
        boolean result = false;
        try {
            NetworkInfo activeNetwork = conMgr!=null ? conMgr.getActiveNetworkInfo() : null;
            if (activeNetwork != null) {
                return activeNetwork.isConnected();
            }
        } catch (Exception e) {
            Log.e(e);
            result = true;
        }

        return result;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void load(final String googleId, String reloadParam) {
        if (wv == null) {
            return;
        }

        wv.listener = new MraidWebView.Listener() {
            @Override
            public void mraidInit() {
                if (listener != null) {
                    listener.init(AdstirFullscreenView.this);
                }
            }

            @Override
            public void openModal() {
                if (listener != null) {
                    listener.onPresentAdScreen(AdstirFullscreenView.this);
                }
            }

            @Override
            public void returnApp() {
                if (listener != null) {
                    listener.onDismissAdScreen(AdstirFullscreenView.this);
                }
            }

            @Override
            public void openOther() {
                if (listener != null) {
                    listener.onLeaveApplication(AdstirFullscreenView.this);
                }
            }

            @Override
            public void reload(String reloadParam) {
                // Repeats load with the same Google ID and the new parameter, which createHTML
                // sends as reload_parameter.
                load(googleId, reloadParam);
            }
        };

        // The callbacks are already swapped, but no new page loads while a dialog is open.
        if (wv.isDialog()) {
            return;
        }

        ConnectivityManager conMgr = (ConnectivityManager) getContext().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline leaves the page unloaded while isStart stays true, so another attempt needs a
        // stop and start first.
        if (!isConnected(conMgr)) {
            return;
        }

        wv.stop();
        String html = createHTML(activity, mediaId, spotNo, origin, googleId, reloadParam, wv.isVideoSupport());
        Log.d(html);
        wv.loadHtml(baseUrl, html);
    }

    private void registerReceiver() {
        // Unregisters any previous receiver first, so repeated VISIBLE events never leave several
        // receivers registered.
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
        }
        receiver = null;

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Screen off tears the ad down; screen on restarts it only when the keyguard is
                // not restricting input, otherwise USER_PRESENT restarts it after unlock.
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    stop();
                } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                    if (keyguardManager != null && !keyguardManager.inKeyguardRestrictedInputMode()) {
                        start();
                    }
                } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                    start();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        activity.registerReceiver(receiver, intentFilter);
    }

    private void start() {
        // Nothing loads without a positive spot number and a media ID.
        if (spotNo <= 0) {
            return;
        }
        if (mediaId == null) {
            return;
        }

        if (isStart) {
            return;
        }
        isStart = true;

        // An existing web view is reused and only reloaded; a new one is sized in dip to the
        // display.
        if (wv == null) {
            wv = new FullscreenMraidWebView(activity,
                    this,
                    MraidWebView.Type.inline1,
                    getWidth(activity),
                    getHeight(activity),
                    false);
            wv.setMediaId(mediaId);
            wv.setSpotNo(spotNo);

            if (appendUA != null) {
                wv.getSettings().setUserAgentString(wv.getSettings().getUserAgentString() + " " + appendUA);
            }
            addView(wv);
        }
        // The ID arrives through a callback; runOnUiThread moves load onto the UI thread, where
        // Android requires WebView calls. Exceptions are logged instead of propagating.
        GooglePlayId.getGooglePlayId(activity, new GooglePlayId.GooglePlayIdListenner() {
            @Override
            public void returnGooglePlayId(final String googleId) {
                try {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                load(googleId, null);
                            } catch (Exception e) {
                                Log.e(e);
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e(e);
                }
            }
        });
    }

    /**
     * Clears isStart first so a later start can run, then stops, detaches and destroys the web
     * view; nulling it makes the next start build a new one.
     */
    private void stop() {
        isStart = false;
        if (wv != null) {
            wv.stop();
            // Removes the web view only while it is still a child of this layout.
            if (wv.getParent() == this) {
                removeView(wv);
            }
            wv.destroy();
            wv = null;
        }
    }

    private void unregisterReceiver() {
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
        }
        receiver = null;
    }

    public AdstirFullscreenListener getListener() {
        return listener;
    }

    /**
     * Unregisters before stop, so a screen event cannot restart the ad on a detached view.
     */
    public void onDetachedFromWindow() {
        unregisterReceiver();
        stop();
        super.onDetachedFromWindow();
    }

    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // INVISIBLE and GONE both tear down, the same as screen off.
        if (visibility == VISIBLE) {
            registerReceiver();
            start();
        } else {
            unregisterReceiver();
            stop();
        }
    }

    public void setAppendUA(String appendUA) {
        this.appendUA = appendUA;
    }

    /**
     * Each callback reads the listener when it fires, so it can be set or replaced at any time,
     * including with null.
     */
    public void setListener(AdstirFullscreenListener listener) {
        this.listener = listener;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * Every method is empty, so a subclass overrides only the events it needs. init follows MRAID
     * init, onPresentAdScreen and onDismissAdScreen follow opening the modal and returning to the
     * app, and onLeaveApplication follows opening another app.
     */
    public static class AdstirFullscreenListener {
        public void init(AdstirFullscreenView adstirView) {

        }

        public void onPresentAdScreen(AdstirFullscreenView adstirView) {

        }

        public void onDismissAdScreen(AdstirFullscreenView adstirView) {

        }

        public void onLeaveApplication(AdstirFullscreenView adstirView) {

        }
    }
}
