/*
 * Base for the Robolectric tests: it gives them the running App and starts activities from real
 * intents, as the launcher does. It also collects the visible texts of a view tree, so tests can
 * check what the screen shows.
 */
package elsaren.copyhistory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Base of the job tests: starts the app the way the launcher does and reads the screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected App app() {
        // The cast holds only while the manifest's application class is App.
        return (App) RuntimeEnvironment.getApplication();
    }

    /** The manifest's launcher intent, through the real App, set up and resumed. */
    protected ActivityController<? extends Activity> launch() throws Exception {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        return launch(launch);
    }

    protected ActivityController<? extends Activity> launch(Intent intent) throws Exception {
        // The class is loaded from the intent's component, so the intent must name an explicit
        // component.
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).setup();
        // Work posted during create and resume runs here, before the test reads the screen.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is not visible is skipped together with all of its children; an empty
        // TextView adds nothing.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
