package com.tf.show.doc;

import com.tf.drawing.ColorMap;
import com.tf.drawing.DrawingContainer;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeList;
import com.tf.drawing.SolverContainer;
import com.tf.drawing.filter.MContainer;

import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * A slide of a presentation: its shapes in z-order, its notes, comments, transition and timing.
 * Masters and layouts are slides too ({@link Master}, {@link Layout}); a slide names the slide it
 * follows (its layout, a layout its master) by parent id.
 */
public class Slide implements DrawingContainer, Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /** The id of the slide in its list; 0 until the list gives one. */
    public int slideId;

    /** The id of the slide this one follows: a slide's layout, a layout's master; 0 for none. */
    protected int parentId;

    /** The document of the slide. */
    public transient ShowDoc doc;

    /** The background shape; null follows the layout or master. */
    protected IShape background;

    /** The color map; null follows the master. */
    protected ColorMap colorMap;

    /** Header and footer settings; null follows the layout, master or document. */
    protected ShowHeaderFooter headersFooters;

    /** The key of the theme (masters); others follow their master. */
    protected URI themeKey;

    /** Whether the slide is only a place for a slide not read yet. */
    public transient boolean empty;

    /** The index of the slide in the file it was read from. */
    public transient int sourceIndex = -1;

    /** Whether the slide was changed or added since the file was read (the partial writers write it anew). */
    public transient boolean modified;

    /** The slide's shapes; they say the slide is their container. */
    private ShapeList shapes = new ShapeList(this);

    /** The rules joining the slide's shapes (connectors' ends). */
    private SolverContainer solverContainer = new SolverContainer();

    private Notes notes;

    private ArrayList<ShowComment> comments;

    /** The record container the slide was read from in a ppt file, kept for a partial save. */
    private transient MContainer slideContainer;

    private SlideTransition transition;

    private SlideTiming timing;

    private String name;

    private boolean hidden;

    /** The slide's own settings (whether its comments are shown). */
    private SlideFormat format = new SlideFormat();

    public Slide() {
    }

    public Slide(ShowDoc doc) {
        this.doc = doc;
    }

    /** Reads the slide through the document's on-demand reader when it is not read yet. */
    public final void loadContent() {
        com.tf.show.util.PartialSlideReader reader = com.tf.show.util.PartialLoadHelper.getReader();
        if (empty && reader != null && doc != null) {
            if (isMaster() || isLayout()) {
                reader.loadLayout();
            } else {
                reader.loadSlide(doc.indexOfSlide(this), sourceIndex);
            }
        }
    }

    public boolean isMaster() {
        return false;
    }

    public boolean isLayout() {
        return false;
    }

    public final int getParentId() {
        return parentId;
    }

    public final void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public final ShapeContainer getShapeContainer() {
        return shapes;
    }

    public final SolverContainer getSolverContainer() {
        return solverContainer;
    }

    /**
     * Returns the shapes of the slide in z-order.
     */
    public final ShapeList getShapeList() {
        return shapes;
    }

    /** The shapes of the slide; shapes added know the slide as their container. */
    public final ShapeList getShapes() {
        return shapes;
    }

    /** The first media shape (sound or movie) of the slide, or null. */
    public final com.tf.show.doc.drawingmodel.ShowMediaShape getMedia() {
        for (int i = 0; i < shapes.getShapeCount(); i++) {
            if (shapes.getShape(i) instanceof com.tf.show.doc.drawingmodel.ShowMediaShape) {
                return (com.tf.show.doc.drawingmodel.ShowMediaShape) shapes.getShape(i);
            }
        }
        return null;
    }

    /** A new shape id from the document's id map (the slide's clusters), so ids stay unique. */
    @Override
    public final int nextShapeID() {
        if (doc == null) {
            return shapes.getLastShapeID() + 1;
        }
        registerIds();
        return doc.getDrawingIDMap().nextShapeId(slideId);
    }

    public final int getShapeCount() {
        return shapes.getShapeCount();
    }

    @Override
    public final com.tf.drawing.DrawingDocument getDrawingDocument() {
        return doc;
    }

    public final void addShape(IShape shape) {
        shapes.addShape(shape);
    }

    /**
     * Returns the slide this one follows: a slide's layout, a layout's master; null for a
     * master or a slide outside a document.
     */
    private Slide getParent() {
        return doc != null ? doc.getEffectiveLayout(this) : null;
    }

    public IShape getBackground() {
        if (background != null) {
            return background;
        }
        Slide parent = getParent();
        return parent != null ? parent.getBackground() : null;
    }

    /** The background shape belongs to the slide it is set on. */
    public final void setBackground(IShape background) {
        this.background = background;
        if (background != null) {
            background.setContainer(this);
        }
    }

    /** Whether the slide has a background of its own. */
    public final boolean hasOwnBackground() {
        return background != null;
    }

    public ShowHeaderFooter getHeaderFooter() {
        if (headersFooters != null) {
            return headersFooters;
        }
        Slide parent = getParent();
        if (parent != null) {
            return parent.getHeaderFooter();
        }
        return doc != null ? doc.getHeaderFooter() : null;
    }

    /** Returns the header and footer settings of this slide itself, or null. */
    public final ShowHeaderFooter getOwnHeaderFooter() {
        return headersFooters;
    }

    public final void setHeaderFooter(ShowHeaderFooter headerFooter) {
        this.headersFooters = headerFooter;
    }

    public ColorMap getColorMap() {
        if (colorMap != null) {
            return colorMap;
        }
        Slide parent = getParent();
        return parent != null ? parent.getColorMap() : null;
    }

    /** Returns the color map this slide sets over its master's, or null. */
    public final ColorMap getClrMapOverride() {
        return colorMap;
    }

    public final void setColorMap(ColorMap colorMap) {
        this.colorMap = colorMap;
    }

    /** The theme of the slide: its own (a theme override), else its master's. */
    public URI getThemeKey() {
        if (themeKey != null) {
            return themeKey;
        }
        Slide parent = getParent();
        return parent != null ? parent.getThemeKey() : null;
    }

    /** Whether the slide has a theme of its own (a theme override of its master's). */
    public final boolean hasOwnTheme() {
        return themeKey != null;
    }

    public final void setThemeKey(URI themeKey) {
        this.themeKey = themeKey;
    }

    public String getThemeName() {
        Slide parent = getParent();
        return parent != null ? parent.getThemeName() : null;
    }

    public void setThemeName(String name) {
        Slide parent = getParent();
        if (parent != null) {
            parent.setThemeName(name);
        }
    }

    /**
     * Makes the slide take up changes of the slides it follows: shapes that follow a
     * placeholder of the layout or master get their container again.
     */
    public void refresh() {
        for (int i = 0; i < shapes.getShapeCount(); i++) {
            shapes.getShape(i).setContainer(this);
        }
    }

    /**
     * Tells the document's id map the ids of this slide's shapes, so new shapes get others.
     */
    public final void registerIds() {
        if (doc == null) {
            return;
        }
        com.tf.drawing.DrawingIDMap map = doc.getDrawingIDMap();
        map.register(this);
        for (int i = 0; i < shapes.getShapeCount(); i++) {
            map.register(slideId, shapes.getShape(i).getShapeID());
        }
    }

    public final Notes getNotes() {
        return notes;
    }

    public final void setNotes(Notes notes) {
        this.notes = notes;
    }

    /**
     * Returns the comments on this slide, in order; empty when there are none.
     */
    public final List<ShowComment> getComments() {
        if (comments == null) {
            comments = new ArrayList<ShowComment>();
        }
        return comments;
    }

    public final MContainer getSlideContainer() {
        return slideContainer;
    }

    public final void setSlideContainer(MContainer slideContainer) {
        this.slideContainer = slideContainer;
    }

    public final Object getTransition() {
        return transition;
    }

    public final void setTransition(SlideTransition transition) {
        this.transition = transition;
    }

    public final SlideTiming getTiming() {
        return timing;
    }

    public final void setTiming(SlideTiming timing) {
        this.timing = timing;
    }

    /** The slide's name, "" when it has none (see {@link #hasName()}). */
    public final String getName() {
        return name != null ? name : "";
    }

    public final boolean hasName() {
        return name != null;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final SlideFormat getFormat() {
        return format;
    }

    /**
     * The colour a colour typewriter effect on the slide starts from: the second accent colour
     * of the slide's colour scheme.
     */
    public final Object getEffectProperty() {
        com.tf.drawing.ColorScheme scheme = getColorScheme();
        return (scheme != null ? scheme : new com.tf.drawing.ColorScheme()).getColor(com.tf.drawing.ColorSchemeKey.accent2);
    }

    public final boolean isHidden() {
        return hidden;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Lets go of the slide's shapes and parts.
     */
    public void release() {
        shapes = new ShapeList(this);
        comments = null;
        notes = null;
        slideContainer = null;
    }

    public void dispose() {
        release();
    }

    /** What the slide takes from its master: colours, background, shapes. */
    public final transient SlideLinkInfo linkInfo = new SlideLinkInfo(this);

    /** Records of the slide the model does not hold, kept to be written back, or null. */
    public transient Object extraData;

    public final Object getExtraData() {
        return extraData;
    }

    /** The colour scheme of the slide's theme, or null when the document has no such theme. */
    public com.tf.drawing.ColorScheme getColorScheme() {
        com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingTheme theme = doc != null && getThemeKey() != null ? doc.getTheme(getThemeKey()) : null;
        return theme != null ? theme.getColorScheme() : null;
    }

    /** Whether the slide takes its master's transition (it has none of its own). */
    public final boolean isFollowMaster() {
        return transition == null;
    }

    public final boolean hasComments() {
        return comments != null && !comments.isEmpty();
    }

    /**
     * The shape standing for the slide itself in its drawing (its background): the background
     * shape, or, when the slide has none, a plain shape with the next shape id.
     */
    public final IShape getRootShape() {
        if (background != null) {
            return background;
        }
        com.tf.show.doc.drawingmodel.ShowAutoShape root = new com.tf.show.doc.drawingmodel.ShowAutoShape(1);
        root.setShapeID(nextShapeID());
        root.setContainer(this);
        return root;
    }

    /** The root shape of the slide this one follows (a layout's master), or this slide's. */
    public final IShape getMasterRootShape() {
        Slide parent = getParent();
        return parent != null ? parent.getRootShape() : getRootShape();
    }

    /** Whether the slide shows the background of the slide it follows. */
    public final boolean usesMasterRootShape() {
        return background == null && getParent() != null;
    }

    /** Whether the slide follows another (a slide its layout, a layout its master). */
    public final boolean hasParent() {
        return parentId != 0;
    }

    /** Whether the slide shows in the slide show. */
    public final boolean isVisible() {
        return !hidden;
    }

    /** The notes of the slide as they are, without reading the slide. */
    public final Notes peekNotes() {
        return notes;
    }

    /**
     * The persist objects the slide adds to a file besides its own container: the storage of
     * each OLE object on it.
     */
    public final int getPersistCount() {
        int count = 0;
        com.tf.drawing.ShapeRange all = com.tf.drawing.util.ShapeRangeUtil.flatten(shapes);
        for (int i = 0; i < all.getShapeCount(); i++) {
            if (all.getShape(i).getClientData() instanceof com.tf.show.doc.drawingmodel.ShowClientData
                    && ((com.tf.show.doc.drawingmodel.ShowClientData) all.getShape(i).getClientData()).isOleObject()) {
                count++;
            }
        }
        return count;
    }

    /** A new shape of the slide: a presentation shape with its client data. */
    @Override
    public IShape createShape(int shapeType, boolean withDefaults, boolean child) {
        com.tf.show.doc.drawingmodel.ShowAutoShape shape = new com.tf.show.doc.drawingmodel.ShowAutoShape(shapeType);
        shape.setClientData(new com.tf.show.doc.drawingmodel.ShowClientData());
        return initShape(shape, withDefaults, child);
    }

    @Override
    public final int getId() {
        return slideId;
    }

    /**
     * The size of the slide's pictures as a key, in EMU ("9144000x6858000"): slides of one size
     * share the pictures drawn for them.
     */
    public final String getSizeType() {
        java.awt.Dimension size = (doc != null ? doc.getPageSetup() : PageSetup.createDefault()).getSlideSize(1.0F);
        return size.width + "x" + size.height;
    }

    /** The slide's place in its document's list (slides, layouts or masters), or -1. */
    public final int getSlideIndex() {
        return doc != null ? doc.indexOfSlide(this) : -1;
    }

    /** Notes pages are kept as {@link Notes}, never as slides. */
    public boolean isNotes() {
        return false;
    }

    /** The text of the slide's title placeholder, or null when it has none. */
    public final String getTitle() {
        IShape title = com.tf.show.util.ShapeFinder.findPlaceholder(this, com.tf.show.util.ShapeFinder.TITLE);
        com.tf.show.doc.text.DefaultStyledDocument text = title != null ? com.tf.show.util.PlaceholderUtils.getText(title) : null;
        return text != null ? text.getText() : null;
    }

    /** The texts of the slide's shapes, in z-order, one line each. */
    public final String getTextContent() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < shapes.getShapeCount(); i++) {
            com.tf.show.doc.text.DefaultStyledDocument text = com.tf.show.util.PlaceholderUtils.getText(shapes.getShape(i));
            if (text != null && text.getLength() > 0) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(text.getText());
            }
        }
        return sb.toString();
    }

    /** The text of the slide's notes, or null when it has none. */
    public final String getNoteText() {
        return notes != null ? notes.getNoteText() : null;
    }

    /**
     * Makes the slide show the background of the slide it follows (it drops its own), or, when
     * false, gives it a background of its own (a plain one when it had none).
     */
    public final void setUseMasterBackground(boolean useMaster) {
        if (useMaster) {
            background = null;
        } else if (background == null) {
            background = getRootShape();
        }
    }

    /** Whether the slide has animations (a timing). */
    public final boolean isAnimated() {
        return timing != null;
    }

    /** Gives the slide's shapes new ids from the document, as a copied slide needs. */
    public final void resetIds() {
        for (int i = 0; i < shapes.getShapeCount(); i++) {
            shapes.getShape(i).setShapeID(nextShapeID());
        }
    }

    /**
     * Gives the slide an id: a slide's id is given by the document's list when the slide is
     * added with id 0, so one that has none keeps 0 until then.
     */
    public final void assignSlideId() {
        if (doc != null && slideId != 0 && doc.indexOfSlide(this) < 0) {
            for (int i = 0; i < doc.getSlideCount(); i++) {
                if (doc.getSlide(i).slideId == slideId) {
                    slideId = 0;
                    break;
                }
            }
        }
    }

    /** Makes the slide take up its layout again (shapes following placeholders). */
    public final void updateLayout() {
        refresh();
    }

    /** Lets go of what was read of the slide, to be read again when it is needed. */
    public void unload() {
        release();
        empty = true;
    }
}
