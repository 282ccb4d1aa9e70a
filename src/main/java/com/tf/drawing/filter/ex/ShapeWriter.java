package com.tf.drawing.filter.ex;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.DrawingDocument;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.OptHelper;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.Rule;
import com.tf.drawing.SolverContainer;
import com.tf.drawing.filter.record.MsofbtArcRule;
import com.tf.drawing.filter.record.MsofbtConnectorRule;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.MsoRecordUtils;
import com.tf.drawing.filter.record.MsofbtAnchor;
import com.tf.drawing.filter.record.MsofbtBSE;
import com.tf.drawing.filter.record.MsofbtBlip;
import com.tf.drawing.filter.record.MsofbtChildAnchor;
import com.tf.drawing.filter.record.MsofbtClientAnchor;
import com.tf.drawing.filter.record.MsofbtDg;
import com.tf.drawing.filter.record.MsofbtExOPT;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.drawing.filter.record.MsofbtSp;
import com.tf.drawing.filter.record.MsofbtSpgr;

import java.awt.Rectangle;

/**
 * Writes shapes as drawing records: a shape becomes an SpContainer (Sp, OPT, anchor, client
 * records), a group an SpgrContainer whose first SpContainer describes the group. Anchors are
 * written in the units of the shapes' bounds. The programs writing their own records extend it.
 */
public class ShapeWriter {

    protected DocumentSession session;

    public ShapeWriter(DocumentSession session) {
        this.session = session;
    }

    public final DocumentSession getDocumentSession() {
        return session;
    }

    /** The records of a drawing (DgContainer) holding shapes, the drawing numbered drawingId. */
    public MContainer createDrawing(ShapeContainer shapes, int drawingId) {
        MContainer dgContainer = (MContainer) MsoRecordUtils.createRecord(MsoRecordUtils.DG_CONTAINER, session);
        MsofbtDg dg = (MsofbtDg) MsoRecordUtils.createRecord(MsoRecordUtils.DG, session);
        dg.getHeader().setInstance(drawingId);
        dg.csp = shapes.getTotalShapeCount() + 1;
        dg.spidCur = Math.max(shapes.getLastShapeID(), drawingId << 10);
        dgContainer.add(dg);

        MContainer patriarch = (MContainer) MsoRecordUtils.createRecord(MsoRecordUtils.SPGR_CONTAINER, session);
        MContainer head = (MContainer) MsoRecordUtils.createRecord(MsoRecordUtils.SP_CONTAINER, session);
        head.add(MsoRecordUtils.createRecord(MsoRecordUtils.SPGR, session));
        MsofbtSp sp = (MsofbtSp) MsoRecordUtils.createRecord(MsoRecordUtils.SP, session);
        sp.spid = drawingId << 10;
        sp.grfPersistent = MsofbtSp.GROUP | MsofbtSp.PATRIARCH;
        head.add(sp);
        patriarch.add(head);
        for (int i = 0; i < shapes.getShapeCount(); i++) {
            IShape shape = shapes.getShape(i);
            patriarch.add(shape instanceof GroupShape
                    ? createGroupShape((GroupShape) shape, shapes, true) : createShape(shape));
        }
        dgContainer.add(patriarch);
        dgContainer.updateLength();
        return dgContainer;
    }

    /**
     * The SolverContainer holding the connector and arc rules of solver, or null if it has none.
     * A drawing writes it after its shapes.
     */
    public MContainer createSolverContainer(SolverContainer solver) {
        Rule[] rules = solver != null ? solver.getRules() : new Rule[0];
        MContainer container = null;
        for (Rule rule : rules) {
            MRecord record = null;
            if (rule instanceof Rule.ConnectorRule) {
                Rule.ConnectorRule c = (Rule.ConnectorRule) rule;
                MsofbtConnectorRule r = (MsofbtConnectorRule) MsoRecordUtils.createRecord(MsoRecordUtils.CONNECTOR_RULE, session);
                r.getHeader().setVersion(1);
                r.ruid = c.ruleID;
                r.spidA = (int) c.shapeIDA;
                r.spidB = (int) c.shapeIDB;
                r.spidC = (int) c.connectorID;
                r.cptiA = c.connectionSiteIDA;
                r.cptiB = c.connectionSiteIDB;
                record = r;
            } else if (rule instanceof Rule.ArcRule) {
                MsofbtArcRule r = (MsofbtArcRule) MsoRecordUtils.createRecord(MsoRecordUtils.ARC_RULE, session);
                r.ruid = rule.ruleID;
                r.spid = (int) ((Rule.ArcRule) rule).shapeID;
                record = r;
            }
            if (record != null) {
                if (container == null) {
                    container = (MContainer) MsoRecordUtils.createRecord(MsoRecordUtils.SOLVER_CONTAINER, session);
                }
                container.add(record);
            }
        }
        if (container != null) {
            container.updateLength();
        }
        return container;
    }

    /** The SpContainer of shape. */
    public MContainer createShape(IShape shape) {
        if (shape instanceof GroupShape) {
            return createGroupShape((GroupShape) shape, shape.getContainer() != null ? shape.getContainer().getShapes() : null, !shape.isChild());
        }
        MContainer spContainer = (MContainer) MsoRecordUtils.createRecord(MsoRecordUtils.SP_CONTAINER, session);
        spContainer.add(createSp(shape));
        addRest(spContainer, shape);
        return spContainer;
    }

    private void addRest(MContainer spContainer, IShape shape) {
        MsofbtOPT opt = createOPT(shape);
        if (opt != null && opt.getPropertyCount() > 0) {
            spContainer.add(opt);
        }
        MsofbtExOPT exOpt = createExOPT(shape);
        if (exOpt != null) {
            spContainer.add(exOpt);
        }
        spContainer.add(createBounds(shape));
        if (!(shape instanceof GroupShape)) {
            spContainer.add(createClientData(shape));
        }
        spContainer.add(createClientTextbox(shape));
    }

    /** A shape whose effects the program drew as a picture; written as the shape here. */
    public MContainer createEffecedShape(IShape shape, ShapeContainer parent) {
        return createShape(shape);
    }

    /** The SpgrContainer of a group: its header, then its children. */
    public MContainer createGroupShape(GroupShape gs, ShapeContainer parent, boolean isTop) {
        MContainer con = (MContainer) MsoRecordUtils.createRecord(MsoRecordUtils.SPGR_CONTAINER, session);
        con.add(createGroupHeader(gs, parent, isTop));
        for (int i = 0; i < gs.getChildCount(); i++) {
            con.add(createShape(gs.getChild(i)));
        }
        return con;
    }

    /** The SpContainer describing a group: its coordinate space, Sp, properties and anchor. */
    protected MContainer createGroupHeader(GroupShape gs, ShapeContainer parent, boolean isTop) {
        MContainer head = (MContainer) MsoRecordUtils.createRecord(MsoRecordUtils.SP_CONTAINER, session);
        head.add(createGroupBounds(gs));
        // the plain Sp and no client data: a presentation writer's createSp and createClientData take its shapes, not groups
        head.add(spOf(gs));
        addRest(head, gs);
        return head;
    }

    /** The group's coordinate space: the rectangle of its bounds, in which children anchor. */
    protected MsofbtSpgr createGroupBounds(GroupShape shape) {
        MsofbtSpgr spgr = (MsofbtSpgr) MsoRecordUtils.createRecord(MsoRecordUtils.SPGR, session);
        Rectangle r = rectangleOf(shape);
        spgr.x1 = r.x;
        spgr.y1 = r.y;
        spgr.x2 = r.x + r.width;
        spgr.y2 = r.y + r.height;
        return spgr;
    }

    /** The rectangle of shape in the units anchors are written in. */
    protected Rectangle rectangleOf(IShape shape) {
        ShapeBounds b = shape.getBounds();
        return b != null ? b.getRectangle(shape) : new Rectangle();
    }

    protected MsofbtSp createSp(IShape shape) {
        return spOf(shape);
    }

    private MsofbtSp spOf(IShape shape) {
        MsofbtSp sp = (MsofbtSp) MsoRecordUtils.createRecord(MsoRecordUtils.SP, session);
        sp.getHeader().setInstance(shape.getShapeType());
        sp.spid = shape.getShapeID();
        int flags = MsofbtSp.HAVE_ANCHOR;
        if (shape instanceof GroupShape) {
            flags |= MsofbtSp.GROUP;
        } else {
            flags |= MsofbtSp.HAVE_SPT;
        }
        if (shape.isChild()) {
            flags |= MsofbtSp.CHILD;
        }
        if (shape.isFlipH()) {
            flags |= MsofbtSp.FLIP_H;
        }
        if (shape.isFlipV()) {
            flags |= MsofbtSp.FLIP_V;
        }
        sp.grfPersistent = flags;
        return sp;
    }

    public MsofbtOPT createOPT(IShape shape) {
        MsofbtOPT opt = (MsofbtOPT) MsoRecordUtils.createRecord(MsoRecordUtils.OPT, session);
        OptHelper.writeShape(shape, opt);
        return opt;
    }

    /** The second property table; the base writer puts nothing there. */
    protected MsofbtExOPT createExOPT(IShape shape) {
        return null;
    }

    /** A child anchor, in the group's space, for a child; a client anchor otherwise. */
    public MRecord createBounds(IShape shape) {
        MsofbtAnchor anchor;
        Rectangle r;
        if (shape.isChild()) {
            anchor = (MsofbtChildAnchor) MsoRecordUtils.createRecord(MsoRecordUtils.CHILD_ANCHOR, session);
            GroupShape group = (GroupShape) shape.getContainer();
            Rectangle groupRect = rectangleOf(group);
            ShapeBounds b = shape.getBounds();
            r = b instanceof ChildBounds ? ((ChildBounds) b).toAbsolute(groupRect)
                    : b != null ? b.getRectangle(shape) : groupRect;
        } else {
            MsofbtClientAnchor client = (MsofbtClientAnchor) MsoRecordUtils.createRecord(MsoRecordUtils.CLIENT_ANCHOR, session);
            client.wide = true;
            anchor = client;
            r = rectangleOf(shape);
        }
        anchor.x1 = r.x;
        anchor.y1 = r.y;
        anchor.x2 = r.x + r.width;
        anchor.y2 = r.y + r.height;
        return anchor;
    }

    /** The program's own data for shape; none here. */
    public MRecord createClientData(IShape shape) {
        return null;
    }

    /** The program's text for shape; none here. */
    public MRecord createClientTextbox(IShape shape) {
        return null;
    }

    /** The Blip holding the picture in stream, typed from its first bytes. */
    protected MsofbtBlip createBlip(int blipId, RoBinary stream) {
        byte[] bytes = stream.toByteArray();
        return MsofbtBlip.create(blipTypeOf(bytes), bytes);
    }

    /** The picture store entry for blip, kept inside it, of picture type fid. */
    protected MsofbtBSE createBSE(RoBinary blip, int fid, int cRef) {
        return MsofbtBSE.create(createBlip(0, blip), fid, cRef);
    }

    /** The picture store (BStoreContainer); the base writer leaves it empty. */
    protected MContainer createBlipContainer(DrawingDocument doc) {
        return (MContainer) MsoRecordUtils.createRecord(MsoRecordUtils.BSTORE_CONTAINER, session);
    }

    /** The Blip record type of a picture from its signature; PNG unless it is a JPEG, DIB... */
    public static int blipTypeOf(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) {
            return MsofbtBlip.JPEG;
        }
        if (b.length > 2 && b[0] == 'B' && b[1] == 'M') {
            return MsofbtBlip.DIB;
        }
        if (b.length > 4 && (b[0] & 0xff) == 0xD7 && (b[1] & 0xff) == 0xCD) {
            return MsofbtBlip.WMF;
        }
        if (b.length > 44 && b[40] == ' ' && b[41] == 'E' && b[42] == 'M' && b[43] == 'F') {
            return MsofbtBlip.EMF;
        }
        return MsofbtBlip.PNG;
    }
}
