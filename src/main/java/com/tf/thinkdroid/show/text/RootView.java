package com.tf.thinkdroid.show.text;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import com.tf.drawing.IShape;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.binaryrecord.FontCollection;
import com.tf.show.doc.text.AttributeSet;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.Element;
import com.tf.show.doc.text.SimpleAttributeSet2;
import com.tf.show.doc.text.TextAttributes;
import com.tf.thinkdroid.common.text.TFTextView;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowUtils;

import java.util.Locale;

/**
 * A view showing the text of a shape: it keeps the shape's document, lays its text out at the
 * width of the text box (in pixels before the zoom) and draws it at the zoom.
 */
public class RootView extends TFTextView {

    /** The presentation screen the view is on, or null. */
    protected ShowActivity activity;

    protected DefaultStyledDocument document;

    /** The zoom the text is drawn at. */
    protected float scale = 1f;

    /** The width of the text box in pixels before the zoom. */
    protected float layoutWidth;

    /** The height of the text box in pixels before the zoom. */
    protected float layoutHeight;

    /** The attributes the next typed text takes. */
    protected final SimpleAttributeSet2 inputAttributes = new SimpleAttributeSet2();

    protected final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);

    private StaticLayout layout;

    /** The document's change count when its runs were last made the view's spans. */
    private int styledCount = -1;

    /** Font sizes are in points; the document units (EMU) are 12700 a point. */
    private static final float EMU_PER_POINT = 12700f;

    /** Asked before drawing whether the drawing is still wanted, or null. */
    private com.tf.common.imageutil.CancelInfo cancelInfo;

    public RootView(Context context) {
        super(context);
        if (context instanceof ShowActivity) {
            activity = (ShowActivity) context;
        }
        paint.setTextSize(ShowUtils.dpToPx(18f * EMU_PER_POINT));
    }

    /**
     * Shows the document in a text box of the given size (pixels before the zoom) at the zoom.
     */
    public void setDocument(DefaultStyledDocument doc, float width, float height, float zoom) {
        this.document = doc;
        this.layoutWidth = width;
        this.layoutHeight = height;
        this.scale = zoom;
        invalidateLayout();
    }

    /** Lets go of the document. */
    public void release() {
        document = null;
        model = null;
        layout = null;
    }

    public void setCancelInfo(com.tf.common.imageutil.CancelInfo cancelInfo) {
        this.cancelInfo = cancelInfo;
    }

    /**
     * The box of each paragraph of the text and of each of its runs (the office service's link
     * areas are the boxes of their runs), in dp from the top left of the text (before the zoom).
     */
    public java.util.HashMap<Element, android.graphics.Rect> getElementRects() {
        java.util.HashMap<Element, android.graphics.Rect> rects = new java.util.HashMap<Element, android.graphics.Rect>();
        StaticLayout l = getTextLayout();
        if (l == null) {
            return rects;
        }
        int length = getContent().length();
        Element root = document.getDefaultRootElement();
        for (int p = 0; p < root.getElementCount(); p++) {
            Element para = root.getElement(p);
            int first = l.getLineForOffset(Math.min(para.getStartOffset(), length));
            int last = l.getLineForOffset(Math.min(Math.max(para.getStartOffset(), para.getEndOffset() - 1), length));
            float width = 0f;
            for (int i = first; i <= last; i++) {
                width = Math.max(width, l.getLineWidth(i));
            }
            rects.put(para, box(l, 0f, first, width, last));
            for (int r = 0; r < para.getElementCount(); r++) {
                Element run = para.getElement(r);
                int start = Math.min(run.getStartOffset(), length);
                int end = Math.min(run.getEndOffset(), length);
                int firstLine = l.getLineForOffset(start);
                int lastLine = l.getLineForOffset(Math.max(start, end - 1));
                float left = Float.MAX_VALUE, right = 0f;
                for (int i = firstLine; i <= lastLine; i++) {
                    left = Math.min(left, i == firstLine ? l.getPrimaryHorizontal(start) : l.getLineLeft(i));
                    right = Math.max(right, i == lastLine && end < l.getLineEnd(i) ? l.getPrimaryHorizontal(end) : l.getLineRight(i));
                }
                rects.put(run, box(l, left, firstLine, right, lastLine));
            }
        }
        return rects;
    }

    /** The box from left on the first line to right on the last, in dp. */
    private static android.graphics.Rect box(StaticLayout l, float left, int first, float right, int last) {
        return new android.graphics.Rect(Math.round(ShowUtils.pxToDp(left)), Math.round(ShowUtils.pxToDp(l.getLineTop(first))),
                Math.round(ShowUtils.pxToDp(right)), Math.round(ShowUtils.pxToDp(l.getLineBottom(last))));
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        if (cancelInfo != null && cancelInfo.isCanceled()) {
            return;
        }
        StaticLayout l = getTextLayout();
        if (l != null) {
            int save = canvas.save();
            canvas.scale(scale, scale);
            l.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    public DefaultStyledDocument getDocument() {
        return document;
    }

    public float getZoom() {
        return scale;
    }

    public float getScale() {
        return scale;
    }

    public void setZoomFactor(float zoom) {
        this.scale = zoom;
        invalidateLayout();
    }

    public void setSize(float width, float height) {
        this.layoutWidth = width;
        this.layoutHeight = height;
        invalidateLayout();
    }

    public SimpleAttributeSet2 getInputAttributes() {
        return inputAttributes;
    }

    /** The language text is typed in (e.g. "ko_KR"). */
    public String getLanguage() {
        return Locale.getDefault().toString();
    }

    /** The fonts of the presentation the text is in, or null when the text is in none. */
    public FontCollection getFontCollection() {
        IShape shape = document != null ? document.getShape() : null;
        if (shape != null && shape.getContainer() != null
                && shape.getContainer().getDrawingDocument() instanceof ShowDoc) {
            return ((ShowDoc) shape.getContainer().getDrawingDocument()).fontCollection;
        }
        return null;
    }

    @Override
    protected void onContentChanged() {
        invalidateLayout();
    }

    /** Lays the text out again (after the document, the size or the zoom changed). */
    public void invalidateLayout() {
        layout = null;
        requestLayout();
        invalidate();
    }

    /** The laid-out text, or null when there is no document. */
    public StaticLayout getTextLayout() {
        if (layout == null && document != null) {
            String text = document.getText();
            // the text typed reaches the document while the content changes: the content is
            // matched to the document only outside such a change; a text only shown takes its
            // runs' formats again once they changed
            if (!isContentChanging() && (!text.contentEquals(getContent()) || model == null && styledCount != document.getChangeCount())) {
                styledCount = document.getChangeCount();
                setText(styled(), BufferType.EDITABLE);
            }
            int width = Math.max(1, Math.round(layoutWidth));
            // a text only shown is laid out once for its state and width
            String key = model == null ? System.identityHashCode(document) + ":" + document.getChangeCount()
                    + ":" + text.hashCode() + ":" + width : null;
            layout = key != null ? TextCache.get(key) : null;
            if (layout == null) {
                // a cached layout keeps its own copy, the view's text changing with the next one
                CharSequence content = key != null ? new android.text.SpannableString(getContent()) : getContent();
                layout = StaticLayout.Builder.obtain(content, 0, content.length(), paint, width)
                        .setAlignment(Layout.Alignment.ALIGN_NORMAL).build();
                if (key != null) {
                    TextCache.put(key, layout);
                }
            }
        }
        return layout;
    }

    /**
     * The document's text with its runs' sizes, styles and colours as spans, and each
     * paragraph's indents with its bullet (a character, or its number in a numbered list).
     */
    private CharSequence styled() {
        SpannableStringBuilder sb = new SpannableStringBuilder(document.getText());
        int length = sb.length();
        Element root = document.getDefaultRootElement();
        int number = 0;
        for (int p = 0; p < root.getElementCount(); p++) {
            Element para = root.getElement(p);
            AttributeSet pa = para.getAttributes();
            int type = TextAttributes.getBulletType(pa);
            number = type != TextAttributes.BULLET_AUTO_NUMBER ? 0
                    : number > 0 ? number + 1 : pa.getAttribute(TextAttributes.AUTO_NUMBER_START) instanceof Number
                    ? ((Number) pa.getAttribute(TextAttributes.AUTO_NUMBER_START)).intValue() : 1;
            String bullet = type == TextAttributes.BULLET_AUTO_NUMBER ? number + "."
                    : type == TextAttributes.BULLET_CHARACTER ? bulletText(pa) : null;
            float margin = pointsToPx(pa.getAttribute(TextAttributes.LEFT_MARGIN));
            float indent = pointsToPx(pa.getAttribute(TextAttributes.INDENT));
            int ps = para.getStartOffset();
            int pe = Math.min(para.getEndOffset(), length);
            if (ps < pe && (bullet != null || margin != 0 || indent != 0)) {
                Object size = para.getElementCount() > 0 ? para.getElement(0).getAttributes().getAttribute(TextAttributes.FONT_SIZE) : null;
                sb.setSpan(new Indent(bullet, margin, indent, size instanceof Number
                        ? ShowUtils.dpToPx(((Number) size).floatValue() * EMU_PER_POINT) : paint.getTextSize()),
                        ps, pe, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            for (int r = 0; r < para.getElementCount(); r++) {
                Element run = para.getElement(r);
                int s = run.getStartOffset();
                int e = Math.min(run.getEndOffset(), length);
                if (s >= e) {
                    continue;
                }
                AttributeSet a = run.getAttributes();
                Object size = a.getAttribute(TextAttributes.FONT_SIZE);
                if (size instanceof Number) {
                    sb.setSpan(new AbsoluteSizeSpan(Math.round(ShowUtils.dpToPx(((Number) size).floatValue() * EMU_PER_POINT))), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                boolean bold = Boolean.TRUE.equals(a.getAttribute(TextAttributes.BOLD));
                boolean italic = Boolean.TRUE.equals(a.getAttribute(TextAttributes.ITALIC));
                if (bold || italic) {
                    int style = bold && italic ? Typeface.BOLD_ITALIC : bold ? Typeface.BOLD : Typeface.ITALIC;
                    sb.setSpan(new StyleSpan(style), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (Boolean.TRUE.equals(a.getAttribute(TextAttributes.UNDERLINE))) {
                    sb.setSpan(new UnderlineSpan(), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (Boolean.TRUE.equals(a.getAttribute(TextAttributes.STRIKE))) {
                    sb.setSpan(new StrikethroughSpan(), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                Object color = a.getAttribute(TextAttributes.COLOR);
                if (color instanceof Integer) {
                    sb.setSpan(new ForegroundColorSpan(0xff000000 | (Integer) color), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return sb;
    }

    /** A paragraph's character bullet; one of a symbol font is shown as a round bullet. */
    private static String bulletText(AttributeSet a) {
        char c = com.tf.show.doc.text.AttributeSetUtils.getBulletChar(a);
        String font = com.tf.show.doc.text.AttributeSetUtils.getBulletFont(a);
        boolean symbol = c < 0x20 || (c >= 0xf000 && c <= 0xf0ff) || font != null && (font.startsWith("Wingdings") || font.equals("Symbol"));
        return symbol ? "\u2022" : String.valueOf(c);
    }

    /** A length in points (an indent) in pixels; 0 when unset. */
    private static float pointsToPx(Object points) {
        return points instanceof Number ? ShowUtils.dpToPx(((Number) points).floatValue() * EMU_PER_POINT) : 0f;
    }

    /**
     * A paragraph's left margin, its first line moved by the indent (back, for a hanging
     * indent), with its bullet drawn where the first line starts.
     */
    private static final class Indent implements android.text.style.LeadingMarginSpan {
        private final String bullet;
        private final float margin;
        private final float indent;
        private final float size;

        Indent(String bullet, float margin, float indent, float size) {
            this.bullet = bullet;
            this.margin = margin;
            this.indent = indent;
            this.size = size;
        }

        @Override
        public int getLeadingMargin(boolean first) {
            float start = Math.max(0f, margin + indent);
            if (first && bullet != null) {
                TextPaint p = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
                p.setTextSize(size);
                return Math.round(Math.max(margin, start + p.measureText(bullet + " ")));
            }
            return Math.round(first ? start : margin);
        }

        @Override
        public void drawLeadingMargin(android.graphics.Canvas c, android.graphics.Paint p, int x, int dir, int top,
                int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
            if (first && bullet != null && start == ((Spanned) text).getSpanStart(this)) {
                float textSize = p.getTextSize();
                p.setTextSize(size);
                c.drawText(bullet, x + Math.max(0f, margin + indent) * dir, baseline, p);
                p.setTextSize(textSize);
            }
        }
    }

    /** The width of the widest line, in pixels before the zoom. */
    public float getTextWidth() {
        StaticLayout l = getTextLayout();
        if (l == null) {
            return 0f;
        }
        float w = 0f;
        for (int i = 0; i < l.getLineCount(); i++) {
            w = Math.max(w, l.getLineWidth(i));
        }
        return w;
    }

    /** The height of the text, in pixels before the zoom. */
    public float getTextHeight() {
        StaticLayout l = getTextLayout();
        return l != null ? l.getHeight() : 0f;
    }
}
