/*
 * Builds a drawable for each child of a group through the factory, so nested groups recurse. It
 * lays the children out inside the group's pixel bounds and draws them. The order matters: bounds
 * must be set before layout, and layout must run before drawing.
 */
package com.tf.thinkdroid.drawing.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.drawing.GroupShape;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * A group laid out in pixels: each child takes its part of the group's bounds. As a shape's
 * drawer, it lays itself out in the rectangle it is drawn in, turned and flipped as the group is.
 */
public class GroupDrawableShape extends DrawableShape implements ShapeDrawer {

    private final List<DrawableShape> children = new ArrayList<DrawableShape>();

    public GroupDrawableShape(GroupShape model) {
        super(model);
        for (int i = 0; i < model.getChildCount(); i++) {
            children.add(DrawableShapeFactory.create(model.getChild(i)));
        }
    }

    public final List<DrawableShape> getChildren() {
        return children;
    }

    public void layout() {
        GroupShape group = (GroupShape) model;
        for (DrawableShape child : children) {
            // Each child's rectangle is derived from the group's current bounds, and then the
            // child lays out its own children.
            child.setBounds(group.getChildRectangle(child.getModel(), bounds));
            child.layout();
        }
    }

    public Rectangle getBounds(boolean withChildren) {
        Rectangle r = new Rectangle(bounds);
        if (withChildren) {
            for (DrawableShape child : children) {
                // Rectangle.add grows r to the union, e.g. bounds (0,0,100,100) with a child at
                // (90,90,20,20) gives (0,0,110,110).
                r.add(child.getBounds(true));
            }
        }
        return r;
    }

    public void draw(Canvas canvas, Rect org, RectF ratio) {
        // The pixel rectangle is rounded: ratio (10.4,20.6)-(60.5,80.2) gives x 10, y 21, width
        // 50, height 60.
        setBounds(new Rectangle(Math.round(ratio.left), Math.round(ratio.top), Math.round(ratio.width()),
                Math.round(ratio.height())));
        layout();
        canvas.save();
        // The turn and flip pivot on the rectangle's centre, so they apply to every child drawn
        // below.
        canvas.rotate((float) model.getRotation(), ratio.centerX(), ratio.centerY());
        canvas.scale(model.isFlipH() ? -1 : 1, model.isFlipV() ? -1 : 1, ratio.centerX(), ratio.centerY());
        draw(canvas, org, ratio, 1f);
        canvas.restore();
    }

    public void draw(Canvas canvas, Rect bounds, float alpha) {
        // An alpha below 1 draws into a layer, e.g. 0.5 gives 128, and -1 marks that no layer was
        // made.
        int saved = alpha < 1f ? canvas.saveLayerAlpha(new RectF(bounds), Math.round(alpha * 255)) : -1;
        draw(canvas, bounds, new RectF(bounds));
        if (saved >= 0) {
            canvas.restoreToCount(saved);
        }
    }

    /**
     * rendererRect is not used: each child draws at its own laid-out bounds with the same scale.
     */
    public void draw(Canvas canvas, Rect org, RectF rendererRect, float scale) {
        for (DrawableShape child : children) {
            Rectangle b = child.getBounds(false);
            child.draw(canvas, org, new RectF(b.x, b.y, b.x + b.width, b.y + b.height), scale);
        }
    }
}
