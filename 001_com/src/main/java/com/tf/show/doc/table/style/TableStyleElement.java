package com.tf.show.doc.table.style;

/**
 * The parts of a table a table style styles, in the order a:tblStyle holds them.
 */
public enum TableStyleElement {
    WholeTable("wholeTbl"),
    Band1Horizontal("band1H"),
    Band2Horizontal("band2H"),
    Band1Vertical("band1V"),
    Band2Vertical("band2V"),
    LastColumn("lastCol"),
    FirstColumn("firstCol"),
    LastRow("lastRow"),
    SouthEastCell("seCell"),
    SouthWestCell("swCell"),
    FirstRow("firstRow"),
    NorthEastCell("neCell"),
    NorthWestCell("nwCell");

    private final String name;

    private TableStyleElement(String name) {
        this.name = name;
    }

    /** The element name of the part in a:tblStyle. */
    public String getName() {
        return name;
    }
}
