/*
 * Loads a binary presentation in two stages. First, readSlides creates every slide as an empty
 * placeholder and records its position in the slide list. saveSlideIds then copies the base
 * parser's master and layout atom maps into sparse arrays keyed by slide id. Later, loadSlide,
 * loadLayout or parseEntry look up the stored atom, read its container, fill the placeholder and
 * clear its empty flag. Lookups in parseEmptyMaster and parseEmptyLayout find entries only after
 * saveSlideIds has filled those arrays.
 */
package com.tf.show.filter.binary.partial;

import com.tf.base.TFLog;
import com.tf.common.util.algo.SparseArray;
import com.tf.drawing.DrawingIDMap;
import com.tf.drawing.IShape;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.util.IntegerIdentityMap;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.anim.CTHyperlink;
import com.tf.show.doc.external.ExternalHyperlinkObject;
import com.tf.show.doc.external.ExternalObject;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.filter.ShowFilterException;
import com.tf.show.filter.binary.im.ParseFilter;
import com.tf.show.filter.binary.im.PptParser;
import com.tf.show.filter.binary.im.PptRecordReader;
import com.tf.show.filter.binary.record.MainMaster;
import com.tf.show.filter.binary.record.SlideListWithText;
import com.tf.show.filter.binary.record.SlidePersistAtom;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * PPT parser that creates masters, layouts and slides empty and parses them on demand.
 */
public final class PartialPptParser extends PptParser implements com.tf.show.util.OnDemandParser,
        com.tf.show.util.PartialSlideReader {
    /**
     * Each parse method starts and stops its timer only when PerformanceTimer.get returned a
     * non-null timer.
     */
    private static com.tf.base.measure.PerformanceTimer emptyMasterMeasure = com.tf.base.measure.PerformanceTimer.get("PartialPPTParser.parseEmptyMaster");
    private static com.tf.base.measure.PerformanceTimer emptyLayoutMeasure = com.tf.base.measure.PerformanceTimer.get("PartialPPTParser.parseEmptyLayout");
    private static com.tf.base.measure.PerformanceTimer emptySlideMeasure = com.tf.base.measure.PerformanceTimer.get("PartialPPTParser.parseEmptySlide");

    /**
     * layout/master to atom
     */
    private SparseArray masterAtoms = new SparseArray();
    /**
     * Maps a layout's slide id to the record copied from layoutAtomMap, either a SlidePersistAtom
     * or another MAtom; parseEmptyLayout picks its path from the type it finds here, or from
     * finding nothing.
     */
    private SparseArray layoutRecords = new SparseArray();

    /**
     * slide id to index in the slide list
     */
    private SparseArray slideIndexes = new SparseArray();
    /**
     * Filled from indexLayoutMap with each key's layout slide id and read back by
     * layoutForSlideId.
     */
    private SparseArray layoutSlideIds = new SparseArray();

    public PartialPptParser(PptRecordReader context, ShowDoc doc, com.seltatec.io.DocumentSession io) {
        super(context, doc, io);
        this.parseLimit = -1;
        this.lazy = true;
        // slides and masters left unread are read through this parser when they are needed
        com.tf.show.util.PartialLoadHelper.setReader(this);
    }

    /** Reads the slide at the row of the slide list if it is not read yet. */
    public final boolean loadSlide(int row, int index) {
        // Returns false when the row has no slide and true at once when it is already loaded;
        // otherwise it returns the parse result, e.g. an empty slide at row 2 whose parse fails
        // still gives false and stays empty.
        Slide slide = this.doc.getSlide(row);
        return slide != null && (!slide.empty || this.parseEmptySlide(slide));
    }

    /** Reads the masters and layouts not read yet. */
    public final boolean loadLayout() {
        // Always true, because parseEmptyMastersAndLayouts ignores the results of the single
        // parses.
        return this.parseEmptyMastersAndLayouts();
    }

    @Override
    protected final ParseFilter createFilter() {
        return new PartialParseFilter(this);
    }

    /**
     * Parse the master/layout/slide<br>
     *
     * @param type 1 for a master, 2 for a layout, 3 for a slide
     * @param persistId the id of the entry
     * @return true if the parsing is success, otherwise false
     */
    public final boolean parseEntry(int type, int persistId) {
        boolean parsed = false;

        // Any type other than 1, 2 or 3 leaves parsed false. For type 3 the id is passed to
        // getSlideByIndex, so it selects a slide by index rather than by persist id.
        switch (type) {
            case 1:
                Master master = this.doc.getMasterById(persistId);
                parsed = this.parseEmptyMaster(master);
                break;
            case 2:
                Layout layout = this.doc.getLayoutById(persistId);
                parsed = this.parseEmptyLayout(layout);
                break;
            case 3:
                Slide slide = this.doc.getSlideByIndex(persistId);
                parsed = this.parseEmptySlide(slide);
                break;
            default:
                break;
        }

        return parsed;
    }    

    /**
     * Parse slide masters and layouts if they are not parsed yet.<br>
     *
     * @return true
     */
    public final boolean parseEmptyMastersAndLayouts() {
        // Masters are handled before layouts, so a layout parsed in the second loop usually finds
        // its master already loaded; a failed parse of either is only logged by the callee.
        ArrayList masters = this.doc.getMasters();
        int masterCount = masters.size();
        for (int i = 0; i < masterCount; i++) {
            Master master = (Master) masters.get(i);

            if (master.empty) {
                this.parseEmptyMaster(master);
            }
        }

        ArrayList layouts = this.doc.getLayouts();
        int layoutCount = layouts.size();
        for (int i = 0; i < layoutCount; i++) {
            Layout layout = (Layout) layouts.get(i);

            if (layout.empty) {
                this.parseEmptyLayout(layout);
            }
        }

        return true;
    }

    @Override
    public final Layout layoutForSlideId(int slideId) {
        // The stored value is the layout's slide id, which getLayoutById turns back into the
        // layout object.
        int persistId = (Integer) this.layoutSlideIds.get(slideId);
        return this.doc.getLayoutById(persistId);
    }

    /**
     * Save slide ID of each slidePersistAtoms, recordAtoms, offices.
     */
    @Override
    public final void saveSlideIds() {
        // The base class fills masterAtomMap, layoutAtomMap and indexLayoutMap first; the loops
        // below copy them into arrays keyed by slide id.
        super.saveSlideIds();

        for (Master master : (Set<Master>) this.masterAtomMap.keySet()) {
            SlidePersistAtom atom = (SlidePersistAtom) this.masterAtomMap.get(master);
            this.masterAtoms.put(master.slideId, atom);
        }

        Iterator layouts = this.layoutAtomMap.keySet().iterator();
        while (layouts.hasNext()) {
            Layout layout = (Layout) layouts.next();
            MAtom atom = (MAtom) this.layoutAtomMap.get(layout);
            this.layoutRecords.put(layout.slideId, atom);
        }

        Iterator indexes = this.indexLayoutMap.keySet().iterator();
        while (indexes.hasNext()) {
            int index = (Integer) indexes.next();
            Layout layout = (Layout) this.indexLayoutMap.get(Integer.valueOf(index));
            this.layoutSlideIds.put(index, layout.slideId);
        }

        // After this clear the sparse arrays hold the only references to the master and layout
        // atoms; indexLayoutMap is kept.
        this.masterAtomMap.clear();
        this.layoutAtomMap.clear();
    }

    /**
     * Read the slides as empty slides.
     */
    @Override
    public final void readSlides() {
        // Each slide gets its slide-list position i both in slideIndexes, which parseEmptySlide
        // uses later, and in sourceIndex. Progress and state 3 are reported only once, for the
        // first slide.
        slideReadCount = 0;
        try {
            int slideCount = this.reader.getDocumentRecord().getSlideCount();
            SlideListWithText list = reader.getDocumentRecord().getSlideList();

            for (int i = 0; i < slideCount; i++) {
                SlidePersistAtom atom = list.getPersistAtom(i);
                this.slideIndexes.put(atom.slideId, i);

                Slide slide = createEmptySlide(atom.slideId);
                slide.sourceIndex = i;
                this.doc.addSlide(slide);
                if (i == 0) {
                    this.notifyProgress(5, slide, i);
                    this.notifyState(3);
                }
                slideReadCount++;
            }
            // Reached only when all placeholders were created; any exception is logged and
            // rethrown as ShowFilterException 1006, and state 6 is sent in both cases.
            com.tf.show.util.PartialLoadHelper.setSlideCount(slideCount);
        } catch (Exception ex) {
            TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
            throw new ShowFilterException(1006, ex);
        } finally {
            this.notifyState(6);
        }
    }

    @Override
    public final boolean hasContent(Slide slide) {
        return !slide.empty;
    }

    @Override
    protected final Master createEmptyMaster() {
        Master master = new Master(this.doc);
        master.empty = true;
        return master;
    }

    @Override
    protected final Layout createEmptyLayout() {
        Layout layout = new Layout(this.doc);
        layout.empty = true;
        return layout;
    }

    @Override
    protected final Slide createEmptySlide(int slidePersistId) {
        // The persist id is stored as slideId so parseEmptySlide can find the slide's position
        // through slideIndexes.
        Slide slide = new Slide(this.doc);
        slide.slideId = slidePersistId;
        slide.empty = true;
        return slide;
    }

    @Override
    public final boolean parseEmptyMaster(Master currentMaster) {
        if (emptyMasterMeasure != null) {
            emptyMasterMeasure.start();
        }

        boolean success = false;

        try {
            // If reading or parsing throws ShowFilterException, empty stays true, so a later
            // request tries the master again.
            SlidePersistAtom atom = (SlidePersistAtom) this.masterAtoms.get(currentMaster.slideId);
            PptRecordReader context = this.reader;
            MContainer drawing = readContainer(atom);

            this.parseMaster(currentMaster, drawing);
            currentMaster.empty = false;

            success = true;
        } catch (ShowFilterException ex) {
            TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
            success = false;
        }

        if (emptyMasterMeasure != null) {
            emptyMasterMeasure.stop();
        }

        return success;
    }

    @Override
    public final boolean parseEmptyLayout(Layout currentLayout) {
        if (emptyLayoutMeasure != null) {
            emptyLayoutMeasure.start();
        }

        // The layout's master is parsed first when it still has no content, so the layout is built
        // on a loaded master.
        Master m = this.doc.getMasterOf(currentLayout);
        if (!this.hasContent((Slide) m)) {
            this.parseEmptyMaster(m);
        }

        // Parent id and slide id are kept before parsing and put back on whichever layout object
        // ends up in the document.
        int layoutMAutoNumberCount = currentLayout.getParentId();

        int slideId = currentLayout.slideId;
        boolean success = true;
        MRecord record = (MRecord) this.layoutRecords.get(currentLayout.slideId);

        // With no stored record, createLayout builds a replacement layout that takes the
        // placeholder's place in the document's slide list.
        if (record == null) {
            Layout email = createLayout(currentLayout);

            email.setParentId(layoutMAutoNumberCount);
            email.slideId = slideId;
            email.empty = false;

            // Inserting before removing keeps the index valid: if the placeholder is at 4, the new
            // layout goes to 4, the placeholder moves to 5 and is then removed, leaving the new
            // layout at 4.
            this.doc.addSlideAt(email, this.doc.indexOfSlide(currentLayout));
            this.doc.removeSlide(currentLayout);

        } else if (record instanceof SlidePersistAtom) {
            try {
                PptRecordReader context = this.reader;
                MContainer drawing = readContainer((SlidePersistAtom) record);

                // A layout whose container is a MainMaster is parsed as a master.
                if (drawing instanceof MainMaster) {
                    this.parseMaster(currentLayout, drawing);
                } else {
                    this.parseLayout(currentLayout, drawing);
                }

                currentLayout.setParentId(layoutMAutoNumberCount);
                currentLayout.slideId = slideId;
                currentLayout.empty = false;
            } catch (ShowFilterException ex) {
                TFLog.d(TFLog.Category.SHOW, ex.getMessage(), ex);
                success = false;
            }
        } else if (record instanceof MAtom) {
            // Any other atom is turned into a layout from the master and the atom's data.
            Layout email = createLayoutFromAtom(m, ((MAtom) record).data);

            // A null result leaves the placeholder in place and still empty, yet success stays
            // true.
            if (email == null) {
                // do nothing.
            } else {
                email.setParentId(layoutMAutoNumberCount);
                email.slideId = slideId;
                email.empty = false;

                this.doc.addSlideAt(email, this.doc.indexOfSlide(currentLayout));
                this.doc.removeSlide(currentLayout);
            }

        }

        if (emptyLayoutMeasure != null) {
            emptyLayoutMeasure.stop();
        }

        // Returns false only when reading or parsing the layout container failed.
        return success;
    }

    private boolean parseEmptySlide(Slide currentSlide) {
        if (emptySlideMeasure != null) {
            emptySlideMeasure.start();
        }

        boolean result = false;

        try {
            // Position saved by readSlides; the same position selects both the persist atom and
            // the slide's text records.
            int pos = (Integer) this.slideIndexes.get(currentSlide.slideId);
            SlideListWithText list = this.reader.getDocumentRecord().getSlideList();
            SlidePersistAtom atom = list.getPersistAtom(Integer.valueOf(pos));

            // parse shapes on the slide
            parseSlide(list.getTextRecords(pos), this.reader.loadContainer(atom, 1006), currentSlide);

            ShowDoc doc = this.doc;
            // Slide text is updated only after the shapes have been parsed into the slide.
            com.tf.show.doc.text.TextUtils.updateSlideText(currentSlide);

            // register the drawing ids of the master, layout and slide
            ShowDoc doc1 = currentSlide.doc;
            DrawingIDMap sIDMap = doc1.getDrawingIDMap();
            Layout layout = doc1.getLayoutOf(currentSlide);
            Master master = doc1.getMasterOf(layout);

            // The master's and layout's drawing ids are registered only if missing, before the
            // slide's own ids are registered.
            if (!sIDMap.isRegistered(master)) {
                master.registerIds();
            }

            if (!sIDMap.isRegistered(layout)) {
                layout.registerIds();
            }

            currentSlide.registerIds();
            currentSlide.empty = false;

            // look for slide links whose target title is the title of this slide
            IntegerIdentityMap externalMap = this.doc.getExternalObjectMap();

            // For each hyperlink whose URI starts with the prefix, the text after the prefix's
            // asterisk is taken as a slide title, e.g. a URI ending "id=*Intro" gives "Intro". It
            // is compared with the text of this slide's type-1 placeholder. The loop ends at the
            // first match, and a slide without that placeholder skips the entry.
            for (Integer key : (List<Integer>) externalMap.getKeys()) {
                ExternalObject object = (ExternalObject) externalMap.get(key);
                if (object instanceof ExternalHyperlinkObject) {
                    ExternalHyperlinkObject hyperlinkObject = (ExternalHyperlinkObject) object;
                    CTHyperlink hyperlink = hyperlinkObject.hyperlink;
                    Object custom = hyperlink.getCustomObject();
                    if (custom instanceof URI) {
                        String uri = ((URI) custom).toString();
                        String symbol = "presentation://slide?id=*";
                        if (uri.startsWith(symbol)) {
                            int startIndex = uri.indexOf("*");
                            String slideTitle = uri.substring(startIndex + 1);

                            IShape shape = com.tf.show.util.ShapeFinder.findPlaceholder(currentSlide, 1);
                            if (shape == null) {
                                continue;
                            }

                            DefaultStyledDocument textContent = com.tf.show.doc.text.TextUtils.documentOf(shape);
                            String originalTitle = com.tf.show.doc.text.TextUtils.extractText((com.tf.show.doc.text.TextDocument) textContent, 0, textContent.getLength());

                            if (slideTitle.equals(originalTitle)) {
                                break;
                            }
                        }
                    }
                }
            }

            result = true;

        } catch (OutOfMemoryError ome) {
            ome.printStackTrace();
            this.notifyState(10);
            result = false;
        } catch (IOException ex) {
            ex.printStackTrace();
            result = false;
        }

        // Reached on success and on both caught errors, so the timer is stopped for each of them.
        if (emptySlideMeasure != null) {
            emptySlideMeasure.stop();
        }

        return result;
    }
}
