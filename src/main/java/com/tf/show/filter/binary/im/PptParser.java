/*
 * Reads a binary presentation's records into a ShowDoc, filling the document in place. parse runs
 * in a fixed order: the document atom gives the page sizes, then the master list, then
 * saveSlideIds, then the slide list, each slide in list order. Each slide container yields a
 * master, a layout (one named by a round-trip atom, or one made per master and layout code),
 * shapes whose texts come from the slide list's text records or their own text boxes, notes, a
 * transition, comments and timing. Shapes arrive from the drawing reader in master units and
 * top-level bounds are converted to EMU as each shape is added. Subclasses can change the parse
 * through createFilter, the createEmpty methods and the lazy hooks, while readSlides asks the
 * filter per slide index.
 */
package com.tf.show.filter.binary.im;

import com.seltatec.io.DocumentSession;
import com.tf.drawing.IBounds;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.filter.ComplexProperty;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.MsoRecordUtils;
import com.tf.drawing.filter.ShapeReader;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.drawing.filter.record.MsofbtSp;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.Notes;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideLayoutType;
import com.tf.show.doc.drawingmodel.PlaceholderProperty;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.TextStyleIndex;
import com.tf.show.doc.text.TextStyleLinker;
import com.tf.show.filter.ShowFilterException;
import com.tf.show.doc.ShowAuthor;
import com.tf.show.doc.ShowComment;
import com.tf.show.doc.SlideTransition;
import com.tf.show.doc.anim.CTCornerDirectionTransition;
import com.tf.show.doc.anim.CTEightDirectionTransition;
import com.tf.show.doc.anim.CTInOutTransition;
import com.tf.show.doc.anim.CTOptionalBlackTransition;
import com.tf.show.doc.anim.CTOrientationTransition;
import com.tf.show.doc.anim.CTSideDirectionTransition;
import com.tf.show.doc.anim.CTSplitTransition;
import com.tf.show.doc.anim.CTWheelTransition;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.doc.anim.STDirection;
import com.tf.show.doc.anim.STTransitionCornerDirectionType;
import com.tf.show.doc.anim.STTransitionEightDirectionType;
import com.tf.show.doc.anim.STTransitionInOutDirectionType;
import com.tf.show.doc.anim.STTransitionSideDirectionType;
import com.tf.show.doc.anim.STTransitionSpeed;
import com.tf.show.doc.binaryrecord.BinaryTagData;
import com.tf.show.doc.binaryrecord.CString;
import com.tf.show.doc.binaryrecord.FontCollection;
import com.tf.show.doc.binaryrecord.ProgBinaryTag;
import com.tf.show.doc.binaryrecord.SSlideInfoAtom;
import com.tf.show.filter.binary.record.CommentAtom;
import com.tf.show.filter.binary.record.Document;
import com.tf.show.filter.binary.record.DocumentAtom;
import com.tf.show.filter.binary.record.OEPlaceholderAtom;
import com.tf.show.filter.binary.record.SlideAtom;
import com.tf.show.filter.binary.record.SlideListWithText;
import com.tf.show.filter.binary.record.SlidePersistAtom;
import com.tf.show.filter.binary.record.TextCharsAtom;
import com.tf.show.filter.binary.record.TextHeaderAtom;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a binary presentation into a ShowDoc: the document atom (sizes), the masters with their
 * shapes, a layout for each kind of slide a master carries, the slides in order with their
 * shapes, placeholder and shape texts, and their notes.
 */
public class PptParser {

    /** Master units (576 to the inch) to EMU. */
    public static final double EMU_PER_MASTER_UNIT = 914400.0 / 576.0;

    /**
     * PP_DRAWING is the child that readShapes and readBackground descend through to reach the
     * drawing. The two atom types are matched by record type in collectTexts and
     * readClientRecords.
     */
    private static final int PP_DRAWING = 1036;
    private static final int OUTLINE_TEXT_REF_ATOM = 3998;
    private static final int STYLE_TEXT_PROP_ATOM = 4001;

    /**
     * reader supplies the document record, the slide containers and the pictures; doc receives
     * every master, layout and slide in the order addSlide is called.
     */
    protected final PptRecordReader reader;
    protected final ShowDoc doc;
    protected final DocumentSession io;

    /** The number of slides read in full when the document opens; -1 for all. */
    public int parseLimit = -1;

    /** Whether slides past the limit are read later, when asked for. */
    protected boolean lazy;

    /**
     * Reset to zero at the start of readSlides and incremented once per slide list entry, whether
     * or not the filter let that slide's container be read.
     */
    protected int slideReadCount;

    /** Masters by the slide id their slide list entry gives. */
    protected final Map<Integer, Master> mastersById = new HashMap<Integer, Master>();

    /** Layouts by master and slide layout kind. */
    protected final Map<String, Layout> layoutsByKind = new HashMap<String, Layout>();

    /**
     * Made by createFilter during construction; readSlides asks it for each slide index whether to
     * load the slide's container.
     */
    protected final ParseFilter filter;

    /** The list entries of the masters read as empty places (lazy parsing), by master. */
    protected final Map masterAtomMap = new HashMap();

    /** The records of the layouts read as empty places, by layout. */
    protected final Map layoutAtomMap = new HashMap();

    /** The layouts by slide id. */
    protected final Map indexLayoutMap = new HashMap();

    /** The last state and progress told to the listener. */
    private int state;
    /**
     * Optional: notifyState and notifyProgress skip the call when it is null.
     */
    private ParserListener listener;

    /**
     * Hears how far a parser got: its state (3 first slide read, 6 slides listed, 10 out of
     * memory) and the slides read.
     */
    public interface ParserListener {
        void stateChanged(int state);

        void progress(int kind, Slide slide, int index);
    }

    /**
     * Field initializers run before this body, so every map already exists when createFilter is
     * called; an overriding createFilter still runs before any subclass field is assigned.
     */
    public PptParser(PptRecordReader context, ShowDoc doc, DocumentSession io) {
        this.reader = context;
        this.doc = doc;
        this.io = io;
        this.filter = createFilter();
    }

    /**
     * The default filter accepts every index when parseLimit is negative, otherwise only indices
     * below it; with parseLimit 3, slides 0 to 2 are read and later ones stay empty.
     */
    protected ParseFilter createFilter() {
        return new ParseFilter(this);
    }

    /**
     * Reads the whole document.
     */
    public void parse() {
        // The order matters: parseSlide looks masters up in mastersById, which readMasters fills,
        // and saveSlideIds runs after the masters exist and before any slide is added.
        Document document = reader.getDocumentRecord();
        readDocumentAtom(document);
        readMasters();
        saveSlideIds();
        readSlides();
    }

    public final void setListener(ParserListener listener) {
        this.listener = listener;
    }

    public final int getState() {
        return state;
    }

    protected final void notifyState(int newState) {
        // state is stored even with no listener, so getState reports the last value set.
        state = newState;
        if (listener != null) {
            listener.stateChanged(newState);
        }
    }

    protected final void notifyProgress(int kind, Slide slide, int index) {
        if (listener != null) {
            listener.progress(kind, slide, index);
        }
    }

    /**
     * Keeps the ids the lazy parts of the parse need later; the full parse keeps none.
     */
    public void saveSlideIds() {
    }

    /** Whether the slide is read; a full parse reads all. */
    public boolean hasContent(Slide slide) {
        // A full parse reads every slide, so this answers true for any slide, including one the
        // filter skipped.
        return true;
    }

    /** Returns the layout of the slide with the given id, or null. */
    public Layout layoutForSlideId(int slideId) {
        // Filled only by parseSlide, so a slide whose container was not loaded, or that found no
        // master, yields null.
        return (Layout) indexLayoutMap.get(Integer.valueOf(slideId));
    }

    /** Reads a master read as an empty place; the full parse has none. */
    public boolean parseEmptyMaster(Master master) {
        return true;
    }

    /** Reads a layout read as an empty place; the full parse has none. */
    public boolean parseEmptyLayout(Layout layout) {
        return true;
    }

    /**
     * In readMasters createEmptyMaster is used only in lazy mode, while layoutFor always makes a
     * plain Layout rather than calling createEmptyLayout.
     */
    protected Master createEmptyMaster() {
        return new Master(doc);
    }

    protected Layout createEmptyLayout() {
        return new Layout(doc);
    }

    protected Slide createEmptySlide(int slidePersistId) {
        Slide slide = new Slide(doc);
        slide.slideId = slidePersistId;
        return slide;
    }

    /** Reads the container a list entry names. */
    protected final MContainer readContainer(SlidePersistAtom atom) {
        // Unlike load, this passes -1 instead of an expected record type. An IOException becomes a
        // DAMAGED ShowFilterException, so callers never see an IOException.
        try {
            return reader.loadContainer(atom, -1);
        } catch (IOException e) {
            throw new ShowFilterException(ShowFilterException.DAMAGED, e);
        }
    }

    private MContainer load(SlidePersistAtom atom, int type) {
        try {
            // type is the record type the caller expects: readSlides passes 1006 and readNotes
            // 1008.
            return reader.loadContainer(atom, type);
        } catch (IOException e) {
            throw new ShowFilterException(ShowFilterException.DAMAGED, e);
        }
    }

    /** Reads a layout stored as a container (the shapes of its drawing). */
    protected void parseLayout(Layout layout, MContainer container) {
        // Passing an empty text list means outline-text references in the layout's shapes never
        // resolve; only text kept in each shape's own text box is read.
        readShapes(layout, container, new ArrayList<MRecord>());
    }

    /** Makes a new layout of the same kind as the given one. */
    protected final Layout createLayout(Layout like) {
        // Only the layout kind is copied; the new layout is neither added to the document nor
        // linked to a master.
        Layout layout = createEmptyLayout();
        layout.layoutType = like.layoutType;
        return layout;
    }

    /**
     * Makes the layout a slide atom's data describes (its slide layout code) under the master,
     * or null when the data is too short.
     */
    protected final Layout createLayoutFromAtom(Master master, byte[] data) {
        // Four bytes are the least needed to read the layout code as a 32-bit int at offset 0.
        if (data == null || data.length < 4) {
            return null;
        }
        Layout layout = createEmptyLayout();
        layout.layoutType = layoutTypeOf(MsoRecordUtils.readInt(data, 0));
        if (master != null) {
            // Without a master the layout stays unlinked but keeps its kind.
            com.tf.show.util.LayoutLinker.link(layout, master);
        }
        return layout;
    }

    protected final void readDocumentAtom(Document document) {
        // If child 1001 is missing or was not read as a DocumentAtom, the page setup keeps
        // whatever sizes it had.
        MRecord r = document.findChild(1001);
        if (r instanceof DocumentAtom) {
            DocumentAtom atom = (DocumentAtom) r;
            // toEmu multiplies by 914400 / 576 = 1587.5, so a 5760 by 4320 slide becomes 9144000
            // by 6858000 EMU.
            doc.getPageSetup().setSlideSize(toEmu(atom.slideSize.x), toEmu(atom.slideSize.y));
            doc.getPageSetup().setNotesSize(toEmu(atom.noteSize.x), toEmu(atom.noteSize.y));
            doc.getPageSetup().setFirstSlideNumber(atom.firstSlideNum);
        }
    }

    /**
     * Reads the masters of the master list.
     */
    public void readMasters() {
        // A missing master list makes the document damaged, whereas readSlides treats a missing
        // slide list as a presentation with no slides.
        SlideListWithText list = reader.getDocumentRecord().getMasterList();
        if (list == null) {
            throw new ShowFilterException(ShowFilterException.DAMAGED);
        }
        for (int i = 0; i < list.getCount(); i++) {
            SlidePersistAtom atom = list.getPersistAtom(i);
            // In lazy mode no container is loaded: an empty master is added and its list entry
            // kept in masterAtomMap. In full mode an entry whose container cannot be loaded is
            // skipped, so it is neither added to the document nor put in mastersById.
            MContainer container = lazy ? null : readContainer(atom);
            if (!lazy && container == null) {
                continue;
            }
            Master master = lazy ? createEmptyMaster() : new Master(doc);
            master.slideId = atom.slideId;
            doc.addSlide(master);
            if (lazy) {
                masterAtomMap.put(master, atom);
            } else {
                parseMaster(master, container);
            }
            // parseSlide finds a slide's master by the masterId of its SlideAtom, which must equal
            // this id.
            mastersById.put(Integer.valueOf(atom.slideId), master);
        }
    }

    /**
     * Reads the slides of the slide list, in order.
     */
    public void readSlides() {
        slideReadCount = 0;
        SlideListWithText list = reader.getDocumentRecord().getSlideList();
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.getCount(); i++) {
            SlidePersistAtom atom = list.getPersistAtom(i);
            // Every slide list entry becomes a slide in the document, in list order, even when the
            // filter skips it or its container cannot be loaded; such a slide stays empty.
            Slide slide = new Slide(doc);
            slide.slideId = atom.slideId;
            doc.addSlide(slide);
            if (filter.accept(i)) {
                MContainer container = load(atom, 1006);
                if (container != null) {
                    // The text records at this list index hold the texts that placeholders refer
                    // to by outline text index.
                    parseSlide(list.getTextRecords(i), container, slide);
                }
            }
            slideReadCount++;
        }
    }

    /**
     * Round-trip atoms are read only for a Master; any other Slide passed here gets just its
     * shapes and background.
     */
    protected void parseMaster(Slide master, MContainer container) {
        readShapes(master, container, new ArrayList<MRecord>());
        master.setBackground(readBackground(container));
        if (master instanceof Master) {
            readRoundTrip((Master) master, container);
        }
    }

    /**
     * Reads the Open XML copies a master keeps as round-trip atoms: its theme (1038) and its
     * layouts (1054, by their position in the master); each layout is then the master's layout
     * of its kind for the slides.
     */
    private void readRoundTrip(Master master, MContainer container) {
        byte[] theme = null;
        // The TreeMap keeps layout atoms in ascending instance order. When two layouts share a
        // kind, the one with the lower position becomes the kind's entry in layoutsByKind.
        java.util.TreeMap<Integer, byte[]> layouts = new java.util.TreeMap<Integer, byte[]>();
        for (MRecord r : container.getChildren()) {
            // If several theme atoms occur, the last one read is used; layout atoms with the same
            // instance also replace one another.
            if (r.getType() == 1038 && r instanceof MAtom) {
                theme = ((MAtom) r).data;
            } else if (r.getType() == 1054 && r instanceof MAtom) {
                layouts.put(Integer.valueOf(r.getHeader().getInstance()), ((MAtom) r).data);
            }
        }
        // With neither kind of atom the master gets only the layouts that layoutFor later makes
        // from slide layout codes.
        if (theme == null && layouts.isEmpty()) {
            return;
        }
        // The theme is read first with no layouts; each layout atom is then read on its own with a
        // null theme.
        com.tf.show.filter.xml.im.PptxHandler.readRoundTrip(doc, master, theme, new ArrayList<byte[]>());
        for (Map.Entry<Integer, byte[]> e : layouts.entrySet()) {
            // An atom with instance 32 on master 5 is stored under the key 5:2 in
            // layoutsByPosition.
            for (Layout layout : com.tf.show.filter.xml.im.PptxHandler.readRoundTrip(doc, master, null,
                    java.util.Collections.singletonList(e.getValue()))) {
                // the atom's instance is the layout's position times 16
                layoutsByPosition.put(master.slideId + ":" + e.getKey().intValue() / 16, layout);
                // The first layout of a kind is kept: a key already present in layoutsByKind is
                // not replaced.
                String key = master.slideId + ":" + layout.layoutType;
                if (!layoutsByKind.containsKey(key)) {
                    layoutsByKind.put(key, layout);
                }
            }
        }
    }

    /** Layouts read from a master's round-trip atoms, by master and 1-based position. */
    private final Map<String, Layout> layoutsByPosition = new HashMap<String, Layout>();

    /**
     * The round-trip layout a slide names by its master's index and the layout's position
     * (atom 1058), or null.
     */
    private Layout roundTripLayout(Master master, MContainer container) {
        MRecord r = container.findChild(1058);
        byte[] data = r instanceof MAtom ? ((MAtom) r).data : null;
        if (data == null || data.length < 4) {
            return null;
        }
        // The position is the unsigned 16-bit value at byte offset 2, and bytes 0 and 1 are not
        // read. For master 5 and a value of 2 the key is 5:2, the key readRoundTrip stores for
        // instance 32.
        return layoutsByPosition.get(master.slideId + ":" + MsoRecordUtils.readUShort(data, 2));
    }

    /**
     * Reads a slide: its master and kind (a layout is made for each master and kind), shapes
     * with the texts of its placeholders, and notes.
     */
    protected void parseSlide(List<MRecord> texts, MContainer container, Slide slide) {
        // Without atom 1007 the slide takes the document's master and layout code 1, which gives
        // OBJ.
        SlideAtom atom = (SlideAtom) container.findChild(1007);
        // A masterId that matches no master read by readMasters also falls back to
        // doc.getMaster().
        Master master = atom != null ? mastersById.get(Integer.valueOf(atom.masterId)) : null;
        if (master == null) {
            master = doc.getMaster();
        }
        if (master != null) {
            // A round-trip layout named by atom 1058 takes precedence over one made from the
            // layout code.
            Layout layout = roundTripLayout(master, container);
            if (layout == null) {
                layout = layoutFor(master, atom != null ? atom.Geom : 1);
            }
            // The slide's parent is its layout, not the master directly.
            slide.setParentId(layout.slideId);
            indexLayoutMap.put(Integer.valueOf(slide.slideId), layout);
        }
        readShapes(slide, container, texts);
        if (master != null) {
            // Text styles are relinked only after all shapes are read, and only when a master was
            // found.
            for (int i = 0; i < slide.getShapeContainer().getShapeCount(); i++) {
                TextStyleLinker.relink(slide.getShapeContainer().getShape(i), master, doc, true);
            }
        }
        // A notesId of 0 is taken to mean the slide has no notes page.
        if (atom != null && atom.notesId != 0) {
            readNotes(slide, atom.notesId);
        }
        // The transition is set only when child 1017 was read as an SSlideInfoAtom; otherwise the
        // slide keeps its default.
        MRecord info = container.findChild(1017);
        if (info instanceof SSlideInfoAtom) {
            slide.setTransition(readTransition((SSlideInfoAtom) info));
        }
        // Comments and timing are read last, from the slide's own tag container.
        readComments(slide, container);
    }

    /**
     * Both tables are indexed by the atom's direction code. The first four entries of EIGHT match
     * SIDE, and its last four are the corner directions that strips uses.
     */
    private static final String[] SIDE = { "l", "u", "r", "d" };
    private static final String[] EIGHT = { "l", "u", "r", "d", "lu", "ru", "ld", "rd" };

    /**
     * Makes the transition a slide show atom gives: its effect, speed and how it advances.
     */
    static SlideTransition readTransition(SSlideInfoAtom info) {
        SlideTransition t = new SlideTransition();
        int speed = info.m_effectSpeed;
        // Speed 0 is slow and 1 is medium; any other value, including negative ones, is fast.
        t.setTransitionSpeed(speed == 0 ? STTransitionSpeed.SLOW : speed == 1 ? STTransitionSpeed.MEDIUM : STTransitionSpeed.FAST);
        t.setAdvanceOnClick(Boolean.valueOf(info.isAdvanceOnClick()));
        // The advance time is set only when time bit 4 is on, and m_slideTime is passed through
        // unchanged.
        if (info.isTimeBit4()) {
            t.setAdvanceAfterTime(Long.valueOf(info.m_slideTime));
        }
        if (info.hasTransition()) {
            t.setEffectNode(transitionEffect(info._method, info._direction));
        }
        return t;
    }

    private static DocElement transitionEffect(int method, int direction) {
        switch (method) {
        case 0: return new CTOptionalBlackTransition("cut");
        // For these orientation effects direction 0 is horizontal and any other value is vertical.
        case 2: case 3: case 8: case 21: {
            String name = method == 2 ? "blinds" : method == 3 ? "checker" : method == 8 ? "randomBar" : "comb";
            CTOrientationTransition e = new CTOrientationTransition(name);
            e.setDirection(direction == 0 ? STDirection.HORIZONTAL : STDirection.VERTICAL);
            return e;
        }
        case 4: case 7: {
            CTEightDirectionTransition e = new CTEightDirectionTransition(method == 4 ? "cover" : "pull");
            // Directions above 7 clamp to 7, so they give rd.
            e.setDirection(STTransitionEightDirectionType.fromValue(EIGHT[Math.min(direction, 7)]));
            return e;
        }
        case 6: return new CTOptionalBlackTransition("fade");
        case 9: {
            CTCornerDirectionTransition e = new CTCornerDirectionTransition("strips");
            // Corner directions use EIGHT[4] to EIGHT[7]: direction 0 gives lu, and 3 or more
            // gives rd.
            e.setDirection(STTransitionCornerDirectionType.fromValue(EIGHT[4 + Math.min(direction, 3)]));
            return e;
        }
        case 10: case 20: {
            CTSideDirectionTransition e = new CTSideDirectionTransition(method == 10 ? "wipe" : "push");
            // Direction 0 gives l and 2 gives r; anything above 3 clamps to d.
            e.setDirection(STTransitionSideDirectionType.fromValue(SIDE[Math.min(direction, 3)]));
            return e;
        }
        case 11: {
            CTInOutTransition e = new CTInOutTransition("zoom");
            e.setDirection(direction == 0 ? STTransitionInOutDirectionType.OUT : STTransitionInOutDirectionType.IN);
            return e;
        }
        case 13: {
            CTSplitTransition e = new CTSplitTransition("split");
            // Bit 0 picks the orientation and values below 2 mean out: 0 is horizontal and out, 1
            // vertical and out, 2 horizontal and in, 3 vertical and in.
            e.setOrientation((direction & 1) == 0 ? STDirection.HORIZONTAL : STDirection.VERTICAL);
            e.setDirection(direction < 2 ? STTransitionInOutDirectionType.OUT : STTransitionInOutDirectionType.IN);
            return e;
        }
        case 26: {
            CTWheelTransition e = new CTWheelTransition("wheel");
            // The spoke count is at least 1, so direction 0 gives a one-spoke wheel.
            e.setSpokes(Long.valueOf(Math.max(1, direction)));
            return e;
        }
        case 1: return new DocElement("random");
        case 5: return new DocElement("dissolve");
        case 17: return new DocElement("diamond");
        case 18: return new DocElement("plus");
        case 19: return new DocElement("wedge");
        case 22: return new DocElement("newsflash");
        case 27: return new DocElement("circle");
        // Methods not listed fall back to random, the same as method 1.
        default: return new DocElement("random");
        }
    }

    /**
     * Reads the comments a slide keeps in its PPT10 tag: for each, the author's name and
     * initials, the text, and an atom with the index, date and position; and the slide's
     * animations kept there.
     */
    private void readComments(Slide slide, MContainer container) {
        // Only a container child of type 5000 is searched, and within it only ProgBinaryTag
        // children of version 10 that have tag data.
        MRecord tags = container.findChild(5000);
        if (!(tags instanceof MContainer)) {
            return;
        }
        for (MRecord tag : ((MContainer) tags).getChildren()) {
            if (!(tag instanceof ProgBinaryTag) || ((ProgBinaryTag) tag).getPptVersion() != 10) {
                continue;
            }
            BinaryTagData data = ((ProgBinaryTag) tag).getBinaryTagData();
            if (data == null) {
                continue;
            }
            for (MRecord c : data.getChildren()) {
                // Each container child of type 12000 becomes one ShowComment; other children are
                // skipped here.
                if (c.getType() == 12000 && c instanceof MContainer) {
                    readComment(slide, (MContainer) c);
                }
            }
            // Timing comes from the same tag data. A null result keeps the slide's current timing,
            // and if several version 10 tags give timing, the last one wins.
            com.tf.show.doc.SlideTiming timing = SlideTimingReader.read(data);
            if (timing != null) {
                slide.setTiming(timing);
            }
        }
    }

    private void readComment(Slide slide, MContainer c) {
        String author = "";
        String text = "";
        String initials = "";
        CommentAtom atom = null;
        for (MRecord r : c.getChildren()) {
            if (r instanceof CString) {
                String value = ((CString) r).text != null ? ((CString) r).text : "";
                // The CString instance picks the field: 0 is the author, 1 the text and 2 the
                // initials. Other instances are ignored, and a repeated instance overwrites the
                // earlier value.
                switch (r.getHeader().getInstance()) {
                case 0: author = value; break;
                case 1: text = value; break;
                case 2: initials = value; break;
                default: break;
                }
            } else if (r instanceof CommentAtom) {
                atom = (CommentAtom) r;
            }
        }
        // Authors are shared by name. An unknown name gets the key after the current maximum along
        // with this comment's initials; a known author keeps the initials stored with it.
        int authorId = doc.findEntryKey(author);
        if (authorId < 0) {
            authorId = doc.getMaxEntryKey() + 1;
            doc.putEntry(authorId, new ShowAuthor(author, initials));
        }
        // Without a CommentAtom the index is 0, the date is the cleared calendar's epoch and the
        // anchor is the origin.
        ShowComment comment = new ShowComment(slide, authorId, atom != null ? atom.commentIndex : 0);
        // A UTC calendar is cleared so that fields not set stay zero instead of taking the current
        // time.
        java.util.Calendar cal = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        cal.clear();
        // Calendar months start at 0 while the atom's start at 1, so month 3 becomes 2; a month of
        // 0 is floored to 0 instead of rolling back a year.
        if (atom != null) {
            // the date is a SYSTEMTIME: year, month, day of week, day, hour, minute, second, ms
            cal.set(atom.year, Math.max(0, atom.month - 1), atom.day, atom.hour, atom.minute, atom.second);
            cal.set(java.util.Calendar.MILLISECOND, atom.milliseconds);
        }
        comment.setDate(cal.getTime());
        // The anchor is stored in master units; it is converted to EMU and truncated to int.
        comment.anchor = atom != null ? new java.awt.Point((int) toEmu(atom.x), (int) toEmu(atom.y)) : new java.awt.Point();
        comment.setComment(text);
        slide.getComments().add(comment);
    }

    /**
     * Returns the layout of the master for a kind of slide, making it when it is the first.
     */
    protected final Layout layoutFor(Master master, int geom) {
        // Codes outside layoutTypeOf's table become OBJ, so slides with such codes share the
        // master's OBJ layout.
        SlideLayoutType type = layoutTypeOf(geom);
        String key = master.slideId + ":" + type;
        Layout layout = layoutsByKind.get(key);
        // A layout is added to the document and linked to the master only the first time a master
        // and kind pair is seen; later slides with the same pair share it.
        if (layout == null) {
            layout = new Layout(doc);
            layout.layoutType = type;
            doc.addSlide(layout);
            com.tf.show.util.LayoutLinker.link(layout, master);
            layoutsByKind.put(key, layout);
        }
        return layout;
    }

    /** The layout kind of a slide layout code of the binary format. */
    static SlideLayoutType layoutTypeOf(int geom) {
        // Any code not listed, such as 2, maps to OBJ, the same as code 1.
        switch (geom) {
        case 0: return SlideLayoutType.TITLE;
        case 1: return SlideLayoutType.OBJ;
        case 7: return SlideLayoutType.TITLE_ONLY;
        case 8: return SlideLayoutType.TWO_COL_TX;
        case 9: return SlideLayoutType.TWO_OBJ;
        case 14: return SlideLayoutType.FOUR_OBJ;
        case 15: return SlideLayoutType.OBJ_ONLY;
        case 16: return SlideLayoutType.BLANK;
        case 17: return SlideLayoutType.VERT_TX;
        default: return SlideLayoutType.OBJ;
        }
    }

    private void readNotes(Slide slide, int notesId) {
        SlideListWithText list = reader.getDocumentRecord().getNoteList();
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.getCount(); i++) {
            SlidePersistAtom atom = list.getPersistAtom(i);
            // Only the first entry with a matching id is used; the method returns after it whether
            // or not notes were found.
            if (atom.slideId != notesId) {
                continue;
            }
            MContainer container = load(atom, 1008);
            if (container == null) {
                return;
            }
            // The notes page is a scratch Slide that is never passed to doc.addSlide; only its
            // body placeholder's text document is kept.
            Slide page = new Slide(doc);
            readShapes(page, container, list.getTextRecords(i));
            for (int s = 0; s < page.getShapeContainer().getShapeCount(); s++) {
                IShape shape = page.getShapeContainer().getShape(s);
                if (shape instanceof ShowAutoShape) {
                    PlaceholderProperty ph = ((ShowAutoShape) shape).getPlaceholder();
                    ShowClientTextbox text = ((ShowAutoShape) shape).getTextbox();
                    // The first body placeholder with a text box becomes the notes, and the page's
                    // other shapes are dropped.
                    if (ph != null && PlaceholderProperty.BODY.equals(ph.getType()) && text != null) {
                        Notes notes = new Notes();
                        notes._slideId = slide.slideId;
                        notes.noteDocument = text.getDocument();
                        slide.setNotes(notes);
                        return;
                    }
                }
            }
            return;
        }
    }

    /**
     * Reads the shapes of the drawing of a slide, master or notes container.
     */
    protected final void readShapes(Slide slide, MContainer container, List<MRecord> texts) {
        // Shapes sit under PPDrawing, then DgContainer, then SpgrContainer; if any level is
        // missing or is not a container, the slide gets no shapes.
        MRecord drawing = container.findChild(PP_DRAWING);
        if (!(drawing instanceof MContainer)) {
            return;
        }
        MRecord dg = ((MContainer) drawing).findChild(MsoRecordUtils.DG_CONTAINER);
        if (!(dg instanceof MContainer)) {
            return;
        }
        MRecord patriarch = ((MContainer) dg).findChild(MsoRecordUtils.SPGR_CONTAINER);
        if (!(patriarch instanceof MContainer)) {
            return;
        }
        List<String> placeholderTexts = new ArrayList<String>();
        List<Integer> placeholderTypes = new ArrayList<Integer>();
        List<byte[]> placeholderStyles = new ArrayList<byte[]>();
        // The text records are flattened once per drawing, so any shape can look up a text by its
        // outline reference index.
        collectTexts(texts, placeholderTexts, placeholderTypes, placeholderStyles);
        SlideShapeReader shapeReader = new SlideShapeReader();
        MContainer root = (MContainer) patriarch;
        // Child 0 of the group container is skipped, so shapes start at index 1.
        for (int i = 1; i < root.getChildCount(); i++) {
            IShape shape = shapeReader.readShape(root.getChild(i), null);
            if (shape != null) {
                readShapeRecords(shape, root.getChild(i), placeholderTexts, placeholderTypes, placeholderStyles);
                // Only the top-level shape's bounds are converted to EMU; the children of a group
                // keep the bounds the drawing reader gave them.
                toEmu(shape);
                slide.addShape(shape);
            }
        }
    }

    /**
     * The background of a drawing: the shape beside its shape tree, or a plain one when the
     * drawing has none.
     */
    private IShape readBackground(MContainer container) {
        MRecord drawing = container.findChild(PP_DRAWING);
        MRecord dg = drawing instanceof MContainer ? ((MContainer) drawing).findChild(MsoRecordUtils.DG_CONTAINER) : null;
        MRecord sp = dg instanceof MContainer ? ((MContainer) dg).findChild(MsoRecordUtils.SP_CONTAINER) : null;
        IShape background = sp != null ? new SlideShapeReader().readShape(sp, null) : null;
        // When any step of the chain is missing, the result is a new ShowAutoShape of type 1,
        // which is not passed through toEmu.
        if (background == null) {
            return new ShowAutoShape(1);
        }
        toEmu(background);
        return background;
    }

    /**
     * Reads what the presentation keeps for a shape (placeholder, text, picture), and for the
     * shapes of a group, each from its own records.
     */
    private void readShapeRecords(IShape shape, MRecord record, List<String> texts, List<Integer> types,
            List<byte[]> styles) {
        // A group gets no client records or picture of its own; its children are matched to
        // records instead.
        if (shape instanceof com.tf.drawing.GroupShape && record instanceof MContainer) {
            com.tf.drawing.GroupShape group = (com.tf.drawing.GroupShape) shape;
            MContainer con = (MContainer) record;
            int child = 0;
            // Children are paired in order: only SpContainer and SpgrContainer records after child
            // 0 count, and the walk stops when either the records or the group's children run out.
            for (int i = 1; i < con.getChildCount() && child < group.getChildCount(); i++) {
                int type = con.getChild(i).getType();
                if (type == MsoRecordUtils.SP_CONTAINER || type == MsoRecordUtils.SPGR_CONTAINER) {
                    readShapeRecords(group.getChild(child++), con.getChild(i), texts, types, styles);
                }
            }
            return;
        }
        readClientRecords(shape, record, texts, types, styles);
        // Every non-group shape gets its picture read after its client records.
        readPicture(shape);
    }

    /**
     * Puts the picture a picture shape shows into the document's pictures.
     */
    private void readPicture(IShape shape) {
        if (!(shape instanceof ShowAutoShape) || !shape.isDefined(IShape.BLIP_FORMAT)) {
            return;
        }
        int id = shape.getBlipFormat().getPictureId();
        // Picture ids of 0 or less are not looked up, and an id the reader cannot resolve leaves
        // the shape without a picture.
        com.tf.drawing.filter.record.MsofbtBlip blip = id > 0 ? reader.getPicture(id) : null;
        if (blip == null) {
            return;
        }
        String type;
        switch (blip.getType()) {
        case com.tf.drawing.filter.record.MsofbtBlip.JPEG: type = "jpeg"; break;
        case com.tf.drawing.filter.record.MsofbtBlip.PNG: type = "png"; break;
        case com.tf.drawing.filter.record.MsofbtBlip.DIB: type = "bmp"; break;
        case com.tf.drawing.filter.record.MsofbtBlip.EMF: type = "emf"; break;
        case com.tf.drawing.filter.record.MsofbtBlip.WMF: type = "wmf"; break;
        case com.tf.drawing.filter.record.MsofbtBlip.TIFF: type = "tiff"; break;
        // Blip types not listed are stored with the type pict.
        default: type = "pict"; break;
        }
        int index = doc.getImageStorage().addPicture(new com.tf.common.imageutil.TFPicture(blip.getData(), type));
        // The index that addPicture returns is stored on the shape under IMAGE_INDEX.
        shape.put(ShowAutoShape.IMAGE_INDEX, Integer.valueOf(index));
    }

    /**
     * Builds three parallel lists with one entry per TextCharsAtom, in the order the index of an
     * OutlineTextRefAtom counts them. Each text's type is the last TextHeaderAtom seen (OTHER
     * before any), and a style atom attaches to the most recent text. A style atom before any text
     * is dropped, and a text with no style atom keeps null.
     */
    private static void collectTexts(List<MRecord> records, List<String> texts, List<Integer> types, List<byte[]> styles) {
        int type = TextStyleIndex.OTHER;
        for (MRecord r : records) {
            if (r instanceof TextHeaderAtom) {
                type = ((TextHeaderAtom) r).textType;
            } else if (r instanceof TextCharsAtom) {
                texts.add(((TextCharsAtom) r).text);
                types.add(Integer.valueOf(type));
                styles.add(null);
            } else if (r.getType() == STYLE_TEXT_PROP_ATOM && r instanceof com.tf.drawing.filter.MAtom && !styles.isEmpty()) {
                styles.set(styles.size() - 1, ((com.tf.drawing.filter.MAtom) r).data);
            }
        }
    }

    /**
     * Reads the placeholder and the text a shape's client records give it.
     */
    private void readClientRecords(IShape shape, MRecord record, List<String> slideTexts, List<Integer> slideTypes,
            List<byte[]> slideStyles) {
        // Only a ShowAutoShape backed by a container record is read; other shapes keep what the
        // drawing reader gave them.
        if (!(shape instanceof ShowAutoShape) || !(record instanceof MContainer)) {
            return;
        }
        MContainer sp = (MContainer) record;
        MRecord opt = sp.findChild(MsoRecordUtils.OPT);
        ComplexProperty name = opt instanceof MsofbtOPT ? ((MsofbtOPT) opt).getComplexData(0x380) : null;
        if (name != null) {
            // the shape's name (wzName)
            ((ShowAutoShape) shape).setName(name.getString());
        }
        MRecord data = sp.findChild(MsoRecordUtils.CLIENT_DATA);
        if (data instanceof MContainer) {
            // Drawing records hold presentation atoms as raw bytes, so typed converts the child
            // before the instanceof test.
            MRecord ph = typed(((MContainer) data).findChild(OEPlaceholderAtom.TYPE));
            if (ph instanceof OEPlaceholderAtom) {
                ShowClientData clientData = new ShowClientData();
                OEPlaceholderAtom atom = (OEPlaceholderAtom) ph;
                // placementID is passed through as it is, while placeholderID goes through
                // placeholderTypeOf, so an unknown ID becomes OBJECT.
                clientData.phProp = new PlaceholderProperty(placeholderTypeOf(atom.placeholderID), atom.placementID);
                ((ShowAutoShape) shape).setClientData(clientData);
            }
        }
        MRecord box = sp.findChild(MsoRecordUtils.CLIENT_TEXTBOX);
        if (!(box instanceof MContainer)) {
            return;
        }
        String text = null;
        byte[] style = null;
        int textType = TextStyleIndex.OTHER;
        // Within a text box the last atom of each kind wins. An OutlineTextRefAtom replaces text,
        // type and style together with the slide list entry it indexes, and an index outside the
        // list leaves them unchanged.
        for (MRecord child : ((MContainer) box).getChildren()) {
            MRecord r = typed(child);
            if (r instanceof TextHeaderAtom) {
                textType = ((TextHeaderAtom) r).textType;
            } else if (r instanceof TextCharsAtom) {
                text = ((TextCharsAtom) r).text;
            } else if (r.getType() == STYLE_TEXT_PROP_ATOM && r instanceof com.tf.drawing.filter.MAtom) {
                style = ((com.tf.drawing.filter.MAtom) r).data;
            } else if (r.getType() == OUTLINE_TEXT_REF_ATOM && r instanceof com.tf.drawing.filter.MAtom) {
                byte[] bytes = ((com.tf.drawing.filter.MAtom) r).data;
                // An atom shorter than 4 bytes gives index -1, which matches no entry.
                int index = bytes != null && bytes.length >= 4 ? MsoRecordUtils.readInt(bytes, 0) : -1;
                if (index >= 0 && index < slideTexts.size()) {
                    text = slideTexts.get(index);
                    textType = slideTypes.get(index).intValue();
                    style = slideStyles.get(index);
                }
            }
        }
        // A text box with no text atom and no reference that resolves gets no ShowClientTextbox.
        if (text != null) {
            DefaultStyledDocument document = toDocument(text);
            if (style != null) {
                // data may be null or not a container, and textStyle9 then returns null; fontNames
                // is looked up again for each styled text box.
                applyStyles(document, text.length(), style, fontNames(), textStyle9(data));
            }
            ((ShowAutoShape) shape).setClientTextbox(new ShowClientTextbox(document, textType));
        }
    }

    /** The StyleTextProp9Atom of the PPT9 tag a shape's client data holds, or null. */
    private static byte[] textStyle9(MRecord record) {
        // Searches depth first: an atom of type 4012 returns its bytes, types 5000 to 5003 are
        // searched recursively, and the first match in child order wins.
        if (!(record instanceof MContainer)) {
            return null;
        }
        for (MRecord r : ((MContainer) record).getChildren()) {
            byte[] found = r.getType() == 4012 && r instanceof com.tf.drawing.filter.MAtom ? ((com.tf.drawing.filter.MAtom) r).data
                    : r.getType() >= 5000 && r.getType() <= 5003 ? textStyle9(r) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The names of the fonts of the document's font collection, by index. */
    private List<String> fontNames() {
        // Font names come from child 2005 under child 1010 of the document record. Any missing
        // step gives an empty list, so the font indexes in style runs are then ignored.
        MRecord env = reader.getDocumentRecord().findChild(1010);
        MRecord fonts = env instanceof MContainer ? ((MContainer) env).findChild(2005) : null;
        return fonts instanceof FontCollection ? ((FontCollection) fonts).getFontNames() : new ArrayList<String>();
    }

    /**
     * Applies a StyleTextPropAtom to a text read from the binary format: its paragraph runs
     * (level, bullet, alignment, margins) and character runs (bold, italic, underline, font,
     * size, color). Each run counts the characters it covers, paragraph marks included. The
     * paragraph runs' PPT9 properties (StyleTextProp9Atom), when given, number the runs so marked.
     */
    static void applyStyles(DefaultStyledDocument doc, int textLength, byte[] b, List<String> fonts, byte[] b9) {
        // pos walks the style atom, pos9 walks the PPT9 data one entry per paragraph run, and
        // covered counts the characters assigned so far.
        int pos = 0;
        int pos9 = 0;
        int covered = 0;
        try {
            while (covered < textLength + 1 && pos + 10 <= b.length) {
                int count = MsoRecordUtils.readInt(b, pos);
                int level = MsoRecordUtils.readUShort(b, pos + 4);
                int mask = MsoRecordUtils.readInt(b, pos + 6);
                pos += 10;
                com.tf.show.doc.text.SimpleAttributeSet2 pa = new com.tf.show.doc.text.SimpleAttributeSet2();
                com.tf.show.doc.text.AttributeSetUtils.setParagraphLevel(pa, level);
                int bulletFlags = 0;
                // Any of the mask bits 0x0F brings one shared 16-bit flags field, read once;
                // later, bit 0x1 decides whether the bullet is on.
                if ((mask & 0x0F) != 0) {
                    bulletFlags = MsoRecordUtils.readUShort(b, pos);
                    pos += 2;
                }
                char bulletChar = 0;
                // Fields are read in their order in the atom, which is not ascending bit order:
                // the 0x80 character comes before the 0x10 font.
                if ((mask & 0x80) != 0) {
                    bulletChar = (char) MsoRecordUtils.readUShort(b, pos);
                    pos += 2;
                }
                if ((mask & 0x10) != 0) {
                    int font = MsoRecordUtils.readUShort(b, pos);
                    if (font < fonts.size()) {
                        com.tf.show.doc.text.AttributeSetUtils.setBulletFont(pa, fonts.get(font));
                    }
                    pos += 2;
                }
                // The fields for 0x40 (2 bytes) and 0x20 (4 bytes) are skipped without being read.
                if ((mask & 0x40) != 0) {
                    pos += 2;
                }
                if ((mask & 0x20) != 0) {
                    pos += 4;
                }
                if ((mask & 0x800) != 0) {
                    int align = MsoRecordUtils.readUShort(b, pos);
                    // Alignment 1 is center, 2 right, and 3 or 4 justify; any other value is left.
                    com.tf.show.doc.text.AttributeSetUtils.setAlignment(pa, align == 1 ? com.tf.show.doc.text.TextAttributes.ALIGN_CENTER
                            : align == 2 ? com.tf.show.doc.text.TextAttributes.ALIGN_RIGHT
                            : align == 3 || align == 4 ? com.tf.show.doc.text.TextAttributes.ALIGN_JUSTIFY
                            : com.tf.show.doc.text.TextAttributes.ALIGN_LEFT);
                    pos += 2;
                }
                // Each of these bits adds a 2-byte field that is skipped without being read.
                for (int bit : new int[] { 0x1000, 0x2000, 0x4000, 0x100, 0x400, 0x8000 }) {
                    if ((mask & bit) != 0) {
                        pos += 2;
                    }
                }
                if ((mask & 0x100000) != 0) {
                    // A tab list is a 2-byte count followed by 4 bytes per tab, so 3 tabs skip 2 +
                    // 12 = 14 bytes.
                    int tabs = MsoRecordUtils.readUShort(b, pos);
                    pos += 2 + 4 * tabs;
                }
                // Any bit of 0xE0000 adds a single 2-byte field, not one field per bit.
                for (int bit : new int[] { 0x10000, 0xE0000, 0x200000 }) {
                    if ((mask & bit) != 0) {
                        pos += 2;
                    }
                }
                // The bullet type is set only when mask bit 0x1 is present; otherwise no bullet
                // type is set on the run.
                if ((mask & 0x1) != 0) {
                    boolean on = (bulletFlags & 0x1) != 0;
                    com.tf.show.doc.text.AttributeSetUtils.setBulletType(pa, on ? com.tf.show.doc.text.TextAttributes.BULLET_CHARACTER
                            : com.tf.show.doc.text.TextAttributes.BULLET_NONE);
                }
                if (bulletChar != 0) {
                    com.tf.show.doc.text.AttributeSetUtils.setBulletChar(pa, bulletChar);
                }
                // PPT9 entries are read one per paragraph run while at least 4 bytes remain; once
                // they run out, later runs get no numbering.
                if (b9 != null && pos9 + 4 <= b9.length) {
                    // TextPFException9: a picture bullet's index, whether the run is numbered, its scheme and start
                    int mask9 = MsoRecordUtils.readInt(b9, pos9);
                    // mask9 bit 0x800000 adds a 2-byte field after the mask, which is skipped.
                    pos9 += (mask9 & 0x800000) != 0 ? 6 : 4;
                    boolean numbered = (mask9 & 0x2000000) != 0 && MsoRecordUtils.readUShort(b9, pos9) != 0;
                    pos9 += (mask9 & 0x2000000) != 0 ? 2 : 0;
                    if ((mask9 & 0x1000000) != 0) {
                        int scheme = MsoRecordUtils.readUShort(b9, pos9);
                        // Auto numbering replaces the bullet only when the run is numbered,
                        // already has a bullet and the scheme is a valid index; the start is the
                        // next unsigned 16-bit field.
                        if (numbered && com.tf.show.doc.text.TextAttributes.hasBullet(pa)
                                && scheme < com.tf.show.doc.text.TextAttributes.AUTO_NUMBER_SCHEMES.length) {
                            com.tf.show.doc.text.AttributeSetUtils.setBulletType(pa, com.tf.show.doc.text.TextAttributes.BULLET_AUTO_NUMBER);
                            pa.addAttribute(com.tf.show.doc.text.TextAttributes.AUTO_NUMBER_SCHEME, com.tf.show.doc.text.TextAttributes.AUTO_NUMBER_SCHEMES[scheme]);
                            pa.addAttribute(com.tf.show.doc.text.TextAttributes.AUTO_NUMBER_START, Integer.valueOf(MsoRecordUtils.readUShort(b9, pos9 + 2)));
                        }
                        pos9 += 4;
                    }
                    pos9 += 8; // the run's TextCFException9 and TextSIException masks
                }
                int end = Math.min(covered + count, textLength);
                // At least one character is styled, at a position clamped to the document length.
                // For 5 characters with runs of 3 and 3, the first run styles 0 to 3, the second
                // styles 3 to 5, and covered reaches 6, which ends the loop.
                doc.setParagraphAttributes(Math.min(covered, doc.getLength()), Math.max(1, end - covered), pa, false);
                covered += count;
            }
            // Character runs begin at the byte after the last paragraph run and stop at
            // textLength, without the extra mark. Each header is 8 bytes: the count, then the
            // mask.
            covered = 0;
            while (covered < textLength && pos + 8 <= b.length) {
                int count = MsoRecordUtils.readInt(b, pos);
                int mask = MsoRecordUtils.readInt(b, pos + 4);
                pos += 8;
                com.tf.show.doc.text.SimpleAttributeSet2 ca = new com.tf.show.doc.text.SimpleAttributeSet2();
                // Any of the low 16 mask bits brings one 2-byte style field; only bold, italic and
                // underline are taken from it.
                if ((mask & 0xFFFF) != 0) {
                    int style = MsoRecordUtils.readUShort(b, pos);
                    pos += 2;
                    if ((mask & 0x1) != 0) {
                        com.tf.show.doc.text.AttributeSetUtils.setBold(ca, (style & 0x1) != 0);
                    }
                    if ((mask & 0x2) != 0) {
                        com.tf.show.doc.text.AttributeSetUtils.setItalic(ca, (style & 0x2) != 0);
                    }
                    if ((mask & 0x4) != 0) {
                        com.tf.show.doc.text.AttributeSetUtils.setUnderline(ca, (style & 0x4) != 0);
                    }
                }
                if ((mask & 0x10000) != 0) {
                    int font = MsoRecordUtils.readUShort(b, pos);
                    if (font < fonts.size()) {
                        com.tf.show.doc.text.AttributeSetUtils.setFontName(ca, fonts.get(font));
                    }
                    pos += 2;
                }
                // Each of these bits adds a 2-byte field that is skipped; they come before the
                // size field in the atom.
                for (int bit : new int[] { 0x200000, 0x400000, 0x800000 }) {
                    if ((mask & bit) != 0) {
                        pos += 2;
                    }
                }
                if ((mask & 0x20000) != 0) {
                    com.tf.show.doc.text.AttributeSetUtils.setFontSize(ca, MsoRecordUtils.readUShort(b, pos));
                    pos += 2;
                }
                if ((mask & 0x40000) != 0) {
                    int color = MsoRecordUtils.readInt(b, pos);
                    // Only colors whose top byte is 0xFE are applied, with red in the lowest byte:
                    // 0xFE0000FF gives red 0xFF and is stored as 0xFF0000. Other colors leave the
                    // run's color unset.
                    if ((color >>> 24) == 0xFE) {
                        int r = color & 0xFF;
                        int g = (color >> 8) & 0xFF;
                        int bl = (color >> 16) & 0xFF;
                        com.tf.show.doc.text.AttributeSetUtils.setColor(ca, (r << 16) | (g << 8) | bl);
                    }
                    pos += 4;
                }
                if ((mask & 0x80000) != 0) {
                    pos += 2;
                }
                // The run is clamped to the document length; a run lying wholly past the end sets
                // nothing.
                int end = Math.min(covered + count, doc.getLength());
                if (end > covered) {
                    doc.setCharacterAttributes(covered, end - covered, ca, false);
                }
                covered += count;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // a style atom shorter than its masks say: the runs read so far stand
        }
    }

    /**
     * Returns the record as the presentation's record class of its type: records inside drawing
     * containers are read by the drawing's factory, which keeps presentation atoms as bytes.
     */
    static MRecord typed(MRecord r) {
        // Only plain MAtom instances below type 0xF000 are converted; null, subclasses, containers
        // and drawing records are returned as they are.
        if (r == null || !r.getClass().equals(com.tf.drawing.filter.MAtom.class) || r.getType() >= 0xF000) {
            return r;
        }
        MRecord typed = com.tf.show.filter.binary.util.RecordFactory.create(r.getHeader());
        byte[] bytes = ((com.tf.drawing.filter.MAtom) r).data;
        // When the presentation factory has no class for the type, or the atom has no data, the
        // original record is returned.
        if (typed.getClass().equals(com.tf.drawing.filter.MAtom.class) || bytes == null) {
            return r;
        }
        typed.readData(bytes, 0, bytes.length);
        return typed;
    }

    /**
     * Makes the text document of a text of the binary format: paragraphs end with '\r'.
     */
    static DefaultStyledDocument toDocument(String text) {
        DefaultStyledDocument d = new DefaultStyledDocument();
        // One trailing carriage return is dropped so the text does not end in an empty paragraph;
        // the others become newlines, so A, CR, B, CR becomes A, newline, B.
        String t = text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
        try {
            d.insertString(0, t.replace('\r', '\n'), null);
        } catch (BadLocationException e) {
            throw new ShowFilterException(ShowFilterException.DAMAGED, e);
        }
        return d;
    }

    /** The placeholder type of a placeholder code of the binary format. */
    static String placeholderTypeOf(int id) {
        // Codes not listed, including 0, map to OBJECT.
        switch (id) {
        case 1: case 13: return PlaceholderProperty.TITLE;
        case 2: case 6: case 12: case 14: return PlaceholderProperty.BODY;
        case 3: case 15: return PlaceholderProperty.CENTER_TITLE;
        case 4: case 16: return PlaceholderProperty.SUBTITLE;
        case 5: case 11: return PlaceholderProperty.SLIDE_IMAGE;
        case 7: return PlaceholderProperty.DATE;
        case 8: return PlaceholderProperty.SLIDE_NUMBER;
        case 9: return PlaceholderProperty.FOOTER;
        case 10: return PlaceholderProperty.HEADER;
        case 20: return PlaceholderProperty.CHART;
        case 21: return PlaceholderProperty.TABLE;
        case 22: return PlaceholderProperty.CLIP_ART;
        case 23: return PlaceholderProperty.DIAGRAM;
        case 24: return PlaceholderProperty.MEDIA;
        default: return PlaceholderProperty.OBJECT;
        }
    }

    static long toEmu(int masterUnits) {
        // The result is rounded to the nearest EMU: 1 master unit is 1587.5 and rounds to 1588,
        // while 2 give exactly 3175.
        return Math.round(masterUnits * EMU_PER_MASTER_UNIT);
    }

    /** Turns the bounds the drawing reader gave in master units into EMU. */
    private static void toEmu(IShape shape) {
        // Only rectangular bounds are converted, and other bounds stay in master units. Each field
        // is rounded on its own, so the width is not derived from converted edges.
        IBounds b = shape.getBounds();
        if (b instanceof RectangularBounds) {
            RectangularBounds r = (RectangularBounds) b;
            shape.setBounds(new RectangularBounds((int) toEmu(r.getX()), (int) toEmu(r.getY()),
                    (int) toEmu(r.getWidth()), (int) toEmu(r.getHeight())));
        }
    }

    /**
     * Reads the shapes of a slide as shapes of a presentation.
     */
    private static final class SlideShapeReader extends ShapeReader {
        @Override
        protected IShape createShape(MsofbtSp sp) {
            // Each shape is made as a ShowAutoShape, passing the SP record's instance to its
            // constructor, or 1 when there is no SP record.
            return new ShowAutoShape(sp != null ? sp.getInstance() : 1);
        }
    }
}
