package com.tf.drawing.util;

import com.tf.drawing.DrawingContainer;
import com.tf.drawing.DrawingLayer;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.Rule;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeList;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.SolverContainer;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Helpers on drawing geometry.
 */
public final class DrawingUtils {

    private DrawingUtils() {
    }

    /** The shapes of list and, in order, the shapes inside its groups. */
    public static com.tf.drawing.ShapeList getAllShapes(com.tf.drawing.ShapeList list) {
        java.util.List<IShape> all = new java.util.ArrayList<IShape>();
        collectAll(list, all);
        return com.tf.drawing.ShapeList.viewOf(all);
    }

    private static void collectAll(com.tf.drawing.ShapeList list, java.util.List<IShape> sink) {
        for (int i = 0; i < list.getShapeCount(); i++) {
            IShape shape = list.getShape(i);
            sink.add(shape);
            if (shape instanceof GroupShape) {
                collectAll(((GroupShape) shape).getChildren(), sink);
            }
        }
    }

    /** A rotation in degrees as the binary format stores it, 16.16 fixed point. */
    public static int toFixedRotation(double degrees) {
        return toFixedAngle(degrees);
    }

    /** Where child lies in group, as fractions of the group's rectangle. */
    public static Rectangle2D computeChildBounds(Rectangle group, Rectangle child) {
        double w = group.width == 0 ? 1 : group.width;
        double h = group.height == 0 ? 1 : group.height;
        return new Rectangle2D.Double((child.x - group.x) / w, (child.y - group.y) / h,
                child.width / w, child.height / h);
    }

    public static Rectangle2D toChildRect(Rectangle group, Rectangle child) {
        return computeChildBounds(group, child);
    }

    /** The edges of part as fractions of whole. */
    public static RatioBounds computeRatioBounds(Rectangle whole, Rectangle part) {
        Rectangle2D r = computeChildBounds(whole, part);
        return new RatioBounds(r.getX(), r.getY(), r.getMaxX(), r.getMaxY());
    }

    public static RatioBounds toRatioBounds(Rectangle whole, Rectangle part) {
        return computeRatioBounds(whole, part);
    }

    /** The top-level shape holding shape: itself, or its outermost group. */
    public static IShape getRootShape(IShape shape) {
        IShape s = shape;
        while (s.getContainer() instanceof GroupShape) {
            s = (GroupShape) s.getContainer();
        }
        return s;
    }

    public static IShape getTopShape(IShape shape) {
        return getRootShape(shape);
    }

    /** The shapes of container with each group replaced by its children, all levels; with keepGroups the groups stay too. */
    public static ShapeRange expandGroups(ShapeContainer container, boolean keepGroups) {
        ShapeRange range = new ShapeRange();
        for (int i = 0; i < container.getShapeCount(); i++) {
            IShape s = container.getShape(i);
            if (s instanceof GroupShape) {
                if (keepGroups) {
                    range.add(s);
                }
                for (IShape child : expandGroups((GroupShape) s, keepGroups)) {
                    range.add(child);
                }
            } else {
                range.add(s);
            }
        }
        return range;
    }

    /** The shapes of container with every group replaced by its children, at any depth. */
    public static ShapeRange flatten(ShapeContainer container) {
        return expandGroups(container, false);
    }

    public static ShapeRange flatten(ShapeContainer container, boolean keepGroups) {
        return expandGroups(container, keepGroups);
    }

    /** Degrees as 16.16 fixed point, as shape angles are stored. */
    public static int toFixedAngle(double degrees) {
        return (int) Math.round(degrees * 65536.0);
    }

    /**
     * The angle of p around the centre of the ellipse in rect, in degrees from 0 to 360 in the
     * convention of Arc2D: 0 at 3 o'clock, counter-clockwise, 45 towards the top-right corner.
     */
    public static double getAngle(Point2D p, Rectangle2D rect) {
        double rx = rect.getWidth() / 2;
        double ry = rect.getHeight() / 2;
        double dx = rx == 0 ? 0 : (p.getX() - rect.getCenterX()) / rx;
        double dy = ry == 0 ? 0 : (p.getY() - rect.getCenterY()) / ry;
        double angle = Math.toDegrees(Math.atan2(-dy, dx));
        return angle < 0 ? angle + 360 : angle;
    }

    /**
     * Gives shape (and, for a group, each shape in it) a shape id no other shape on page has,
     * when its own is 0 or taken: the next after the highest on the page, from 1025 on. The shape
     * need not be on the page yet.
     */
    public static void registerShape(DrawingContainer page, IShape shape) {
        ShapeContainer shapes = page != null ? page.getShapes() : null;
        int[] next = { Math.max(1024, shapes != null ? shapes.getLastShapeID() : 0) + 1 };
        java.util.Set<Integer> used = new java.util.HashSet<Integer>();
        if (shapes != null) {
            for (IShape s : expandGroups(shapes, true)) {
                if (s != shape) {
                    used.add(Integer.valueOf(s.getShapeID()));
                }
            }
        }
        assignIds(shape, used, next);
    }

    /** The same as {@link #registerShape}. */
    public static void register(DrawingContainer page, IShape shape) {
        registerShape(page, shape);
    }

    private static void assignIds(IShape shape, java.util.Set<Integer> used, int[] next) {
        int id = shape.getShapeID();
        if (id <= 0 || used.contains(Integer.valueOf(id))) {
            while (used.contains(Integer.valueOf(next[0]))) {
                next[0]++;
            }
            id = next[0]++;
            shape.setShapeID(id);
        }
        used.add(Integer.valueOf(id));
        if (shape instanceof GroupShape) {
            GroupShape group = (GroupShape) shape;
            for (int i = 0; i < group.getShapeCount(); i++) {
                assignIds(group.getShape(i), used, next);
            }
        }
    }
    /**
     * Readies shapes that go into a drawing as copies (or from another drawing): the shapes inside
     * their groups get ids no shape of the drawing has (the shapes themselves get theirs as they
     * are added).
     */
    public static void prepareCopy(ShapeRange shapes, ShapeContainer drawing) {
        java.util.Set<Integer> used = new java.util.HashSet<Integer>();
        for (IShape s : expandGroups(drawing, true)) {
            used.add(Integer.valueOf(s.getShapeID()));
        }
        int[] next = { Math.max(1024, Math.max(drawing.getLastShapeID(), shapes.getLastShapeID())) + 1 };
        for (int i = 0; i < shapes.size(); i++) {
            if (shapes.get(i) instanceof GroupShape) {
                GroupShape group = (GroupShape) shapes.get(i);
                for (int j = 0; j < group.getShapeCount(); j++) {
                    assignIds(group.getShape(j), used, next);
                }
            }
        }
    }

    /**
     * After copied shapes got new ids (old id to new id in idMap), the connections the drawing's
     * solver keeps between the old shapes are made between the new ones too. A drawing without a
     * solver (a sheet's shapes) keeps no connections.
     */
    public static void updateShapeIdReferences(ShapeRange shapes, java.util.Map<Long, Long> idMap, ShapeContainer drawing) {
        Object owner = drawing instanceof ShapeList ? ((ShapeList) drawing).getOwner() : null;
        SolverContainer solver = owner instanceof DrawingLayer ? ((DrawingLayer) owner).getSolverContainer() : null;
        if (solver == null) {
            return;
        }
        for (Rule rule : solver.getRules()) {
            if (rule instanceof Rule.ConnectorRule) {
                Rule.ConnectorRule c = (Rule.ConnectorRule) rule;
                Long connector = idMap.get(Long.valueOf(c.connectorID));
                if (connector != null) {
                    Long a = idMap.get(Long.valueOf(c.shapeIDA));
                    Long b = idMap.get(Long.valueOf(c.shapeIDB));
                    solver.addRule(new Rule.ConnectorRule(solver.nextRuleID(), connector.longValue(),
                            a != null ? a.longValue() : 0, a != null ? c.connectionSiteIDA : -1,
                            b != null ? b.longValue() : 0, b != null ? c.connectionSiteIDB : -1));
                }
            }
        }
    }
}
