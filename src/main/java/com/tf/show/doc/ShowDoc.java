package com.tf.show.doc;

import com.tf.common.api.ApiCallback;
import com.tf.common.framework.context.ActivityContextUtils;
import com.tf.common.framework.context.FrameworkContext;
import com.tf.common.i18n.CurrentLocale;
import com.tf.common.i18n.TextUtils2;
import com.tf.common.imageutil.TFPicture;
import com.tf.common.util.algo.SparseArray;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.DrawingDocument;
import com.tf.drawing.DrawingIDMap;
import com.tf.drawing.DrawingStorage;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingTheme;
import com.tf.drawing.util.IntegerIdentityMap;
import com.tf.show.common.StorageHandlerFactory;
import com.tf.show.common.image.ImageCache;
import com.tf.show.common.image.ImageStorage;
import com.tf.show.doc.binaryrecord.FontCollection;
import com.tf.show.doc.binaryrecord.SSDocInfoAtom;
import com.tf.show.doc.external.ExternalObject;
import com.tf.show.doc.media.MediaElement;
import com.tf.show.doc.table.style.factory.TableStyleList;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.AttributeSetUtils;
import com.tf.show.doc.text.MasterStyleContext;
import com.tf.show.doc.text.SimpleAttributeSet2;
import com.tf.show.doc.text.TextStyle;
import com.tf.show.doc.text.TextStyleIndex;
import com.tf.show.doc.text.TextStyleLinker;
import com.tf.show.util.LayoutLinker;
import com.tf.show.util.LocaleHelper;
import com.tf.show.util.ShapeUtils;
import com.tf.show.util.SlideCopier;
import com.seltatec.io.STEntry;

import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

/**
 * Holds masters, layouts and slides in separate lists, themes keyed by URI, author entries and
 * media. Most fields are transient; only the three slide lists, the drawing id map, the theme
 * table and the page setup are serialized.
 */
public class ShowDoc implements ApiCallback, DrawingDocument, TextStyleProvider, Serializable, Cloneable {
	private static final long serialVersionUID = 6425478110467261256L;

    /**
     * FrameworkContext for each document
     */
    private transient FrameworkContext frameworkContext;    
    
    /**
     * ChangeTracker for each document
     */
    private transient ChangeTracker changeTracker;
    
	/** The font collection */
	public transient FontCollection fontCollection = new FontCollection();
    
    private transient DefaultShape defaultShape; 
    
    private transient ShowHeaderFooter headerFooter; // header / footer settings
    
    //// Slide 관련
    
    // 마스터, 레이아웃, 슬라이드를 모두 여기서 관리한다.
    private SlideList masterList;
    private SlideList layoutList;
    private SlideList slideList;
    
    private transient TableStyleList tableStyleList;
    
    /** SlideShowSettings */
    private transient SlideShowSettings slideShowSettings;
    
    /** IDrawingID Manager */
    private DrawingIDMap drawingIdMap = new ShowDrawingIDMap();
    
    /**
     * External Object Map Integer to Extermal Object Map Table
     */
    private transient IntegerIdentityMap externalObjectMap = new IntegerIdentityMap(false, true);
    
    /**
     * Integer to Shape Style Map Table
     */
    private transient IntegerIdentityMap shapeStyles = new IntegerIdentityMap(false, false);

    public transient IntegerIdentityMap idMap = new IntegerIdentityMap(false, false);
    
    private transient java.util.Vector mediaList = new java.util.Vector();    // 미디어

    /** Embedded sounds (com.tf.show.doc.media.EmbeddedAudio) by their sound id. */
    public transient java.util.HashMap embeddedAudios = new java.util.HashMap();
    
    /** a storage */
    private transient ImageStorage drawingStorage = null;
    
    // 공통으로 하나 씩만 관리하면 되며, 필요시 generate
    private transient ImageStorage imageStorage;

    private transient MasterStyleContext styleContext = new MasterStyleContext("showDoc");
    
    private transient SSDocInfoAtom docInfo = null;
    
    private transient boolean dirty = false;

    /**
     * Whether the document is readonly
     */
    private transient boolean readOnly = false;
    
    private transient long startTime = 0;
    
    /** default layout attributes */
    private transient SimpleAttributeSet2 defaultLayoutAttrs = null;
    
    /** default text attributes */
    private transient SimpleAttributeSet2 defaultTextAttrs = null;
    
    private transient SimpleAttributeSet2 defaultLocaleAttrs = null;
    
    //// Entry 관련
    private transient SparseArray entries = new SparseArray(); // Key  -->  User 정보를 저장
    /**
     * drawing container
     */
    public transient MContainer drawingContainer = null;
    
    /**
     * note container
     */
    public transient MContainer notesContainer = null;
    
    /**
     * header container
     */
    private transient MContainer headerContainer = null;
    
    /**
     * footer container
     */
    private transient MContainer footerContainer = null;

    public transient MContainer masterContainer = null;
    
    private transient ShowDocState docState;
  
    // (theme key (u/r) - theme) list
    private Hashtable themeList = new Hashtable();
    
    /** 
     * the baseUri of this document in a storage system
     */
    public transient URI baseUri = null;
    
    @Override
    public final DrawingStorage getStorage() {
    	// the pictures of the slides' shapes are kept in the image storage, by the readers' indexes
    	return getImageStorage();
    }

    /**
     *  clone 복제
     *  일부는 부분적으로만 copy 한다.
     */
    @Override
    public Object clone() {
    	
    	// Only masters, layouts, themes, default attributes, the style context and fonts are
    	// copied. Slides, entries, media and the object maps start empty, and the page setup
    	// object is shared, not copied. Calling this after clear throws, since the lists are null
    	// then.
    	ShowDoc newDoc = new ShowDoc();
        
    	
        newDoc.defaultTextAttrs = (SimpleAttributeSet2) getDefaultTextAttrs()._clone();
        newDoc.defaultLayoutAttrs = (SimpleAttributeSet2) getDefaultLayoutAttrs()._clone();
        newDoc.defaultLocaleAttrs = (SimpleAttributeSet2) getDefaultLocaleAttrs()._clone();
        
        newDoc.styleContext = (MasterStyleContext) styleContext.clone();
        // fontCollection is transient and public and must be set before cloning.
        newDoc.fontCollection = (FontCollection) fontCollection.clone();
        
        // Page setup
    	newDoc.pageSet = getPageSetup();
        
        for (int i = 0; i < masterList.getSlideCount(); i++) {
        	// Each master is copied against this document, then pointed at newDoc before its text
        	// is relinked, so its text styles resolve in the copy.
        	Master master = (Master)SlideCopier.copy(this, (Master)masterList.getSlide(i));
        	master.doc = newDoc;
    		
    		// relinkTextStyle
    		ShapeContainer container = master.getShapeContainer();
        	IShape shape;
        	for (int shpIdx = 0; shpIdx < container.getShapeCount(); shpIdx++) {
        		shape = container.getShape(shpIdx);
        		if (ShapeUtils.isTextShape(shape)) {
        			TextStyleLinker.relink(shape, master, newDoc, true);
        		}
        	}
        	
        	newDoc.addSlide(master);
        	master.refresh();
        }
        
        // Runs after the master loop because each layout looks its master up in newDoc by parent
        // id.
        for (int i = 0; i < layoutList.getSlideCount(); i++) {
        	Slide layout = layoutList.getSlide(i);
        	
        	Layout newLayout = (Layout)SlideCopier.copy(newDoc, layout);
        	Master refMaster = newDoc.getMasterById(layout.getParentId());
        	LayoutLinker.link(newLayout, refMaster);
        	newDoc.addSlide(newLayout);
        	newLayout.refresh();
        }
        
        newDoc.baseUri = baseUri;
        
        Set themeKeys = themeList.keySet();
        for (Iterator iter = themeKeys.iterator(); iter.hasNext();) {
        	URI key = (URI) iter.next();
        	DrawingTheme theme = (DrawingTheme) themeList.get(key);
        	// Theme objects are copied; the copies are stored under the same URI keys.
        	DrawingTheme newTheme = theme.copy();
        	
        	newDoc.themeList.put(key, newTheme);
        }
        
        return newDoc;
    }

    
    
    public ShowDoc() {
        init();
    }
    
    /**
     * Initialize all the objects
     */
    private void init() {
        // reset depends on this to rebuild the lists that clear sets to null. It also replaces the
        // page setup and the change tracker.
        pageSet = PageSetup.createDefault();
        
        masterList = new SlideList();
        layoutList = new SlideList();
        slideList = new SlideList();
        changeTracker = new ChangeTracker();
        
    }
    
    public final ChangeTracker getChangeTracker() {
    	return changeTracker;
    }
    
    /**
     * Get the number of slides.
     * 
     * @return the count of slides
     */
    public final int getSlideCount() {
        return slideList.getSlideCount();
    }

    public final int getLayoutCount() {
    	return layoutList.getSlideCount();
    }
    
    public final int getMasterCount() {
    	return masterList.getSlideCount();
    }
    
    /**
     * get slides
     */
    public final ArrayList getSlides() {
        // Null after clear. getMasters has no such check and throws then.
        return slideList == null ? null : slideList.getSlides();
    }
    
    public final ArrayList getLayouts() {
    	return layoutList == null ? null : layoutList.getSlides();
    }
    
    public final ArrayList getMasters() {
    	return masterList.getSlides();
    }

    public final Master getMaster() {
    	return (Master) masterList.getSlide(0);
    }
    
    public final Layout getDefaultLayout() {
    	return getFirstLayoutOf(getMaster());
    }

    /**
     * Returns the second layout of the given master, or its only layout if it has just one.
     */
    public final Layout getFirstLayoutOf(Master master) {
    	// Returns null when the master has no layouts; the order follows the layout list.
    	Layout layout = null;
    	
    	ArrayList idList = getLayoutIdsForMaster(master);
        if (idList.size() > 1) {
            int layoutId = ((Integer) idList.get(1)).intValue();
            layout = getLayoutById(layoutId);
        } else if (idList.size() == 1) {
            int layoutId = ((Integer) idList.get(0)).intValue();
            layout = getLayoutById(layoutId);
        }
        
    	return layout;
    }
    
    public final Layout getDefaultLayoutOf(Master master) {
    	Layout layout = null;
    	
    	ArrayList idList = getLayoutIdsForMaster(master);
        if (idList.size() > 0) {
            int layoutId = ((Integer) idList.get(0)).intValue();
            layout = getLayoutById(layoutId);
        }
        
    	return layout;
    }
    
    public final Master getMasterOf(Layout layout) {
    	Master master = (Master) masterList.findSlideById(layout.getParentId());
        // A layout whose parent id matches no master falls back to the first master.
        return master == null ? getMaster() : master;
    }
    
    public final Layout getLayoutOf(Slide slide) {
    	Layout layout = (Layout) layoutList.findSlideById(slide.getParentId());
        // A slide whose parent id matches no layout falls back to the default layout.
        return layout == null ? getDefaultLayout() : layout;
    }
    
    public final Slide getEffectiveLayout(Slide slide) {
        // Maps a layout to its master and a slide to its layout. A master has no parent, so it
        // gives null.
        if (slide.isLayout()) {
            return getMasterOf((Layout) slide);
        } else if (!slide.isMaster()) {
            return getLayoutOf(slide);
        } else {
            return null;
        }
    }
    
    public final int indexOfSlide(Slide slide) {
    	int ret = -1;
    	
    	// A null slide gives -1.
    	if (slide == null) {
    		
    	} else if (slide.isMaster()) {
            ret = masterList.indexOfSlide(slide);
        } else if (slide.isLayout()) {
            ret = layoutList.indexOfSlide(slide);
        } else {
            ret = slideList.indexOfSlide(slide);
        }
    	
        return ret;
    }
    
    public final ArrayList getSlideIdsForLayout(Layout layout) {
        ArrayList idList = new ArrayList();
        ArrayList slideList = getSlides();
        if (slideList != null) {
	        for (Iterator it = slideList.iterator(); it.hasNext();) {
	        	Slide slide = (Slide) it.next();
	        	if (slide.getParentId() == layout.slideId) {
	        		idList.add(Integer.valueOf(slide.slideId));
	        	}
	        }
	        
        }
        return idList;                
    }
    
    public final ArrayList getLayoutIdsForMaster(Master master) {
    	ArrayList idList = new ArrayList();
        ArrayList layoutList = getLayouts();
        
        if (layoutList != null) {
	        for (Iterator it = layoutList.iterator(); it.hasNext();) {
	        	Layout layout = (Layout) it.next();
	        	if (layout.getParentId() == master.slideId) {
	        		idList.add(Integer.valueOf(layout.slideId));
	        	}
	        }
	        
        }
        return idList;
    }
    
    /**
     * Returns the slide
     */
    public final Slide getSlide(int index) {
    	// Negative indexes give null without reaching the list.
    	return index >= 0 ? slideList.getSlide(index) : null;
    }
    
    /**
     * slideId 로 슬라이드를 찾는다.
     */
    public final Slide getSlideByIndex(int index) {
    	return slideList.findSlideById(index);
    }
    
    public final Layout getLayoutById(int index) {
    	return (Layout) layoutList.findSlideById(index);
    }
    
    public final Master getMasterById(int index) {
    	return (Master) masterList.findSlideById(index);
    }
    
    /**
     * Set the dirty flag of the document.
     */
    public final void setDirty(boolean flag) {
        this.dirty = flag;
    }
    
    /**
     * Returns the dirty flag of the document.
     */
    public final boolean isDirty() {
        return dirty;
    }
    
    /**
     * Return if the document is read-only.
     */
    public final boolean isReadOnly() {
    	return readOnly;
    	
    }
    
    /**
     * Set whether the document is read-only.
     */
    public final void setReadOnly(boolean flag) {
        this.readOnly = flag;
    }
    
    public final TFPicture getPicture(int imageId) {
    	return getImageStorage().getPicture(imageId);
	}
    
	public final ImageStorage getImageStorage() {
		// Created once, on first use. Without an activity entry the storage is created with a null
		// root.
		if (imageStorage == null) {

			STEntry e = ActivityContextUtils.findEntry(this);
			
	    	imageStorage = StorageHandlerFactory.createStorage(e != null ? e.getImageRoot() : null);
		}
	    return imageStorage;
	}
    
    /**
     * 주어진 폰트 이름에 대해 폰트 인덱스를 돌려준다.
     * @param fontName  폰트 이름
     * @return  폰트 인덱스
     */
    public final int findFontIndex(String fontName) {
        return fontCollection.getFontIndex(fontName);
    }
    
    /**
     * 주어진 폰트 이름에 대해 폰트 id를 돌려준다.
     * @param fontName  폰트 이름
     * @return  폰트 id
     */
    public final int findFontId(String fontName) {
        return fontCollection.getFontId(fontName);
    }
    
    /**
     * If the headerFooter is null, create the initial headerFooter object and return it
     */
    public final ShowHeaderFooter getHeaderFooter() {
    	if (headerFooter == null) {
    		headerFooter = new ShowHeaderFooter();        		
    	}
    	return headerFooter;
    }
    
    /**
     * Set the ShowHeaderFooter
     */
    public final void setHeaderFooter(ShowHeaderFooter headerFooter) {
    	this.headerFooter = headerFooter;
    }
    
    /**
     * Returns whether any slide has a slide container.
     */
    public final boolean hasAnySlideContainer() {
    	boolean result = false;
    	
    	int slideCount = slideList.getSlideCount();
        
    	for (int i = 0; i < slideCount; i++) {
    		Slide slide = getSlide(i);
            // Stops at the first slide that has a container.
            if (slide.getSlideContainer() != null) {
                result = true;
                break;
            }
    	}
    	
        return result;
    }
    
    /**
     * Get the slide show settings for this document
     */
    public final SlideShowSettings getSlideShowSettings() {
        if (slideShowSettings == null) {
            slideShowSettings = new SlideShowSettings();
        }    	
        return slideShowSettings;
    }
    
    /**
     * Set the slide show settings for this document
     */
    public final void setSlideShowSettings(SlideShowSettings settings) {
    	slideShowSettings = settings;
    }
    
    /**
     * find the shape style that has the given key.
     */
    public final CustomShow getShapeStyle(int key) {
        return (CustomShow) shapeStyles.get(key);
    }

    /**
	 * get the shape style counts
	 */
	public final int getShapeStyleCount() {
		return shapeStyles.size();
	}
    
    /**
	 * get the shape style keys
	 */
    public final java.util.List getShapeStyleKeys() {
    	return shapeStyles.getKeys();
    }
    
    /**
     * put the Shape Style entry to the map.
     */
    public final CustomShow putShapeStyle(int key, CustomShow shapeStyle) {
    	return (CustomShow) shapeStyles.putValue(Integer.valueOf(key), shapeStyle);
    }
    
    /**
     * find the value of the given shapeStyle.
     */
    public final Integer getShapeStyleId(CustomShow shapeStyle) {
        return shapeStyles.getKey(shapeStyle);
    }
    
    private PageSetup pageSet;
    
    /**
     * Returns PageSetup object.
     * 
     */
    public final PageSetup getPageSetup() {
    	if (pageSet == null) {
    		pageSet = PageSetup.createDefault();
    	}
    	
    	return pageSet;
    }
    
    /**
     * Returns drawingStorage.
     * 
     * @return drawingStorage.
     */
    public final ImageStorage getDrawingStorage() {
    	
    	// Same lazy creation as getImageStorage, using the drawing root instead.
    	if (drawingStorage == null) {
    		
    		STEntry e = ActivityContextUtils.findEntry(this);
			
			drawingStorage = StorageHandlerFactory.createStorage(e != null ? e.getDrawingRoot() : null);
		}
		
		return drawingStorage;
    }
    
    /** 
     * Returns tableStyleList
     */
    public final TableStyleList getTableStyleList() {
    	if (tableStyleList == null) {
    		tableStyleList = TableStyleList.newInstance();
    	}
    	
    	return tableStyleList;
    }

    /**
     * Return a shape for the default
     * 
     * @return default shape
     */
	@Override
	public final IShape getDefaultShape() {
		// Built once and cached. Fill, back and line colors refer to color scheme keys instead of
		// fixed colors.
		if (defaultShape == null) {
			defaultShape = new DefaultShape();
			FillFormat fillformat = new FillFormat();
			fillformat.setFilled(true);
			
			// Set default fore color as the Office style
			MSOColor color = new MSOColor(0);
			color.type = 8;
			color.value = ColorSchemeKey.accent1.getIndex(); // 'Accent1' in Office Style
			fillformat.setForeColor(color);
			
			// Set default back color as bg1
			MSOColor white = new MSOColor(0);
			white.type = 8;
			white.value = ColorSchemeKey.bg1.getIndex();
			fillformat.setBackColor(white);
			
			defaultShape.setFillFormat(fillformat);
			
			LineFormat lineFormat = new LineFormat();
			lineFormat.setLined(true);
			
			// Set default line color as tx1
			MSOColor lineColor = new MSOColor(0);
			lineColor.type = 8;
			lineColor.value = ColorSchemeKey.tx1.getIndex();
			lineFormat.setColor(lineColor);
			
			defaultShape.setLineFormat(lineFormat);
		}
		return defaultShape;
    }

	/** set the default text attribute */
	public final void setDefaultTextAttrs(SimpleAttributeSet2 attrs) {
		this.defaultTextAttrs = attrs;
	}
	
	/** @return default text attributes */
	public final SimpleAttributeSet2 getDefaultTextAttrs() {
		if (defaultTextAttrs == null) {
			// Built once and cached. Setting null through the setter makes the next call rebuild
			// the defaults.
			defaultTextAttrs = AttributeSetCache.newAttributeSet();
			
	        AttributeSetUtils.setBold(defaultTextAttrs, false);
	        AttributeSetUtils.setItalic(defaultTextAttrs, false);
	        AttributeSetUtils.setBulletType(defaultTextAttrs, 0);
	        AttributeSetUtils.setUnderline(defaultTextAttrs, false);
	        AttributeSetUtils.setFontSize(defaultTextAttrs, 18.0f);
		}
		
		return defaultTextAttrs;
	}
	
	/** set the default layout attribute */
	public final void setDefaultLayoutAttrs(SimpleAttributeSet2 attrs) {
		this.defaultLayoutAttrs = attrs;
	}
	
	/**
	 * @return default layout attributes.
	 */
	public final SimpleAttributeSet2 getDefaultLayoutAttrs() {
		if (defaultLayoutAttrs == null) {
			defaultLayoutAttrs = AttributeSetCache.newAttributeSet();
			  
	        
	        // The locale is read only when the set is built, so later locale changes don't affect
	        // the cached alignment.
	        if (LocaleHelper.isRightToLeft(LocaleHelper.getLocale())) {
	            AttributeSetUtils.setAlignment(defaultLayoutAttrs, 2);
	        } else {
	            AttributeSetUtils.setAlignment(defaultLayoutAttrs, 0);
	        }
	        
	        AttributeSetUtils.setHangingIndent(defaultLayoutAttrs, false);
	        
		}
		
		return defaultLayoutAttrs;
	}

	/** set the default locale attribute */	
	public final void setDefaultLocaleAttrs(SimpleAttributeSet2 attrs) {
		this.defaultLocaleAttrs = attrs;
	}
	
	/** @return default Locale attributes */
	public final SimpleAttributeSet2 getDefaultLocaleAttrs() {
		if (defaultLocaleAttrs == null) {
			defaultLocaleAttrs = AttributeSetCache.newAttributeSet();
			
			Locale locale = LocaleHelper.getLocale();
	        
	        // Both branches use the same locale default font; only the language id differs.
	        if (CurrentLocale.isAsian(locale)) {
	        	AttributeSetUtils.setFontName(defaultLocaleAttrs, TextUtils2.getDefaultFontName(locale));
	        	AttributeSetUtils.setLanguageId(defaultLocaleAttrs, 0x0409);
	        } else {
	        	AttributeSetUtils.setFontName(defaultLocaleAttrs, TextUtils2.getDefaultFontName(locale));
	        	AttributeSetUtils.setLanguageId(defaultLocaleAttrs, 0);
	        }
		}
		
		return defaultLocaleAttrs;
	}

    /** 해당 슬라이드를 제거한다. */
    public final void removeSlide(Slide slide) {
        if (slide.isMaster()) {
	        masterList.removeSlide((Master) slide);
        } else if (slide.isLayout()) {
            layoutList.removeSlide((Layout) slide);
        } else {
            slideList.removeSlide(slide);
        }
        // Removing, moving and inserting at an index notify the change tracker.
        changeTracker.notifyChange(1);
    }

    /** 해당 슬라이드를 index값을 갖도록 설정한다. */
    public final void insertSlide(Slide slide, int index) {
        if (slide.isMaster()) {
        	// Despite the name, this moves a slide already in the list; addSlideAt inserts a new
        	// one.
        	masterList.moveSlide((Master) slide, index);
        } else if (slide.isLayout()) {
            layoutList.moveSlide((Layout) slide, index);
        } else {
            slideList.moveSlide(slide, index);
        }
        
        changeTracker.notifyChange(1);
    }

    /** adds the slide */
    public final void addSlide(Slide slide) {
        // Unlike removeSlide, insertSlide and addSlideAt, this sends no change notification.
        if (slide.isMaster()) {
            masterList.addSlide((Master) slide);
        } else if (slide.isLayout()) {
            layoutList.addSlide((Layout) slide);
        } else {
            slideList.addSlide(slide);
        }
    }

    /**
     * 해당 index 값에 존재하도록 slide를 설정한다
     */
    public final void addSlideAt(Slide slide, int index) {
        if (slide.isMaster()) {
            masterList.insertSlide((Master) slide, index);
        } else if (slide.isLayout()) {
            layoutList.insertSlide((Layout) slide, index);
        } else {
            slideList.insertSlide(slide, index);
        }
        changeTracker.notifyChange(1);
    }

    /**
     * Returns the external object map.
     */
    public final IntegerIdentityMap getExternalObjectMap() {
    	return externalObjectMap;
    }

    public final ExternalObject getExternalObject(Integer key) {
    	return (ExternalObject) externalObjectMap.get(key);
    }
    
    /**
     * Returns the key of the given external object.
     */
    public final Integer getExternalObjectId(ExternalObject value) {
    	return externalObjectMap.getKey(value);
    }
    
    /**
     * Registers the external object under a new key (one above the highest in use) and returns
     * the key, which becomes the object's id.
     */
    public final Integer addExternalObject(ExternalObject value) {
    	int key = 1;
    	for (Object k : externalObjectMap.keySet()) {
    		key = Math.max(key, ((Integer) k).intValue() + 1);
    	}
    	value.id = key;
    	externalObjectMap.putValue(Integer.valueOf(key), value);
    	return Integer.valueOf(key);
    }

    /**
     * Registers the external object under the given key.
     */
    public final void putExternalObject(Integer key, ExternalObject value) {
    	externalObjectMap.putValue(key, value);
    }
    
    //// slide 관련 설정
        
	/**
	 * @param headerContainer The headerContainer to set.
	 */
	public final void setHeaderContainer(MContainer headerContainer) {
		this.headerContainer = headerContainer;
	}

	/**
	 * @return Returns the headerContainer.
	 */
	public final MContainer getHeaderContainer() {
		return headerContainer;
	}

	/**
	 * @param footerContainer The footerContainer to set.
	 */
	public final void setFooterContainer(MContainer footerContainer) {
		this.footerContainer = footerContainer;
	}
	
	/**
	 * @return Returns the footerContainer.
	 */
	public final MContainer getFooterContainer() {
		return footerContainer;
	}

    /**
     * Get the IDrawingIDManager for ShowDrawingTarget.
     */
    @Override
    public final DrawingIDMap getDrawingIDMap() {
    	return drawingIdMap;
    }
    
    /**
     * getter setter for docstate.
     */
    public final ShowDocState getDocState() {
		return docState;
	}

	public final void setDocState(ShowDocState docState) {
		this.docState = docState;
	}

    public final void startTimer() {
        startTime = System.currentTimeMillis();
    }
    
    
    public final long getElapsedTime() {
        // Returns 0 until startTimer has been called.
        return startTime != 0 ? (System.currentTimeMillis() - startTime) : 0;
    }
    

	public final TextStyle getStyle(int level) {
		return getTextStyle(7, level);
	}

	/**
	 * implements getTextStyle
	 * The given type is ignored; the style of type 7 for the given level is used.
	 */
	@Override
	public final TextStyle getTextStyle(int type, int level, TextStyle style) {
		int styleIdx = TextStyleIndex.getIndex(7, level);
		// add the style to the MasterStyleContext
		TextStyle textStyle = styleContext.getStyle(styleIdx, style);
		textStyle.setLevel(level);
		return textStyle;
	}
	
	/**
	 * implements getTextStyle
	 * The given type is ignored; the style of type 7 for the given level is used.
	 */
	@Override
	public final TextStyle getTextStyle(int type, int level) {
		int styleIdx = TextStyleIndex.getIndex(7, level);
		return styleContext.getStyle(styleIdx);
	}
	
    public final void putTheme(URI themeId, DrawingTheme theme) {
    	themeList.put(themeId, theme);
	}
	
	public final DrawingTheme getTheme(URI themeId) {
		return (DrawingTheme)themeList.get(themeId);
	}
	
	public final Collection getThemes() {
		return themeList.values();
	}
    
	public final int getThemeCount() {
		return themeList.size();
	}
	
    /**
     * Returns FrameworkContext.
     */
	public final FrameworkContext getFrameworkContext() {
		if (this.frameworkContext == null) {
			frameworkContext = new FrameworkContext();
		}
		return frameworkContext;
	}

	@Override
	public final int getSize() {
		// Always 3, independent of the document content.
		return 3;
	}

	/**
	 * Removes all the objects in this ShowDoc and returns to the initial state.
	 */
	public final void reset() {
		// clear must run first: it disposes the storages and nulls the lists, id map and style
		// context that the steps below and init recreate. Themes and entries are emptied only
		// here, not by clear.
		clear();
		
		ImageCache.clear();
		drawingIdMap = new ShowDrawingIDMap();
		styleContext = new MasterStyleContext("showDoc_clean");
		externalObjectMap.clear();
		shapeStyles.clear();
		idMap.clear();
		
		entries.clear();
		themeList.clear();
		init();
	}
	
	/**
	 * Removes all the objects in this ShowDoc
	 */
	@Override
	public final void clear() {
    	// After this, most slide accessors throw until reset rebuilds the lists. Themes, entries
    	// and the object maps are left in place.
    	if (slideList != null) {
    		slideList.release();
    		slideList = null;
    	}
    	
    	if (layoutList != null) {
    		layoutList.release();
    		layoutList = null;
    	}
    	
    	if (masterList != null) {
    		masterList.release();
    		masterList = null;
    	}
    	
    	if (drawingStorage != null) {
    		drawingStorage.dispose();
    		drawingStorage = null;
    	}
    	
    	if (tableStyleList != null) {
    		tableStyleList.dispose();
    		tableStyleList = null;
    	}
    	
		if (imageStorage != null) {
			imageStorage.dispose();
			imageStorage = null;
		}
    	
    	if (masterContainer != null) {
    		masterContainer.dispose();
    		masterContainer = null;
    	}
    	if (drawingIdMap != null) {
    		drawingIdMap.dispose();
    		drawingIdMap = null;
    	}
		if (styleContext != null) {
			styleContext.dispose();
			styleContext = null;
		}
		// Media elements are disposed, and the list object is kept but emptied.
		int mESize = mediaList.size();
		for (int i = 0; i < mESize; i++) {
			MediaElement mE = (MediaElement) mediaList.get(i);
			mE.dispose();
		}
		
		mediaList.clear();
	}
	
    /**
     * Returns whether any entry is registered.
     */
    public final boolean hasEntries() {
    	return entries.size() > 0;
    }
	
	/** put the entry into the current entry Array */
	public final void putEntry(int userId, ShowAuthor entry) {
		entries.put(userId, entry);
	}
	
	/** get the entry via the given userId */
	public final ShowAuthor getEntry(int userId) {
		return (ShowAuthor)entries.get(userId);
	}
	
	public final java.util.List getEntryKeys() {
		List keys = new ArrayList();
		
		int size = entries.size();
		for (int i = 0; i < size; i++) {
			Integer key = Integer.valueOf(entries.keyAt(i));
			keys.add(key);
		}
		
		return keys;
	}
	
    /** finds the key of the given authorName */
	public final int findEntryKey(String name) {
		// Returns the key of the first entry whose name matches, or -1 if none does. Every entry
		// needs a non-null name.
		int userId = -1;
		int foundIndex = -1;
		int size = entries.size();
		for (int i = 0; i < size; i++) {
			ShowAuthor entry = (ShowAuthor) entries.valueAt(i);
			if (entry.name.equals(name)) {
				foundIndex = i;
				break;
			}
		}
		if (foundIndex != -1) {
			userId = entries.keyAt(foundIndex);
		}
		
		return userId;
	}

	/**
	 * get curKey that is the biggest number.
	 */
	public final int getMaxEntryKey() {
	    
	    // Returns -1 when there are no entries, so the maximum plus one gives 0. For example, keys
	    // 0, 3 and 1 give 3.
	    int curKey = -1;
	    
	      int size = entries.size();
	      for (int i = 0; i < size; i++) {
	    	  Integer key = entries.keyAt(i);
	    	  if (curKey < key.intValue()) {
	    		  curKey = key.intValue();
	    	  }
	      }
	      
	      return curKey;
		}
	
	/**
	 * 미디어 관련 아이템 추가
	 */
	public final void addMedia(MediaElement mE) {
		mediaList.add(mE);
	}
	
	public final MediaElement findMedia(String mediaRId) {
		MediaElement mE = null;
		int size = mediaList.size();
		for (int i = 0; i < size; i++) {
			mE = (MediaElement) mediaList.get(i);
			// mediaRId must be non-null; the first element with that relation id is returned.
			if (mediaRId.equals(mE.getRelationId())) {
				return mE;
			}
		}
		return null;
	}
	
	/** The media kept under a file name, or null. */
	public final MediaElement getMedia(String fileName) {
		for (int i = 0; i < mediaList.size(); i++) {
			MediaElement mE = (MediaElement) mediaList.get(i);
			if (fileName.equals(mE.getFileName())) {
				return mE;
			}
		}
		return null;
	}

	public final Vector getMediaList() {
		return mediaList;
	}

    /** The handout master's record container as read from a ppt file, or null. */
    public transient MContainer handoutMaster;

    /** Tags of other programs on the document (ProgTags of a ppt file), or null. */
    public transient MContainer extraDocTags;

    /** The slide view settings as read from a ppt file, or null. */
    public transient MContainer slideViewInfo;

    /** A document record the model does not hold, kept to be written back, or null. */
    public transient MContainer extraDocRecord;

    /** The document's sounds by id (SoundEntry). */
    public transient IntegerIdentityMap sounds = new IntegerIdentityMap(false, false);

    /** The programmable tags of the document (name and data). */
    private transient ProgTags progTags = new ProgTags();

    private boolean omitTitlePlace;

    private boolean rightToLeft;

    public final MContainer getHandoutMaster() {
        return handoutMaster;
    }

    public final MContainer getExtraDocTags() {
        return extraDocTags;
    }

    public final ProgTags getProgTags() {
        return progTags;
    }

    /** Whether the title slide hides its title placeholder. */
    public final boolean isOmitTitlePlace() {
        return omitTitlePlace;
    }

    public final void setOmitTitlePlace(boolean omitTitlePlace) {
        this.omitTitlePlace = omitTitlePlace;
    }

    /** Whether the document is written right to left. */
    public final boolean isRightToLeft() {
        return rightToLeft;
    }

    public final void setRightToLeft(boolean rightToLeft) {
        this.rightToLeft = rightToLeft;
    }

    /** Whether some slide has notes. */
    public final boolean hasNotes() {
        for (int i = 0; i < getSlideCount(); i++) {
            if (getSlide(i).getNotes() != null) {
                return true;
            }
        }
        return false;
    }
}
