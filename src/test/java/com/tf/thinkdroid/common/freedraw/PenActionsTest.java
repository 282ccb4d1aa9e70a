/*
 * Tests that the pen popup's type, colour and width actions change the pen that a ScribblePad
 * draws with. Screen is a bare action-framework activity that fills a FreeDrawActivity's fields
 * with a pad, three pens and a shown popup list, and registers one action per item id. The test
 * selects values either through a popup item or by calling an action directly with choose. After
 * each step it reads the pad's colour, width and cap, including after switching to another pen and
 * back.
 */
package com.tf.thinkdroid.common.freedraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.spopup.v2.SPopupHost;
import com.tf.thinkdroid.common.spopup.v2.SPopupManagerV2;
import com.tf.thinkdroid.scribblepad.ScribblePad;
import com.tf.thinkdroid.spopup.PopupActionPerformer;
import com.tf.thinkdroid.spopup.v2.PopupItemList;
import com.tf.thinkdroid.spopup.v2.PopupManager;
import com.tf.thinkdroid.spopup.v2.item.CheckItem;
import com.tf.thinkdroid.spopup.v2.item.NumberGalleryItem;
import com.tf.thinkdroid.spopup.v2.item.colorchooser.StandardColorChooserItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Vector;

/** The pen popup's colour, width and type choosers set the pen the pad draws with. */
@RunWith(RobolectricTestRunner.class)
public class PenActionsTest {
    /**
     * Each id serves both as a popup item id and as the key of the action that item triggers.
     */
    static final int PEN = 2131296309, BRUSH = 2131296310, HIGHLIGHTER = 2131296311;
    static final int COLOR = 2131296313, WIDTH = 2131296314, THINNER = 2131296315, THICKER = 2131296316;

    public static class Screen extends ActionFrameWorkActivity implements SPopupHost {
        PopupManager popups;
        /**
         * Never started as an activity; only its fields are set and read, as the state the pen
         * actions work on.
         */
        final FreeDrawActivity pens = new FreeDrawActivity();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setActionPerformer(new PopupActionPerformer());
            popups = new PopupManager(this);
            pens.mScribblePad = new ScribblePad(this);
            // The order matters: selecting BRUSH gives the blue pen of width 4, and HIGHLIGHTER
            // the yellow square-capped one, so the pens sit at indexes 0, 1 and 2 in PEN, BRUSH,
            // HIGHLIGHTER order.
            pens.mPenInfos = new Vector();
            pens.mPenInfos.add(new PenInfo(Color.BLACK, 1f, Paint.Cap.ROUND));
            pens.mPenInfos.add(new PenInfo(Color.BLUE, 4f, Paint.Cap.ROUND));
            pens.mPenInfos.add(new PenInfo(Color.YELLOW, 8f, Paint.Cap.SQUARE));
            PopupItemList list = popups.createItemList(false);
            list.addTab("Pen", 0, 0);
            for (int id : new int[] { PEN, BRUSH, HIGHLIGHTER }) {
                list.addItem("type" + id, new CheckItem(this, "type", id));
                putAction(id, new PenTypeAction(pens, this, id));
            }
            // The colour item and its action share the COLOR id.
            list.addItem("color", new StandardColorChooserItem(this, COLOR));
            putAction(COLOR, new PenColorAction(pens, this, COLOR));
            // The width gallery offers its values as strings, and the test likewise hands the
            // width action a string such as "2".
            list.addItem("width", new NumberGalleryItem(this, new String[] { "0.5", "1", "2", "4", "8" }, WIDTH));
            // THINNER and THICKER have no item of their own; they reuse the width action class
            // under their own ids.
            for (int id : new int[] { WIDTH, THINNER, THICKER }) {
                putAction(id, new PenWidthAction(pens, this, id));
            }
            // The pens get the popup list and its id before the list is shown.
            pens.spopup = list;
            pens.mSPopupID = list.getId();
            popups.show(list, -1);
        }

        public SPopupManagerV2 getSPopupManagerV2() {
            return popups;
        }

        /**
         * Runs an action as if an item had been picked: the value is stored as the context's
         * selected extra, and the action is called directly without touching any popup view.
         */
        void choose(int actionId, Object value) {
            ActionContext context = new ActionContext();
            ActionEventUtils.setExtraSelected(context, value);
            getAction(actionId).action(context);
        }
    }

    @Test
    public void chosenColourWidthAndTypeReachThePen() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        ScribblePad pad = screen.pens.mScribblePad;

        // Clicking the brush's check item runs its type action.
        screen.pens.spopup.getItem(BRUSH).getView().performClick();
        // The selected pen type is a static field, so it is shared by everything in the same
        // process.
        assertEquals(1, FreeDrawActivity.SELECTED_PEN_TYPE);
        assertEquals(Color.BLUE, pad.getLineColor());
        assertEquals(4f, pad.getLineWidth(), 0f);
        assertTrue(screen.pens.spopup.getItem(BRUSH).isSelected());
        assertFalse(screen.pens.spopup.getItem(PEN).isSelected());

        screen.choose(COLOR, Integer.valueOf(Color.RED));
        assertEquals(Color.RED, pad.getLineColor());
        screen.choose(WIDTH, "2");
        assertEquals(2f, pad.getLineWidth(), 0f);
        screen.choose(THICKER, null);
        // Starting from 2, THICKER gives 2.25, a step of 0.25 in this case.
        assertEquals(2.25f, pad.getLineWidth(), 0f);

        // the highlighter keeps its own pen and draws half transparent
        screen.choose(HIGHLIGHTER, null);
        assertEquals(Color.YELLOW, pad.getLineColor());
        assertEquals(Paint.Cap.SQUARE, pad.getLineCap());
        screen.choose(COLOR, Integer.valueOf(Color.GREEN));
        // Green chosen while the highlighter is active is stored with alpha 127, and the popup's
        // colour item shows the same translucent value.
        assertEquals(Color.argb(127, 0, 255, 0), pad.getLineColor());
        assertEquals(Integer.valueOf(Color.argb(127, 0, 255, 0)), screen.popups.findItemById(COLOR).getSelected());

        // back to the brush: its chosen colour and width come back
        screen.choose(BRUSH, null);
        // Switching back restores red and 2.25, so the brush's own pen kept the edits made while
        // it was chosen.
        assertEquals(Color.RED, pad.getLineColor());
        assertEquals(2.25f, pad.getLineWidth(), 0f);
    }
}
