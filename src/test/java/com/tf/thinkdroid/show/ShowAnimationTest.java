/*
 * Drives the presentation editor through its menus and touch popups to give shapes entrance and
 * exit animations, then checks the animation list, undo and redo, and what two save formats keep.
 * deck builds a two-slide file with POI, and the editor opens it through ShowEditorSaveTest's
 * helpers. After each step, rows and listed read the texts of the animation popup's rows back. The
 * saved files are parsed again with the document reader and its slide timing parser.
 */
package com.tf.thinkdroid.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.tf.show.doc.Slide;
import com.tf.show.editor.filter.slidetiming.AnimationInfo;
import com.tf.show.editor.filter.slidetiming.SlideTimingInfoParser;
import com.tf.show.editor.filter.slidetiming.type.AnimationEffectType;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.manager.ManagerTestSupport;
import com.tf.thinkdroid.show.widget.SlideView;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.sl.usermodel.ShapeType;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFAutoShape;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The presentation editor's entrance and exit animations, on a slide made with POI. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowAnimationTest {

    /** A slide with an orange box at (60, 100) points and a green oval at (360, 100), each 200 by 120; a blank slide. */
    private static byte[] deck() throws Exception {
        // Anchors are in points. The shapes' creation order fixes their indices (box 0, oval 1),
        // which the checks after saving rely on.
        try (XMLSlideShow ppt = new XMLSlideShow(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            XSLFSlide slide = ppt.createSlide();
            XSLFAutoShape box = slide.createAutoShape();
            box.setShapeType(ShapeType.RECT);
            box.setAnchor(new Rectangle2D.Double(60, 100, 200, 120));
            box.setFillColor(Color.ORANGE);
            XSLFAutoShape oval = slide.createAutoShape();
            oval.setShapeType(ShapeType.ELLIPSE);
            oval.setAnchor(new Rectangle2D.Double(360, 100, 200, 120));
            oval.setFillColor(Color.GREEN);
            // The blank second slide, where the animation list must come up empty.
            ppt.createSlide();
            ppt.write(out);
            return out.toByteArray();
        }
    }

    /** The rows of the slide's animations in the animation popup. */
    private static ViewGroup rows(ShowEditorActivity editor) {
        // The last child of the popup item's view holds one row per animation; the lookup runs
        // afresh on each call, so it follows the popup as it changes.
        ViewGroup list = (ViewGroup) editor.getSpopupManager().getTab(editor.depthIds[7]).findItem(R.id.show_action_select_animation).getView();
        return (ViewGroup) list.getChildAt(list.getChildCount() - 1);
    }

    private static List<String> listed(ShowEditorActivity editor) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < rows(editor).getChildCount(); i++) {
            // A row's first child is its label, such as "Entrance: Fly In".
            texts.add(((TextView) ((ViewGroup) rows(editor).getChildAt(i)).getChildAt(0)).getText().toString());
        }
        return texts;
    }

    /**
     * The box touched gets Fly In from the menu's Entrance animation, the oval Fade from the
     * popup's Exit animation, the box Wipe; the three listed (none on the next slide), Fly In removed (undone and done
     * again); the .pptx and .ppt saved read back with the exit and the entrance left, on their shapes.
     */
    @Test
    public void entranceAndExitEffectsAreGivenListedRemovedAndSaved() throws Exception {
        // Touch points are in EMU, at 12700 per point. The box spans 60..260 by 100..220 points,
        // so its centre (160, 160) is (2032000, 2032000). The oval's centre, (460, 160) points,
        // lies 5842000 across.
        ShowEditorActivity editor = ShowEditorSaveTest.open(ShowEditorSaveTest.write(deck(), "animated.pptx"));
        SlideView view = editor.getSlideView(0);
        ShowEditorSaveTest.touch(view, 2032000, 2032000);
        // The first effect comes from the editor menu; the next two come from the popup shown
        // after each touch.
        ShowEditorTest.menu(editor, R.string.show_menu_entrance_animation);
        ShowEditorSaveTest.touch("Fly In");
        ShowEditorSaveTest.touch(view, 5842000, 2032000);
        ShowEditorSaveTest.touch("Exit animation");
        ShowEditorSaveTest.touch("Fade");
        ShowEditorSaveTest.touch(view, 2032000, 2032000);
        ShowEditorSaveTest.touch("Entrance animation");
        ShowEditorSaveTest.touch("Wipe");
        assertEquals(Arrays.asList("Entrance: Fly In", "Exit: Fade", "Entrance: Wipe"), listed(editor));
        // Moving to the blank slide empties the list, and going back shows all three again.
        editor.getAction(R.id.mi_next).action(new ActionContext());
        ManagerTestSupport.idle();
        assertEquals(0, listed(editor).size());
        editor.getAction(R.id.mi_preview).action(new ActionContext());
        ManagerTestSupport.idle();
        assertEquals(3, listed(editor).size());

        ((ViewGroup) rows(editor).getChildAt(0)).getChildAt(1).performClick();
        assertEquals(Arrays.asList("Exit: Fade", "Entrance: Wipe"), listed(editor));
        // Undo restores it and redo removes it again, so two effects remain to be saved.
        ShowEditorTest.menu(editor, R.string.show_menu_undo);
        assertEquals(3, listed(editor).size());
        ShowEditorTest.menu(editor, R.string.show_menu_redo);

        // The save-type ids that ShowEditorSaveTest pairs with .pptx (304) and .ppt (301).
        for (int format : new int[] { 304, 301 }) {
            File saved = ShowEditorSaveTest.save(editor, R.id.mi_save_as, format);
            Slide slide = ShowEditorSaveTest.read(saved).getSlide(0);
            // The parser reads the slide's saved timing. The effects come back in list order, so
            // the oval's exit comes first.
            List<AnimationInfo> effects = new SlideTimingInfoParser(slide.getTiming(), slide).getAnimationInfos();
            assertEquals(saved.getName(), 2, effects.size());
            assertEquals(AnimationEffectType.Exit, effects.get(0).getType());
            assertEquals("Fade", effects.get(0).getName());
            // Shape 1 is the oval and shape 0 the box, in the order deck created them.
            assertEquals(slide.getShapeContainer().getShape(1).getShapeID(), effects.get(0).getShapeID());
            assertEquals(AnimationEffectType.Entrance, effects.get(1).getType());
            assertEquals("Wipe", effects.get(1).getName());
            assertEquals(slide.getShapeContainer().getShape(0).getShapeID(), effects.get(1).getShapeID());
            // For .pptx, POI also confirms that the slide's XML holds a timing element.
            if (format == 304) {
                try (XMLSlideShow pptx = new XMLSlideShow(new FileInputStream(saved))) {
                    assertTrue(pptx.getSlides().get(0).getXmlObject().isSetTiming());
                }
            }
        }
    }
}
