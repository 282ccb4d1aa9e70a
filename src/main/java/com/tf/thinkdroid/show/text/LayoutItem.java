package com.tf.thinkdroid.show.text;

import com.tf.show.doc.text.ParagraphElement;
import com.tf.show.doc.text.PositionConstants;
import com.tf.show.doc.text.event.DocumentEvent;

import java.awt.geom.Rectangle2D;

/**
 * A piece of the laid-out text of a shape: the whole text, a paragraph, a line. An item sits at
 * (x, y) in its parent (in dp, before the zoom), has an extent along its parent's axis and one
 * across it, and finds, moves between and draws the text positions it holds.
 * Directions: 0 left, 1 right, 2 up, 3 down.
 */
public abstract class LayoutItem {

    /** The item holding this one, or null for the top item. */
    protected LayoutItem parent;

    /** The paragraph the item lays out, or null for the top item. */
    protected ParagraphElement paragraph;

    /** The offset of the item in its parent (dp). */
    public float x;
    public float y;

    /** The view showing the text, set on the top item. */
    protected RootView root;

    /** The overlay the text is edited in, set on the top item. */
    protected CellTextOverlay owner;

    public abstract float getExtent();

    public abstract float getOtherExtent();

    /** The position at (rightBound, bottomBound), the item drawn at (x, y); null for none. */
    public abstract TextPosition findViewAt(float x, float y, float rightBound, float bottomBound, boolean considerNonText);

    /** The position one step from pos in the direction, or null when this item cannot move. */
    public abstract TextPosition navigate(int dir, TextPosition pos, TextPosition ret);

    /** The first position of the item on the line of ret (entering it from above). */
    public abstract TextPosition resolveFirst(TextPosition ret);

    /** The last position of the item on the line of ret (entering it from below). */
    public abstract TextPosition resolveLast(TextPosition ret);

    public abstract Rectangle2D.Float getCharBounds(float x, float y, int offset, PositionConstants bias, int dir);

    public abstract void draw(TextCanvas g, Rectangle2D allocation, float x, float y);

    public abstract TextPosition getStartPosition();

    public abstract TextPosition getEndPosition();

    public void removeView(int index) {
        throw new UnsupportedOperationException();
    }

    public void insertViews(int index, LayoutItem[] vs) {
        throw new UnsupportedOperationException();
    }

    public void addView(LayoutItem child) {
        throw new UnsupportedOperationException();
    }

    public LayoutItem getView(int index) {
        return null;
    }

    public int getViewCount() {
        return 0;
    }

    public LayoutItem getViewForOffset(int offset) {
        return containsOffset(offset, 0) ? this : null;
    }

    public void clearChildren() {
    }

    /** The view showing the text. */
    public RootView getRoot() {
        LayoutItem item = this;
        while (item.parent != null) {
            item = item.parent;
        }
        return item.root;
    }

    /** The overlay the text is edited in. */
    public CellTextOverlay getOwner() {
        LayoutItem item = this;
        while (item.parent != null) {
            item = item.parent;
        }
        return item.owner;
    }

    /** The width (dp, before the zoom). */
    public float getWidth() {
        return getOtherExtent();
    }

    /** The height (dp, before the zoom). */
    public float getHeight() {
        return getExtent();
    }

    /** Whether the item holds the offset: a paragraph holds its characters and its mark. */
    public boolean containsOffset(int offset, int dir) {
        if (paragraph == null) {
            return true;
        }
        return offset >= paragraph.getStartOffset() && offset < paragraph.getEndOffset();
    }

    /** Whether the text edited is that of a table cell. */
    public boolean isTableCell() {
        CellTextOverlay o = getOwner();
        return o != null && o.cellInfo != null;
    }

    /** Whether the text edited belongs to a shape. */
    public boolean hasShape() {
        CellTextOverlay o = getOwner();
        return o != null && o.getShape() != null;
    }

    /** Lays the text out again after a change of the document. */
    public void onDocumentChanged(DocumentEvent evt) {
        RootView r = getRoot();
        if (r != null) {
            r.invalidateLayout();
        }
    }
}
