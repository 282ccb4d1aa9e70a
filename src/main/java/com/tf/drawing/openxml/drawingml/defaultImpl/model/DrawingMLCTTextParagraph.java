/*
 * Holds a paragraph's properties, its end-of-paragraph run properties and an ordered list of runs
 * appended by addTextRun. pPr and endParaRPr are public Objects that the caller must cast.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * CT_TextParagraph: a paragraph, its properties and runs.
 */
public class DrawingMLCTTextParagraph extends DrawingMLObject {

    public Object pPr = null;
    public Object endParaRPr = null;
    private ArrayList<DrawingMLEGTextRun> runs = new ArrayList<DrawingMLEGTextRun>();
    public Iterator<DrawingMLEGTextRun> getTextRuns() { return this.runs.iterator(); }
    public final void addTextRun(DrawingMLEGTextRun item) { this.runs.add(item); }
}
