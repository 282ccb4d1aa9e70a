/*
 * Static helpers that read text data from drawing shapes. They reach a shape's styled document
 * through its client textbox, fetch paragraph attributes and compute where laid-out text starts
 * inside a shape. They also look up an integer text property from client data or paragraph
 * attributes. In the first two helpers, a null shape or textbox gives null rather than an
 * exception.
 */
package com.tf.thinkdroid.show.action;

import com.tf.base.TFLog;
import com.tf.drawing.IShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.AttributeSet;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.ParagraphElement;
import com.tf.show.doc.text.TextAttributes;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.text.RootView;

import java.awt.Insets;
import java.awt.geom.Rectangle2D;

public final class ShapeTextHelper {

    public static DefaultStyledDocument getTextDocument(final IShape shape) {
        if (shape != null) {
            final ShowClientTextbox textbox = (ShowClientTextbox)shape.getClientTextbox();
            if (textbox != null ) {
                return textbox.getDocument();
            }
        }
        return null;
    }

    /**
     * Returns the attributes of the paragraph at cp. When isOffset is true, the paragraph is looked up by offset,
     * otherwise cp is a paragraph index.
     */
    public static AttributeSet getParagraphAttributes(final IShape shape, final int cp, final boolean isOffset) {
        if (shape != null) {
            final DefaultStyledDocument doc = getTextDocument(shape);
            if (doc != null) {
                final ParagraphElement p = isOffset ? (ParagraphElement) doc.getParagraphElement(cp) : (ParagraphElement) doc.getDefaultRootElement().getElement(cp);
                return p != null ? p.getAttributes() : null;
            }
        }

        return null;
    }

    /**
     * Returns {dx, dy}, the start of rootView's text inside a w by h shape whose insets, given in
     * dp, are converted to px. textanchor chooses centre or bottom placement; other values keep
     * the top inset. The first paragraph's alignment chooses horizontal placement. For vertical
     * flow values both roles move to the other axis, with signs flipped for vert 7.
     */
    public static float[] computeTextOffsets(final RootView rootView, final Insets mtextInset, final int textanchor, final float w, final float h, final int vert) {
        // 0, 1, 2 : top, center, bottom
        // 3, 4, 5 : top centered, center centered, bottom centered
        // vert 1, 6, 8, 9 and 10 are vertical flows, 7 runs the other way
        final float textHeight = rootView.getTextHeight();

        final float textWidth = rootView.getTextWidth();
        final float insTop = ShowUtils.dpToPx(mtextInset.top);
        final float insBottom = ShowUtils.dpToPx(mtextInset.bottom);
        final float insLeft = ShowUtils.dpToPx(mtextInset.left);
        final float insRight = ShowUtils.dpToPx(mtextInset.right);

        // Origin at the left and top insets, so with no matching anchor or alignment the text
        // starts just inside them.
        final Rectangle2D.Float shapeBounds = new Rectangle2D.Float(insLeft, insTop, w, h);

        // bounds with swapped sides, used for vertical text
        final Rectangle2D.Float rbounds = new Rectangle2D.Float(insTop, insRight, h, w);
        float dx = (float) shapeBounds.getX();
        float dy = (float) shapeBounds.getY();

        switch (textanchor) {
        case 1:
        case 4:
            // center
            if (vert == 1 || vert == 6 || vert == 8 || vert == 9 || vert == 10) {
                // rbounds' height equals w, so vertical text moves along x by half the free width.
                dx -= (rbounds.getHeight() - textHeight) / 2d;
            } else if (vert == 7) {
                dx += (rbounds.getHeight() - textHeight) / 2d;
            } else {
                // Example: h 200, text height 80 and top inset 10 give dy = 10 + (200 - 80) / 2 =
                // 70.
                dy += (shapeBounds.getHeight() - textHeight) / 2d;
            }
            break;
        case 2:
        case 5:
        case 7:
        case 9:
            // bottom
            if (vert == 1 || vert == 6 || vert == 8 || vert == 9 || vert == 10) {
                // Vertical bottom placement uses w minus the left inset minus the text height.
                dx -= (rbounds.getHeight() - insLeft - textHeight);
            } else if (vert == 7) {
                dx += (rbounds.getHeight() - insLeft - textHeight);
            } else {
                // Example: h 200, text height 80, top and bottom insets 10 give dy = 10 + 200 - 10
                // - 80 = 120.
                dy += (shapeBounds.getHeight() - insBottom - textHeight);
            }
            break;
        default:
            break;
        }

        // Only paragraph 0's alignment counts: value 1 centres the text across the shape, value 2
        // pushes it to the far edge, and other values keep the inset start.
        switch (TextAttributes.getAlignment(rootView.getDocument().getParagraphElement(0).getAttributes())) {
        case 1:
            if (vert == 1 || vert == 6 || vert == 8 || vert == 9 || vert == 10) {
                // For vertical flows alignment works along y against h, and the assignment
                // replaces the top-inset start.
                dy = -((textWidth - h) * 0.5f - insTop);
            } else if (vert == 7) {
                dy = (textWidth - h) * 0.5f - insTop;
            } else {
                // Example: w 200, text width 120 and left inset 10 give dx = (200 - 120) * 0.5 +
                // 10 = 50.
                dx = (w - textWidth) * 0.5f + insLeft;
            }
            break;
        case 2:
            if (vert == 1 || vert == 6 || vert == 8 || vert == 9 || vert == 10) {
                dy = -(textWidth - h - insTop);
            } else if (vert == 7) {
                dy = textWidth - h - insTop;
            } else {
                dx = w - textWidth + insLeft;
            }
            break;
        default:
            break;
        }

        return new float[] {
                dx, dy
        };
    }

    /**
     * Returns the client data's note index when it is set and not -1. Otherwise it returns the
     * first defined paragraph attribute 25 that is not -1, scanning paragraphs in order. If none
     * qualifies, the client data value is returned, which may be null or -1. shape must be
     * non-null, since getClientData runs outside the try. Exceptions in the scan, e.g. from a
     * missing textbox, are logged and end it.
     */
    public static Integer findTextPropertyValue(final IShape shape) {
        final ShowClientData scd = (ShowClientData)shape.getClientData();
        Integer propValue = null;

        if (scd != null) {
            propValue = scd.getNoteIndex();
        }

        if (propValue == null || propValue == -1) {
            try {
                final ShowClientTextbox stb = (ShowClientTextbox)shape.getClientTextbox();
                final DefaultStyledDocument sdoc = stb.getDocument();
                final int pcount = sdoc.getParagraphCount();
                for (int i=0; i < pcount; i++) {
                    final ParagraphElement pe = (ParagraphElement) sdoc.getDefaultRootElement().getElement(i);
                    final AttributeSet pattrs = pe.getAttributes();
                    Integer paragraphValue = null;
                    if (pattrs.isDefined(25)) {
                        paragraphValue = (Integer)pattrs.getAttribute(25);
                    }
                    if (paragraphValue != null && paragraphValue != -1) {
                        return paragraphValue;
                    }
                }
            } catch (final Exception e) {
                TFLog.logFine(TFLog.Category.SHOW, e.getMessage());
            }
        }
        return propValue;
    }
}
