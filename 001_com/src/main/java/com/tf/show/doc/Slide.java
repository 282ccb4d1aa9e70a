package com.tf.show.doc;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeList;

import java.io.Serializable;

/**
 * A slide of a presentation: its shapes in z-order, its notes, comments, transition and timing.
 * Masters and layouts are slides too ({@link Master}, {@link Layout}); a slide names the slide it
 * follows (its layout, a layout its master) by parent id.
 */
public class Slide implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /** The id of the slide in its list; 0 until the list gives one. */
    public int slideId;

    /** The id of the slide this one follows: a slide's layout, a layout's master; 0 for none. */
    protected int parentId;

    private ShapeList shapes = new ShapeList();

    private SlideTransition transition;

    private SlideTiming timing;

    private String name;

    private boolean hidden;

    public Slide() {
    }

    public boolean isMaster() {
        return false;
    }

    public boolean isLayout() {
        return false;
    }

    public final int getParentId() {
        return parentId;
    }

    public final void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public final ShapeContainer getShapeContainer() {
        return shapes;
    }

    /**
     * Returns the shapes of the slide in z-order.
     */
    public final ShapeList getShapeList() {
        return shapes;
    }

    public final void addShape(IShape shape) {
        shapes.addShape(shape);
    }

    public final Object getTransition() {
        return transition;
    }

    public final void setTransition(SlideTransition transition) {
        this.transition = transition;
    }

    public final SlideTiming getTiming() {
        return timing;
    }

    public final void setTiming(SlideTiming timing) {
        this.timing = timing;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final boolean isHidden() {
        return hidden;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Lets go of the slide's shapes and parts.
     */
    public void release() {
        shapes = new ShapeList();
    }

    public void dispose() {
        release();
    }
}
