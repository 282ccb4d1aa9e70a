package com.tf.thinkdroid.drawing.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.drawing.GroupShape;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * A group laid out in pixels: each child takes its part of the group's bounds.
 */
public class GroupDrawableShape extends DrawableShape {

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
            child.setBounds(group.getChildRectangle(child.getModel(), bounds));
            child.layout();
        }
    }

    public Rectangle getBounds(boolean withChildren) {
        Rectangle r = new Rectangle(bounds);
        if (withChildren) {
            for (DrawableShape child : children) {
                r.add(child.getBounds(true));
            }
        }
        return r;
    }

    public void draw(Canvas canvas, Rect org, RectF rendererRect, float scale) {
        for (DrawableShape child : children) {
            Rectangle b = child.getBounds(false);
            child.draw(canvas, org, new RectF(b.x, b.y, b.x + b.width, b.y + b.height), scale);
        }
    }
}
