package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetLineDashProperties;

/**
 * Maps a numeric dash style 0..10 to its preset dash name.
 */
public class DrawingMLExportCTPresetLineDashProperties extends DrawingMLCTPresetLineDashProperties {
	/**
	 * Boxed and initially null, so setDashStyle must be called before getVal.
	 */
	private Integer dashStyle = null;
	
	protected DrawingMLExportContext context=null;

	/**
	 * Constructs this object with a given Context
	 *
	 * @param context
	 */
	public DrawingMLExportCTPresetLineDashProperties(
			DrawingMLExportContext context) {
		this.context = context;
	}
	
	public final void setDashStyle(Integer dashStyle) {
		this.dashStyle = dashStyle;
	}

	@Override
	public final String getVal() {
		String value=null;
		// Switching on a null Integer throws NullPointerException. Any value outside 0..10 returns
		// null.
		switch(dashStyle) {
	            /** The solid stroke style, like: -------------- */
	        case 0:
	        	value = "solid";
	            break;
	            
	            /** The system-dash stroke style, like: - - - - - - */
	        case 1:
	        	value = "sysDash";
	            break;
	            
	            /** The system-dot stroke style, like: . . . . . . */
	        case 2:
	        	value = "sysDot";
	            break;
	            
	            /** The system-dash-dot stroke style, like: - . - . - . */
	        case 3:
	        	value = "sysDashDot";
	            break;
	            
	            /** The system-dash-dot-dot stroke style, like: - . . - . . */
	        case 4:
	        	value = "sysDashDotDot";
	            break;
	            
	            /** The dot stroke style, like: . . . . . .*/
	        case 5:
	        	value = "dot";
	            break;
	            
	            /** The dash stroke style, like: - - - - - - */
	        case 6:
	        	value = "dash";
	            break;
	            
	            /** The long-dash stroke style, like: - - - - */
	        case 7:
	        	value = "lgDash";
	            break;
	            
	            /** The dash-dot stroke style, like: - . - . - . */
	        case 8:
	        	value = "dashDot";
	            break;
	            
	            /** The long-dash-dot stroke style, like: - .  */
	        case 9:
	        	value = "lgDashDot";
	            break;
	            
	            /** The long-dash-dot-dot stroke style, like: - . .   */
	        case 10:
	        	value = "lgDashDotDot";
	            break;
	        
		}
		
		return value;
	}

}
