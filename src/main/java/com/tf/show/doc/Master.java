package com.tf.show.doc;

import com.tf.drawing.ColorMap;
import com.tf.drawing.IShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLTheme;
import com.tf.show.doc.text.MasterStyleContext;
import com.tf.show.doc.text.TextStyle;
import com.tf.show.doc.text.TextStyleIndex;
import com.tf.show.util.ThemeNames;

import java.net.URI;
import java.util.List;

/**
 * A master slide
 */
public class Master extends Slide implements TextStyleProvider {
	
	/** Master Text Styles */
	public MasterStyleContext masterTextStyle = new MasterStyleContext("master");
	
	/** The master id in PPTX */
	public String masterID;
	
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private boolean preserve = false;
	
	public Master() {
	    
	}
	
	/**
	 * A constructor
	 */
    public Master(ShowDoc doc) {
    	super(doc);
    }
	
	@Override
	public final TextStyle getTextStyle(int type, int level, TextStyle defaultStyle) {
		
		// The level is written onto the returned style on every call, so the style carries the
		// level of the latest request.
		int styleIdx = TextStyleIndex.getIndex(type, level);
		// add the style to the MasterStyleContext
		TextStyle textStyle = masterTextStyle.getStyle(styleIdx, defaultStyle);
		
		textStyle.setLevel(level);
		return textStyle;
	}
	
	@Override
	public final TextStyle getTextStyle(int type, int level) {
		int styleIdx = TextStyleIndex.getIndex(type, level);
		// Unlike the three-argument form, this passes no default and leaves the level of the
		// returned style untouched.
		return masterTextStyle.getStyle(styleIdx);
	}
	
	/**
	 * Returns the background styles of this master's theme.
	 */
	public final List getBackgroundStyles() {
		// The theme under themeKey must be a DrawingMLTheme; a missing theme fails on the next
		// line.
		DrawingMLTheme theme = (DrawingMLTheme)doc.getTheme(themeKey);
		return theme.getBackgroundStyles();
	}
	
	/**
	 * get the flag whether a master or not
	 */
	@Override
	public final boolean isMaster() {
		return true;
	}
	
	/**
	 * get the flag whether a layout or not
	 */
	@Override
	public final boolean isLayout() {
		return false;
	}

	/**
	 * get the background shape
	 */
	@Override
	public final IShape getBackground() {
		return background;
	}

	@Override
	public final ShowHeaderFooter getHeaderFooter() {
		// Without slide-specific settings the document-wide object is used, which ShowDoc creates
		// on first request.
		return headersFooters != null? headersFooters : doc.getHeaderFooter();
	}
	
	@Override
	public final ColorMap getColorMap() {
		// a master that sets no map maps the usual way
		return colorMap != null ? colorMap : ColorMap.createDefault();
	}
	
	@Override
	public final URI getThemeKey() {
		return themeKey;
	}
	
	@Override
	public final String getThemeName() {
		DrawingMLTheme theme = (DrawingMLTheme)doc.getTheme(themeKey);
		String apiName = theme.getName();
		// A generated name is stored back on the theme, so later calls return the same name.
		if (apiName == null) {
			apiName = ThemeNames.createName(doc);
			setThemeName(apiName);
		}
		return apiName;
	}
	
	@Override
	public final void setThemeName(String apiName) {
		DrawingMLTheme theme = (DrawingMLTheme)doc.getTheme(themeKey);
		theme.setName(apiName);
	}

	
	public final boolean isPreserve() {
		return preserve;
	}
	
	public final void setPreserve(boolean preserve) {
		this.preserve = preserve;
	}
	
	@Override
	public final void dispose() {
		// masterTextStyle is null afterwards, so getTextStyle must not be called on a disposed
		// master.
		super.dispose();
		masterTextStyle.dispose();
		masterTextStyle = null;
	}
	

    /** The other colour schemes of the master's theme (extraClrSchemeLst). */
    public final transient java.util.List<com.tf.drawing.ExtraColorScheme> extraColorSchemes =
            new java.util.ArrayList<com.tf.drawing.ExtraColorScheme>();

    public final java.util.List<com.tf.drawing.ExtraColorScheme> getExtraColorSchemes() {
        return extraColorSchemes;
    }

    /** Whether the master shows any of its date, footer and slide number. */
    public final boolean isHeaderFooterOn() {
        ShowHeaderFooter hf = getHeaderFooter();
        return hf != null && (hf.isDateVisible() || hf.isFooterVisible() || hf.isSlideNumberVisible());
    }
}
