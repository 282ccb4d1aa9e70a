package com.tf.thinkdroid.show.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.StaticLayout;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.inputmethod.InputConnection;

import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.PositionConstants;
import com.tf.show.doc.text.event.DocumentEvent;

import java.awt.geom.Rectangle2D;

/**
 * A text view over a shape whose text can be selected: it shows the caret, the selection and
 * its handles, and turns touches into selections (through its gesture handler).
 */
public class SelectableRootView extends RootView {

    /** The laid-out text as a whole. */
    protected LayoutItem textEditor;

    protected BaseGestureHandler gestureHandler;
    protected GestureDetector gestureDetector;

    /** Whether the text is kept on one line. */
    protected boolean singleLine;

    /** The size of the laid-out text when last looked at (dp). */
    protected float lastWidth;
    protected float lastHeight;

    /** Where the text starts in the view (px), the pivot when the view is turned. */
    public float offsetX;
    public float offsetY;

    /** The document the view listens to. */
    protected DefaultStyledDocument registry;

    private final Selection selection = new Selection(this);

    /** The box of the shape in the view (px), outside which nothing is drawn; empty for none. */
    private Rectangle2D.Float shapeViewBounds = new Rectangle2D.Float();

    private boolean handlesVisible = true;
    private int handleSize;

    private final Paint caretPaint = new Paint();
    private final Paint selectionPaint = new Paint();

    public SelectableRootView(Context context) {
        super(context);
        caretPaint.setColor(0xff000000);
        caretPaint.setStrokeWidth(2f);
        selectionPaint.setColor(0x663399ff);
        initGestureDetector();
    }

    /**
     * Shows the document for editing in a text box of the given size (px before the zoom), at
     * the zoom, in the overlay.
     */
    public void attachDocument(DefaultStyledDocument doc, float xSize, float ySize, float scale, CellTextOverlay owner) {
        setDocument(doc, xSize, ySize, scale);
        textEditor = new TextBlock();
        textEditor.root = this;
        textEditor.owner = owner;
        if (owner != null && doc.getShape() != null) {
            owner.anchorHolder = doc.getShape().getTextFormat();
        }
        registry = doc;
        if (allowsEditing()) {
            model = new ShowSpannableModel(this, doc);
        }
        getTextLayout();
    }

    /** Whether the text can be changed here. */
    protected boolean allowsEditing() {
        return false;
    }

    protected void initGestureDetector() {
    }

    public Selection getSelectionModel() {
        return selection;
    }

    /** Told each time the selection changes. */
    public void onSelectionChanged(Selection sel) {
        refreshCursor();
    }

    /** Lays the text out again and measures it. */
    public void updateTextSize() {
        invalidateLayout();
        getTextLayout();
    }

    public void refreshLayout() {
        invalidateLayout();
    }

    /** Marks what the editing changed (1 text added, 2 removed, 4 attributes...). */
    public void setModifiedFlag(byte modifiedFlag) {
    }

    public void setShapeViewBounds(Rectangle2D.Float bounds) {
        this.shapeViewBounds = bounds != null ? bounds : new Rectangle2D.Float();
    }

    void setHandlesVisible(boolean visible) {
        handlesVisible = visible;
        invalidate();
    }

    void setHandleSize(int size) {
        handleSize = size;
    }

    // ---------------------------------------------------------------- positions

    /** The caret position at a point of the view (px), or null when there is no text. */
    public TextPosition hitTest(float x, float y) {
        StaticLayout l = getTextLayout();
        if (l == null) {
            return null;
        }
        float lx = (x - offsetX) / scale;
        float ly = (y - offsetY) / scale;
        int line = l.getLineForVertical(Math.round(ly));
        int offset = l.getOffsetForHorizontal(line, lx);
        TextPosition p = new TextPosition(offset, PositionConstants.DEFAULT_BIAS);
        p.line = line;
        p.caretLine = line;
        p.anchorLine = line;
        p.x = x;
        p.y = y;
        return p;
    }

    /** The caret's box (px in the view) at the offset, or null when there is no text. */
    public Rectangle2D.Float getCaretBounds(int offset) {
        StaticLayout l = getTextLayout();
        if (l == null) {
            return null;
        }
        int o = Math.max(0, Math.min(offset, getContent().length()));
        int line = l.getLineForOffset(o);
        float x = l.getPrimaryHorizontal(o) * scale + offsetX;
        float top = l.getLineTop(line) * scale + offsetY;
        float bottom = l.getLineBottom(line) * scale + offsetY;
        return new Rectangle2D.Float(x, top, 2f, bottom - top);
    }

    /** The caret's box at a found position (its point and line). */
    public Rectangle2D.Float getCaretBounds(float x, float y, int line) {
        return getCaretBounds(selection.getPosition().caretOffset);
    }

    /** The top of the caret in the view (px), 0 when there is no text. */
    public int getCaretY() {
        Rectangle2D.Float r = getCaretBounds(selection.getPosition().caretOffset);
        return r != null ? Math.round(r.y) : 0;
    }

    public int getCaretHeight() {
        Rectangle2D.Float r = getCaretBounds(selection.getPosition().caretOffset);
        return r != null ? (int) r.height : 0;
    }

    /** The box of the selection handle under the offset, or null when there is no text. */
    public Rectangle2D.Float getHandleBounds(int offset, PositionConstants bias, int line) {
        Rectangle2D.Float caret = getCaretBounds(offset);
        if (caret == null) {
            return null;
        }
        float size = handleSize > 0 ? handleSize : caret.height;
        return new Rectangle2D.Float(caret.x - size / 2f, caret.y + caret.height, size, size);
    }

    public Rectangle2D.Float getStartHandleBounds() {
        TextPosition p = selection.getPosition();
        return getHandleBounds(p.getStart(), p.startBias, p.anchorLine);
    }

    public Rectangle2D.Float getEndHandleBounds() {
        TextPosition p = selection.getPosition();
        return getHandleBounds(p.getEnd(), p.endBias, p.caretLine);
    }

    // ---------------------------------------------------------------- showing

    public void refreshCursor() {
        invalidate();
    }

    public void refreshCaret() {
        invalidate();
    }

    public void refreshSelection() {
        invalidate();
    }

    /** Shows the selection after the text under it changed. */
    public void resetSelection() {
        selection.setActive(true);
        invalidate();
    }

    public void updateSelectionUi() {
        invalidate();
    }

    /** Brings the caret at the position into view. */
    public void updateCaret(TextPosition pos) {
        Rectangle2D.Float r = getCaretBounds(pos.caretOffset);
        if (r != null) {
            requestRectangleOnScreen(new android.graphics.Rect((int) r.x, (int) r.y,
                    (int) Math.ceil(r.x + r.width), (int) Math.ceil(r.y + r.height)));
        }
        invalidate();
    }

    public boolean isCursorVisible() {
        return false;
    }

    /** The selection collapses to its caret. */
    public void clearSelection() {
        TextPosition p = selection.getPosition();
        selection.setPosition(new TextPosition(p.caretOffset, p.caretBias));
    }

    /** Leaves the editing of the text. */
    public void cancelEdit() {
        if (activity != null) {
            activity.getViewMode().endTextEdit();
        }
    }

    /** Forgets the selection and the text shown. */
    public void clear() {
        selection.setActive(false);
        setText("", BufferType.EDITABLE);
    }

    @Override
    public void release() {
        registry = null;
        textEditor = null;
        super.release();
    }

    @Override
    protected InputConnection createInputConnection() {
        return new EditorConnection(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureHandler != null && gestureHandler.ignoreTouch) {
            return true;
        }
        boolean handled = gestureDetector != null && gestureDetector.onTouchEvent(event);
        if (gestureHandler != null) {
            gestureHandler.onTouch(event);
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = Math.max(layoutWidth, getTextWidth()) * scale + offsetX;
        float height = Math.max(layoutHeight, getTextHeight()) * scale + offsetY;
        setMeasuredDimension(resolveSize(Math.round(width), widthMeasureSpec),
                resolveSize(Math.round(height), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        if (!shapeViewBounds.isEmpty()) {
            canvas.clipRect(shapeViewBounds.x, shapeViewBounds.y,
                    shapeViewBounds.x + shapeViewBounds.width, shapeViewBounds.y + shapeViewBounds.height);
        }
        canvas.translate(offsetX, offsetY);
        StaticLayout l = getTextLayout();
        TextPosition p = selection.getPosition();
        if (l != null && p.hasSelection()) {
            android.graphics.Path path = new android.graphics.Path();
            l.getSelectionPath(p.getStart(), p.getEnd(), path);
            canvas.save();
            canvas.scale(scale, scale);
            canvas.drawPath(path, selectionPaint);
            canvas.restore();
        }
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (l != null && isCursorVisible() && !p.hasSelection()) {
            Rectangle2D.Float r = getCaretBounds(p.caretOffset);
            if (r != null) {
                canvas.drawLine(r.x, r.y, r.x, r.y + r.height, caretPaint);
            }
        }
        if (l != null && handlesVisible && hasFocus() && p.hasSelection()) {
            drawHandle(canvas, getStartHandleBounds());
            drawHandle(canvas, getEndHandleBounds());
        }
    }

    private void drawHandle(Canvas canvas, Rectangle2D.Float r) {
        if (r != null) {
            canvas.drawCircle(r.x + r.width / 2f, r.y + r.height / 2f, r.width / 2f, selectionPaint);
        }
    }

    /**
     * The laid-out text as one item: its extents are the text's (dp), its positions the
     * characters of the text.
     */
    private final class TextBlock extends LayoutItem {

        private float toDp(float px) {
            return com.tf.thinkdroid.show.ShowUtils.pxToDp(px);
        }

        @Override
        public float getExtent() {
            return toDp(getTextHeight());
        }

        @Override
        public float getOtherExtent() {
            return toDp(getTextWidth());
        }

        @Override
        public TextPosition findViewAt(float x, float y, float rightBound, float bottomBound, boolean considerNonText) {
            return hitTest(rightBound - x + offsetX, bottomBound - y + offsetY);
        }

        @Override
        public TextPosition navigate(int dir, TextPosition pos, TextPosition ret) {
            StaticLayout l = getTextLayout();
            if (l == null) {
                return null;
            }
            int offset = pos.offset;
            int length = getContent().length();
            int line = l.getLineForOffset(Math.min(offset, length));
            int to;
            switch (dir) {
            case 0:
                to = offset > 0 ? offset - 1 : -1;
                break;
            case 1:
                to = offset < length ? offset + 1 : -1;
                break;
            case 2:
                to = line > 0 ? l.getOffsetForHorizontal(line - 1, l.getPrimaryHorizontal(offset)) : -1;
                break;
            case 3:
                to = line + 1 < l.getLineCount() ? l.getOffsetForHorizontal(line + 1, l.getPrimaryHorizontal(offset)) : -1;
                break;
            default:
                to = -1;
                break;
            }
            return to < 0 ? null : new TextPosition(to, pos.bias);
        }

        @Override
        public TextPosition resolveFirst(TextPosition ret) {
            return getStartPosition();
        }

        @Override
        public TextPosition resolveLast(TextPosition ret) {
            return getEndPosition();
        }

        @Override
        public Rectangle2D.Float getCharBounds(float x, float y, int offset, PositionConstants bias, int dir) {
            Rectangle2D.Float r = getCaretBounds(offset);
            if (r != null) {
                r.x += x;
                r.y += y;
            }
            return r;
        }

        @Override
        public void draw(TextCanvas g, Rectangle2D allocation, float x, float y) {
            StaticLayout l = getTextLayout();
            if (l != null) {
                int save = g.canvas.save();
                g.canvas.translate(x, y);
                g.canvas.scale(scale, scale);
                l.draw(g.canvas);
                g.canvas.restoreToCount(save);
            }
        }

        @Override
        public TextPosition getStartPosition() {
            return new TextPosition(0, PositionConstants.FORWARD);
        }

        @Override
        public TextPosition getEndPosition() {
            return new TextPosition(getContent().length(), PositionConstants.BACKWARD);
        }

        @Override
        public void onDocumentChanged(DocumentEvent evt) {
            invalidateLayout();
        }
    }
}
