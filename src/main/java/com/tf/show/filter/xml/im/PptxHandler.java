package com.tf.show.filter.xml.im;

import com.tf.base.TFLog;

import com.seltatec.io.Storage;
import com.tf.common.imageutil.TFPicture;
import com.tf.common.xml.XmlParserFactory;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLTheme;
import com.tf.io.InputSource;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.Notes;
import com.tf.show.doc.Presentation;
import com.tf.show.doc.ShowAuthor;
import com.tf.show.doc.ShowComment;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideLayoutType;
import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.SlideTransition;
import com.tf.show.doc.anim.CTSlideTiming;
import com.tf.show.doc.anim.CTSlideTransition;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.doc.drawingmodel.PlaceholderProperty;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.drawing.Rule;
import com.tf.drawing.SolverContainer;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableProperties;
import com.tf.show.doc.table.context.TableFillContext;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.show.doc.text.AttributeSetUtils;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.SimpleAttributeSet2;
import com.tf.show.doc.text.FieldData;
import com.tf.show.doc.text.TabSet;
import com.tf.show.doc.text.TabStop;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.TextStyle;
import com.tf.show.doc.text.TextStyleIndex;
import com.tf.show.doc.text.TextStyleLinker;
import com.tf.show.filter.ShowFilterException;
import com.tf.show.util.DateFormats;
import com.tf.show.util.LayoutLinker;

import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads a presentation package (pptx, ppsx, potx) into a ShowDoc: the masters with their themes
 * and text styles, the layouts, the slides in order with their shapes, pictures, tables and
 * text, their notes, comments, transitions and timing.
 */
public class PptxHandler {

    static final String NS_P = "http://schemas.openxmlformats.org/presentationml/2006/main";
    static final String NS_A = "http://schemas.openxmlformats.org/drawingml/2006/main";
    static final String NS_C = "http://schemas.openxmlformats.org/drawingml/2006/chart";
    static final String NS_R = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
    static final String NS_PR = "http://schemas.openxmlformats.org/package/2006/relationships";

    /** EMU to a point. */
    private static final int EMU_PER_POINT = 12700;

    protected final InputSource input;
    protected final Storage storage;
    protected Object options;
    protected ShowDoc showDoc;
    protected final Presentation presentation = new Presentation();

    /** The parts of the package by name, without the leading slash. */
    protected Map<String, byte[]> parts;

    private final Map<String, Layout> layoutsByPart = new HashMap<String, Layout>();

    /** The relationships of the part being read, for the links of its texts. */
    private Map<String, Rel> currentRels;
    private final Map<String, Master> mastersByPart = new HashMap<String, Master>();

    public PptxHandler(InputSource input, Storage storage) {
        this.input = input;
        this.storage = storage;
    }

    public final void setOptions(Object options) {
        this.options = options;
    }

    public final void setShowDoc(ShowDoc showDoc) {
        this.showDoc = showDoc;
    }

    public final Presentation getPresentation() {
        return presentation;
    }

    /**
     * Reads the whole package into the document.
     */
    public void parse() {
        readPackage();
        readMasters();
        // every slide is in its place before any is read, so links to later slides find them
        List<Slide> slides = new ArrayList<Slide>();
        for (int i = 0; i < presentation.getSlideParts().size(); i++) {
            Slide slide = new Slide(showDoc);
            showDoc.addSlide(slide);
            slides.add(slide);
        }
        for (int i = 0; i < slides.size(); i++) {
            readSlide(presentation.getSlideParts().get(i), slides.get(i));
        }
    }

    /**
     * Reads the parts of the package and the presentation part: sizes, masters and the order
     * of the slides, the comment authors.
     */
    protected final void readPackage() {
        if (parts != null) {
            return;
        }
        try (InputStream in = input.openStream()) {
            parts = unzip(in);
        } catch (IOException e) {
            throw new ShowFilterException(ShowFilterException.DAMAGED, e);
        }
        String presPart = null;
        for (Rel rel : readRels("")) {
            if (ContentTypes.OFFICE_DOCUMENT_RELATIONSHIP.equals(rel.type)) {
                presPart = rel.target;
            }
        }
        if (presPart == null || !parts.containsKey(presPart)) {
            throw new ShowFilterException(ShowFilterException.WRONG_FORMAT);
        }
        Element pres = parseXml(presPart);
        if (!NS_P.equals(pres.getNamespaceURI()) || !"presentation".equals(pres.getLocalName())) {
            throw new ShowFilterException(ShowFilterException.WRONG_FORMAT);
        }
        Map<String, Rel> rels = relsById(presPart);
        Element sz = child(pres, NS_P, "sldSz");
        if (sz != null) {
            presentation.setSlideSize(Long.parseLong(sz.getAttribute("cx")), Long.parseLong(sz.getAttribute("cy")));
            showDoc.getPageSetup().setSlideSize(presentation.getSlideWidth(), presentation.getSlideHeight());
        }
        Element notesSz = child(pres, NS_P, "notesSz");
        if (notesSz != null) {
            presentation.setNotesSize(Long.parseLong(notesSz.getAttribute("cx")), Long.parseLong(notesSz.getAttribute("cy")));
            showDoc.getPageSetup().setNotesSize(presentation.getNotesWidth(), presentation.getNotesHeight());
        }
        if (pres.hasAttribute("firstSlideNum")) {
            presentation.setFirstSlideNumber(Integer.parseInt(pres.getAttribute("firstSlideNum")));
            showDoc.getPageSetup().setFirstSlideNumber(presentation.getFirstSlideNumber());
        }
        for (Element id : children(child(pres, NS_P, "sldMasterIdLst"), NS_P, "sldMasterId")) {
            Rel rel = rels.get(id.getAttributeNS(NS_R, "id"));
            if (rel != null) {
                presentation.getMasterParts().add(rel.target);
            }
        }
        for (Element id : children(child(pres, NS_P, "sldIdLst"), NS_P, "sldId")) {
            Rel rel = rels.get(id.getAttributeNS(NS_R, "id"));
            if (rel != null) {
                presentation.getSlideParts().add(rel.target);
            }
        }
        for (Rel rel : rels.values()) {
            if (ContentTypes.COMMENT_AUTHORS_RELATIONSHIP.equals(rel.type)) {
                readCommentAuthors(rel.target);
            } else if (ContentTypes.NOTES_MASTER_RELATIONSHIP.equals(rel.type)) {
                presentation.setNotesMasterPart(rel.target);
            } else if (ContentTypes.PRES_PROPS_RELATIONSHIP.equals(rel.type) && parts.containsKey(rel.target)) {
                readSlideShowSettings(child(parseXml(rel.target), NS_P, "showPr"));
            }
        }
    }

    /**
     * Reads how the slide show runs (p:showPr of the presentation properties).
     */
    private void readSlideShowSettings(Element showPr) {
        if (showPr == null) {
            return;
        }
        com.tf.show.doc.SlideShowSettings settings = showDoc.getSlideShowSettings();
        if (showPr.hasAttribute("loop")) {
            settings.setLoop(Boolean.valueOf(boolAttr(showPr, "loop", false)));
        }
        if (showPr.hasAttribute("showNarration")) {
            settings.setShowNarration(Boolean.valueOf(boolAttr(showPr, "showNarration", true)));
        }
        if (showPr.hasAttribute("showAnimation")) {
            settings.setShowAnimation(Boolean.valueOf(boolAttr(showPr, "showAnimation", true)));
        }
        if (showPr.hasAttribute("useTimings")) {
            settings.setUseTiming(Boolean.valueOf(boolAttr(showPr, "useTimings", true)));
        }
        Element browse = child(showPr, NS_P, "browse");
        Element kiosk = child(showPr, NS_P, "kiosk");
        if (browse != null) {
            settings.setShowType(com.tf.show.doc.ShowType.BROWSED);
            if (browse.hasAttribute("showScrollbar")) {
                settings.setBrowseShowScrollbar(Boolean.valueOf(boolAttr(browse, "showScrollbar", true)));
            }
        } else if (kiosk != null) {
            settings.setShowType(com.tf.show.doc.ShowType.KIOSK);
            if (kiosk.hasAttribute("restart")) {
                settings.setKioskRestartTime(Long.valueOf(intAttr(kiosk, "restart", 300000)));
            }
        } else if (child(showPr, NS_P, "present") != null) {
            settings.setShowType(com.tf.show.doc.ShowType.PRESENTED);
        }
        Element range = child(showPr, NS_P, "sldRg");
        Element custom = child(showPr, NS_P, "custShow");
        if (range != null) {
            settings.setSlideListChoice(com.tf.show.doc.SlideListChoice.RANGE);
            settings.setSlideListRangeStart(Integer.valueOf(intAttr(range, "st", 1)));
            settings.setSlideListRangeEnd(Integer.valueOf(intAttr(range, "end", -1)));
        } else if (custom != null) {
            settings.setSlideListChoice(com.tf.show.doc.SlideListChoice.CUSTOM_SHOW);
            settings.setCustomShowId(Integer.valueOf(intAttr(custom, "id", -1)));
        }
        Element pen = child(showPr, NS_P, "penClr");
        if (pen != null && firstElement(pen) != null) {
            MSOColor c = readColor(firstElement(pen));
            if (c != null) {
                settings.setPenColor(c);
            }
        }
    }

    private void readCommentAuthors(String part) {
        for (Element a : children(parseXml(part), NS_P, "cmAuthor")) {
            ShowAuthor author = new ShowAuthor(a.getAttribute("name"), a.getAttribute("initials"));
            author.lastIndex = intAttr(a, "lastIdx", 0);
            author.colorIndex = intAttr(a, "clrIdx", 0);
            showDoc.putEntry(intAttr(a, "id", 0), author);
        }
    }

    /**
     * Reads the masters, their themes and their layouts.
     */
    protected final void readMasters() {
        for (String part : presentation.getMasterParts()) {
            Master master = readMaster(part);
            for (Rel rel : readRels(part)) {
                if (ContentTypes.SLIDE_LAYOUT_RELATIONSHIP.equals(rel.type)) {
                    readLayout(rel.target, master);
                }
            }
        }
    }

    private Master readMaster(String part) {
        Master master = new Master(showDoc);
        Element root = parseXml(part);
        for (Rel rel : readRels(part)) {
            if (ContentTypes.THEME_RELATIONSHIP.equals(rel.type)) {
                URI key = URI.create("/" + rel.target);
                if (showDoc.getTheme(key) == null) {
                    showDoc.putTheme(key, readTheme(rel.target));
                }
                master.setThemeKey(key);
            }
        }
        Element txStyles = child(root, NS_P, "txStyles");
        if (txStyles != null) {
            readTextStyles(master, child(txStyles, NS_P, "titleStyle"), TextStyleIndex.TITLE);
            readTextStyles(master, child(txStyles, NS_P, "bodyStyle"), TextStyleIndex.BODY);
            readTextStyles(master, child(txStyles, NS_P, "otherStyle"), TextStyleIndex.OTHER);
        }
        showDoc.addSlide(master);
        mastersByPart.put(part, master);
        useThemeOf(master);
        readCommonSlideData(master, root, part);
        if (master.getBackground() == null) {
            // every master has a background, which the slides inherit (none given: a plain one)
            master.setBackground(new ShowAutoShape(1));
        }
        return master;
    }

    private void readTextStyles(Master master, Element style, int type) {
        if (style == null) {
            return;
        }
        for (int level = 0; level < TextStyleIndex.LEVELS; level++) {
            Element lvl = child(style, NS_A, "lvl" + (level + 1) + "pPr");
            if (lvl == null) {
                continue;
            }
            TextStyle textStyle = master.masterTextStyle.getStyle(TextStyleIndex.getIndex(type, level), null);
            readParagraphProperties(lvl, textStyle);
            Element defRPr = child(lvl, NS_A, "defRPr");
            if (defRPr != null) {
                readRunProperties(defRPr, textStyle);
            }
            textStyle.setLevel(level);
        }
    }

    /** The parts of a zip package by name. */
    private static Map<String, byte[]> unzip(InputStream in) throws IOException {
        Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
        ZipInputStream zip = new ZipInputStream(in);
        byte[] buf = new byte[8192];
        for (ZipEntry e; (e = zip.getNextEntry()) != null;) {
            if (e.isDirectory()) {
                continue;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int n; (n = zip.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            parts.put(e.getName(), out.toByteArray());
        }
        return parts;
    }

    /**
     * Reads the Open XML packages a binary file keeps as round-trip data of a master: the theme
     * of its theme package (theme/theme/theme1.xml), which the master takes, and the layout of
     * each layout package (drs/slideLayouts/slideLayout1.xml), added to the document under the
     * master. A package that does not read is left out (the binary records hold the rest).
     * Returns the layouts read, in order.
     */
    public static List<Layout> readRoundTrip(ShowDoc doc, Master master, byte[] themePackage, List<byte[]> layoutPackages) {
        List<Layout> layouts = new ArrayList<Layout>();
        try {
            PptxHandler theme = themePackage != null ? roundTripHandler(doc, themePackage) : null;
            if (theme != null && theme.parts.containsKey("theme/theme/theme1.xml")) {
                URI key = URI.create("/roundtrip/master" + master.slideId + "/theme1.xml");
                doc.putTheme(key, theme.readTheme("theme/theme/theme1.xml"));
                master.setThemeKey(key);
            }
        } catch (IOException | ShowFilterException e) {
            TFLog.d(TFLog.Category.SHOW, "round-trip theme not read", e);
        }
        for (byte[] layoutPackage : layoutPackages) {
            try {
                PptxHandler layout = roundTripHandler(doc, layoutPackage);
                if (layout.parts.containsKey("drs/slideLayouts/slideLayout1.xml")) {
                    layouts.add(layout.readLayout("drs/slideLayouts/slideLayout1.xml", master));
                }
            } catch (IOException | ShowFilterException e) {
                TFLog.d(TFLog.Category.SHOW, "round-trip layout not read", e);
            }
        }
        return layouts;
    }

    private static PptxHandler roundTripHandler(ShowDoc doc, byte[] zip) throws IOException {
        PptxHandler handler = new PptxHandler(null, null);
        handler.showDoc = doc;
        handler.parts = unzip(new ByteArrayInputStream(zip));
        return handler;
    }

    private DrawingMLTheme readTheme(String part) {
        DrawingMLTheme theme = new DrawingMLTheme();
        Element root = parseXml(part);
        if (root.hasAttribute("name")) {
            theme.setName(root.getAttribute("name"));
        }
        Element elements = child(root, NS_A, "themeElements");
        Element scheme = child(elements, NS_A, "clrScheme");
        if (scheme != null) {
            for (Element slot : children(scheme, NS_A, null)) {
                Element color = firstElement(slot);
                if (color != null) {
                    MSOColor c = readColor(color);
                    if (c != null && c.type == MSOColor.TYPE_RGB) {
                        theme.setColor(slot.getLocalName(), c.getRGB());
                    }
                }
            }
        }
        Element fonts = child(elements, NS_A, "fontScheme");
        if (fonts != null) {
            Element major = child(child(fonts, NS_A, "majorFont"), NS_A, "latin");
            Element minor = child(child(fonts, NS_A, "minorFont"), NS_A, "latin");
            if (major != null) {
                theme.setMajorFont(major.getAttribute("typeface"));
            }
            if (minor != null) {
                theme.setMinorFont(minor.getAttribute("typeface"));
            }
        }
        return theme;
    }

    private Layout readLayout(String part, Master master) {
        Layout layout = layoutsByPart.get(part);
        if (layout != null) {
            return layout;
        }
        layout = new Layout(showDoc);
        Element root = parseXml(part);
        layout.layoutType = root.hasAttribute("type") ? SlideLayoutType.fromXmlValue(root.getAttribute("type"))
                : SlideLayoutType.CUSTOM;
        if (root.hasAttribute("showMasterSp")) {
            layout.setShowMasterShapes(boolAttr(root, "showMasterSp", true));
        }
        showDoc.addSlide(layout);
        layoutsByPart.put(part, layout);
        useThemeOf(master);
        readCommonSlideData(layout, root, part);
        LayoutLinker.link(layout, master);
        linkPlaceholders(layout, master);
        return layout;
    }

    /**
     * Reads one slide with its notes and comments and adds it after the slides read before.
     */
    protected final Slide readSlide(String part) {
        Slide slide = new Slide(showDoc);
        showDoc.addSlide(slide);
        readSlide(part, slide);
        return slide;
    }

    /**
     * Reads a slide part into a slide that is already in the document.
     */
    protected final void readSlide(String part, Slide slide) {
        // the slide's place in the source package, by which the writers copy its parts
        slide.sourceIndex = presentation.getSlideParts().indexOf(part);
        Element root = parseXml(part);
        Master master = null;
        List<Rel> rels = readRels(part);
        for (Rel rel : rels) {
            if (ContentTypes.SLIDE_LAYOUT_RELATIONSHIP.equals(rel.type)) {
                Layout layout = layoutsByPart.get(rel.target);
                if (layout != null) {
                    slide.setParentId(layout.slideId);
                    master = showDoc.getMasterOf(layout);
                }
            }
        }
        if (root.hasAttribute("show")) {
            slide.setHidden(!boolAttr(root, "show", true));
        }
        useThemeOf(master);
        readCommonSlideData(slide, root, part);
        Slide layout = showDoc.getLayoutById(slide.getParentId());
        if (layout != null) {
            linkPlaceholders(slide, layout);
        }
        if (master != null) {
            ShapeContainer shapes = slide.getShapeContainer();
            for (int i = 0; i < shapes.getShapeCount(); i++) {
                TextStyleLinker.relink(shapes.getShape(i), master, showDoc, true);
            }
        }

        Element transition = child(root, NS_P, "transition");
        for (Element alt : children(root, null, "AlternateContent")) {
            if (transition != null) {
                break;
            }
            Element fallback = childAny(alt, "Fallback");
            transition = fallback != null ? child(fallback, NS_P, "transition") : null;
        }
        if (transition != null) {
            SlideTransition t = new SlideTransition();
            t.element = (CTSlideTransition) AnimElementFactory.read(transition, null);
            slide.setTransition(t);
        }
        Element timing = child(root, NS_P, "timing");
        if (timing != null) {
            SlideTiming t = new SlideTiming();
            t.element = (CTSlideTiming) AnimElementFactory.read(timing, null);
            slide.setTiming(t);
        }

        for (Rel rel : rels) {
            if (ContentTypes.NOTES_SLIDE_RELATIONSHIP.equals(rel.type)) {
                readNotes(slide, rel.target);
            } else if (ContentTypes.COMMENTS_RELATIONSHIP.equals(rel.type)) {
                readComments(slide, rel.target);
            }
        }
    }

    private void readNotes(Slide slide, String part) {
        Element root = parseXml(part);
        currentRels = relsById(part);
        Element spTree = child(child(root, NS_P, "cSld"), NS_P, "spTree");
        for (Element sp : children(spTree, NS_P, "sp")) {
            Element ph = child(child(child(sp, NS_P, "nvSpPr"), NS_P, "nvPr"), NS_P, "ph");
            if (ph != null && "body".equals(ph.getAttribute("type"))) {
                DefaultStyledDocument text = readTextBody(child(sp, NS_P, "txBody"));
                Notes notes = new Notes();
                notes._slideId = slide.slideId;
                notes.noteDocument = text;
                slide.setNotes(notes);
                return;
            }
        }
    }

    private void readComments(Slide slide, String part) {
        for (Element cm : children(parseXml(part), NS_P, "cm")) {
            ShowComment comment = new ShowComment(slide, intAttr(cm, "authorId", 0), intAttr(cm, "idx", 0));
            java.util.Date date = DateFormats.parse(cm.getAttribute("dt"));
            comment.setDate(date != null ? date : new java.util.Date(0));
            Element pos = child(cm, NS_P, "pos");
            comment.anchor = pos != null ? new Point(com.tf.show.util.UnitConverter.fromMaster(intAttr(pos, "x", 0)),
                    com.tf.show.util.UnitConverter.fromMaster(intAttr(pos, "y", 0))) : new Point();
            Element text = child(cm, NS_P, "text");
            comment.setComment(text != null ? text.getTextContent() : "");
            slide.getComments().add(comment);
        }
    }

    /**
     * Makes each placeholder of a slide (layout) follow the placeholder of its layout (master)
     * that it stands for: the one with the same index, or else the first of the same type, so
     * what the slide does not set (position, fill) comes from there.
     */
    private static void linkPlaceholders(Slide slide, Slide parent) {
        ShapeContainer shapes = slide.getShapeContainer();
        for (int i = 0; i < shapes.getShapeCount(); i++) {
            IShape shape = shapes.getShape(i);
            PlaceholderProperty ph = shape instanceof ShowAutoShape ? ((ShowAutoShape) shape).getPlaceholder() : null;
            if (ph == null) {
                continue;
            }
            IShape match = null;
            ShapeContainer parentShapes = parent.getShapeContainer();
            for (int j = 0; j < parentShapes.getShapeCount() && match == null; j++) {
                IShape p = parentShapes.getShape(j);
                PlaceholderProperty pph = p instanceof ShowAutoShape ? ((ShowAutoShape) p).getPlaceholder() : null;
                if (pph != null && ph.getIndex() != 0 && pph.getIndex() == ph.getIndex()) {
                    match = p;
                }
            }
            for (int j = 0; j < parentShapes.getShapeCount() && match == null; j++) {
                IShape p = parentShapes.getShape(j);
                PlaceholderProperty pph = p instanceof ShowAutoShape ? ((ShowAutoShape) p).getPlaceholder() : null;
                if (pph != null && (pph.getType().equals(ph.getType()) || (pph.isTitle() && ph.isTitle()))) {
                    match = p;
                }
            }
            if (match != null && shape instanceof com.tf.drawing.DefaultShape) {
                ((com.tf.drawing.DefaultShape) shape).setResolveParent(match);
            }
        }
    }

    /**
     * Reads the name, background and shape tree of a slide, layout or master.
     */
    private void readCommonSlideData(Slide slide, Element root, String part) {
        Element cSld = child(root, NS_P, "cSld");
        if (cSld == null) {
            return;
        }
        if (cSld.hasAttribute("name")) {
            slide.setName(cSld.getAttribute("name"));
        }
        Map<String, Rel> rels = relsById(part);
        currentRels = rels;
        Element bgPr = child(child(cSld, NS_P, "bg"), NS_P, "bgPr");
        if (bgPr != null) {
            ShowAutoShape background = new ShowAutoShape(1);
            readBounds(background, bgPr);
            background.setShadeToTitle(boolAttr(bgPr, "shadeToTitle", false));
            slide.setBackground(background);
        }
        Element bgRef = child(child(cSld, NS_P, "bg"), NS_P, "bgRef");
        if (bgRef != null) {
            // a background of the theme's background fills, by its index, in a colour
            ShowAutoShape background = new ShowAutoShape(1);
            Element color = firstChild(bgRef);
            MSOColor c = color != null ? readColor(color) : null;
            background.addStyleRef(com.tf.drawing.StyleType.FILL, new com.tf.drawing.StyleRef(intAttr(bgRef, "idx", 0),
                    c != null ? new com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor(c) : null));
            slide.setBackground(background);
        }
        // a master's colour map, or the one a slide or layout sets over its master's
        Element clrMap = child(root, NS_P, "clrMap");
        if (clrMap == null) {
            clrMap = child(child(root, NS_P, "clrMapOvr"), NS_A, "overrideClrMapping");
        }
        if (clrMap != null) {
            com.tf.drawing.ColorMap map = new com.tf.drawing.ColorMap();
            org.w3c.dom.NamedNodeMap attrs = clrMap.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++) {
                com.tf.drawing.ColorSchemeKey key = com.tf.drawing.ColorSchemeKey.fromName(attrs.item(i).getLocalName());
                com.tf.drawing.ColorSchemeKey value = com.tf.drawing.ColorSchemeKey.fromName(attrs.item(i).getNodeValue());
                if (key != null && value != null) {
                    map.setMapping(key, value);
                }
            }
            slide.setColorMap(map);
        }
        Element spTree = child(cSld, NS_P, "spTree");
        for (Element e : children(spTree, null, null)) {
            IShape shape = readShape(e, rels);
            if (shape != null) {
                slide.addShape(shape);
                if ("cxnSp".equals(e.getLocalName())) {
                    readConnection(slide.getSolverContainer(), shape, e);
                }
            }
        }
    }

    /** A table cell's spans and merges (a:tc) and its own properties (a:tcPr). */
    private static void readCell(Element tc, com.tf.show.doc.table.TableCell cell) {
        cell.setGridSpan(intAttr(tc, "gridSpan", 1));
        cell.setRowSpan(intAttr(tc, "rowSpan", 1));
        cell.setHorizontalMerge(boolAttr(tc, "hMerge", false));
        cell.setVerticalMerge(boolAttr(tc, "vMerge", false));
        Element tcPr = child(tc, NS_A, "tcPr");
        if (tcPr == null) {
            return;
        }
        com.tf.show.doc.table.TableCellProperties props = cell.getTableCellProperties();
        if (tcPr.hasAttribute("marL")) {
            props.setLeftMargin(new com.tf.show.doc.table.type.STCoordinate(intAttr(tcPr, "marL", 0)));
        }
        if (tcPr.hasAttribute("marR")) {
            props.setRightMargin(new com.tf.show.doc.table.type.STCoordinate(intAttr(tcPr, "marR", 0)));
        }
        if (tcPr.hasAttribute("marT")) {
            props.setTopMargin(new com.tf.show.doc.table.type.STCoordinate(intAttr(tcPr, "marT", 0)));
        }
        if (tcPr.hasAttribute("marB")) {
            props.setBottomMargin(new com.tf.show.doc.table.type.STCoordinate(intAttr(tcPr, "marB", 0)));
        }
        String anchor = tcPr.getAttribute("anchor");
        props.setAnchor("ctr".equals(anchor) ? 1 : "b".equals(anchor) ? 2 : 0);
        props.setAnchorCenter(boolAttr(tcPr, "anchorCtr", false));
        if (tcPr.hasAttribute("vert")) {
            props.setTextDirection(com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextVerticalType
                    .fromXmlName(tcPr.getAttribute("vert")).getValue().intValue());
        }
        for (Element e : children(tcPr, NS_A, null)) {
            String name = e.getLocalName();
            if (name.startsWith("ln")) {
                props.setBorder(new com.tf.show.doc.table.TableLineProperties(name, readTableLine(e)));
            } else if ("noFill".equals(name) || "solidFill".equals(name)) {
                com.tf.show.doc.table.context.TableFillContext fill = new com.tf.show.doc.table.context.TableFillContext();
                Element color = "solidFill".equals(name) ? firstChild(e) : null;
                MSOColor c = color != null ? readColor(color) : null;
                if (c != null) {
                    fill.fillType = com.tf.show.doc.table.context.TableFillContext.FillType.Fill;
                    fill.fillFormat = new com.tf.drawing.FillFormat();
                    fill.fillFormat.setType(com.tf.drawing.FillFormat.SOLID);
                    fill.fillFormat.setColor(c);
                } else {
                    fill.fillType = com.tf.show.doc.table.context.TableFillContext.FillType.NoFill;
                }
                props.setFillContext(fill);
            }
        }
    }

    /** A cell border (a:lnL ...): width, compound kind, solid colour, dash; no fill is no line. */
    private static com.tf.show.doc.table.context.TableLineContext readTableLine(Element ln) {
        com.tf.show.doc.table.context.TableLineContext line = new com.tf.show.doc.table.context.TableLineContext();
        line.width = intAttr(ln, "w", 12700);
        line.compoundLine = com.tf.show.doc.table.type.STCompoundLine.fromValue(ln.getAttribute("cmpd"));
        line.noLine = child(ln, NS_A, "noFill") != null;
        Element solid = child(ln, NS_A, "solidFill");
        Element color = solid != null ? firstChild(solid) : null;
        if (color != null) {
            line.setLineColorObject(readColor(color));
        }
        Element dash = child(ln, NS_A, "prstDash");
        if (dash != null) {
            line.setLineDashVal(com.tf.show.doc.table.type.STPresetLineDashVal.fromValue(dash.getAttribute("val")));
        }
        return line;
    }

    /** The folder the media of the document read are kept in while it is open. */
    private java.io.File mediaFolder;

    /**
     * Keeps a media part of the package as the document's media (a file of the part's name);
     * returns the name.
     */
    private String keepMedia(Rel link) {
        String name = link.target.substring(link.target.lastIndexOf('/') + 1);
        if (showDoc.getMedia(name) == null) {
            try {
                if (mediaFolder == null) {
                    mediaFolder = java.nio.file.Files.createTempDirectory("showmedia").toFile();
                }
                java.io.File file = new java.io.File(mediaFolder, name);
                java.nio.file.Files.write(file.toPath(), parts.get(link.target));
                showDoc.addMedia(new com.tf.show.doc.media.MediaElement(link.id, null, file));
            } catch (IOException e) {
                throw new ShowFilterException(ShowFilterException.DAMAGED, e);
            }
        }
        return name;
    }

    private static Element firstChild(Element e) {
        for (org.w3c.dom.Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    /** The shapes a connector joins (stCxn, endCxn), kept as a connector rule of the slide. */
    private static void readConnection(SolverContainer solver, IShape connector, Element cxnSp) {
        Element cNvCxnSpPr = child(child(cxnSp, NS_P, "nvCxnSpPr"), NS_P, "cNvCxnSpPr");
        Element start = child(cNvCxnSpPr, NS_A, "stCxn");
        Element end = child(cNvCxnSpPr, NS_A, "endCxn");
        if (start == null && end == null) {
            return;
        }
        solver.addRule(new Rule.ConnectorRule(solver.nextRuleID(), connector.getShapeID(),
                start != null ? intAttr(start, "id", 0) : 0, start != null ? intAttr(start, "idx", -1) : -1,
                end != null ? intAttr(end, "id", 0) : 0, end != null ? intAttr(end, "idx", -1) : -1));
    }

    private IShape readShape(Element e, Map<String, Rel> rels) {
        String name = e.getLocalName();
        if ("AlternateContent".equals(name)) {
            // content of a later version comes with a fallback of this one
            Element fallback = childAny(e, "Fallback");
            Element content = fallback != null ? firstElement(fallback) : null;
            return content != null ? readShape(content, rels) : null;
        }
        if ("sp".equals(name) || "cxnSp".equals(name)) {
            ShowAutoShape shape = new ShowAutoShape(1);
            Element nv = firstElement(e);
            readNonVisual(shape, nv);
            readBounds(shape, child(e, NS_P, "spPr"));
            Element cNvSpPr = child(nv, NS_P, "cNvSpPr");
            if (shape.getShapeType() == 1 && cNvSpPr != null && boolAttr(cNvSpPr, "txBox", false)) {
                // a text box: a rectangle kept as the text box type, as the binary formats keep it
                shape.setShapeType(com.tf.drawing.util.DrawingUtils2.TEXT_BOX);
            }
            Element txBody = child(e, NS_P, "txBody");
            if (txBody != null) {
                PlaceholderProperty ph = shape.getPlaceholder();
                int type = ph != null ? ph.getTextType() : TextStyleIndex.OTHER;
                shape.setClientTextbox(new ShowClientTextbox(readTextBody(txBody), type));
            }
            return shape;
        }
        if ("pic".equals(name)) {
            Element nvPr = child(child(e, NS_P, "nvPicPr"), NS_P, "nvPr");
            Element media = child(nvPr, NS_A, "videoFile");
            boolean video = media != null;
            if (media == null) {
                media = child(nvPr, NS_A, "audioFile");
            }
            com.tf.drawing.AutoShape shape;
            if (media != null) {
                // a movie or sound: the picture is its poster frame
                com.tf.show.doc.drawingmodel.ShowMediaShape mediaShape = new com.tf.show.doc.drawingmodel.ShowMediaShape(video);
                mediaShape.setShapeType(75);
                Rel link = rels.get(media.getAttributeNS(NS_R, "link"));
                if (link != null && !link.external && parts.containsKey(link.target)) {
                    // a movie or sound the package holds: kept as the document's media by its file name
                    mediaShape.setMediaName(keepMedia(link));
                } else if (link != null) {
                    mediaShape.setMediaName(link.target);
                }
                shape = mediaShape;
            } else {
                shape = new ShowAutoShape(75);
            }
            readNonVisual(shape, child(e, NS_P, "nvPicPr"));
            readBounds(shape, child(e, NS_P, "spPr"));
            if (shape.getShapeType() == 1) {
                // prstGeom rect of a picture: the picture frame
                shape.setShapeType(75);
            }
            Element blip = child(child(e, NS_P, "blipFill"), NS_A, "blip");
            if (blip != null) {
                Rel rel = rels.get(blip.getAttributeNS(NS_R, "embed"));
                if (rel != null && parts.containsKey(rel.target)) {
                    String ext = rel.target.substring(rel.target.lastIndexOf('.') + 1).toLowerCase();
                    int index = showDoc.getImageStorage().addPicture(new TFPicture(parts.get(rel.target), ext));
                    shape.put(ShowAutoShape.IMAGE_INDEX, Integer.valueOf(index));
                    // the drawing model's picture reference (a movie's poster frame too)
                    com.tf.drawing.BlipFormat blipFormat = new com.tf.drawing.BlipFormat();
                    blipFormat.setImageIndex(index);
                    shape.setBlipFormat(blipFormat);
                }
            }
            return shape;
        }
        if ("graphicFrame".equals(name)) {
            Element tbl = child(child(child(e, NS_A, "graphic"), NS_A, "graphicData"), NS_A, "tbl");
            if (tbl == null) {
                return readChart(e, rels);
            }
            ShowTableShape table = new ShowTableShape();
            readNonVisual(table, child(e, NS_P, "nvGraphicFramePr"));
            Element xfrm = child(e, NS_P, "xfrm");
            if (xfrm != null) {
                readXfrm(table, xfrm);
            }
            Element tblPr = child(tbl, NS_A, "tblPr");
            if (tblPr != null) {
                readTableProperties(tblPr, table.getTableProperties());
            }
            for (Element col : children(child(tbl, NS_A, "tblGrid"), NS_A, "gridCol")) {
                table.addColumn(intAttr(col, "w", 0));
            }
            for (Element tr : children(tbl, NS_A, "tr")) {
                int row = table.addRow(intAttr(tr, "h", 0));
                int col = 0;
                for (Element tc : children(tr, NS_A, "tc")) {
                    DefaultStyledDocument text = readTextBody(child(tc, NS_A, "txBody"));
                    table.setCellText(row, col, text);
                    readCell(tc, table.getCell(row, col++));
                }
            }
            return table;
        }
        if ("grpSp".equals(name)) {
            com.tf.drawing.GroupShape group = new com.tf.drawing.GroupShape();
            Element grpSpPr = child(e, NS_P, "grpSpPr");
            Element xfrm = child(grpSpPr, NS_A, "xfrm");
            if (xfrm != null) {
                readXfrm(group, xfrm);
            }
            Element nv = child(child(e, NS_P, "nvGrpSpPr"), NS_P, "cNvPr");
            if (nv != null) {
                group.setShapeID(intAttr(nv, "id", 0));
            }
            Element chOff = child(xfrm, NS_A, "chOff");
            Element chExt = child(xfrm, NS_A, "chExt");
            for (Element c : children(e, null, null)) {
                IShape childShape = readShape(c, rels);
                if (childShape != null) {
                    // a child's offset and size are in the group's child space
                    if (chOff != null && chExt != null && childShape.getBounds() instanceof RectangularBounds) {
                        RectangularBounds r = (RectangularBounds) childShape.getBounds();
                        double cw = Math.max(1, intAttr(chExt, "cx", 1));
                        double chh = Math.max(1, intAttr(chExt, "cy", 1));
                        childShape.setBounds(new com.tf.drawing.ChildBounds(new java.awt.geom.Rectangle2D.Double(
                                (r.getX() - intAttr(chOff, "x", 0)) / cw, (r.getY() - intAttr(chOff, "y", 0)) / chh,
                                r.getWidth() / cw, r.getHeight() / chh)));
                    }
                    group.addChild(childShape);
                }
            }
            return group;
        }
        return null;
    }

    /** The package as the spreadsheet's chart reader takes it, opened on the first chart read. */
    private com.tf.io.OpenedStorage chartStorage;

    /**
     * A chart frame: its chart part read into the spreadsheet's chart model, whose series refer to
     * the first sheet of the workbook embedded with it; null when the frame holds no chart or its
     * chart has no workbook.
     */
    private IShape readChart(Element frame, Map<String, Rel> rels) {
        Element chart = child(child(child(frame, NS_A, "graphic"), NS_A, "graphicData"), NS_C, "chart");
        Rel rel = chart == null ? null : rels.get(chart.getAttributeNS(NS_R, "id"));
        if (rel == null || !parts.containsKey(rel.target)) {
            return null;
        }
        try {
            if (chartStorage == null) {
                try (InputStream in = input.openStream()) {
                    chartStorage = com.tf.io.OpenedStorage.open(new com.seltatec.io.ByteArrayRoBinary(com.seltatec.io.IoUtils.toByteArray(in)));
                }
            }
            com.tf.spreadsheet.doc.Worksheet sheet = com.tf.thinkdroid.calcchart.filter.xlsx.NativeWriteChartImporter.readDataSheet(chartStorage, rel.target);
            if (sheet == null) {
                return null;
            }
            com.tf.cvcalc.filter.xlsx.reader.DrawingMLChartImporter importer = new com.tf.cvcalc.filter.xlsx.reader.DrawingMLChartImporter(null, chartStorage, rel.target, null, sheet);
            importer.doImport();
            com.tf.cvcalc.doc.CVHostControlShape shape = new com.tf.cvcalc.doc.CVHostControlShape(new com.tf.cvcalc.doc.ChartObject(importer.getChartDoc()));
            readNonVisual(shape, child(frame, NS_P, "nvGraphicFramePr"));
            Element xfrm = child(frame, NS_P, "xfrm");
            if (xfrm != null) {
                readXfrm(shape, xfrm);
            }
            return shape;
        } catch (IOException | com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException ex) {
            TFLog.d(TFLog.Category.SHOW, "chart not read: " + ex.getMessage());
            return null;
        }
    }

    private void readNonVisual(IShape shape, Element nv) {
        if (nv == null) {
            return;
        }
        Element cNvPr = child(nv, NS_P, "cNvPr");
        if (cNvPr != null) {
            shape.setShapeID(intAttr(cNvPr, "id", 0));
            if (shape instanceof ShowAutoShape) {
                ((ShowAutoShape) shape).setName(cNvPr.getAttribute("name"));
            }
        }
        Element ph = child(child(nv, NS_P, "nvPr"), NS_P, "ph");
        if (ph != null) {
            ShowClientData data = new ShowClientData();
            String type = ph.hasAttribute("type") ? ph.getAttribute("type") : PlaceholderProperty.OBJECT;
            data.phProp = new PlaceholderProperty(type, intAttr(ph, "idx", 0));
            if (ph.hasAttribute("sz")) {
                data.phProp.setSize(ph.getAttribute("sz"));
            }
            if (ph.hasAttribute("orient")) {
                data.phProp.setOrientation(ph.getAttribute("orient"));
            }
            ((com.tf.drawing.DefaultShape) shape).setClientData(data);
        }
    }

    /**
     * Reads the shape properties (position, geometry, fill, line) with the drawing's reader of
     * DrawingML shape properties.
     */
    private void readBounds(IShape shape, Element spPr) {
        if (spPr == null) {
            return;
        }
        if (shape instanceof com.tf.drawing.AutoShape) {
            try {
                java.io.StringWriter xml = new java.io.StringWriter();
                javax.xml.transform.Transformer t = javax.xml.transform.TransformerFactory.newInstance().newTransformer();
                t.setOutputProperty(javax.xml.transform.OutputKeys.OMIT_XML_DECLARATION, "yes");
                t.transform(new javax.xml.transform.dom.DOMSource(spPr), new javax.xml.transform.stream.StreamResult(xml));
                com.tf.drawing.openxml.drawingml.im.DrawingMLReader.read(
                        new ByteArrayInputStream(xml.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8)),
                        new com.tf.drawing.openxml.drawingml.im.taghandlers.ShapePropertiesHandler(drawingContext(),
                                (com.tf.drawing.AutoShape) shape));
                return;
            } catch (Exception e) {
                // the position is read below in any case
            }
        }
        Element xfrm = child(spPr, NS_A, "xfrm");
        if (xfrm != null) {
            readXfrm(shape, xfrm);
        }
    }

    private com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext drawingContext;

    /** The theme colors of each theme, as the drawing's reader resolves scheme colors with. */
    private final Map<URI, com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImportContext> themeColors =
            new HashMap<URI, com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImportContext>();

    /**
     * Makes the scheme colors of the shapes read next resolve with the theme of the master.
     */
    private void useThemeOf(Master master) {
        URI key = master != null ? master.getThemeKey() : null;
        com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImportContext colors = key != null ? themeColors.get(key) : null;
        if (colors == null && key != null && showDoc.getTheme(key) instanceof DrawingMLTheme) {
            DrawingMLTheme theme = (DrawingMLTheme) showDoc.getTheme(key);
            colors = new com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImportContext();
            for (com.tf.drawing.ColorSchemeKey slot : com.tf.drawing.ColorSchemeKey.values()) {
                Integer rgb = theme.getColor(slot.name());
                if (rgb != null) {
                    colors.putThemeColor(slot.name(), new MSOColor(new java.awt.Color(rgb.intValue())));
                }
            }
            themeColors.put(key, colors);
        }
        drawingContext().theme = colors;
    }

    private com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext drawingContext() {
        if (drawingContext == null) {
            drawingContext = new com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext(
                    com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type.PICTURE);
        }
        return drawingContext;
    }

    private void readXfrm(IShape shape, Element xfrm) {
        Element off = child(xfrm, NS_A, "off");
        Element ext = child(xfrm, NS_A, "ext");
        if (off != null && ext != null) {
            shape.setBounds(new RectangularBounds(intAttr(off, "x", 0), intAttr(off, "y", 0),
                    intAttr(ext, "cx", 0), intAttr(ext, "cy", 0)));
        }
        if (xfrm.hasAttribute("rot")) {
            shape.setRotation(intAttr(xfrm, "rot", 0) / 60000.0);
        }
    }

    /**
     * Reads a text body: its paragraphs with their properties and runs.
     */
    final DefaultStyledDocument readTextBody(Element txBody) {
        DefaultStyledDocument doc = new DefaultStyledDocument();
        if (txBody == null) {
            return doc;
        }
        Element normAutofit = child(child(txBody, NS_A, "bodyPr"), NS_A, "normAutofit");
        if (normAutofit != null && normAutofit.hasAttribute("fontScale")) {
            doc.shrink = intAttr(normAutofit, "fontScale", 100000) / 100000f;
        }
        List<SimpleAttributeSet2> paraAttrs = new ArrayList<SimpleAttributeSet2>();
        int offset = 0;
        boolean first = true;
        try {
            for (Element p : children(txBody, NS_A, "p")) {
                if (!first) {
                    doc.insertString(offset, "\n", lastRunAttributes(doc, offset));
                    offset++;
                }
                first = false;
                SimpleAttributeSet2 pa = new SimpleAttributeSet2();
                Element pPr = child(p, NS_A, "pPr");
                if (pPr != null) {
                    readParagraphProperties(pPr, pa);
                }
                paraAttrs.add(pa);
                for (Element r : children(p, NS_A, null)) {
                    String kind = r.getLocalName();
                    String text = null;
                    if ("r".equals(kind) || "fld".equals(kind)) {
                        Element t = child(r, NS_A, "t");
                        text = t != null ? t.getTextContent() : "";
                    } else if ("br".equals(kind)) {
                        text = "\u000B";
                    }
                    if (text == null || text.length() == 0) {
                        continue;
                    }
                    SimpleAttributeSet2 ra = new SimpleAttributeSet2();
                    Element rPr = child(r, NS_A, "rPr");
                    if (rPr != null) {
                        readRunProperties(rPr, ra);
                        Element click = child(rPr, NS_A, "hlinkClick");
                        if (click != null && currentRels != null) {
                            AttributeSetUtils.setHyperlinkId(ra, readHyperlink(click, currentRels));
                        }
                    }
                    if ("fld".equals(kind)) {
                        FieldData field = readField(r.getAttribute("type"));
                        if (field != null) {
                            ra.addAttribute(TextAttributes.FIELD, field);
                        }
                    }
                    doc.insertString(offset, text, ra);
                    offset += text.length();
                }
            }
        } catch (BadLocationException e) {
            throw new ShowFilterException(ShowFilterException.DAMAGED, e);
        }
        int start = 0;
        com.tf.show.doc.text.Element root = doc.getDefaultRootElement();
        for (int i = 0; i < paraAttrs.size() && i < root.getElementCount(); i++) {
            com.tf.show.doc.text.Element para = root.getElement(i);
            doc.setParagraphAttributes(para.getStartOffset(), 1, paraAttrs.get(i), false);
            start = para.getEndOffset();
        }
        return doc;
    }

    /**
     * Keeps a hyperlink as an external object of the document and returns its id. The link's
     * target (an external URI, or "presentation://slide?part=...&id=..." for a jump to a slide) is its
     * custom object.
     */
    private int readHyperlink(Element click, Map<String, Rel> rels) {
        com.tf.show.doc.anim.CTHyperlink link = (com.tf.show.doc.anim.CTHyperlink) AnimElementFactory.read(click, null);
        Rel rel = rels.get(click.getAttributeNS(NS_R, "id"));
        if (rel != null) {
            try {
                // a jump names the slide by its part and, once the slide is in the document, its id
                int index = presentation.getSlideParts().indexOf(rel.target);
                String slideId = index >= 0 && index < showDoc.getSlideCount() ? "&id=" + showDoc.getSlide(index).slideId : "";
                link.setCustomObject(rel.external ? new URI(rel.target) : new URI("presentation://slide?part=" + rel.target + slideId));
            } catch (java.net.URISyntaxException e) {
                link.setCustomObject(rel.target);
            }
        }
        com.tf.show.doc.anim.CTEmbeddedWAVAudioFile sound = link.getHyperlinkSound();
        Element snd = child(click, NS_A, "snd");
        if (sound != null && snd != null) {
            Rel soundRel = rels.get(snd.getAttributeNS(NS_R, "embed"));
            if (soundRel != null && parts.containsKey(soundRel.target)) {
                Integer soundId = Integer.valueOf(showDoc.embeddedAudios.size() + 1);
                showDoc.embeddedAudios.put(soundId, new com.tf.show.doc.media.EmbeddedAudio(snd.getAttribute("name"), parts.get(soundRel.target)));
                sound.setSoundId(soundId);
            }
        }
        int id = showDoc.getExternalObjectMap().size() + 1;
        while (showDoc.getExternalObject(Integer.valueOf(id)) != null) {
            id++;
        }
        showDoc.putExternalObject(Integer.valueOf(id), new com.tf.show.doc.external.ExternalHyperlinkObject(id, link));
        return id;
    }

    private static SimpleAttributeSet2 lastRunAttributes(DefaultStyledDocument doc, int offset) {
        if (offset == 0) {
            return new SimpleAttributeSet2();
        }
        return new SimpleAttributeSet2(doc.getCharacterElement(offset - 1).getAttributes());
    }

    private static boolean flag(Element e, String name) {
        String v = e.getAttribute(name);
        return "1".equals(v) || "true".equals(v);
    }

    /** The table's own properties (a:tblPr): the style parts it shows, no fill, its style id. */
    private static void readTableProperties(Element tblPr, TableProperties properties) {
        properties.setFirstRow(flag(tblPr, "firstRow"));
        properties.setFirstColumn(flag(tblPr, "firstCol"));
        properties.setLastRow(flag(tblPr, "lastRow"));
        properties.setLastColumn(flag(tblPr, "lastCol"));
        properties.setBandedRows(flag(tblPr, "bandRow"));
        properties.setBandedColumns(flag(tblPr, "bandCol"));
        if (child(tblPr, NS_A, "noFill") != null) {
            properties.fillContext.fillType = TableFillContext.FillType.NoFill;
        }
        Element styleId = child(tblPr, NS_A, "tableStyleId");
        if (styleId != null && styleId.getTextContent().trim().length() > 0) {
            properties.getTableStyleId().setTableStyleID(new TableStyleIDList(styleId.getTextContent().trim()));
        }
    }

    /** What a field of the type shows, or null for a type the model does not keep. */
    static FieldData readField(String type) {
        if ("slidenum".equals(type)) {
            return new FieldData(FieldData.SLIDE_NUMBER, 0, null);
        }
        if ("datetimeFigureOut".equals(type)) {
            return new FieldData(FieldData.GENERIC_DATE, 0, null);
        }
        if (type != null && type.matches("datetime([1-9]|1[0-3])")) {
            return new FieldData(FieldData.DATE_TIME, Integer.parseInt(type.substring(8)) - 1, null);
        }
        return null;
    }

    private static void readParagraphProperties(Element pPr, SimpleAttributeSet2 a) {
        if (pPr.hasAttribute("lvl")) {
            AttributeSetUtils.setParagraphLevel(a, intAttr(pPr, "lvl", 0));
        }
        if (pPr.hasAttribute("algn")) {
            String algn = pPr.getAttribute("algn");
            int value = "ctr".equals(algn) ? TextAttributes.ALIGN_CENTER
                    : "r".equals(algn) ? TextAttributes.ALIGN_RIGHT
                    : "just".equals(algn) || "dist".equals(algn) ? TextAttributes.ALIGN_JUSTIFY
                    : TextAttributes.ALIGN_LEFT;
            AttributeSetUtils.setAlignment(a, value);
        }
        if (pPr.hasAttribute("marL")) {
            a.addAttribute(TextAttributes.LEFT_MARGIN, Float.valueOf(intAttr(pPr, "marL", 0) / (float) EMU_PER_POINT));
        }
        if (pPr.hasAttribute("indent")) {
            a.addAttribute(TextAttributes.INDENT, Float.valueOf(intAttr(pPr, "indent", 0) / (float) EMU_PER_POINT));
        }
        if (pPr.hasAttribute("rtl")) {
            String rtl = pPr.getAttribute("rtl");
            a.addAttribute(TextAttributes.RIGHT_TO_LEFT, Boolean.valueOf("1".equals(rtl) || "true".equals(rtl)));
        }
        if (pPr.hasAttribute("defTabSz")) {
            a.addAttribute(TextAttributes.DEFAULT_TAB_SIZE, Float.valueOf(intAttr(pPr, "defTabSz", 0) / (float) EMU_PER_POINT));
        }
        Element tabLst = child(pPr, NS_A, "tabLst");
        if (tabLst != null) {
            List<Element> tabs = children(tabLst, NS_A, "tab");
            TabStop[] stops = new TabStop[tabs.size()];
            for (int i = 0; i < stops.length; i++) {
                Element tab = tabs.get(i);
                String algn = tab.getAttribute("algn");
                int align = "ctr".equals(algn) ? TabStop.ALIGN_CENTER : "r".equals(algn) ? TabStop.ALIGN_RIGHT
                        : "dec".equals(algn) ? TabStop.ALIGN_DECIMAL : TabStop.ALIGN_LEFT;
                stops[i] = new TabStop(intAttr(tab, "pos", 0) / (float) EMU_PER_POINT, align);
            }
            a.addAttribute(TextAttributes.TABS, new TabSet(stops));
        }
        Element buChar = child(pPr, NS_A, "buChar");
        Element buAutoNum = child(pPr, NS_A, "buAutoNum");
        Element buBlip = child(pPr, NS_A, "buBlip");
        if (child(pPr, NS_A, "buNone") != null) {
            AttributeSetUtils.setBulletType(a, TextAttributes.BULLET_NONE);
        } else if (buChar != null) {
            AttributeSetUtils.setBulletType(a, TextAttributes.BULLET_CHARACTER);
            String c = buChar.getAttribute("char");
            if (c.length() > 0) {
                AttributeSetUtils.setBulletChar(a, c.charAt(0));
            }
        } else if (buAutoNum != null) {
            AttributeSetUtils.setBulletType(a, TextAttributes.BULLET_AUTO_NUMBER);
            a.addAttribute(TextAttributes.AUTO_NUMBER_SCHEME, buAutoNum.getAttribute("type"));
            if (buAutoNum.hasAttribute("startAt")) {
                a.addAttribute(TextAttributes.AUTO_NUMBER_START, Integer.valueOf(intAttr(buAutoNum, "startAt", 1)));
            }
        } else if (buBlip != null) {
            AttributeSetUtils.setBulletType(a, TextAttributes.BULLET_PICTURE);
        }
        Element buFont = child(pPr, NS_A, "buFont");
        if (buFont != null) {
            AttributeSetUtils.setBulletFont(a, buFont.getAttribute("typeface"));
        }
    }

    private void readRunProperties(Element rPr, SimpleAttributeSet2 a) {
        if (rPr.hasAttribute("b")) {
            AttributeSetUtils.setBold(a, boolAttr(rPr, "b", false));
        }
        if (rPr.hasAttribute("i")) {
            AttributeSetUtils.setItalic(a, boolAttr(rPr, "i", false));
        }
        if (rPr.hasAttribute("u")) {
            AttributeSetUtils.setUnderline(a, !"none".equals(rPr.getAttribute("u")));
        }
        if (rPr.hasAttribute("strike")) {
            AttributeSetUtils.setStrike(a, !"noStrike".equals(rPr.getAttribute("strike")));
        }
        if (rPr.hasAttribute("sz")) {
            AttributeSetUtils.setFontSize(a, intAttr(rPr, "sz", 1800) / 100f);
        }
        if (rPr.hasAttribute("lang")) {
            a.addAttribute("lang", rPr.getAttribute("lang"));
        }
        Element latin = child(rPr, NS_A, "latin");
        if (latin != null && latin.hasAttribute("typeface")) {
            AttributeSetUtils.setFontName(a, latin.getAttribute("typeface"));
            // the writers name the font by its index: a theme font's, or the document's font list's
            com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ThemeFonts themeFont =
                    com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ThemeFonts.fromTypeface(latin.getAttribute("typeface"));
            if (showDoc.fontCollection == null) {
                showDoc.fontCollection = new com.tf.show.doc.binaryrecord.FontCollection();
            }
            a.addAttribute(TextAttributes.LATIN_FONT, Integer.valueOf(themeFont != null ? themeFont.getIndex()
                    : showDoc.fontCollection.getFontId(latin.getAttribute("typeface"))));
        }
        Element fill = child(rPr, NS_A, "solidFill");
        if (fill != null && firstElement(fill) != null) {
            MSOColor c = readColor(firstElement(fill));
            if (c != null && c.type == MSOColor.TYPE_RGB) {
                AttributeSetUtils.setColor(a, c.getRGB());
            } else if (c != null) {
                a.addAttribute(TextAttributes.COLOR + "Scheme", Integer.valueOf(c.value));
            }
        }
    }

    /**
     * Reads a DrawingML color element (srgbClr, schemeClr, sysClr, prstClr).
     */
    static MSOColor readColor(Element color) {
        String name = color.getLocalName();
        if ("srgbClr".equals(name)) {
            return new MSOColor(new java.awt.Color(Integer.parseInt(color.getAttribute("val"), 16)));
        }
        if ("sysClr".equals(name)) {
            String last = color.getAttribute("lastClr");
            return new MSOColor(new java.awt.Color(last.length() > 0 ? Integer.parseInt(last, 16) : 0));
        }
        if ("schemeClr".equals(name)) {
            com.tf.drawing.ColorSchemeKey key = com.tf.drawing.ColorSchemeKey.fromName(color.getAttribute("val"));
            return key != null ? new MSOColor(MSOColor.TYPE_SCHEME, key.getIndex()) : null;
        }
        if ("prstClr".equals(name)) {
            String val = color.getAttribute("val");
            java.awt.Color c = "black".equals(val) ? java.awt.Color.BLACK : "white".equals(val) ? java.awt.Color.WHITE
                    : "red".equals(val) ? java.awt.Color.RED : "green".equals(val) ? java.awt.Color.GREEN
                    : "blue".equals(val) ? java.awt.Color.BLUE : "yellow".equals(val) ? java.awt.Color.YELLOW : null;
            return c != null ? new MSOColor(c) : null;
        }
        return null;
    }

    // --- package helpers ---

    /** A relationship of a part. */
    protected static final class Rel {
        final String id;
        final String type;
        final String target;
        final boolean external;

        Rel(String id, String type, String target, boolean external) {
            this.id = id;
            this.type = type;
            this.target = target;
            this.external = external;
        }
    }

    /**
     * Reads the relationships of a part (the package's own for ""), targets resolved to part
     * names.
     */
    protected final List<Rel> readRels(String part) {
        int slash = part.lastIndexOf('/');
        String dir = slash >= 0 ? part.substring(0, slash + 1) : "";
        String relsName = dir + "_rels/" + part.substring(slash + 1) + ".rels";
        List<Rel> list = new ArrayList<Rel>();
        if (!parts.containsKey(relsName)) {
            return list;
        }
        for (Element r : children(parseXml(relsName), NS_PR, "Relationship")) {
            boolean external = "External".equals(r.getAttribute("TargetMode"));
            String target = r.getAttribute("Target");
            if (!external) {
                target = resolve(dir, target);
            }
            list.add(new Rel(r.getAttribute("Id"), r.getAttribute("Type"), target, external));
        }
        return list;
    }

    protected final Map<String, Rel> relsById(String part) {
        Map<String, Rel> map = new LinkedHashMap<String, Rel>();
        for (Rel rel : readRels(part)) {
            map.put(rel.id, rel);
        }
        return map;
    }

    static String resolve(String dir, String target) {
        String path = target.startsWith("/") ? target.substring(1) : dir + target;
        ArrayList<String> segs = new ArrayList<String>();
        for (String s : path.split("/")) {
            if ("..".equals(s)) {
                if (!segs.isEmpty()) {
                    segs.remove(segs.size() - 1);
                }
            } else if (!".".equals(s) && s.length() > 0) {
                segs.add(s);
            }
        }
        return String.join("/", segs);
    }

    protected final Element parseXml(String part) {
        byte[] bytes = parts.get(part);
        if (bytes == null) {
            throw new ShowFilterException(ShowFilterException.DAMAGED);
        }
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            f.setExpandEntityReferences(false);
            XmlParserFactory.refuseDoctype(f);
            DocumentBuilder b = f.newDocumentBuilder();
            Document d = b.parse(new ByteArrayInputStream(bytes));
            return d.getDocumentElement();
        } catch (Exception e) {
            throw new ShowFilterException(ShowFilterException.DAMAGED, e);
        }
    }

    static Element child(Element parent, String ns, String localName) {
        if (parent == null) {
            return null;
        }
        for (Node c = parent.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c.getNodeType() == Node.ELEMENT_NODE && localName.equals(c.getLocalName())
                    && (ns == null || ns.equals(c.getNamespaceURI()))) {
                return (Element) c;
            }
        }
        return null;
    }

    private static Element childAny(Element parent, String localName) {
        return child(parent, null, localName);
    }

    static List<Element> children(Element parent, String ns, String localName) {
        List<Element> list = new ArrayList<Element>();
        if (parent == null) {
            return list;
        }
        for (Node c = parent.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c.getNodeType() == Node.ELEMENT_NODE && (localName == null || localName.equals(c.getLocalName()))
                    && (ns == null || ns.equals(c.getNamespaceURI()))) {
                list.add((Element) c);
            }
        }
        return list;
    }

    static Element firstElement(Element parent) {
        for (Node c = parent.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) c;
            }
        }
        return null;
    }

    static int intAttr(Element e, String name, int def) {
        String v = e.getAttribute(name);
        if (v == null || v.length() == 0) {
            return def;
        }
        try {
            return (int) Long.parseLong(v.trim());
        } catch (NumberFormatException ex) {
            return def;
        }
    }

    static boolean boolAttr(Element e, String name, boolean def) {
        String v = e.getAttribute(name);
        if (v == null || v.length() == 0) {
            return def;
        }
        return "1".equals(v) || "true".equals(v) || "on".equals(v);
    }
}
