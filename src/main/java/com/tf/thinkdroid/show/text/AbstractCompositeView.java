/*
 * Lays out a list of child layout items along one axis and passes most queries on to them. Size
 * along the axis adds up the children when the axis is vertical and takes the largest child
 * otherwise; the cross size does the opposite. Hit testing, navigation, character bounds, drawing
 * and offset lookup walk the children in order and hand the work to the first child whose band or
 * offset range matches. Start, end and the resolve calls go to the first or last child. Adding,
 * inserting and removing children invalidates the root layout, and `init` sets the parent,
 * paragraph and axis.
 */
package com.tf.thinkdroid.show.text;

import com.tf.thinkdroid.show.ShowUtils;

import com.tf.show.doc.text.ParagraphElement;
import com.tf.show.doc.text.PositionConstants;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public abstract class AbstractCompositeView extends LayoutItem {
    @SuppressWarnings("unchecked")
    protected ArrayList children = new ArrayList();
    /**
     * Starts as top-to-bottom until `init` sets the real axis.
     */
    protected Axis axis = Axis.topToBottom;

    @Override
    public final float getExtent() {
        // Null children are skipped. Example: children with extents 10 and 20 give 30 on a
        // vertical axis and 20 on a horizontal one.
        float csize = 0;
        for (int i = 0; i < this.children.size(); i++) {
            if (getView(i) != null) {
                if (this.axis.isVertical()) {
                    csize += getView(i).getExtent();
                }else{
                    csize = Math.max(csize, getView(i).getExtent());
                }
            }
        }
        return csize;
    }

    @Override
    public final TextPosition findViewAt(float x, float y, float rightBound, float bottomBound, boolean considerNonText) {
        // An empty composite must return here, because the fallbacks below call `getView(0)`.
        if (this.children.size() == 0) {
            return null;
        }
        // Child positions are scaled by the root zoom and added to this item's origin; widths and
        // heights are used unscaled. Example: y=0, child y=10, zoom 2 gives vY=20; with height 15,
        // a bottomBound of 30 picks this child because 20 <= 30 < 35.
        float scale = getRoot().getZoom();
        int i;
        for (i = 0; i < this.children.size(); i++) {
            LayoutItem v = getView(i);
            float vX = x + v.x * scale;
            float vY = y + v.y * scale;
            float width = v.getWidth();
            float height = v.getHeight();

            if (this.axis.isVertical() && vY <= bottomBound && vY + height > bottomBound
                    || this.axis.isHorizontal() && vX <= rightBound && vX + width > rightBound) {
                return v.findViewAt(vX, vY, rightBound, bottomBound, considerNonText);
            }

        }

        // When no child band holds the bound and non-text hits are not wanted, the point snaps to
        // the nearest end. A bound before the start goes to the first child, a bound past the end
        // goes to the last child, and both are passed this item's origin.
        if (considerNonText == false) {
            if (this.axis.isVertical() && y > bottomBound || this.axis.isHorizontal() && x > rightBound) {
                return getView(0).findViewAt(x, y, rightBound, bottomBound, considerNonText);
            }

            if (this.axis.isVertical() && y + getHeight() < bottomBound || this.axis.isHorizontal() && x + getWidth() < rightBound) {
                return getView(this.children.size() - 1).findViewAt(x, y, rightBound, bottomBound, considerNonText);
            }
        }

        return null;
    }

    @Override
    public final TextPosition navigate(int dir, TextPosition pos, TextPosition ret) {
        // Only the first child that contains `pos.offset` is asked; the loop returns after that
        // child whether or not it moved.
        int direction = dir;

        TextPosition retPos = null;
        for (int i = 0; i < this.children.size(); i++) {
            LayoutItem v = getView(i);
            int offset = pos.offset;
            PositionConstants bias = pos.bias;

            if (v.containsOffset(offset, pos.index) == false) {
                continue;
            }

            TextPosition np = getView(i).navigate(direction, pos, ret);

            if (np != null) {
                retPos = np;
                break;
            }

            // the child could not move further, so continue in the neighbouring child
            switch (direction) {
            // Direction codes: 0 goes to the previous child's end, 1 to the next child's start, 2
            // to the previous child's last resolved position, and 3 to the next child's first one.
            // At the edge child, or for any other code, null is returned so the caller can move
            // on.
            case 0:
                if (i > 0) {
                    retPos = getView(i - 1).getEndPosition();
                }
                break;
            case 1:
                if (i + 1 < this.children.size()) {
                    retPos = getView(i + 1).getStartPosition();
                }
                break;
            case 2:
                if (i > 0) {
                    retPos = getView(i - 1).resolveLast(ret);
                }
                break;
            case 3:
                if (i + 1 < this.children.size()) {
                    retPos = getView(i + 1).resolveFirst(ret);
                }
                break;
            default:
                break;
            }
            return retPos;
        }

        return retPos;
    }

    @Override
    public final TextPosition resolveFirst(TextPosition ret) {
        // Needs at least one child; `ArrayList.get(0)` on an empty list throws
        // `IndexOutOfBoundsException`.
        return getView(0).resolveFirst(ret);
    }

    @Override
    public final Rectangle2D.Float getCharBounds(float x, float y, int offset, PositionConstants bias, int dir) {
        Rectangle2D.Float ret = null;

        // Unlike `findViewAt`, the origin offset here is converted from dp to pixels after
        // zooming. The first child that contains the offset answers, and the result is null if
        // none does.
        float scale = getRoot().getZoom();
        float defX = ShowUtils.dpToPx(this.x * scale);
        float defY = ShowUtils.dpToPx(this.y * scale);
        x += defX;
        y += defY;

        for (int i = 0; i < this.children.size(); i++) {
            LayoutItem v = getView(i);
            if (v.containsOffset(offset, dir)) {
                ret = getView(i).getCharBounds(x, y, offset, bias, dir);
                break;
            }
        }
        return ret;
    }

    @Override
    public final void removeView(int index) {
        this.children.remove(index);
        getRoot().invalidateLayout();
    }

    @Override
    public final void insertViews(int index, LayoutItem[] vs) {
        // Inserting at index+i keeps the array order; index must lie in 0..size.
        for (int i = 0; i < vs.length; i++) {
            this.children.add(index + i, vs[i]);
        }
        getRoot().invalidateLayout();
    }

    @Override
    public final void addView(LayoutItem child) {
        this.children.add(child);
        getRoot().invalidateLayout();
    }

    protected final void init(LayoutItem parent, ParagraphElement paraElem, Axis axis) {
        this.parent = parent;
        this.paragraph = paraElem;
        this.axis = axis;
    }

    @Override
    public final void draw(TextCanvas g, Rectangle2D allocation, float x, float y) {
        // Children whose cross extent is zero or less are not drawn.
        float scale = getRoot().getZoom();
        float defX = ShowUtils.dpToPx(this.x * scale);
        float defY = ShowUtils.dpToPx(this.y * scale);
        x += defX;
        y += defY;

        for (int i = 0; i < this.children.size(); i++) {
            LayoutItem v = getView(i);
            if (v.getOtherExtent() > 0)
                v.draw(g, allocation, x, y);
        }
    }

    @Override
    public final float getOtherExtent() {
        // Maximum across children on a vertical axis, sum on a horizontal one. This is the reverse
        // of `getExtent`, and null children are not skipped here.
        float otherExtent = 0;

        for (int i = 0; i < this.children.size(); i++) {
            if (this.axis.isVertical()) {
                otherExtent = Math.max(getView(i).getOtherExtent(), otherExtent);
            }else{
                otherExtent += getView(i).getOtherExtent();
            }
        }

        return otherExtent;
    }

    @Override
    public final LayoutItem getView(int index) {
        return (LayoutItem) this.children.get(index);
    }

    @Override
    public final TextPosition resolveLast(TextPosition ret) {
        // Needs at least one child, like `resolveFirst`.
        return getView(this.children.size() - 1).resolveLast(ret);
    }

    @Override
    public final int getViewCount() {
        return this.children.size();
    }

    @Override
    public final LayoutItem getViewForOffset(int offset) {
        LayoutItem result = null;

        // Returns the first child containing the offset, tested with 0 as the second argument, or
        // null if none contains it.
        for (int i = 0; i < this.children.size(); i++) {
            LayoutItem v = getView(i);
            PositionConstants bias = PositionConstants.DEFAULT;
            if (v.containsOffset(offset, 0)) {
                result = getView(i);
                break;
            }
        }

        return result;
    }

    @Override
    public final TextPosition getStartPosition() {
        return getView(0).getStartPosition();
    }

    @Override
    public final TextPosition getEndPosition() {
        return getView(this.children.size() - 1).getEndPosition();
    }

    @Override
    public void clearChildren() {
        // Clears the list without invalidating the root layout, unlike the other mutators.
        super.clearChildren();
        this.children.clear();
    }
}
