package com.tf.drawing.geom3d.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertex of a shrinking polygon: where it is, which vertices are before and after it (by id),
 * the height (time) it was made at, and how it moves as the polygon shrinks: along the bisector
 * of its angle (phase), fast enough (speed) for its edges to move at unit speed. Links join it to
 * the vertices it became, making the skeleton.
 */
public class HalfEdge extends Vectors {

    private int id;
    private int prev;
    private int next;
    private double time;
    private double phase;
    private double speed;
    private boolean convex;
    private boolean outer;
    private final List<HalfEdge> links = new ArrayList<HalfEdge>();

    public HalfEdge(double x, double y, double z) {
        super(x, y, z);
    }

    public static HalfEdge create(Vectors v) {
        return new HalfEdge(v.getX(), v.getY(), v.getZ());
    }

    /** A copy of this vertex as it is now, without its links. */
    public final HalfEdge twin() {
        HalfEdge t = new HalfEdge(x, y, z);
        t.id = id;
        t.prev = prev;
        t.next = next;
        t.time = time;
        t.phase = phase;
        t.speed = speed;
        t.convex = convex;
        t.outer = outer;
        return t;
    }

    /** The x the vertex has after moving for time t. */
    public final double xAt(double t) {
        return x + Math.cos(phase) * speed * t;
    }

    /** The y the vertex has after moving for time t (y grows downwards). */
    public final double yAt(double t) {
        return y - Math.sin(phase) * speed * t;
    }

    public final void advance(double t) {
        double nx = xAt(t);
        double ny = yAt(t);
        x = nx;
        y = ny;
    }

    public final int id() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final int prev() {
        return prev;
    }

    public final void setPrev(int prev) {
        this.prev = prev;
    }

    public final int next() {
        return next;
    }

    public final void setNext(int next) {
        this.next = next;
    }

    public final double getTime() {
        return time;
    }

    public final void setTime(double time) {
        this.time = time;
    }

    public final void setPhase(double phase) {
        this.phase = phase;
    }

    public final void setSpeed(double speed) {
        this.speed = speed;
    }

    public final boolean isConvex() {
        return convex;
    }

    public final void setConvex(boolean convex) {
        this.convex = convex;
    }

    public final boolean isOuter() {
        return outer;
    }

    public final void setOuter(boolean outer) {
        this.outer = outer;
    }

    public final int linkCount() {
        return links.size();
    }

    public final HalfEdge link(int index) {
        return links.get(index);
    }

    public final void addLink(HalfEdge to) {
        if (to != this && !links.contains(to)) {
            links.add(to);
        }
    }
}
