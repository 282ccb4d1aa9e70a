package com.tf.drawing.openxml.drawingml.simpletypes;

/**
 * Names match the XML attribute strings. The numeric codes skip 2 to 5.
 */
public enum DrawingMLSTTextVerticalType {

    horz("horz", 0), //Horizontal text
    eaVert("eaVert", 1), //East Asian vertical text
    vert("vert", 6), //Vertical layout
    vert270("vert270", 7), //270 degree vertical layout
    wordArtVertRtl("wordArtVertRtl", 8), //Word Art Vertical Right to Left
    mongolianVert("mongolianVert", 9), //Mongolian vertical layout
    wordArtVert("wordArtVert", 10); //Word Art Vertical Top to Bottom

    private String name = null;

    private Integer value;

    private DrawingMLSTTextVerticalType(String name, Integer value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Case-sensitive match. Unknown names and null throw IllegalArgumentException.
     */
    public static DrawingMLSTTextVerticalType fromXmlName(String name) {
        for (DrawingMLSTTextVerticalType t : DrawingMLSTTextVerticalType.values()) {
            if (t.name.equals(name)) {
                return t;
            }
        }
        throw new IllegalArgumentException(name);
    }
    
    /**
     * The int is autoboxed, so equals compares by value. Unknown codes such as 3 throw
     * IllegalArgumentException.
     */
    public static DrawingMLSTTextVerticalType fromValue(int value) {
        for (DrawingMLSTTextVerticalType type : DrawingMLSTTextVerticalType.values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        throw new IllegalArgumentException(String.valueOf(value));
    }

    /** The name written in XML (horz, vert ...). */
    public final String getXmlValue() {
        return name;
    }

    public final Integer getValue() {
        return this.value;
    }

    public final String getName() {
        return name;
    }

}
