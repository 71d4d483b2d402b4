// Stand-in for the Facebook Audience Network SDK (not served here): only the members the app calls; loads nothing from a network.
// Named by the app only for its class name (the list of ad screens it leaves alone).
package com.facebook.ads;

import android.app.Activity;

public class AudienceNetworkActivity extends Activity {
}
