/*
 * Pairs each slide layout kind with a number and a file token; fromValue and fromXmlValue scan all
 * constants in declaration order to turn a read key back into a constant, falling back to CUSTOM
 * when none matches.
 */
package com.tf.show.doc;

/**
 * The kinds of slide layouts, with their number and the token a presentation part writes.
 */
public enum SlideLayoutType {
    /**
     * Each number equals the constant's ordinal, 0 to 35; numbers and tokens must stay unique,
     * since the first match in declaration order wins.
     */
    TITLE(0, "title"),
    TX(1, "tx"),
    TWO_COL_TX(2, "twoColTx"),
    TBL(3, "tbl"),
    TX_AND_CHART(4, "txAndChart"),
    CHART_AND_TX(5, "chartAndTx"),
    DGM(6, "dgm"),
    CHART(7, "chart"),
    TX_AND_CLIP_ART(8, "txAndClipArt"),
    CLIP_ART_AND_TX(9, "clipArtAndTx"),
    TITLE_ONLY(10, "titleOnly"),
    BLANK(11, "blank"),
    TX_AND_OBJ(12, "txAndObj"),
    OBJ_AND_TX(13, "objAndTx"),
    OBJ_ONLY(14, "objOnly"),
    OBJ(15, "obj"),
    TX_AND_MEDIA(16, "txAndMedia"),
    MEDIA_AND_TX(17, "mediaAndTx"),
    OBJ_OVER_TX(18, "objOverTx"),
    TX_OVER_OBJ(19, "txOverObj"),
    TX_AND_TWO_OBJ(20, "txAndTwoObj"),
    TWO_OBJ_AND_TX(21, "twoObjAndTx"),
    TWO_OBJ_OVER_TX(22, "twoObjOverTx"),
    FOUR_OBJ(23, "fourObj"),
    VERT_TX(24, "vertTx"),
    CLIP_ART_AND_VERT_TX(25, "clipArtAndVertTx"),
    VERT_TITLE_AND_TX(26, "vertTitleAndTx"),
    VERT_TITLE_AND_TX_OVER_CHART(27, "vertTitleAndTxOverChart"),
    TWO_OBJ(28, "twoObj"),
    OBJ_AND_TWO_OBJ(29, "objAndTwoObj"),
    TWO_OBJ_AND_OBJ(30, "twoObjAndObj"),
    CUSTOM(31, "cust"),
    SEC_HEAD(32, "secHead"),
    TWO_TX_TWO_OBJ(33, "twoTxTwoObj"),
    OBJ_TX(34, "objTx"),
    PIC_TX(35, "picTx");

    private final int value;
    private final String xmlValue;

    private SlideLayoutType(int value, String xmlValue) {
        this.value = value;
        this.xmlValue = xmlValue;
    }

    public int getValue() {
        return value;
    }

    public String getXmlValue() {
        return xmlValue;
    }

    public static SlideLayoutType fromValue(int value) {
        // values() returns a fresh array on each call, so every lookup copies and walks all 36
        // constants.
        for (SlideLayoutType t : values()) {
            if (t.value == value) {
                return t;
            }
        }
        // With no match, fromValue(36) or fromValue(-1) returns CUSTOM, the same constant that 31
        // itself gives.
        return CUSTOM;
    }

    /**
     * Returns the type written as the given token; a layout without a type is a custom one.
     */
    public static SlideLayoutType fromXmlValue(String xmlValue) {
        for (SlideLayoutType t : values()) {
            // The match is exact and case-sensitive, so "Title" gives CUSTOM; a null token matches
            // nothing, since String.equals(null) is false.
            if (t.xmlValue.equals(xmlValue)) {
                return t;
            }
        }
        return CUSTOM;
    }
}
