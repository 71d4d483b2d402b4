package elsaren.copyhistory;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The app's start as Android runs it: the launcher intent of the manifest, the real App and
 * MainActivity. Also the README's start command: prints the texts on the screen and writes
 * target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {
    @Test
    public void launcherOpensHistoryWithSeededRows() throws Exception {
        Activity activity = launch().get();
        View root = activity.getWindow().getDecorView();
        List<String> texts = texts(root);
        System.out.println("Screen texts: " + texts);
        screenshot(root, new File("target/start.png"));

        assertTrue(texts.toString(), texts.contains(context().getString(R.string.his_row_1)));
        assertTrue(texts.toString(), texts.contains(context().getString(R.string.history)));
    }

    static void screenshot(View root, File file) throws Exception {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
