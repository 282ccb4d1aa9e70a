/*
 * Checks that popup items, once laid out and attached to a screen, turn clicks into runs of the
 * screen's registered actions. Each test builds items against a Screen whose actions 11, 12 and 13
 * append "id=extra" to its shared ran list, so the list's order shows which actions ran and with
 * what selected value. Every test follows the same order: construct the item, set any state, call
 * layout(), then use getView() to attach, click or draw.
 */
package com.tf.thinkdroid.spopup.v2.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.spopup.PopupActionPerformer;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** Popup items run the screen's actions through its action performer. */
@RunWith(RobolectricTestRunner.class)
public class PopupItemsTest {

    /**
     * Activity that sets its action performer and then registers actions under IDs 11, 12 and 13;
     * the colour chooser tests reuse it as well.
     */
    public static class Screen extends ActionFrameWorkActivity {
        /**
         * Filled in run order, each entry being the action ID, "=", and the extra selected value,
         * so an action run with no selection records as "11=null".
         */
        public final List<String> ran = new ArrayList<String>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setActionPerformer(new PopupActionPerformer());
            // Each pass captures its own final id, so every registered action reports the ID it
            // was put under.
            for (final int id : new int[] { 11, 12, 13 }) {
                putAction(id, new ActionEventUtils(this, id) {
                    @Override
                    protected void doIt(ActionContext context) {
                        ran.add(getActionID() + "=" + getExtraSelected(context));
                    }
                });
            }
        }
    }

    private Screen screen;
    private LinearLayout popup;

    @Before
    public void setUp() {
        // setup() drives the activity through creation, so the three actions exist before any item
        // is clicked.
        screen = Robolectric.buildActivity(Screen.class).setup().get();
        popup = new LinearLayout(screen);
        popup.setOrientation(LinearLayout.VERTICAL);
        // The vertical layout is the content view, so each item's view sits in the attached window
        // when it is clicked or measured.
        screen.setContentView(popup);
    }

    @Test
    public void aCheckItemTogglesAndRunsItsAction() {
        CheckItem item = new CheckItem(screen, "Wrap text", 11);
        final List<Integer> selected = new ArrayList<Integer>();
        item.addListener(new ItemSelectedListener() {
            public void onItemSelected(int index, int id) {
                selected.add(id);
            }
        });
        item.layout();
        popup.addView(item.getView());
        assertFalse(item.isSelected());

        // One click flips the selection, runs action 11 with no extra value, and hands the item's
        // ID to the listener.
        item.getView().performClick();
        assertTrue(item.isSelected());
        assertEquals("[11=null]", screen.ran.toString());
        assertEquals("[11]", selected.toString());

        // After disabling, the run count stays at one, so a disabled item ignores clicks.
        item.setEnabled(false);
        item.getView().performClick();
        assertEquals("a disabled item runs nothing", 1, screen.ran.size());
    }

    @Test
    public void touchingTheCheckBoxChecksTheItem() {
        CheckItem item = new CheckItem(screen, "Wrap text", 11);
        item.layout();
        // The click below goes to the first child of the item view's first child, not to the item
        // view itself, so the check and the action run must also come from that inner view.
        popup.addView(item.getView());
        ((ViewGroup) ((ViewGroup) item.getView()).getChildAt(0)).getChildAt(0).performClick();
        assertTrue(item.isSelected());
        assertEquals("[11=null]", screen.ran.toString());
    }

    @Test
    public void aChoiceRunsItsActionWithThePickedPosition() {
        // Action 12 runs with the clicked grid position as its extra: position 2 of "8", "10",
        // "12" records "12=2" and becomes the item's selected value.
        ChoiceItem item = new ChoiceItem(screen, new String[] { "8", "10", "12" }, 3, 12);
        item.layout();
        popup.addView(item.getView());
        GridView grid = (GridView) item.getView();
        grid.performItemClick(null, 2, 2);
        assertEquals("[12=2]", screen.ran.toString());
        assertEquals(Integer.valueOf(2), item.getSelected());
    }

    @Test
    public void aCompositeStepperRunsTheActionOfTheEndPressed() {
        // Children sit in the row in the order they are added, so child 2 is the BooleanItem for
        // action 11 and child 0 is the one for action 12; pressing 2 then 0 records 11 before 12.
        CompositeItem item = new CompositeItem(screen, 0);
        item.addChild(new BooleanItem(screen, 12, false));
        item.addChild(new NumberGalleryItem(screen, new String[] { "8", "10", "12", "14" }, 20));
        item.addChild(new BooleanItem(screen, 11, true));
        item.layout();
        popup.addView(item.getView());
        LinearLayout row = (LinearLayout) item.getView();
        row.getChildAt(2).performClick();
        row.getChildAt(0).performClick();
        assertEquals("[11=null, 12=null]", screen.ran.toString());
    }

    @Test
    public void stateSetBeforeLayoutIsShownByTheView() {
        // Disabling before layout() must carry into the built view, and re-enabling afterwards
        // must reach that same view so its click runs action 13.
        TextItem item = new TextItem(screen, "Insert table", false, 13, "Insert a table");
        item.setEnabled(false);
        item.layout();
        assertFalse(item.getView().isEnabled());
        item.setEnabled(true);
        assertTrue(item.getView().isEnabled());
        item.getView().performClick();
        assertEquals("[13=null]", screen.ran.toString());
    }

    /**
     * Native graphics mode makes view.draw put real pixels into the bitmap, which the pixel count
     * below needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageButtonsShowTheirWordOverTheirPlaceholder() {
        GroupButtonItem bold = new GroupButtonItem(screen, R.drawable.calc_edit_format_popup_drawable_0334, 11, "Bold");
        ImageButtonItem italic = new ImageButtonItem(screen, 12, R.drawable.calc_edit_format_popup_drawable_0339, "Italic");
        for (ActionItem item : new ActionItem[] { bold, italic }) {
            item.layout();
            View view = item.getView();
            // Exact 80 by 40 measuring and layout give the view the bitmap's size before it draws
            // into it.
            view.measure(View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 80, 40);
            Bitmap drawn = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(drawn));
            int white = 0;
            for (int x = 0; x < 80; x++) {
                for (int y = 0; y < 40; y++) {
                    // A pixel counts when it is opaque and every colour channel is at least 0xC0;
                    // 0xFFD0D0D0 masks to 0xFFC0C0C0 and counts, while 0xFF808080 does not.
                    white += (drawn.getPixel(x, y) & 0xFFC0C0C0) == 0xFFC0C0C0 ? 1 : 0;
                }
            }
            // More than ten light pixels means visible text was drawn, not just a description set
            // for accessibility.
            assertTrue("the word is written on the placeholder, not only said to a screen reader", white > 10);
        }
    }
}
