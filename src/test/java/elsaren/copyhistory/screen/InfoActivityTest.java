package elsaren.copyhistory.screen;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import elsaren.copyhistory.AppTest;

/** J15: the details screen of an image item shows the file's values and its image metadata. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InfoActivityTest extends AppTest {
    @Test
    public void imageDetailsShowFileValuesAndMetadata() throws Exception {
        File jpeg = new File(context().getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent i = new Intent(context(), InfoActivity.class).putExtra("uri", Uri.fromFile(jpeg).toString());
        List<String> texts = texts(launch(i).get().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("photo.jpg") && texts.contains("jpg"));
        assertTrue(texts.toString(), texts.contains("Image Width") && texts.contains("40 pixels"));
    }
}
