package com.tf.drawing.openxml.drawingml.defaultImpl;

import java.io.Serializable;

/**
 * A geometry guide: a name and the formula giving its value.
 */
public class GeomGuide implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public DrawingMLFormula formula;

    public GeomGuide() {
    }

    public GeomGuide(String name, DrawingMLFormula formula) {
        this.name = name;
        this.formula = formula;
    }
}
