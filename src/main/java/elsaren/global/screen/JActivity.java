/*
 * Plain Activity whose back button simply finishes it.
 */
package elsaren.global.screen;

import android.app.Activity;

public class JActivity extends Activity
{
    @Override
    public final void onBackPressed()
    {
        finish();
    }
}
