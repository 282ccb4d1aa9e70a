/*
 * Groups a theme format scheme's name with its four style lists (fill, line, effect and background
 * fill) through plain getters and setters. The lists stay null until set, and nothing here checks
 * what they contain.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_StyleMatrix: the format scheme (fmtScheme) of a theme, its fill, line, effect and background
 * fill styles.
 */
public class DrawingMLCTStyleMatrix extends DrawingMLObject {

    /**
     * name starts as the empty string rather than null, unlike the four lists, so getName returns
     * null only after setName(null) has been called.
     */
    private String name = "";
    private DrawingMLCTFillStyleList fillStyleLst = null;
    private DrawingMLCTLineStyleList lnStyleLst = null;
    private DrawingMLCTEffectStyleList effectStyleLst = null;
    private DrawingMLCTBackgroundFillStyleList bgFillStyleLst = null;

    public String getName() { return this.name; }
    public final void setName(String name) { this.name = name; }
    public DrawingMLCTFillStyleList getFillStyleLst() { return this.fillStyleLst; }
    public final void setFillStyleLst(DrawingMLCTFillStyleList list) { this.fillStyleLst = list; }
    public DrawingMLCTLineStyleList getLnStyleLst() { return this.lnStyleLst; }
    public final void setLnStyleLst(DrawingMLCTLineStyleList list) { this.lnStyleLst = list; }
    public DrawingMLCTEffectStyleList getEffectStyleLst() { return this.effectStyleLst; }
    public final void setEffectStyleLst(DrawingMLCTEffectStyleList list) { this.effectStyleLst = list; }
    public DrawingMLCTBackgroundFillStyleList getBgFillStyleLst() { return this.bgFillStyleLst; }
    public final void setBgFillStyleLst(DrawingMLCTBackgroundFillStyleList list) { this.bgFillStyleLst = list; }
}
