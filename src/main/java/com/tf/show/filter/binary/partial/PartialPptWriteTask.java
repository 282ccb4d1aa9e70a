package com.tf.show.filter.binary.partial;

import com.tf.drawing.DrawingIDMap;
import com.tf.drawing.IClientTextbox;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.record.MsofbtDg;
import com.tf.drawing.util.IntegerIdentityMap;
import com.tf.show.common.image.ImageStorage;
import com.tf.show.common.image.ImageStorage;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.Notes;
import com.tf.show.doc.ShowComment;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.binaryrecord.ExObjRefAtom;
import com.tf.show.doc.binaryrecord.ExOleObjStg;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.external.ExternalOLEObject;
import com.tf.show.doc.external.ExternalObject;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.TextElement;
import com.tf.show.filter.binary.ex.NotesContainerBuilder;
import com.tf.show.filter.binary.record.Document;
import com.tf.show.filter.binary.record.MainMaster;
import com.tf.show.filter.event.ShowFilterElement;
import com.tf.show.filter.event.ShowFilterEvent;
import com.tf.show.util.LayoutUtil;
import com.seltatec.io.RoBinary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * A PowerPoint(ppt) write-task that writes a partially loaded document.
 */
public final class PartialPptWriteTask {
    com.seltatec.io.DocumentSession ioContext;

    ShowDoc doc;

    /**
     * this writer to notify the events.
     */
    private PartialPptWriter writer;

    /**
     * counts hidden slides, paragraphs and words.
     */
    SlideStatistics slideStats;

    /**
     * ids of the comments on the slides.
     */
    List commentIds;

    /**
     * the recordWriter for persisting records.
     */
    PersistDirectoryBuilder recordWriter;

    OleObjectCollector oleCollector;

    /**
     * masters and layouts that were loaded only for writing.
     */
    private List emptyObjects;

    LayoutPersistIds layoutIdContext;

    /**
     * count of persist entries.
     */
    int sizeAccumulator;

    /**
     * writes document records.
     */
    ShowDocRecordWriter documentWriter;

    /**
     * Constructs the write-task
     *
     * @param doc the document for writing.
     * @param writer the writer for notify.
     */
    public PartialPptWriteTask(ShowDoc doc, PartialPptWriter writer) {
        this.doc = doc;
        this.writer = writer;
        this.ioContext = writer.getSession();

        this.emptyObjects = new ArrayList();
    }

    /**
     * Returns the maximum slide id of the masters.
     *
     * @return the maximum slide id of the masters of the document.
     */
    int maxSlideId() {
        int slideId = ((Master) doc.getMasters().get(0)).slideId;

        for (int i = 0; i < (doc.getMasters().size()); i++) {
            slideId = Math.max(slideId, ((Master) doc.getMasters().get(i)).slideId);
        }

        return slideId;
    }

    /**
     * Writes and returns the ppt document.
     *
     * @return the written ppt document
     */
    public final RoBinary write() {
        try {
            doc.getDrawingIDMap().refresh();

            RoBinary softBinary = (RoBinary) ioContext.getAttribute("session.binary");
            boolean broken = false;

            if (softBinary == null) {
                softBinary = ioContext.getBinary();
                broken = com.tf.show.filter.FormatChecker.check(ioContext, softBinary) == com.tf.show.filter.FormatChecker.BROKEN;
                softBinary.dispose();
                ioContext.setBinary((RoBinary) null);
            } else {
                broken = com.tf.show.filter.FormatChecker.check(ioContext, softBinary) == com.tf.show.filter.FormatChecker.BROKEN;
            }

            if (broken) {
                com.tf.show.util.RepairMode.enable();
            }

            for (int masterNo = 0; masterNo < doc.getMasterCount(); masterNo++) {
                Master master = (Master) doc.getMasters().get(masterNo);

                if (master.empty) {
                    master.loadContent();
                    this.emptyObjects.add(master);
                }

                this.collectSlide(master);
                sizeAccumulator += master.getPersistCount() + 1;

                ArrayList layoutIds = doc.getLayoutIdsForMaster(master);

                for (int lidIndex = 0; lidIndex < layoutIds.size(); lidIndex++) {
                    int lid = (Integer) layoutIds.get(lidIndex);
                    Layout layout = doc.getLayoutById(lid);

                    if (layout.empty) {
                        layout.loadContent();
                        Layout email = doc.getLayoutById(lid);

                        if (layout != email) {
                            layout = email;
                        }

                        this.emptyObjects.add(layout);
                    }
                    this.collectSlide(layout);

                    if (LayoutUtil.needsOwnMaster(layout)) {
                        this.layoutIdContext.idByLayout.put(layout, ++this.layoutIdContext.lastId);
                        sizeAccumulator += layout.getPersistCount() + 1;
                    }
                }
            }

            this.documentWriter.setObjectMap(this.layoutIdContext.idByLayout);

            int slideCount = doc.getSlideCount();
            int slideId = 256;

            for (int i = 0; i < slideCount; i++) {
                Slide slide = doc.getSlide(i);

                boolean isEmpty = false;

                if (slide.empty) {
                    slide.loadContent();
                    isEmpty = true;
                }

                Layout layout = doc.getLayoutById(slide.getParentId());
                Master master = doc.getMasterById(layout.getParentId());

                DrawingIDMap idMap = doc.getDrawingIDMap();

                if (!idMap.isRegistered(master)) {
                    master.registerIds();
                }

                if (!idMap.isRegistered(layout)) {
                    layout.registerIds();
                }

                this.collectSlide(slide);
                sizeAccumulator += slide.getPersistCount() + 1;

                // add comments.
                List comments = slide.getComments();
                int commentCount = comments.size();

                for (int idx = 0; idx < commentCount; idx++) {
                    ShowComment comment = (ShowComment) comments.get(idx);
                    int commentId = comment.getAuthorId();
                    if (!this.commentIds.contains(commentId)) {
                        this.commentIds.add(commentId);
                    }
                }

                MContainer drawing = this.documentWriter.createSlideContainer(slide);
                this.documentWriter.computeRecordSize(drawing);

                this.recordWriter.addSlidePersist(drawing, slide, slideId);

                writer.fireEvent(new ShowFilterEvent(this, ShowFilterElement.SLIDE, i, slideCount));

                // if there is any note. build notes container.
                if (slide.peekNotes() != null) {
                    MContainer shared = doc.notesContainer;
                    DrawingIDMap sidMap = doc.getDrawingIDMap();

                    if (shared == null) {
                        shared = NotesContainerBuilder.createNotesMaster(doc, ioContext);
                        doc.notesContainer = shared;
                        sidMap.addCluster(7);
                    }

                    // assign a drawing cluster to the notes
                    Notes notes = slide.getNotes();

                    if (notes.clusterNumber == -1) {
                        notes.clusterNumber = sidMap.getMaxCluster() + 1;
                        sidMap.addCluster(3);
                    }

                    sizeAccumulator += 3;

                    MContainer notesCont = NotesContainerBuilder.createNotes(slide, ioContext);
                    this.recordWriter.addNotesPersist(notesCont, slideId);
                }

                // restore the slide
                if (isEmpty) {
                    slide.unload();
                }

                ++slideId;
            }

            // Hash master to MainMaster for master tree
            HashMap masterAndMainMaster = new HashMap();
            for (int m = 0; m < doc.getMasterCount(); m++) {
                Master master = (Master) doc.getMasters().get(m);
                MainMaster mainmaster = this.documentWriter.createMainMaster(doc, master);
                com.tf.drawing.filter.RecordUtil.updateLengths(mainmaster);

                this.recordWriter.addMasterPersist(mainmaster, master.slideId);
                masterAndMainMaster.put(master, mainmaster);
            }

            for (Layout layout : (Set<Layout>) this.layoutIdContext.idByLayout.keySet()) {

                Master master = this.doc.getMasterOf(layout);

                int pos = this.doc.getLayoutIdsForMaster(master).indexOf(layout.slideId) + 1;
                MainMaster mainmaster = this.documentWriter.createLayoutMaster(layout, pos, (MainMaster) masterAndMainMaster.get(master));
                com.tf.drawing.filter.RecordUtil.updateLengths(mainmaster);

                int persistId = (Integer) this.layoutIdContext.idByLayout.get(layout);
                this.recordWriter.addMasterPersist(mainmaster, persistId);
            }

            if (!this.recordWriter.hasPersistId(5)) {
                doc.notesContainer = null;
            } else {
                ShowDocRecordWriter recordWriter = this.documentWriter;
                MContainer shared = doc.notesContainer;
                if (shared != null) {
                    this.syncDrawingCluster(shared);
                    this.sizeAccumulator += shapeCountOf(shared);
                    this.recordWriter.addRecord(shared);
                }
            }

            MContainer notesMasterContainer = doc.getHandoutMaster();

            if (notesMasterContainer != null) {
                this.syncDrawingCluster(notesMasterContainer);

                this.sizeAccumulator += shapeCountOf(notesMasterContainer);
                this.recordWriter.addRecord(notesMasterContainer);
            }

            this.writeOleObjects();

            if (this.oleCollector != null) {
                IntegerIdentityMap externalMap = this.doc.getExternalObjectMap();
                ArrayList mediaCount = oleCollector.collectUsedIds(externalMap);

                this.documentWriter.setObjectIds(mediaCount);
            }

            this.documentWriter.slides = commentIds;

            HyperlinkWriter hyperlinkWriter = this.documentWriter.getHyperlinkWriter();
            hyperlinkWriter.setPersistCount(sizeAccumulator);

            Document document = this.documentWriter.createDocumentRecord(doc);
            this.recordWriter.assignPersistIds(document);
            com.tf.drawing.filter.RecordUtil.updateLengths(document);

            this.recordWriter.addRecord((MRecord) document);

            // Clear all cached shape images
            ImageStorage im = doc.getImageStorage();
            if (im != null) {
                im.clearCache();
            }

            writer.fireEvent(new ShowFilterEvent(this, ShowFilterElement.DOCUMENT));

            this.recordWriter.finishPersistDirectory();
            this.recordWriter.writeUserEditAtom();

            this.restoreEmptySlides();

            return recordWriter.buildRoBinary();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    /**
     * Unloads the masters and layouts that were loaded only for writing.<br>
     */
    private void restoreEmptySlides() {
        int emptyCount = this.emptyObjects.size();

        for (int i = 0; i < emptyCount; i++) {
            Slide slide = (Slide) this.emptyObjects.get(i);
            if (slide.hasParent()) {
                int slidePersistId = slide.getParentId();
                slide.unload();

                slide.setParentId(slidePersistId);
            } else {
                slide.unload();
            }
        }
    }

    /**
     * Sets the drawing's cluster index from its current shape id when they differ.
     *
     * @param container the container holding the drawing
     */
    private void syncDrawingCluster(MContainer container) {
        MsofbtDg dg = (MsofbtDg) ((MContainer) ((MContainer) container.findChild(1036)).findChild(61442)).findChild(61448);
        int spidCur = dg.spidCur;

        int blockIndex = -1;

        if (spidCur >= 1024) {
            blockIndex = spidCur / 1024;
        }

        if (blockIndex != -1) {
            if (dg.getClusterIndex() != blockIndex) {
                dg.setClusterIndex(0, blockIndex);
            }
        }
    }

    /**
     * @param container the container holding the drawing
     * @return the shape count of the drawing
     */
    private static int shapeCountOf(MContainer container) {
        return ((MsofbtDg) ((MContainer) ((MContainer) container.findChild(1036)).findChild(61442)).findChild(61448)).csp;
    }

    /**
     * Writes the storages of the OLE objects in use.
     */
    private void writeOleObjects() {
        if (this.oleCollector != null) {
            IntegerIdentityMap externalMap = this.doc.getExternalObjectMap();
            ArrayList mediaCount = oleCollector.collectUsedIds(externalMap);

            for (Integer i : (ArrayList<Integer>) mediaCount) {
                ExternalObject object = (ExternalObject) externalMap.get(i);

                if (object instanceof ExternalOLEObject) {
                    ExternalOLEObject oleObject = (ExternalOLEObject) object;

                    ExOleObjStg atom = oleObject.getStorageContainer();
                    this.recordWriter.addRecord(atom);
                }
            }
        }
    }

    private void collectSlide(Slide slide) {
        if (!this.doc.getDrawingIDMap().isRegistered(slide)) {
            slide.registerIds();
        }

        HyperlinkWriter hyperlinkWriter = this.documentWriter.getHyperlinkWriter();
        hyperlinkWriter.collect(slide, doc.getImageStorage());

        if (this.oleCollector != null) {
            OleObjectCollector collector = this.oleCollector;
            ShapeRange shapes = com.tf.drawing.util.ShapeRangeUtil.flatten(slide.getShapeContainer());

            for (int i = 0; i < shapes.getCount(); i++) {
                ShowClientData clientData = (ShowClientData) shapes.getShape(i).getClientData();
                if (clientData != null && clientData.isOleObject()) {
                    ExObjRefAtom oleObjRefAtom = ExObjRefAtom.create(clientData.oleRef);
                    collector.oleIndexes.add(oleObjRefAtom.index);
                }
            }
        }

        if (slide instanceof Master || slide instanceof Layout) {
            return;
        }

        // count the words and the non-empty paragraphs of the text boxes
        int numOfHiddenSlides = 0;
        int wordNum = 0;
        int numOfTextboxes = 0;

        SlideStatistics s = this.slideStats;

        if (!slide.isVisible()) {
            numOfHiddenSlides++;
        }

        ShapeRange ranges = slide.getShapes().toShapeRange();
        if (ranges != null) {
            for (int i = 0, size = ranges.getCount(); i < size; ++i) {
                IShape textShape = ranges.getShape(i);
                IClientTextbox clientTextbox = textShape.getClientTextbox();
                if (clientTextbox != null) {
                    DefaultStyledDocument textStorage = ((ShowClientTextbox) clientTextbox).getDocument();
                    if (textStorage != null) {
                        if (textStorage.getLength() != 0) {
                            com.tf.show.doc.text.Element section = textStorage.getRootElement();
                            for (int j = 0; j < section.getElementCount(); ++j) {
                                com.tf.show.doc.text.Element e = section.getElement(j);
                                try {
                                    String firstTextRun = textStorage.getText(e.getStartOffset(), e.getEndOffset() - e.getStartOffset()).trim();
                                    if (!"".equals(firstTextRun)) {
                                        ++numOfTextboxes;
                                        StringTokenizer tokenizer = new StringTokenizer(firstTextRun, " \u000b\t\n\r");
                                        wordNum += tokenizer.countTokens();
                                    }
                                } catch (BadLocationException ex) {
                                }
                            }
                        }
                    }
                }
            }
        }

        s.hiddenSlideCount += numOfHiddenSlides;
        s.paragraphCount += numOfTextboxes;
        s.wordCount += wordNum;
    }
}
