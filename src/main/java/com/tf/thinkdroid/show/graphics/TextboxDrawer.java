/*
 * Renders the text of a shape's text box onto an Android canvas and records where that text
 * landed. drawShape hands off to drawText, which may swap an empty placeholder for a prompt.
 * drawText then lays the text out in one reused RootView, sized to the text box less its margins,
 * and positions it by anchor and text flow. It rotates vertical text, draws it, and stores
 * textBounds, plus per-element rectangles for a HanOfficeService context. createRootView lays the
 * view out again on every call, and drawText releases it after use.
 */
package com.tf.thinkdroid.show.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.lordedor.office.service.hshow.HanOfficeService;
import com.tf.common.imageutil.CancelInfo;
import com.tf.drawing.IClientTextbox;
import com.tf.drawing.IShape;
import com.tf.drawing.TextFormat;
import com.tf.show.common.ShowResources;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.Element;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.util.PlaceholderUtils;
import com.tf.thinkdroid.drawing.view.ShapeTextRenderer;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.action.ShapeTextHelper;
import com.tf.thinkdroid.show.text.RootView;

import java.awt.Insets;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Set;

public class TextboxDrawer implements ShapeTextRenderer {
    /**
     * Created on first need by createRootView and reused on every later call.
     */
    private RootView textView;
    /**
     * Canvas-pixel rectangle of the last drawn text, built from its origin and its unrotated text
     * width and height.
     */
    private RectF textBounds = null;
    /**
     * Element rectangles of the drawn text in dp, shifted to the text's position. They accumulate
     * across calls and are filled only for a HanOfficeService context.
     */
    HashMap elementRects = null;
    private Context context;
    /** Whether empty placeholders show their prompts (the editor's slide on the screen, not a print or a picture). */
    boolean prompts;

    public TextboxDrawer(Context context) {
        this.context = context;
    }

    @Override
    public final void drawShape(Canvas canvas, IShape shape, float width, float height) {
        IClientTextbox clientTextbox = shape.getClientTextbox();
        if (clientTextbox != null)
        {
            TextFormat textFormat = shape.getTextFormat();
            // Width and height are truncated to whole pixels for the text box computation.
            drawText(context, canvas, shape, textFormat, clientTextbox, (int)width, (int)height, null);
        }
    }

    final void drawText(Context context, Canvas canvas, IShape shape, TextFormat textFormat,
            IClientTextbox clientTextbox, int width, int height, CancelInfo cancelInfo) {

        DefaultStyledDocument textDocument = ((ShowClientTextbox)clientTextbox).getDocument();
        // An empty document may be replaced by a placeholder prompt; if it is still empty, nothing
        // is drawn or recorded.
        if (!hasText(textDocument)) {
            textDocument = getPrompt(shape, textDocument);
        }

        if(hasText(textDocument)) {
            Rectangle dimension = shape.getTextboxRect().computeRect(shape, new Rectangle(0,0,width,height), true);

            // The two margins of each axis are added before conversion and then subtracted from
            // the text box size.
            float marginTop = ShowUtils.dpToPx(textFormat.getTopMargin() + textFormat.getBottomMargin());
            float marginLeft = ShowUtils.dpToPx(textFormat.getLeftMargin() + textFormat.getRightMargin());

            float viewWidth = dimension.width - marginLeft;
            float viewHeight = dimension.height - marginTop;

            RootView rootView = createRootView(context, textDocument, viewWidth, viewHeight);
            rootView.setCancelInfo(cancelInfo);

            float degree = 0.0F, tx = 0.0F, ty = 0.0F;

            int textFlow = textDocument.getShape().getTextFormat().getTextDirection();
            boolean vertText = textDocument.getShape().getTextFormat().isVerticalText();
            Insets insets = new Insets(textFormat.getTopMargin(),textFormat.getLeftMargin(),textFormat.getBottomMargin(),textFormat.getRightMargin());
            // Offset of the laid-out text inside the box, chosen from the anchor and text flow; it
            // is added to the box origin.
            float[] transfom = ShapeTextHelper.computeTextOffsets(rootView , insets,textFormat.getAnchor(),viewWidth,viewHeight,textFlow);
            tx = (float) (dimension.getX() + transfom[0]);
            ty = (float) (dimension.getY() + transfom[1]);

            // Rotation turns about the translated origin. Rotating 90 degrees clockwise puts the
            // text left of that origin, so viewWidth is added; 270 degrees puts it above, so
            // viewHeight is added. Other flows are drawn unrotated.
            if (vertText) {
                switch (textFlow) {
                    case 1:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                        degree = 90F;
                        tx += viewWidth;
                        break;

                    case 7:
                        degree = 270F;
                        ty += viewHeight;
                        break;
                }
            }

            // canvas may be null, which computes textBounds and element rectangles without
            // drawing. The save and restore keep the translation and rotation out of later drawing
            // on the same canvas.
            if(canvas!=null){
                int saveID = canvas.save();
                canvas.translate(tx, ty);
                canvas.rotate(degree);
                rootView.draw(canvas);
                canvas.restoreToCount(saveID);
            }

            //set the bounds of this text (layout dependant)
            textBounds = new RectF(tx, ty, tx + rootView.getTextWidth(), ty+ rootView.getTextHeight());

            if (context instanceof HanOfficeService) {
                if (elementRects == null) {
                    elementRects = new HashMap<Element, Rect>();
                }

                HashMap rects = rootView.getElementRects();
                Set<Element>  keys = rects.keySet();
                for (Element elem : keys) {
                    Rect rect = (Rect) rects.get(elem);
                    // Element rectangles are in dp, so the pixel offset is converted first. The
                    // int fields of Rect truncate the added float, and each rectangle is shifted
                    // in place before being stored.
                    float dx = ShowUtils.pxToDp(tx);
                    float dy = ShowUtils.pxToDp(ty);

                    rect.left   += dx;
                    rect.right   += dx;
                    rect.top   += dy;
                    rect.bottom   += dy;

                    elementRects.put(elem, rect);
                }
            }

            // Released after use; createRootView sets a new document before the next use.
            rootView.release();
        }
    }

    protected boolean hasText(DefaultStyledDocument textDocument){
        return textDocument.getLength() != 0;
    }

    /**
     * The prompt an empty text placeholder of a slide shows on the editor's slide view (outside
     * the slide show), in the placeholder's own styles; the empty text itself otherwise.
     */
    private DefaultStyledDocument getPrompt(IShape shape, DefaultStyledDocument textDocument) {
        int type = PlaceholderUtils.getPlaceholderType(shape);
        // The empty text is kept for untyped placeholders, non-text and header or footer
        // placeholders, and shapes on the master. It is also kept when prompts are off, outside
        // the editor activity, and in slide show mode.
        if (type == 0 || PlaceholderUtils.isNonTextType(type) || PlaceholderUtils.isHeaderFooterType(type)
                || PlaceholderUtils.isOnMaster(shape) || !prompts || !(context instanceof ShowEditorActivity)
                || ((ShowEditorActivity) context).getViewMode().isSlideShowMode()) {
            return textDocument;
        }
        DefaultStyledDocument prompt = new DefaultStyledDocument();
        // drawText reads the text direction from the document's shape, so the prompt must carry
        // that shape.
        prompt.setShape(textDocument.getShape());
        try {
            // Types 1 and 7 get the title prompt, type 8 the subtitle prompt, and every other type
            // the general text prompt.
            prompt.insertString(0, ShowResources.getString(type == 1 || type == 7 ? "IDS_ETC_CLICKTOADDTITLE"
                    : type == 8 ? "IDS_ETC_CLICKTOADDSUBTITLE" : "IDS_ETC_CLICKTOADDTEXT"), null);
        } catch (BadLocationException e) {
            // If insertion fails, the empty text is returned, so nothing is drawn.
            return textDocument;
        }
        return prompt;
    }

    /**
     * Lays out the shared view at the given size before returning it, so callers can read its text
     * width and height at once.
     */
    protected RootView createRootView(Context context, DefaultStyledDocument textDocument, float viewWidth, float viewHeight){

        if(textView == null) {
            textView = new RootView(context);
        }
        textView.setDocument(textDocument, viewWidth, viewHeight, 1);
        textView.getTextLayout();
        return textView;
    }
}
