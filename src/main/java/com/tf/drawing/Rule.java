package com.tf.drawing;

import java.io.Serializable;

/**
 * A rule of a drawing's solver: something that keeps shapes joined when they move. Rules are kept
 * in the drawing's {@link SolverContainer} and stored as the Escher rule records.
 */
public abstract class Rule implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /** The id of the rule in its drawing. */
    public int ruleID;

    protected Rule() {
    }

    protected Rule(int ruleID) {
        this.ruleID = ruleID;
    }

    public final int getRuleID() {
        return ruleID;
    }

    public final void setRuleID(int ruleID) {
        this.ruleID = ruleID;
    }

    /** Whether the rule involves the shape with the given id. */
    public abstract boolean involves(long shapeID);

    @Override
    public Rule clone() {
        try {
            return (Rule) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A connector joining shape A (at its connection site A) to shape B (at site B). A shape id of
     * 0 or a site of -1 means that end is free.
     */
    public static class ConnectorRule extends Rule {
        private static final long serialVersionUID = 1L;

        public long shapeIDA;
        public long shapeIDB;
        public long connectorID;
        public int connectionSiteIDA = -1;
        public int connectionSiteIDB = -1;

        public ConnectorRule() {
        }

        public ConnectorRule(int ruleID, long connectorID, long shapeIDA, int siteA, long shapeIDB, int siteB) {
            super(ruleID);
            this.connectorID = connectorID;
            this.shapeIDA = shapeIDA;
            this.connectionSiteIDA = siteA;
            this.shapeIDB = shapeIDB;
            this.connectionSiteIDB = siteB;
        }

        @Override
        public boolean involves(long shapeID) {
            return shapeID == connectorID || shapeID == shapeIDA || shapeID == shapeIDB;
        }

        @Override
        public String toString() {
            return "ConnectorRule[" + ruleID + ": " + connectorID + " joins " + shapeIDA + "@"
                    + connectionSiteIDA + " to " + shapeIDB + "@" + connectionSiteIDB + "]";
        }
    }

    /** An arc whose bounds follow its angles. */
    public static class ArcRule extends Rule {
        private static final long serialVersionUID = 1L;

        public long shapeID;

        public ArcRule() {
        }

        public ArcRule(int ruleID, long shapeID) {
            super(ruleID);
            this.shapeID = shapeID;
        }

        @Override
        public boolean involves(long id) {
            return id == shapeID;
        }
    }

    /** A callout whose pointer follows its text box. */
    public static class CalloutRule extends Rule {
        private static final long serialVersionUID = 1L;

        public long shapeID;

        public CalloutRule() {
        }

        public CalloutRule(int ruleID, long shapeID) {
            super(ruleID);
            this.shapeID = shapeID;
        }

        @Override
        public boolean involves(long id) {
            return id == shapeID;
        }
    }
}
