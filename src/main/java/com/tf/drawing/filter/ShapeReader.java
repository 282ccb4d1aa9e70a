package com.tf.drawing.filter;

import com.tf.drawing.AutoShape;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.OptHelper;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.Rule;
import com.tf.drawing.ShapeList;
import com.tf.drawing.SolverContainer;
import com.tf.drawing.filter.record.MsofbtArcRule;
import com.tf.drawing.filter.record.MsofbtConnectorRule;
import com.tf.drawing.filter.record.MsofbtAnchor;
import com.tf.drawing.filter.record.MsofbtChildAnchor;
import com.tf.drawing.filter.record.MsofbtClientAnchor;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.drawing.filter.record.MsofbtSp;
import com.tf.drawing.filter.record.MsofbtSpgr;

import java.awt.geom.Rectangle2D;

/**
 * Makes shapes from drawing records: each SpContainer a shape (its type and id from Sp, its
 * formats from OPT, its bounds from the anchor), each SpgrContainer a group. Top-level shapes
 * get RectangularBounds in the anchor's units, children ChildBounds within their group's space.
 * Programs that keep more in the records (text, client data) extend it.
 */
public class ShapeReader {

    /** The shapes of a drawing (DgContainer), without the drawing's root group. */
    public ShapeList readDrawing(MContainer dgContainer) {
        ShapeList shapes = new ShapeList();
        MRecord patriarch = dgContainer.findChild(MsoRecordUtils.SPGR_CONTAINER);
        if (patriarch instanceof MContainer) {
            MContainer root = (MContainer) patriarch;
            for (int i = 1; i < root.getChildCount(); i++) {
                IShape shape = readShape(root.getChild(i), null);
                if (shape != null) {
                    shapes.addShape(shape);
                }
            }
        }
        return shapes;
    }

    /**
     * Adds the rules of a drawing (its SolverContainer's connector and arc rules) to solver;
     * returns how many were read.
     */
    public int readRules(MContainer dgContainer, SolverContainer solver) {
        MRecord record = dgContainer.findChild(MsoRecordUtils.SOLVER_CONTAINER);
        if (!(record instanceof MContainer)) {
            return 0;
        }
        int count = 0;
        MContainer rules = (MContainer) record;
        for (int i = 0; i < rules.getChildCount(); i++) {
            Rule rule = toRule(rules.getChild(i));
            if (rule != null) {
                solver.addRule(rule);
                count++;
            }
        }
        return count;
    }

    /** The rule of a connector or arc rule record, or null for other records. */
    public static Rule toRule(MRecord record) {
        if (record instanceof MsofbtConnectorRule) {
            MsofbtConnectorRule r = (MsofbtConnectorRule) record;
            return new Rule.ConnectorRule(r.ruid, r.spidC, r.spidA, r.cptiA, r.spidB, r.cptiB);
        }
        if (record instanceof MsofbtArcRule) {
            MsofbtArcRule r = (MsofbtArcRule) record;
            return new Rule.ArcRule(r.ruid, r.spid);
        }
        return null;
    }

    /**
     * The shape of an SpContainer or SpgrContainer; groupSpace is the coordinate space of the
     * group it is in, null at the top.
     */
    public IShape readShape(MRecord record, Rectangle2D groupSpace) {
        if (!(record instanceof MContainer)) {
            return null;
        }
        MContainer con = (MContainer) record;
        if (con.getType() == MsoRecordUtils.SPGR_CONTAINER) {
            return readGroup(con, groupSpace);
        }
        if (con.getType() != MsoRecordUtils.SP_CONTAINER) {
            return null;
        }
        MsofbtSp sp = (MsofbtSp) con.findChild(MsoRecordUtils.SP);
        IShape shape = createShape(sp);
        readProperties(con, sp, shape, groupSpace);
        return shape;
    }

    private GroupShape readGroup(MContainer con, Rectangle2D groupSpace) {
        if (con.getChildCount() == 0) {
            return null;
        }
        MContainer head = (MContainer) con.getChild(0);
        MsofbtSp sp = (MsofbtSp) head.findChild(MsoRecordUtils.SP);
        GroupShape group = new GroupShape();
        readProperties(head, sp, group, groupSpace);
        MsofbtSpgr spgr = (MsofbtSpgr) head.findChild(MsoRecordUtils.SPGR);
        Rectangle2D space = spgr != null
                ? new Rectangle2D.Double(spgr.x1, spgr.y1, spgr.x2 - spgr.x1, spgr.y2 - spgr.y1)
                : null;
        for (int i = 1; i < con.getChildCount(); i++) {
            IShape child = readShape(con.getChild(i), space);
            if (child != null) {
                group.addChild(child);
            }
        }
        return group;
    }

    /** A new shape for the Sp record; programs with their own shape classes override it. */
    protected IShape createShape(MsofbtSp sp) {
        return new AutoShape(sp != null ? sp.getInstance() : 0);
    }

    private void readProperties(MContainer con, MsofbtSp sp, IShape shape, Rectangle2D groupSpace) {
        if (sp != null) {
            if (!(shape instanceof GroupShape)) {
                shape.setShapeType(sp.getInstance());
            }
            shape.setShapeID(sp.spid);
            if ((sp.grfPersistent & MsofbtSp.FLIP_H) != 0) {
                shape.setFlipH(true);
            }
            if ((sp.grfPersistent & MsofbtSp.FLIP_V) != 0) {
                shape.setFlipV(true);
            }
        }
        MRecord opt = con.findChild(MsoRecordUtils.OPT);
        if (opt instanceof MsofbtOPT) {
            OptHelper.readShape((MsofbtOPT) opt, shape);
        }
        MRecord anchor = con.findChild(MsoRecordUtils.CHILD_ANCHOR);
        if (anchor instanceof MsofbtChildAnchor && groupSpace != null && groupSpace.getWidth() > 0
                && groupSpace.getHeight() > 0) {
            MsofbtAnchor a = (MsofbtAnchor) anchor;
            shape.setBounds(new ChildBounds(new Rectangle2D.Double(
                    (a.x1 - groupSpace.getX()) / groupSpace.getWidth(),
                    (a.y1 - groupSpace.getY()) / groupSpace.getHeight(),
                    (a.x2 - a.x1) / groupSpace.getWidth(),
                    (a.y2 - a.y1) / groupSpace.getHeight())));
        } else {
            anchor = con.findChild(MsoRecordUtils.CLIENT_ANCHOR);
            if (anchor instanceof MsofbtClientAnchor && ((MsofbtClientAnchor) anchor).data == null) {
                MsofbtAnchor a = (MsofbtAnchor) anchor;
                shape.setBounds(new RectangularBounds(a.x1, a.y1, a.x2 - a.x1, a.y2 - a.y1));
            }
        }
    }
}
