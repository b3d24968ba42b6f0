/*
 * Launches MainActivity the way the app starts, idles the main looper, and prints the tab, the
 * language and each card's title with lock and download markers. It asserts that the language is
 * en and that the cards, read first row then second, show hk.col.en1's product names in order.
 * Native graphics mode lets it draw the decor view into an ARGB bitmap and save it as a PNG.
 */
package br.com.belvizo.hooplakidz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.managers.ZUProductManager;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the host creates the Application and the launcher MainActivity; prints the home
 * screen and writes target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void homeShowsFirstCollectionOfDeviceLanguage() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets work posted during startup run before any views are read.
        shadowOf(Looper.getMainLooper()).idle();

        TextView tab = activity.findViewById(R.id.hm_col_icon);
        TextView language = activity.findViewById(R.id.hm_chosen_language);
        System.out.println("Home: " + tab.getText() + ", " + language.getText());
        List<String> shown = new ArrayList<>();
        // Cards are read row by row, so shown lists titles in the same order as the collection's
        // products.
        for (int row : new int[] {R.id.hm_videos_container, R.id.hm_videos_container2}) {
            ViewGroup container = activity.findViewById(row);
            for (int i = 0; i < container.getChildCount(); i++) {
                View card = container.getChildAt(i);
                String title = ((TextView) card.findViewById(R.id.hm_title)).getText().toString();
                shown.add(title);
                System.out.println("  " + title
                        + (card.findViewById(R.id.hm_lock).getVisibility() == View.VISIBLE ? " [locked]" : "")
                        + (card.findViewById(R.id.hm_downloading).getVisibility() == View.VISIBLE ? " [download]" : ""));
            }
        }

        List<String> expected = new ArrayList<>();
        for (ZUProduct product : ZUProductManager.getInstance().productsWithCollection("hk.col.en1"))
            expected.add(product.getName());
        // Robolectric's default locale is English, so the app picks en.
        assertEquals("en", Application.mLanguage);
        assertEquals(expected, shown);

        View screen = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the target folder must
        // already exist or opening the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
