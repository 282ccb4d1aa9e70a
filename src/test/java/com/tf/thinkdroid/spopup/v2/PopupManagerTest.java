/*
 * Checks PopupManager with item lists built on PopupItemsTest.Screen, whose ran list records each
 * action run as "id=value". The tests show a filled list and dismiss it, and reach items by id,
 * including an item of a depth content never added to the list. They also disable and re-enable an
 * item, show the list again after its window was closed from outside, and fold and unfold a
 * collapsible section that holds a hidden item.
 */
package com.tf.thinkdroid.spopup.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.tf.thinkdroid.spopup.v2.item.CheckItem;
import com.tf.thinkdroid.spopup.v2.item.ChoiceItem;
import com.tf.thinkdroid.spopup.v2.item.PopupItemsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A screen fills a tabbed popup, shows it, and reaches its items by their ids. */
@RunWith(RobolectricTestRunner.class)
public class PopupManagerTest {

    @Test
    public void aFilledPopupShowsAndItsItemsAreReachedById() {
        PopupItemsTest.Screen screen = Robolectric.buildActivity(PopupItemsTest.Screen.class).setup().get();
        PopupManager manager = new PopupManager(screen);
        PopupItemList list = manager.createItemList(false);
        list.addTab("Home", 0, 0);
        list.addTitle("Text", 0);
        CheckItem wrap = new CheckItem(screen, "Wrap text", 11);
        // addItem returns the id the item was created with, 11 here.
        assertEquals(11, list.addItem("wrap", wrap));
        DepthContent sizes = manager.createDepthContent();
        ChoiceItem size = new ChoiceItem(screen, new String[] { "10", "12" }, 2, 12);
        sizes.addItem("size", size);

        manager.show(list, -1);
        assertTrue(manager.isShowing());
        // The list is found again by the id the manager gave it, and its item by id 11.
        // findItemById also reaches the choice item 12 that belongs only to the depth content.
        assertSame(list, manager.getPopup(list.getId()));
        assertSame(wrap, manager.getPopup(list.getId()).getItem(11));
        assertSame(size, manager.findItemById(12));

        list.setEnabled(11, false);
        assertFalse(wrap.getView().isEnabled());
        list.setEnabled(11, true);
        wrap.getView().performClick();
        // Once re-enabled, the click runs the screen's action 11, recorded with a null value.
        assertEquals("[11=null]", screen.ran.toString());

        manager.dismiss();
        assertFalse(manager.isShowing());
    }

    @Test
    public void aPopupClosedByATouchOutsideShowsAgain() {
        PopupItemsTest.Screen screen = Robolectric.buildActivity(PopupItemsTest.Screen.class).setup().get();
        PopupManager manager = new PopupManager(screen);
        PopupItemList list = manager.createItemList(false);
        list.addItem("wrap", new CheckItem(screen, "Wrap text", 11));
        manager.show(list, -1);
        // The PopupWindow is dismissed directly, as a touch outside would, without
        // manager.dismiss, yet a second show must still bring it up.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        manager.show(list, -1);
        assertTrue(manager.isShowing());
    }

    @Test
    public void unfoldingASectionLeavesItsHiddenItemHidden() {
        PopupItemsTest.Screen screen = Robolectric.buildActivity(PopupItemsTest.Screen.class).setup().get();
        PopupItemList list = new PopupManager(screen).createItemList(false);
        list.setCollapsible(true);
        list.addHeaderWithId("Text", 0, 20);
        list.addItem("wrap", new CheckItem(screen, "Wrap text", 11));
        list.addItem("shrink", new CheckItem(screen, "Shrink to fit", 12));
        // The list's views are built first, so item 12 is hidden on a built list.
        list.getView();
        list.setItemVisible(12, false);

        View title = list.getItem(20).getView();
        // Two clicks on header 20 fold the section and unfold it again. Afterwards item 11 shows,
        // while item 12 keeps the GONE it was given before.
        title.performClick();
        title.performClick();
        assertEquals(View.VISIBLE, list.getVisibility(11));
        assertEquals(View.GONE, list.getVisibility(12));
    }
}
