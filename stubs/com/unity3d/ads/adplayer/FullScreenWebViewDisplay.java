// Stand-in for the Unity Ads SDK (not served here): only the members the app calls; loads nothing from a network.
// Named by the app only for its class name (the list of ad screens it leaves alone).
package com.unity3d.ads.adplayer;

import android.app.Activity;

public class FullScreenWebViewDisplay extends Activity {
}
