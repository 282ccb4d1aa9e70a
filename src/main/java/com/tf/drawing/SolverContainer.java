package com.tf.drawing;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The rules that keep shapes joined (connectors to the shapes they join, callouts, arcs), kept
 * beside a drawing's shapes.
 */
public class SolverContainer implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<Object> rules = new ArrayList<Object>();
    private transient List<ShapeListener> listeners;

    public final int getRuleCount() {
        return rules.size();
    }

    public final Object getRule(int index) {
        return rules.get(index);
    }

    public final void addRule(Object rule) {
        rules.add(rule);
    }

    public final boolean removeRule(Object rule) {
        return rules.remove(rule);
    }

    /** The rules that are {@link Rule}s, in order. */
    public final Rule[] getRules() {
        List<Rule> list = new ArrayList<Rule>();
        for (Object rule : rules) {
            if (rule instanceof Rule) {
                list.add((Rule) rule);
            }
        }
        return list.toArray(new Rule[list.size()]);
    }

    /** The connector rule of the connector with the given shape id, or null. */
    public final Rule.ConnectorRule getConnectorRule(long connectorID) {
        for (Object rule : rules) {
            if (rule instanceof Rule.ConnectorRule && ((Rule.ConnectorRule) rule).connectorID == connectorID) {
                return (Rule.ConnectorRule) rule;
            }
        }
        return null;
    }

    /** Removes the rules that involve the shape with the given id; returns how many. */
    public final int removeRulesOf(long shapeID) {
        int removed = 0;
        for (int i = rules.size() - 1; i >= 0; i--) {
            Object rule = rules.get(i);
            if (rule instanceof Rule && ((Rule) rule).involves(shapeID)) {
                rules.remove(i);
                removed++;
            }
        }
        return removed;
    }

    /** The id a new rule can take: one more than the highest in use. */
    public final int nextRuleID() {
        int max = 0;
        for (Object rule : rules) {
            if (rule instanceof Rule) {
                max = Math.max(max, ((Rule) rule).ruleID);
            }
        }
        return max + 1;
    }

    public final void addListener(ShapeListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<ShapeListener>();
        }
        listeners.add(listener);
    }

    public final void removeListener(ShapeListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }
}
