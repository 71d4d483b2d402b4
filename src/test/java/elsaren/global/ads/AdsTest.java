package elsaren.global.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;


import elsaren.copyhistory.AppTest;
import elsaren.copyhistory.R;
import elsaren.copyhistory.screen.MainActivity;

/** J17: the ads an unpaid user sees, through the stand-in SDKs. */
public class AdsTest extends AppTest {
    @Test
    public void bannerShownForFreeUser() throws Exception {
        MainActivity main = (MainActivity) launch().get();
        ShadowLooper.idleMainLooper();
        ViewGroup area = main.findViewById(R.id.banner_area);
        BannerAd banner = (BannerAd) main.adManager;
        assertEquals(View.VISIBLE, area.getVisibility());
        // the networks that fail to load (Facebook: not installed from the store) fall through to
        // the next one, the AdGeneration banner, whose stand-in fills
        assertEquals(1, area.getChildCount());
        assertEquals(JAdNet.ag, banner.currentAd.getNet());
        assertTrue(area.getChildAt(0) == banner.currentAd.view);
    }
}
