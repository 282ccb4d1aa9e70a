/*
 * Checks TabBarContent on its own. Tabs are ContainerItems added with addTab, items go into a tab
 * through dispatchToTab with that tab's id, layout builds the view, and findItem and
 * findContentById look items and tabs up. Clicks are checked through the screen's ran list. A
 * DepthContent shown with showTabView becomes the first child of the depth layout's overlay.
 */
package com.tf.thinkdroid.spopup.v2.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.item.CheckItem;
import com.tf.thinkdroid.spopup.v2.item.ChoiceItem;
import com.tf.thinkdroid.spopup.v2.item.PopupItemsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A tabbed popup content lays out its first tab's items, which run the screen's actions. */
@RunWith(RobolectricTestRunner.class)
public class TabBarContentTest {

    @Test
    public void theFirstTabShowsItsItemsAndTheyRunTheirActions() {
        PopupItemsTest.Screen screen = Robolectric.buildActivity(PopupItemsTest.Screen.class).setup().get();
        TabBarContent content = new TabBarContent(screen);
        ContainerItem tab = new ContainerItem(screen);
        int tabId = content.addTab(tab);
        CheckItem wrap = new CheckItem(screen, "Wrap text", 11);
        // Item 11 is put into the tab whose id addTab returned.
        content.dispatchToTab(tabId, 11, wrap, 0);

        content.layout();
        screen.setContentView(content.getView());
        assertNotNull(content.getView());
        // Lookups after layout: the item is found by its own id 11, the tab by the id addTab gave
        // it.
        assertSame(wrap, content.findItem(11));
        assertSame(tab, content.findContentById(tabId));

        wrap.getView().performClick();
        assertEquals("[11=null]", screen.ran.toString());
    }

    @Test
    public void anItemOfATabIsSelectedByItsId() {
        PopupItemsTest.Screen screen = Robolectric.buildActivity(PopupItemsTest.Screen.class).setup().get();
        TabBarContent content = new TabBarContent(screen);
        ContainerItem tab = new ContainerItem(screen);
        int tabId = content.addTab(tab);
        CheckItem wrap = new CheckItem(screen, "Wrap text", 1);
        content.dispatchToTab(tabId, 1, wrap, 0);
        CheckItem merge = new CheckItem(screen, "Merge cells", 11);
        content.dispatchToTab(tabId, 11, merge, 0);

        ((ItemContainer) tab).setItemSelected(1, true);
        assertTrue(wrap.isSelected());
        assertFalse(merge.isSelected());
    }

    @Test
    public void aDepthContentRowShownOverTheTabsRunsItsItem() {
        PopupItemsTest.Screen screen = Robolectric.buildActivity(PopupItemsTest.Screen.class).setup().get();
        TabBarContent content = new TabBarContent(screen);
        content.addTab(new ContainerItem(screen));
        content.layout();
        screen.setContentView(content.getView());

        DepthContent sizes = new DepthContent(screen);
        // A row is added before the item, so the choice has a row to go in. addItem returns the
        // choice's id, 12.
        sizes.addRow();
        ChoiceItem choice = new ChoiceItem(screen, new String[] { "10", "12" }, 2, 12);
        assertEquals(12, sizes.addItem("font size", choice));
        sizes.layout();
        content.showTabView(sizes.getView(), 0);
        // The depth content's view is the first child of the depth layout's overlay.
        assertSame(sizes.getView(), ((android.view.ViewGroup) content.depthLayout.getOverlayView()).getChildAt(0));

        ((android.widget.GridView) choice.getView()).performItemClick(null, 1, 1);
        assertEquals("[12=1]", screen.ran.toString());
        assertSame(choice, sizes.findItem(12));
    }
}
