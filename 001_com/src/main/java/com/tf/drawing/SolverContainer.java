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
