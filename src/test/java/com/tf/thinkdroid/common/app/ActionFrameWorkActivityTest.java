/*
 * Builds an action bar with two items on a test screen, then checks that the screen's options menu
 * mirrors it, with the renamed title and the hidden item. Selecting an item must run the action
 * registered under its id, while an unknown id is left unhandled.
 */
package com.tf.thinkdroid.common.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Menu;

import com.tf.thinkdroid.common.widget.ActionBarManager;
import com.tf.thinkdroid.spopup.v2.item.PopupItemsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

/** The action bar's items are the screen's menu; choosing one runs the action under its id. */
@RunWith(RobolectricTestRunner.class)
public class ActionFrameWorkActivityTest {

    @Test
    public void aMenuItemRunsTheActionOfItsId() {
        PopupItemsTest.Screen screen = Robolectric.buildActivity(PopupItemsTest.Screen.class).setup().get();
        ActionBarManager bar = ActionBarManager.create(screen);
        // Attached before the menu is created, since the menu checked below is built from the
        // bar's items.
        screen.setActionbarManager(bar);
        bar.addItem(11, "Save", null, true, true);
        bar.addItem(12, "Print", null, true, true);
        // GONE on the bar must show up as an invisible menu item.
        bar.setItemVisibility(12, android.view.View.GONE);
        bar.setItemTitle(11, "Save now");
        Menu menu = new RoboMenu(screen);
        assertTrue(screen.onCreateOptionsMenu(menu));
        assertEquals("Save now", menu.findItem(11).getTitle().toString());
        assertFalse(menu.findItem(12).isVisible());

        assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(11)));
        // The screen's ran record must show that id 11 ran once, with null beside it.
        assertEquals("[11=null]", screen.ran.toString());
        assertFalse("no action, not handled", screen.onOptionsItemSelected(new RoboMenuItem(99)));
    }
}
