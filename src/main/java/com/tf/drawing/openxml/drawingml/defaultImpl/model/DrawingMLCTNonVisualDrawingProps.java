/*
 * Holds the non-visual drawing properties of one element: an id, a name, a description, a hidden
 * flag, click and hover hyperlinks and an extension list. All of these are filled in through
 * setters. Every field starts as null, so a null from any getter means that value was never set.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTDrawingElementId;

public class DrawingMLCTNonVisualDrawingProps extends DrawingMLObject{

	private DrawingMLCTHyperlink 			hlinkClick = null;// a:CT_Hyperlink
	private DrawingMLCTHyperlink 			hlinkHover = null;// a:CT_Hyperlink
	private DrawingMLCTOfficeArtExtensionList	extLst = null; //a:CT_OfficeArtExtensionList
	private DrawingMLSTDrawingElementId 	id = null;//a:ST_DrawingElementId
	private String 							name = null;//:ST_Name
	private String 							descr = null;//xs:string
	/**
	 * Boxed so that null, meaning no value was given, stays distinct from an explicit false; a
	 * caller that unboxes it must check for null first.
	 */
	private Boolean 						hidden = null;//xs:boolean

	public DrawingMLCTNonVisualDrawingProps(){
	}

	public final void setHlinkClick(DrawingMLCTHyperlink hlinkClick) {
		this.hlinkClick = hlinkClick;
	}

	public final void setHlinkHover(DrawingMLCTHyperlink hlinkHover) {
		this.hlinkHover = hlinkHover;
	}

	public final void setExtLst(DrawingMLCTOfficeArtExtensionList extLst) {
		this.extLst = extLst;
	}

	public DrawingMLSTDrawingElementId getId() {
		return id;
	}

	public final void setId(DrawingMLSTDrawingElementId id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public String getDescr() {
		return descr;
	}

	public final void setDescr(String descr) {
		this.descr = descr;
	}

	public Boolean getHidden() {
		return hidden;
	}

	public final void setHidden(Boolean hidden) {
		this.hidden = hidden;
	}
}
