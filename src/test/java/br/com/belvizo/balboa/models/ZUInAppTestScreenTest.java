/*
 * Drives the in-app test activity. Its list starts with the 14 paid products, the header buttons
 * switch what it lists, and a test purchase picked from a row's dialog turns that row from red to
 * green.
 */
package br.com.belvizo.balboa.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import br.com.belvizo.balboa.R;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.test.InAppTestActivity;
import br.com.belvizo.hooplakidz.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ZUInAppTestScreenTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private static int color(ListView list, int row) {
        // Throws ClassCastException unless the row's background is a plain ColorDrawable.
        return ((ColorDrawable) list.getChildAt(row).getBackground()).getColor();
    }

    @Test
    public void listsTheThreeKindsAndATestPurchaseTurnsItsRowGreen() {
        InAppTestActivity activity = Robolectric.buildActivity(InAppTestActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // The first child of the list's parent holds the buttons, which are addressed below by
        // position.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) list.getParent()).getChildAt(0);

        assertEquals(14, list.getCount());
        for (int i = 0; i < list.getCount(); i++)
            assertFalse(((ZUProduct) list.getItemAtPosition(i)).isFree());

        buttons.getChildAt(2).performClick();
        assertEquals(3, list.getCount());

        buttons.getChildAt(1).performClick();
        // Idling the main looper runs the posted work, so the list has its new rows before they
        // are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, list.getCount());
        assertEquals(Color.RED, color(list, 1));

        shadowOf(list).performItemClick(1);
        // Choosing item 0 turns only row 1 green; row 2 stays red.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.GREEN, color(list, 1));
        assertEquals(Color.RED, color(list, 2));
    }
}
