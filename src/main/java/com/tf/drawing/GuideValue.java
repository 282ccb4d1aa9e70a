package com.tf.drawing;

import java.io.Serializable;

/**
 * One adjust value of a preset geometry or text warp (a:gd with fmla "val n"): its name (adj,
 * adj1 ...) and its value.
 */
public class GuideValue implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public int value;

    public GuideValue() {
    }

    public GuideValue(String name, int value) {
        this.name = name;
        this.value = value;
    }

    /** The guide of a formula "val n"; other formulas give null. */
    public static GuideValue fromFormula(String name, String formula) {
        if (formula == null) {
            return null;
        }
        String f = formula.trim();
        if (!f.startsWith("val ")) {
            return null;
        }
        try {
            return new GuideValue(name, Integer.parseInt(f.substring(4).trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The formula written for the guide: "val n". */
    public final String toFormula() {
        return "val " + value;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof GuideValue)) {
            return false;
        }
        GuideValue o = (GuideValue) obj;
        return value == o.value && (name == null ? o.name == null : name.equals(o.name));
    }

    @Override
    public int hashCode() {
        return (name != null ? name.hashCode() : 0) * 31 + value;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
