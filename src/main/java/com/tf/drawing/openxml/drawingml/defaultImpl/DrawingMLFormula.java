/*
 * Models a guide formula as an operator Type plus an ordered list of operands, which may be
 * constants, guide names or nested formulas. parse builds one from fmla text, and toString writes
 * it back as the symbol and operands joined by single spaces.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * A guide formula (the fmla attribute of a:gd): an operator and its operands, written as
 * "*&#47; w adj 100000".
 */
public class DrawingMLFormula implements FormulaOperand {

    private static final long serialVersionUID = 1L;

    /** The operators, with their names in the markup. */
    public enum Type {
        /**
         * Each symbol appears once, so fromSymbol finds at most one match; an unknown symbol gives
         * null.
         */
        VAL("val"), ABS("abs"), MIN("min"), MAX("max"), ADD_SUB("+-"), MUL_DIV("*/"),
        ADD_DIV("+/"), IF_ELSE("?:"), MOD("mod"), ATAN("at2"), COS_ATAN("cat2"),
        SIN_ATAN("sat2"), SQRT("sqrt"), PIN("pin"), SIN("sin"), COS("cos"), TAN("tan");

        private final String symbol;

        Type(String symbol) {
            this.symbol = symbol;
        }

        public final String getSymbol() {
            return symbol;
        }

        public static Type fromSymbol(String s) {
            for (Type t : values()) {
                if (t.symbol.equals(s)) {
                    return t;
                }
            }
            return null;
        }
    }

    public Type type;
    private final List<FormulaOperand> operands = new ArrayList<FormulaOperand>();

    public final void addOperand(FormulaOperand operand) {
        operands.add(operand);
    }

    public final void addArgument(FormulaOperand operand) {
        addOperand(operand);
    }

    public final List<FormulaOperand> getOperands() {
        return operands;
    }

    public String toString() {
        // A null type is written with the val symbol, so an unrecognised operator read by parse
        // comes back out as val.
        StringBuffer sb = new StringBuffer(type != null ? type.getSymbol() : "val");
        for (FormulaOperand op : operands) {
            sb.append(' ').append(op);
        }
        return sb.toString();
    }

    /** Reads a fmla text: the operator, then operands that are numbers or guide names. */
    public static DrawingMLFormula parse(String fmla) {
        String[] tokens = fmla.trim().split("\\s+");
        DrawingMLFormula f = new DrawingMLFormula();
        f.type = Type.fromSymbol(tokens[0]);
        for (int i = 1; i < tokens.length; i++) {
            try {
                // Whole numbers become constants. Anything else, including decimals such as 1.5 or
                // numbers beyond the int range, becomes a guide name.
                f.addOperand(new ConstantFormula(Integer.parseInt(tokens[i])));
            } catch (NumberFormatException e) {
                f.addOperand(new GuideNameFormula(tokens[i]));
            }
        }
        return f;
    }
}
