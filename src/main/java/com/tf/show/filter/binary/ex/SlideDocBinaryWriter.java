/*
 * Turns a ShowDoc into a tree of binary records under one MContainer root, whose children come in
 * a fixed order: the Document record, one main master per master, an extra main master for each
 * layout that needs its own, the notes master, the handout master, the slides, the notes pages and
 * the OLE storage containers. writeDocument drives the pass and calls the create* methods, which
 * build records through RecordFactory and hand shapes to the ShowShapeWriter and DrawingExporter
 * made in initWriters. Two fields carry state between steps: externalObjectIds, filled at the
 * start of writeDocument, and layoutPersistIds, filled by createDocumentAtom. Later methods read
 * both, so the Document record has to be built before masters and slides. Persist references are
 * counted from 2 in that same child order, and several methods recount them on their own, so they
 * have to change together. Lengths are set piecemeal while building and then recomputed over the
 * whole tree by computeRecordSize.
 */
package com.tf.show.filter.binary.ex;

import com.tf.base.TFLog;
import com.tf.common.dlg.ValueMapper;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.ColorMap;
import com.tf.drawing.ColorScheme;
import com.tf.drawing.DrawingIDMap;
import com.tf.drawing.ExtraColorScheme;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.Rule;
import com.tf.drawing.ShapeList;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.RecordUtil;
import com.tf.drawing.filter.ex.DrawingExporter;
import com.tf.drawing.filter.record.MsofbtArcRule;
import com.tf.drawing.filter.record.MsofbtChildAnchor;
import com.tf.drawing.filter.record.MsofbtClientAnchor;
import com.tf.drawing.filter.record.MsofbtConnectorRule;
import com.tf.drawing.filter.record.MsofbtDg;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.drawing.filter.record.MsofbtSp;
import com.tf.drawing.util.ColorSchemeUtil;
import com.tf.drawing.util.IntegerIdentityMap;
import com.tf.drawing.util.ShapeRangeUtil;
import com.tf.show.doc.ShowAuthor;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.CustomShow;
import com.tf.show.doc.Notes;
import com.tf.show.doc.ShowComment;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.ShowHeaderFooter;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideLinkInfo;
import com.tf.show.doc.SlideShowSettings;
import com.tf.show.doc.SlideTransition;
import com.tf.show.doc.TextStyleProvider;
import com.tf.show.doc.anim.CTCornerDirectionTransition;
import com.tf.show.doc.anim.CTEightDirectionLordedorTransition;
import com.tf.show.doc.anim.CTEightDirectionTransition;
import com.tf.show.doc.anim.CTHyperlink;
import com.tf.show.doc.anim.CTInOutTransition;
import com.tf.show.doc.anim.CTOptionalBlackTransition;
import com.tf.show.doc.anim.CTOrientationTransition;
import com.tf.show.doc.anim.CTSideDirectionTransition;
import com.tf.show.doc.anim.CTSplitTransition;
import com.tf.show.doc.anim.CTWheelTransition;
import com.tf.show.doc.anim.DocAttribute;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.doc.anim.STDirection;
import com.tf.show.doc.anim.STTransitionCornerDirectionType;
import com.tf.show.doc.anim.STTransitionEightDirectionLordedorType;
import com.tf.show.doc.anim.STTransitionEightDirectionType;
import com.tf.show.doc.anim.STTransitionInOutDirectionType;
import com.tf.show.doc.anim.STTransitionSideDirectionType;
import com.tf.show.doc.anim.STTransitionSpeed;
import com.tf.show.doc.binaryrecord.BinaryTagData;
import com.tf.show.doc.binaryrecord.CString;
import com.tf.show.doc.binaryrecord.FontCollection;
import com.tf.show.doc.binaryrecord.HeadersFootersAtom;
import com.tf.show.doc.binaryrecord.ProgBinaryTag;
import com.tf.show.doc.binaryrecord.SSDocInfoAtom;
import com.tf.show.doc.binaryrecord.SSlideInfoAtom;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.external.ExternalEmbeddedWavAudioObject;
import com.tf.show.doc.external.ExternalHyperlinkObject;
import com.tf.show.doc.external.ExternalMCIMovieObject;
import com.tf.show.doc.external.ExternalMIDIAudioObject;
import com.tf.show.doc.external.ExternalOLEObject;
import com.tf.show.doc.external.ExternalObject;
import com.tf.show.doc.external.ExternalWAVAudioObject;
import com.tf.show.doc.media.SoundEntry;
import com.tf.show.doc.text.AttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.TextStyleHelper;
import com.tf.show.filter.MasterLayoutUtil;
import com.tf.show.filter.MetaDefWriter;
import com.tf.show.filter.MetaDefWriterFactory;
import com.tf.show.filter.binary.im.BinaryRecordUtilities;
import com.tf.show.filter.binary.record.ColorSchemeAtom;
import com.tf.show.filter.binary.record.CommentAtom;
import com.tf.show.filter.binary.record.CommentIndexAtom;
import com.tf.show.filter.binary.record.Document;
import com.tf.show.filter.binary.record.DocumentAtom;
import com.tf.show.filter.binary.record.ExHyperlinkAtom;
import com.tf.show.filter.binary.record.ExHyperlinkFlags;
import com.tf.show.filter.binary.record.ExMediaAtom;
import com.tf.show.filter.binary.record.ExObjList;
import com.tf.show.filter.binary.record.ExObjListAtom;
import com.tf.show.filter.binary.record.ExOleObjAtom;
import com.tf.show.filter.binary.record.ExWavAudioEmbeddedAtom;
import com.tf.show.filter.binary.record.MainMaster;
import com.tf.show.filter.binary.record.NamedShowSlides;
import com.tf.show.filter.binary.record.PointAtom;
import com.tf.show.filter.binary.record.RatioAtom;
import com.tf.show.filter.binary.record.SlideAtom;
import com.tf.show.filter.binary.record.SlideListWithText;
import com.tf.show.filter.binary.record.SlidePersistAtom;
import com.tf.show.filter.binary.record.SlideViewInfoAtom;
import com.tf.show.filter.binary.record.SoundCollAtom;
import com.tf.show.filter.binary.record.SoundData;
import com.tf.show.filter.binary.record.ViewInfoAtom;
import com.tf.show.filter.binary.record.anim.BRBuildList;
import com.tf.show.filter.binary.record.anim.BRHashCodeAtom;
import com.tf.show.filter.binary.record.anim.BRTimeNode;
import com.tf.show.filter.binary.util.RecordFactory;
import com.tf.show.util.DateUtil;
import com.tf.show.util.LayoutUtil;
import com.tf.show.util.MasterUtil;
import com.tf.show.util.ShowShapeUtil;
import com.tf.show.util.UnitConverter;
import com.seltatec.io.BinaryOutput;
import com.seltatec.io.RoBinary;

import java.awt.Dimension;
import java.awt.Point;
import java.io.CharArrayWriter;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * externalObjectIds and layoutPersistIds are filled during writeDocument and this class never
 * clears them, so their contents carry over to any later call on the same instance.
 */
public class SlideDocBinaryWriter {
    /**
     * The sink handed to the writers built in initWriters and to NotesContainerBuilder;
     * initWriters casts it to DocumentSession, so an output that is not also a DocumentSession
     * fails with ClassCastException during construction.
     */
    protected BinaryOutput binaryOutput;

    /**
     * Builds the collaborators in dependency order: the ShowShapeWriter takes the text style
     * factory and the DrawingExporter takes the shape writer, so swapping these lines would pass
     * null fields along. It reads binaryOutput, which the constructor sets first.
     */
    protected void initWriters() {
        this.textStyleWriter = new ShapeRecordFactory();
        this.drawingWriter = new ShowShapeWriter(this.textStyleWriter, (com.seltatec.io.DocumentSession) this.binaryOutput);
        this.shapeFilter = new ShowShapeFilter(this.drawingWriter, this.binaryOutput);
    }

    /**
     * The output is stored before initWriters runs, because the shape writer and the shape filter
     * are built from it.
     */
    public SlideDocBinaryWriter(BinaryOutput output) {
        this.binaryOutput = output;
        initWriters();
    }

    /**
     * Shape writer shared with the shape filter. createSlideShapeContainer asks it for the root
     * shape's OPT record, createDocumentRecord passes it to the prog tag builder, and getOutput
     * returns its blip binary.
     */
    protected ShowShapeWriter drawingWriter;

    public final ShowShapeWriter getDrawingWriter() {
        return this.drawingWriter;
    }

    /**
     * Writes the style bytes of the document's default text style atom in createTextStyleAtom, and
     * is also handed to the shape writer.
     */
    protected ShapeRecordFactory textStyleWriter;
    /**
     * Builds the document's drawing group and one drawing container for each slide, master or
     * layout.
     */
    protected DrawingExporter shapeFilter;

    /*
     * 문서 쓰기 entrance
     */
    public final MContainer writeDocument(ShowDoc doc) {
        // Becomes true once any slide has notes. If it stays false, the notes container kept on
        // the document is dropped before writing.
        boolean bNote = false;
        MContainer root = new MContainer(new MHeader());

        // A notes container already held by the document is reused. A new notes master is built
        // only when none exists and at least one slide has notes.
        MContainer notesDoc = doc.notesContainer;
        DrawingIDMap drawingIdMap = doc.getDrawingIDMap();

        // create notesDoc
        for (int i = 0; i < doc.getSlideCount(); i++) {
            Slide slide = doc.getSlide(i);
            if (slide.getNotes() != null) {
                bNote = true;
                // Runs at most once per call: after the first slide with notes, notesDoc is
                // non-null and later slides skip this block, so the drawing id map gets the
                // cluster for the notes master only once.
                if (notesDoc == null) {
                    notesDoc = NotesContainerBuilder.createNotesMaster(doc, binaryOutput);
                    doc.notesContainer = notesDoc;
                    drawingIdMap.addCluster(7);
                }

                Notes notes = slide.getNotes();
                // A notes page with no drawing cluster (clusterNumber -1) takes the id after the
                // map's current maximum, e.g. 5 when the largest is 4, and the map is then
                // extended with addCluster. Pages that already have a cluster keep it.
                if (notes.clusterNumber == -1) {
                    notes.clusterNumber = drawingIdMap.getMaxClusterId() + 1;
                    drawingIdMap.addCluster(3);
                }
            }
        }

        // have not noteSlide
        if (!bNote) {
            // This matters because later steps test doc.notesContainer: createDocumentAtom gives a
            // notes master persist reference only when it is set, and step 3 below adds it to the
            // root.
            doc.notesContainer = null;
        }

        // create extra object array
        IntegerIdentityMap extObjMap = doc.getExternalObjectMap();
        // Only referenced external objects are written. Every hyperlink object in the map is kept,
        // while other kinds (OLE objects, media) are kept only if a shape on some master, layout
        // or slide carries their id as its OLE reference.
        if (extObjMap.size() != 0) {
            HashSet usedIdSet = new HashSet();
            ArrayList<Master> masterList = (ArrayList<Master>) doc.getMasters();
            for (Master master : masterList)
                collectExternalIds(usedIdSet, master);

            ArrayList<Layout> layoutList = (ArrayList<Layout>) doc.getLayouts();
            for (Layout layout: layoutList)
                collectExternalIds(usedIdSet, layout);

            ArrayList<Slide> slideList = (ArrayList<Slide>) doc.getSlides();
            for (Slide slide: slideList)
                collectExternalIds(usedIdSet, slide);

            // Ids are appended in the key order of the external object map. The ExObjList, the
            // hyperlink tag (whose atoms number entries by position) and the OLE storage
            // containers appended last to the root all reuse this order. E.g. keys 3, 5, 8, where
            // 5 is unused and not a hyperlink, give the list 3, 8.
            for (Integer id : (List<Integer>)extObjMap.getKeys()) {
                if (extObjMap.get(id) instanceof ExternalHyperlinkObject || usedIdSet.contains(id))
                    externalObjectIds.add(id);
            }
        }

        /*
         * 1. create Document record (required invariably)
         */
        Document document = createDocumentRecord(doc);
        // The createDocumentRecord call just above has to come before the master, layout and slide
        // records. Inside it, createDocumentAtom fills layoutPersistIds, which the layout loop
        // below and createSlideAtom read, and createSlidePersistList sets each notes page's
        // _slideId, which createSlideAtom writes as the slide's notesId.
        RecordUtil.updateLengths(document);
        root.addChild(document);

        /*
         * 2. create main master records (required)
         */
        HashMap masterRecords = new HashMap(); // master and its main master
        // One main master per master, in document order. createSlideListWithText uses the same
        // order to give them persist references 2, 3 and so on. Each master is mapped to its
        // record so that the layout masters can copy from it.
        for (int i = 0; i < doc.getMasterCount(); i++) {
            Master master = (Master) doc.getMasters().get(i);
            MainMaster mm = createMainMaster(doc, master);
            RecordUtil.updateLengths(mm);
            root.addChild(mm);
            masterRecords.put(master, mm);
        }

        // Iterates layoutPersistIds in insertion order (it is a LinkedHashMap), which is the order
        // in which createSlideListWithText numbered them. The position passed on is the layout's
        // 1-based place among its master's layout ids, e.g. 3 for the third; a layout missing from
        // that list gets 0.
        for (Layout layout : (Set<Layout>) layoutPersistIds.keySet()) {
            Master master = doc.getMasterOf(layout);
            MainMaster layoutMm = createLayoutMaster(
                    layout,
                    doc.getLayoutIdsForMaster(master).indexOf(Integer.valueOf(layout.slideId)) + 1, (MainMaster)masterRecords.get(master));
            RecordUtil.updateLengths(layoutMm);
            root.addChild(layoutMm);
        }

        /*
         * 3. create notesDoc records (optional)
         */
        MContainer notesMasterRecord = doc.notesContainer;
        // Added only if a notes container was kept or created above. When it is absent,
        // createDocumentAtom left notesMasterPersist at 0 and the persist numbering has no slot
        // for it.
        if (notesMasterRecord != null) {
            root.addChild(notesMasterRecord);
        }

        /*
         * 4. create handout master record (optional)
         */
        MContainer handoutMaster = doc.getHandoutMaster();
        if (handoutMaster != null) {
            // The handout master record is taken from the document as it is; only its shape
            // anchors are changed here, flagging them as master shapes, before it is appended.
            markMasterShapes(handoutMaster);
            root.addChild(handoutMaster);
        }

        /*
         * 5. create slide records
         */
        for (int i = 0; i < doc.getSlideCount(); i++) {
            Slide slide = doc.getSlide(i);
            // Each slide container's lengths are computed here. This replaces the provisional
            // lengths set inside createSlideContainer (on the prog binary tag and the prog tags)
            // with full recursive totals.
            MContainer slideRecord = createSlideContainer(slide);
            computeRecordSize(slideRecord);
            root.addChild(slideRecord);
        }

        /*
         * 6. create note for slide records (optional)
         */
        for (int i = 0; i < doc.getSlideCount(); i++) {
            Slide slide = doc.getSlide(i);
            // Notes pages follow all slides in slide order, which is the order
            // createNotesPersistList used for their persist references.
            if (slide.getNotes() != null) {
                root.addChild(NotesContainerBuilder.createNotes(slide, binaryOutput));
            }
        }

        /*
         * 7. create OLE object stream records (optional)
         */
        IntegerIdentityMap objMap = doc.getExternalObjectMap();
        // Only OLE objects add a storage container here, in externalObjectIds order.
        // createExObjList numbers their objStgDataRef persist references in the same order,
        // starting after the last notes page.
        for (Integer id : (ArrayList<Integer>) externalObjectIds) {
            ExternalObject externalObject = (ExternalObject)objMap.get(id);
            if (externalObject instanceof ExternalOLEObject) {
                ExternalOLEObject oleObj = (ExternalOLEObject)externalObject;
                root.addChild(oleObj.getStorageContainer());
            }
        }

        // A final pass over the whole tree. Every record's length is recomputed from its children,
        // so lengths set while building, including those of records taken from the document such
        // as the notes container, are overwritten.
        computeRecordSize(root);
        return root;
    }

    /*
     * Document record (1000)
     */
    public final Document createDocumentRecord(ShowDoc doc) {
        // Children are built first and attached near the end in a fixed order. The order of
        // construction matters for the shared fields: createDocumentAtom runs first because
        // createSlideListWithText and createExObjList read layoutPersistIds.
        Document document = (Document) RecordFactory.create(1000);

        DocumentAtom docAtom = createDocumentAtom(doc);

        /*
         * 1. create container 1010
         */
        MContainer exObj = (MContainer)RecordFactory.create(1010);
        // A 4040 container holding a single 4050 atom of four zero bytes, which becomes the first
        // child of the 1010 container.
        MContainer slides = (MContainer)RecordFactory.create(4040);
        slides.getHeader().setOptions(0x2F);
        MAtom slidesNameAtom = (MAtom)RecordFactory.create(4050);
        slidesNameAtom.data = new byte[] { 0x00, 0x00, 0x00, 0x00 };
        slidesNameAtom.setLength(0x4);
        slidesNameAtom.getHeader().setOptions(0x30);
        slides.addChild(slidesNameAtom);

        exObj.addChild(slides);

        /*
         * 2. create Title Atom
         */
        MAtom title = (MAtom) RecordFactory.create(4004);
        // SlideTextWriter serializes the default text attributes into chars that each carry one
        // byte value. Narrowing each char to a byte keeps its low 8 bits, so a char above 0xFF
        // would lose its high byte. The same conversion is repeated for the other atoms built
        // through a CharArrayWriter.
        AttributeSet t = doc.getDefaultTextAttrs();
        CharArrayWriter tempWriter = new CharArrayWriter();
        SlideTextWriter.write(tempWriter, t, doc);
        byte[] str = new byte[tempWriter.size()];
        char[] array = tempWriter.toCharArray();
        for (int i = 0; i < tempWriter.size(); i++) {
            str[i] = (byte) array[i];
        }
        title.data = str;
        title.setLength(tempWriter.size());

        /*
         * 3. create TextAtom
         */
        MAtom text = createTextAtom(doc);

        /*
         * 4. create StyleTextAtom
         */
        MAtom textStyle = createTextStyleAtom(doc);

        /*
         * 5. create HeaderFooterAtom
         */
        MAtom headerFooter = PlaceholderAtomFactory.createDocAtom(doc, 4);

        // 6. create FontCollection
        FontCollection fontCollection = createFontCollection(doc);

        // The 1010 container's children end up in this order: the 4040 container, the font
        // collection, then the title, text, text style and header/footer atoms.
        exObj.addChild(fontCollection);
        exObj.addChild(title);
        exObj.addChild(text);
        exObj.addChild(textStyle);
        exObj.addChild(headerFooter);

        // 7. SoundCollection (2020); optional
        MContainer soundCollection = createSoundCollection(doc);

        // 8. container 1035 holding the drawing group
        MContainer slideList = (MContainer) RecordFactory.create(1035);
        // The drawing group for the whole document is built once by the shape filter and placed in
        // container 1035.
        slideList.addChild(shapeFilter.createDrawingGroup(doc));

        SlideListWithText slideListWithText = createSlideListWithText(doc);

        /*
         * 9. create ProgTags
         */
        MContainer docTags = (MContainer)RecordFactory.create(2000);
        MContainer slideViewInfo = null;
        ViewSettingsFactory viewFactory = new ViewSettingsFactory();
        // A view info block read with the document is kept. It only gets a slide view info atom at
        // zoom 100 when it has none.
        if (doc.slideViewInfo != null) {
            slideViewInfo = doc.slideViewInfo;
            if (((ViewInfoAtom) slideViewInfo.findChild(ViewInfoAtom.TYPE)) == null) {
                slideViewInfo.addChild(viewFactory.createViewInfo(viewFactory.slideView, 100, true));
            }
        } else {
            // Without a stored block, defaults are built: guides shown, snap to grid on, snap to
            // shape off, zoom 100, and two guides made with the values 0/2160 and 1/2880 as passed
            // to createGuide.
            slideViewInfo = (MContainer)RecordFactory.create(1018);
            SlideViewInfoAtom sInfo = (SlideViewInfoAtom)RecordFactory.create(SlideViewInfoAtom.TYPE);
            sInfo.showGuides = 1;
            sInfo.snapToGrid = 1;
            sInfo.snapToShape = 0;
            slideViewInfo.addChild(sInfo);

            slideViewInfo.addChild(viewFactory.createViewInfo(viewFactory.slideView, 100, true));
            slideViewInfo.addChild(ViewSettingsFactory.createGuide(0, 2160));
            slideViewInfo.addChild(ViewSettingsFactory.createGuide(1, 2880));
        }

        docTags.addChild(slideViewInfo);

        MContainer outlineView = (MContainer)RecordFactory.create(1031);
        // The outline view is written with zoom 33 and false as the last createViewInfo argument,
        // where the slide view uses 100 and true.
        outlineView.addChild(viewFactory.createViewInfo(viewFactory.outlineView, 33, false));

        docTags.addChild(outlineView);

        // other app tags
        if (doc.getExtraDocTags() != null) {
            docTags.addChild(doc.getExtraDocTags());
        }

        // app tags
        ContainerFactory containerWriter = new ContainerFactory();
        MContainer tagList = null;
        // The prog tags container (5000) exists only when something goes into it: the document's
        // own prog tags, the hyperlink tag or the comment author tag. Each of the three checks
        // creates it on first need.
        if (doc.getProgTags().getCount() != 0) {
            tagList = ContainerFactory.createProgTags();
            ContainerFactory.addTag(tagList, containerWriter.createDocTag(doc.getProgTags(), this.drawingWriter));
        }

        // hyperlink tags containing
        MContainer hlContainer = createHyperlinkContainer(doc);
        // Added only when at least one kept hyperlink object has a non-null target.
        if (hlContainer != null) {
            if (tagList == null)
                tagList = (MContainer)RecordFactory.create(5000);
            tagList.addChild(hlContainer);
        }

        // comment author tags
        MContainer commentTagList = createCommentTagList(doc);
        // Added only when some slide has a comment, listing each author once.
        if (commentTagList != null) {
            if (tagList == null)
                tagList = (MContainer)RecordFactory.create(5000);
            tagList.addChild(commentTagList);
        }

        if (tagList != null) {
            docTags.addChild(tagList);
        }

        /*
         * 10. create slide persist objects
         */
        // SlidePersistAtom list
        SlideListWithText slidePersistList = createSlidePersistList(doc);
        // Slide references of notes
        SlideListWithText noteSldSlidedList = createNotesPersistList(doc);

        /*
         * 11. create DocInfo Records
         */
        SSDocInfoAtom docInfo = null;
        // The doc info atom is always built. Its mode bits follow the show type, and browse mode
        // also sets the hidden scroll bar flag when the scroll bar is not to be shown.
        docInfo = (SSDocInfoAtom)RecordFactory.create(1025);
        SlideShowSettings settings = doc.getSlideShowSettings();
        com.tf.show.doc.ShowType showType = settings.getShowType();
        switch (showType) {
            case BROWSED:
                docInfo.setBrowseMode(true);
                if (!settings.getBrowseShowScrollbar())
                    docInfo.setHideScrollBar(true);
                break;

            case KIOSK:
                docInfo.setKioskMode(true);
                break;

            default:
                break;
        }

        // Loop is copied directly. The next two flags invert the model's show-narration and
        // show-animation values, because the atom stores skip flags.
        docInfo.setLoop(settings.getLoop());
        // getShowNarration and getShowAnimation return Boolean and are unboxed here, so they must
        // not be null.
        docInfo.setSkipNarration(!settings.getShowNarration().booleanValue());
        docInfo.setSkipAnimations(!settings.getShowAnimation());
        // The slide range and named show flags are set so that at most one is on; ALL clears both.
        switch (settings.getSlideListChoice()) {
            case ALL: {
                docInfo.setUseSlideRange(false);
                docInfo.setUseNamedShow(false);
            } break;
            case RANGE: {
                docInfo.setUseSlideRange(true);
                docInfo.setUseNamedShow(false);
            } break;
            case CUSTOM_SHOW: {
                docInfo.setUseSlideRange(false);
                docInfo.setUseNamedShow(true);
            }
            default:
                break;
        }
        // With no slides both ends are 0. Otherwise the start is kept only if it lies in
        // 1..slideCount, else 1, and the end only if it is positive and below slideCount, else
        // slideCount. E.g. 10 slides with start 0 and end 12 give 1..10, while start 3 and end 7
        // stay 3..7. Both getters return Integer and are unboxed, so they must not be null.
        if (doc.getSlideCount() == 0) {
            docInfo.startSlide = 0;
            docInfo.endSlide = 0;
        } else {
            Integer startValue = settings.getSlideListRangeStart();
            if (startValue.intValue() > 0 && doc.getSlideCount() >= startValue.intValue()) {
                docInfo.startSlide = startValue;
            } else {
                docInfo.startSlide = 1;
            }
            
            Integer endValue = settings.getSlideListRangeEnd();
            if (endValue.intValue() > 0 && endValue.intValue() < doc.getSlideCount()) {
                docInfo.endSlide = endValue;
            } else {
                docInfo.endSlide = doc.getSlideCount();
            }
        }
        
        String showName = "";
        // The named show is found by id through getShapeStyle. An id of 0 or below, or one that
        // finds nothing, leaves the name empty. The id is unboxed, so it must not be null.
        Integer namedShowId = settings.getCustomShowId();
        if (namedShowId.intValue() > 0) {
            CustomShow namedShow = doc.getShapeStyle(namedShowId.intValue());
            if (namedShow != null)
                showName = namedShow.getName();
        }
        
        docInfo.namedShow = showName;
        docInfo.setUseTimings(settings.getUseTiming().booleanValue());
        // penColor takes the raw value field of the pen color; getUseTiming is unboxed like the
        // flags above.
        docInfo.penColor = settings.getPenColor().value;
        // end DocInfoContainer

        /*
         * 12. create NamedShows record (optional)
         */
        MContainer namedShows = createNamedShows(doc);

        /*
         * 13. create external object list
         */
        ExObjList exObjList = createExObjList(doc);

        /*
         * 14. create HeadersFootersInfo
         */
        MContainer headerFooterContainer = (MContainer)RecordFactory.create(4057);
        // The header/footer container holds one atom with flag bit 2 set and date format id 0.
        // These values are fixed here and do not read the document's header/footer settings.
        headerFooterContainer.getHeader().setOptions(0x3F);

        HeadersFootersAtom headerFooterAtom = (HeadersFootersAtom)RecordFactory.create(4058);
        headerFooterAtom.setFlagBit(2, true);
        headerFooterAtom._dateFormatId = 0;

        headerFooterContainer.addChild(headerFooterAtom);

        // add all atoms and containers in the document
        document.addChild(docAtom);
        // 'exObjList' is optional; it lists the external objects used by slides.
        if (exObjList != null)
            document.addChild(exObjList);

        document.addChild(exObj);
        if (soundCollection != null)
            document.addChild(soundCollection);
        document.addChild(slideList);
        document.addChild(slideListWithText);
        document.addChild(docTags);
        document.addChild(headerFooterContainer);
        // A raw record kept on the document is written back as it is, between the header/footer
        // container and the slide persist list.
        MContainer extraDocRecord = doc.extraDocRecord;
        if (extraDocRecord != null)
            document.addChild(extraDocRecord);
        if (slidePersistList != null)
            document.addChild(slidePersistList);
        if (noteSldSlidedList != null)
            // SlidePersistAtom list for Notes
            document.addChild(noteSldSlidedList);
        if (docInfo != null)
            document.addChild(docInfo);
        if (namedShows != null)
            document.addChild(namedShows);
        // The document meta definition and the 1002 atom are the last two children of the
        // Document.
        document.addChild(MetaDefWriterFactory.getInstance().createDocumentMetaDef(doc));
        // end document atom (1002)
        document.addChild((MAtom)RecordFactory.create(1002));

        return document;
    }

    /*
     * Document atom (1001): slide and notes sizes, master persist references
     * and the persist IDs of layouts written as their own main masters.
     */
    protected DocumentAtom createDocumentAtom(ShowDoc doc) {
        // The page setup size is converted with UnitConverter.toMaster. The notes size reuses the
        // same two values, ordered by the page setup's orientation for other views.
        Dimension paperSize = doc.getPageSetup().getSlideSize();

        DocumentAtom docAtom = (DocumentAtom)RecordFactory.create(1001);
        docAtom.getHeader().setOptions(0x1);

        /*
         * SlideSize
         */
        docAtom.slideSize = new PointAtom();
        docAtom.slideSize.x = UnitConverter.toMaster(paperSize.width);
        docAtom.slideSize.y = UnitConverter.toMaster(paperSize.height);

        /*
         * NotesSize
         */
        docAtom.noteSize = new PointAtom();
        // large and small are the longer and shorter slide sides. E.g. 5760 x 4320 gives large
        // 5760 and small 4320; portrait other views then give notes 4320 x 5760, and landscape
        // gives 5760 x 4320.
        int large = docAtom.slideSize.x;
        int small = docAtom.slideSize.y;
        if (large < small) {
            large = docAtom.slideSize.y;
            small = docAtom.slideSize.x;
        }
        if (doc.getPageSetup().isOtherViewsPortrait()) {
            docAtom.noteSize.x = small;
            docAtom.noteSize.y = large;
        } else {
            docAtom.noteSize.x = large;
            docAtom.noteSize.y = small;
        }

        // Fixed server zoom of 5/10. The notes and handout persist references start at 0 and are
        // filled below only when those masters exist.
        docAtom.serverZoom = new RatioAtom();
        docAtom.serverZoom.numer = 5;
        docAtom.serverZoom.denom = 10;
        docAtom.notesMasterPersist = 0;
        docAtom.handoutMasterPersist = 0;

        // num walks the persist references in root child order: masters take 2..M+1, own-master
        // layouts follow, then the notes master and the handout master. E.g. 2 masters and 1 such
        // layout leave num at 5, so the notes master gets 5 and a handout master 6.
        int num = 2; // persistReference except for master slides
        
        // Requires at least one master, because element 0 is read without a check. maxValue
        // becomes the largest master slideId, and layouts written as their own main master take
        // the ids after it, e.g. masters 5 and 9 give layouts 10 and 11.
        int maxValue = ((Master) doc.getMasters().get(0)).slideId;
        for (int i = 0; i < doc.getMasters().size(); ++i){
        	maxValue = Math.max(maxValue, ((Master) doc.getMasters().get(i)).slideId);
        	++num;
        }
        
        // Layouts are visited master by master in getLayoutIdsForMaster order. The LinkedHashMap
        // keeps this order for every later iteration, so persist references and slide ids stay
        // aligned. This loop is the only place where layoutPersistIds is filled.
        for (int i = 0; i < doc.getMasters().size(); ++i) {
            ArrayList layoutIds = doc.getLayoutIdsForMaster((Master) doc.getMasters().get(i));
            for (int j = 0; j < layoutIds.size(); ++j) {
                Layout layout = doc.getLayoutById(((Integer)layoutIds.get(j)).intValue());
                if (LayoutUtil.needsOwnMaster(layout)) {
                    layoutPersistIds.put(layout, ++maxValue);
                    ++num;
                }
            }
        }

        // doc.notesContainer can be trusted here because writeDocument set or cleared it before
        // building the Document record.
        if (doc.notesContainer != null)
            docAtom.notesMasterPersist = num++;

        if (doc.getHandoutMaster() != null)
            docAtom.handoutMasterPersist = num++;

        docAtom.firstSlideNum = doc.getPageSetup().getFirstSlideNumber();
        docAtom.slideSizeType = (short)doc.getPageSetup().getPaperType();
        // Paper type 7 is written as 6 with a fixed size of 8064 by 6048. Its orientation follows
        // whether the converted width exceeds the height, and the notes size computed above is
        // left unchanged.
        if (docAtom.slideSizeType == 7) {
            docAtom.slideSizeType = 6;
            if (docAtom.slideSize.x > docAtom.slideSize.y) {
                docAtom.slideSize.x = 8064;
                docAtom.slideSize.y = 6048;
            } else {
                docAtom.slideSize.y = 8064;
                docAtom.slideSize.x = 6048;
            }
        }
        // Fixed flags: fonts are not embedded and comments are shown. Title placeholder omission
        // and right-to-left come from the document.
        docAtom.saveWithFonts = false;
        docAtom.omitTitlePlace = doc.isOmitTitlePlace();
        docAtom.rightToLeft = doc.isRightToLeft();
        docAtom.showComment = true;
        
        return docAtom;
    }
    
    /*
     * create ExternalObject list (optional)
     */
    protected ExObjList createExObjList(ShowDoc doc) {
        // Returns null when no external object was kept, and the caller then leaves the ExObjList
        // out of the Document.
        if (externalObjectIds.size() == 0)
            return null;

        // persistRefInc starts at the last persist reference used before OLE storage: 1 + masters
        // + own-master layouts + slides, plus the notes master, the handout master and each notes
        // page when present. It is pre-incremented per OLE object. E.g. 2 masters, 1 layout, 3
        // slides, a notes master and 2 notes pages give 10, so the first OLE storage gets 11.
        int persistRefInc = 0;
        persistRefInc += doc.getMasterCount() + 1 + layoutPersistIds.size() +
                doc.getSlideCount();
        if (doc.notesContainer != null)
            persistRefInc++;
        if (doc.getHandoutMaster() != null)
            persistRefInc++;
        for (int i = 0; i < doc.getSlideCount(); i++) {
            Slide slide = doc.getSlide(i);
            if (slide.getNotes() != null)
                persistRefInc++;
        }

        ExObjList exObjList = (ExObjList)RecordFactory.create(ExObjList.TYPE);
        ExObjListAtom exObjListAtom = (ExObjListAtom)RecordFactory.create(ExObjListAtom.TYPE);
        // The list atom takes the last id in externalObjectIds, i.e. the last kept key in map
        // order; the early return above rules out an empty list.
        exObjListAtom.ObjectID = ((Integer)externalObjectIds.get(externalObjectIds.size() - 1)).intValue();
        exObjList.addChild(exObjListAtom);

        Iterator iter = externalObjectIds.iterator();
        ExternalObject externalObject = null;

        // Each kept object becomes one child, in externalObjectIds order. Kinds with no case,
        // linked WAV audio, and hyperlinks whose target yields no strings are skipped and add
        // nothing.
        while (iter.hasNext()) {
            int objId = ((Integer)iter.next()).intValue();
            externalObject = doc.getExternalObject(Integer.valueOf(objId));

            MContainer objData = null;
            if (externalObject instanceof ExternalOLEObject) {
                ExternalOLEObject oleObj = (ExternalOLEObject)externalObject;
                objData = oleObj.getObjectContainer();
                // The ExOleObjAtom has to be present in the object container, since its storage
                // reference is set without a null check. That reference has to match the slot of
                // the storage container that writeDocument appends later; both follow
                // externalObjectIds order.
                ExOleObjAtom oleObjAtom = (ExOleObjAtom)objData.findChild(ExOleObjAtom.TYPE);
                oleObjAtom.objStgDataRef = ++persistRefInc;
            } else if (externalObject instanceof ExternalMCIMovieObject) {
                ExternalMCIMovieObject movieObj = (ExternalMCIMovieObject)externalObject;
                String name = movieObj.getFilePath();
                // Movie: a 4103 container wrapping a 4101 container, which holds the media atom
                // with this object's id and the file path as a CString.
                objData = (MContainer)RecordFactory.create(4103);
                MContainer nameParentCont = (MContainer)RecordFactory.create(4101);
                objData.addChild(nameParentCont);
                ExMediaAtom mediaAtom = (ExMediaAtom)RecordFactory.create(ExMediaAtom.TYPE);
                mediaAtom.exObjId = objId;
                CString cstr = (CString)RecordFactory.create(CString.TYPE);
                cstr.text = name;
                // CString lengths count two bytes per char, e.g. a 12-char path gives 24. The path
                // must not be null.
                cstr.setLength(name.length() * 2);
                nameParentCont.addChild(mediaAtom);
                nameParentCont.addChild(cstr);
            } else if (externalObject instanceof ExternalMIDIAudioObject) {
                ExternalMIDIAudioObject audioObj = (ExternalMIDIAudioObject)externalObject;
                String name = audioObj.getFilePath();
                // MIDI audio uses the same two records as the movie, placed directly in a 4109
                // container.
                objData = (MContainer)RecordFactory.create(4109);
                ExMediaAtom mediaAtom = (ExMediaAtom)RecordFactory.create(ExMediaAtom.TYPE);
                mediaAtom.exObjId = objId;
                CString cstr = (CString)RecordFactory.create(CString.TYPE);
                cstr.text = name;
                cstr.setLength(name.length() * 2);
                objData.addChild(mediaAtom);
                objData.addChild(cstr);
            } else if (externalObject instanceof ExternalWAVAudioObject) {
                // linked WAV audio is not written
                continue;
            } else if (externalObject instanceof ExternalEmbeddedWavAudioObject) {
                // Embedded WAV audio is written as a 4111 container holding the media atom and an
                // atom with the object's sound id and sound length.
                objData = (MContainer)RecordFactory.create(4111);
                ExMediaAtom mediaAtom = (ExMediaAtom)RecordFactory.create(ExMediaAtom.TYPE);
                mediaAtom.exObjId = objId;
                ExWavAudioEmbeddedAtom waveEmbAudio = (ExWavAudioEmbeddedAtom)RecordFactory.create(ExWavAudioEmbeddedAtom.TYPE);
                waveEmbAudio.soundID = ((ExternalEmbeddedWavAudioObject)externalObject).getSoundId();
                waveEmbAudio.soundLength = ((ExternalEmbeddedWavAudioObject)externalObject).getSoundLength();
                objData.addChild(mediaAtom);
                objData.addChild(waveEmbAudio);
            } else if (externalObject instanceof ExternalHyperlinkObject) {
                // A hyperlink container carries the object's map id and the two strings from
                // createHyperlinkStrings.
                objData = (MContainer)RecordFactory.create(4055);
                ExHyperlinkAtom hyperlinkAtom = (ExHyperlinkAtom)RecordFactory.create(ExHyperlinkAtom.TYPE);
                hyperlinkAtom.ObjectID = objId;
                objData.addChild(hyperlinkAtom);
                CString[] strings = createHyperlinkStrings(doc, ((ExternalHyperlinkObject)externalObject).hyperlink);
                // The 4055 container is already built when the strings turn out null; continue
                // drops it, so unsupported targets leave no entry in the list.
                if (strings == null)
                    continue;
                for (CString cstring : strings)
                    objData.addChild(cstring);
            } else {
                continue;
            }
            exObjList.addChild(objData);
        }

        // updateLengths runs on the finished list here; writeDocument's final computeRecordSize
        // pass sets the lengths again.
        RecordUtil.updateLengths(exObjList);
        return exObjList;
    }

    /*
     * Creates the pair of strings describing a hyperlink target,
     * or null if the target is not supported.
     */
    protected static CString[] createHyperlinkStrings(ShowDoc doc, CTHyperlink hyperlink) {
        // Returns either null or a two-element array: a display string written with options 0x0,
        // and a target string written with options 0x30 for slide and named show jumps or 0x10 for
        // URLs.
        CString[] cstrings = null;

        String action = hyperlink.getAction();
        CString startCs = (CString)RecordFactory.create(CString.TYPE);
        CString endCs = (CString)RecordFactory.create(CString.TYPE);
        Object objectId = hyperlink.getCustomObject();

        // Actions are checked before the URI object, so a slide jump or named show action wins
        // even when a URI is also present. A URI counts on its own only when the action is some
        // other string or null.
        if (action != null) {
            // hyperlink for slides
            if (action.contains("ppaction://hlinksldjump") || action.contains("ppaction://hlinkshowjump")) {
                if (action.contains("ppaction://hlinksldjump")) {
                    String id = null;
                    Integer slideNum = null;
                    // The slide id is the text after "id=" in the URI, e.g. a URI ending in id=260
                    // gives 260, and it must parse as an integer. The matching slide's index
                    // becomes slideNum; with no URI or no match, slideNum is set to 1 below.
                    if (objectId != null) {
                        id = ((URI)objectId).toString();
                        id = id.substring(id.indexOf("id=") + 3);
                        for (Slide slide : (ArrayList<Slide>) doc.getSlides()) {
                            if (slide.slideId == Integer.valueOf(id).intValue()) {
                                slideNum = doc.indexOfSlide(slide);
                                break;
                            }
                        }
                    }

                    if (slideNum == null)
                        slideNum = Integer.valueOf(1);
                    if (id == null)
                        id = new Integer(doc.getSlide(0).slideId).toString();

                    // numVal is the 1-based slide number. E.g. index 4 gives "Slide 5" and
                    // "260,5,Slide 5" (255 + 5 % 255), and slide number 255 gives 255 as the first
                    // field.
                    Integer numVal = slideNum + 1;
                    startCs.text = "Slide " + numVal;
                    endCs.text = (255 + numVal % 255) + "," + numVal + "," + startCs.text;
                } else {
                    // hyperlink for previous, next, first, last etc.
                    String str = null;
                    // Navigation actions are told apart by suffix and written as a keyword after
                    // -1,-1, e.g. an action ending in nextslide gives NEXT and "-1,-1,NEXT". The
                    // lastslide test does not match lastslideviewed, which ends differently. An
                    // unknown suffix returns null.
                    if (action.endsWith("firstslide")) {
                        str = "FIRST";
                    } else if (action.endsWith("lastslide")) {
                        str = "LAST";
                    } else if (action.endsWith("nextslide")) {
                        str = "NEXT";
                    } else if (action.endsWith("previousslide")) {
                        str = "PREV";
                    } else if (action.endsWith("lastslideviewed")) {
                        str = "LASTSLIDEVIEWED";
                    } else if (action.endsWith("endshow")) {
                        str = "ENDSHOW";
                    } else {
                        return cstrings;
                    }

                    startCs.text = str;
                    endCs.text = "-1,-1," + str;
                }

                startCs.getHeader().setOptions(0X0);
                endCs.getHeader().setOptions(0X30);

                // hyperlink for predefined show
            } else if (action.startsWith("ppaction://customshow")) {
                // The show ID is the text after "id="; a non-numeric ID is logged and gives no strings.
                String id = action.substring(action.indexOf("id=") + 3);
                try {
                    // Both strings carry the show's name; only their header options differ.
                    CustomShow namedShow = doc.getShapeStyle(Integer.valueOf(id).intValue());
                    startCs.getHeader().setOptions(0x0);
                    startCs.text = namedShow.getName();
                    endCs.getHeader().setOptions(0x30);
                    endCs.text = namedShow.getName();
                } catch (NumberFormatException e) {
                    TFLog.warn(TFLog.Category.SHOW, e.getMessage());
                    return cstrings;
                }

                // http, email hyperlink
            } else if (objectId != null && objectId instanceof URI) {
                // Any other action that comes with a URI object stores the URI text twice, the
                // second copy with options 0x10.
                String url = ((URI)objectId).toString();

                startCs.getHeader().setOptions(0X0);
                startCs.text = url;

                endCs.getHeader().setOptions(0X10);
                endCs.text = url;
            } else {
                return cstrings;
            }

            // http, email hyperlink
        } else if (objectId != null && objectId instanceof URI) {
            String url = ((URI)objectId).toString();

            startCs.getHeader().setOptions(0X0);
            startCs.text = url;

            endCs.getHeader().setOptions(0X10);
            endCs.text = url;
        } else {
            return cstrings;
        }

        // Every branch that did not return null reaches this point with both texts set. Lengths
        // are two bytes per char, e.g. "Slide 5" gives 14.
        if (action != null || (action == null && objectId != null)) {
            startCs.setLength(startCs.text.length() * 2);
            endCs.setLength(endCs.text.length() * 2);
            cstrings = new CString[2];
            cstrings[0] = startCs;
            cstrings[1] = endCs;
        }

        return cstrings;
    }

    /*
     * create NamedShows (1040)
     *  - Contains the list of named shows and all information
     *    about each show
     */
    private static MContainer createNamedShows(ShowDoc doc) {
        // Null when the document has no named shows, and the Document then omits the record. Keys
        // whose show is missing are skipped.
        MContainer namedShows = null;
        if (doc.getShapeStyleCount() > 0) {
            namedShows = (MContainer)RecordFactory.create(1040);
            for (Integer _namedShowKey : (List<Integer>)doc.getShapeStyleKeys()) {
                int namedShowKey = _namedShowKey.intValue();
                CustomShow namedShow = doc.getShapeStyle(namedShowKey);
                if (namedShow == null)
                    continue;

                MContainer namedShowCont = (MContainer)RecordFactory.create(1041);

                CString cstr = (CString)RecordFactory.create(CString.TYPE);
                cstr.text = namedShow.getName();
                cstr.setLength(namedShow.getName().length() * 2);

                List list = namedShow.getSlideIds();
                NamedShowSlides namedShowSlides = (NamedShowSlides)RecordFactory.create(NamedShowSlides.TYPE);
                // Four bytes per slide reference, so a show listing 3 slides gets length 12. Each
                // listed value is looked up with getSlideByIndex and written as that slide's
                // current index + 256, the same ids the slide persist list uses. E.g. the third
                // slide gives 258, and a value that finds no slide gives 0.
                namedShowSlides.setLength(list.size() * 4);
                namedShowSlides.slideIDs = new Integer[list.size()];
                for (int i = 0; i < list.size(); ++i) {
                    int slideNum = ((Integer)list.get(i)).intValue();
                    Slide slide = doc.getSlideByIndex(slideNum);
                    if (slide != null)
                        namedShowSlides.slideIDs[i] = (doc.indexOfSlide(slide) + 256);
                    else
                        namedShowSlides.slideIDs[i] = 0;
                }

                namedShowCont.addChild(cstr);
                namedShowCont.addChild(namedShowSlides);

                namedShows.addChild(namedShowCont);
            }
        }
        return namedShows;
    }

    private static FontCollection createFontCollection(ShowDoc doc) {
        // Works on a clone of the document's font collection. Children with an instance above 0x7F
        // get (instance % 128) << 4, e.g. 0x81 becomes 0x10 and 0x85 becomes 0x50; smaller
        // instances are kept as they are.
        FontCollection fontCollection = (FontCollection)doc.fontCollection.clone();
        MRecord children[] = fontCollection.getChildren();
        for (int i = 0; i < children.length; ++i) {
            MRecord child = children[i];
            if (child == null)
                continue;
            MHeader header = child.getHeader();
            int instance = header.getInstance();
            if (instance <= 0x7F)
                continue;
            header.setInstance((instance % 128) << 4);
        }
        return fontCollection;
    }

    private static MAtom createTextAtom(ShowDoc doc) {
        // The 4005 atom holds a leading value 0 written by RecordUtil.writeValue, followed by the
        // default layout attributes from MasterTextWriter with -1 as its third argument. Chars are
        // narrowed to bytes as for the title atom.
        MAtom atom = (MAtom)RecordFactory.create(4005);
        AttributeSet t = doc.getDefaultLayoutAttrs();
        CharArrayWriter tempWriter = new CharArrayWriter();
        RecordUtil.writeValue(tempWriter, 0);
        MasterTextWriter.write(tempWriter, t, -1, doc);
        byte[] str = new byte[tempWriter.size()];
        char[] array = tempWriter.toCharArray();
        for (int i = 0; i < tempWriter.size(); i++) {
            str[i] = (byte) array[i];
        }
        atom.data = str;
        atom.setLength(tempWriter.size());
        return atom;
    }

    private MAtom createTextStyleAtom(ShowDoc doc) {
        MAtom atom = (MAtom)RecordFactory.create(4009);
        AttributeSet t = doc.getDefaultLocaleAttrs();
        CharArrayWriter tempWriter = new CharArrayWriter();

        // Both language ids go through ValueMapper. An alternate id that maps to 0xFFFFFFFF (-1 as
        // an int) is written as 0. writeTextStyle receives 0x2 and the two values and writes them
        // into tempWriter.
        int textType = TextAttributes.getLanguageId(t);
        int textType2 = ValueMapper.map(textType);
        int textType3 = TextAttributes.getAltLanguageId(t);
        int textType4 = ValueMapper.map(textType3);
        int runType = textType4 == 0xFFFFFFFF ? 0x0 : textType4;
        this.textStyleWriter.writeTextStyle(tempWriter, 0x2, textType2, runType);

        byte[] str = new byte[tempWriter.size()];
        char[] array = tempWriter.toCharArray();
        for (int i = 0; i < tempWriter.size(); i++) {
            str[i] = (byte) array[i];
        }
        atom.data = str;
        atom.setLength(tempWriter.size());
        return atom;
    }

    /*
     * create SoundCollection (2020) with one sound container per sound
     */
    private static MContainer createSoundCollection(ShowDoc doc) {
        // Null when the document has no sound map or the map is empty, and the Document then has
        // no sound collection.
        MContainer soundCollection = null;
        IntegerIdentityMap soundMap = doc.sounds;
        if (soundMap == null || soundMap.size() <= 0)
            return null;
        soundCollection = (MContainer)RecordFactory.create(2020);
        SoundCollAtom soundCollAtom = (SoundCollAtom)RecordFactory.create(SoundCollAtom.TYPE);
        List<Integer> keys = (List<Integer>)soundMap.getKeys();
        // refID takes the last key returned by getKeys(); the entries themselves are then read in
        // keySet() order.
        soundCollAtom.refID = (keys.get(keys.size() - 1)).intValue();
        soundCollection.addChild(soundCollAtom);
        Iterator soundIter = soundMap.keySet().iterator();
        while (soundIter.hasNext()) {
            MContainer sound = (MContainer)RecordFactory.create(2022);

            SoundEntry psSound = (SoundEntry)soundMap.get((Integer) soundIter.next());

            // sound name, instance 0
            CString soundName = (CString)RecordFactory.create(CString.TYPE);
            soundName.text = psSound.name;
            // Name and extension must not be null. The first CString uses the factory's default
            // header, and the next ones set instances 1 to 3 through the MHeader constructor.
            soundName.setLength(psSound.name.length() * 2);
            sound.addChild(soundName);

            // extension, instance 1
            CString fileName = new CString(new MHeader(0x0, 0x1, 4026, 0L));
            fileName.text = psSound.extension;
            fileName.setLength(psSound.extension.length() * 2);
            sound.addChild(fileName);

            // sound id, instance 2
            CString packageName = new CString(new MHeader(0x0, 0x2, 4026, 0L));
            packageName.text = psSound.soundId.toString();
            packageName.setLength(psSound.soundId.toString().length() * 2);
            sound.addChild(packageName);

            // built-in id, instance 3 (optional)
            if (psSound.builtInId != null) {
                CString buildId = new CString(new MHeader(0x0, 0x3, 4026, 0L));
                buildId.text = psSound.builtInId.toString();
                buildId.setLength(psSound.builtInId.toString().length() * 2);
                sound.addChild(buildId);
            }

            // sound data
            SoundData soundData = (SoundData)RecordFactory.create(SoundData.TYPE);
            // If reading the sound data fails, the error is logged and the SoundData record is
            // still added in whatever state it has, so one bad sound does not stop the write.
            try {
                soundData.soundBinary = psSound.getData();
                soundData.setLength(psSound.getData().getSize());
            } catch (Throwable e) {
                TFLog.error(TFLog.Category.SHOW, e.getMessage(), e);
            }
            sound.addChild(soundData);

            soundCollection.addChild(sound);
        }

        return soundCollection;
    }

    /**
     * Builds persist atoms for masters (ids 2, 3, …) and then for layouts with their own main
     * master, continuing the same count. A master's atom uses its slideId and a layout's uses its
     * id from layoutPersistIds.
     */
    protected SlideListWithText createSlideListWithText(ShowDoc doc) {
        SlideListWithText slideList = (SlideListWithText)RecordFactory.create(SlideListWithText.TYPE);
        slideList.getHeader().setOptions(0x1F);
        int id = 2;
        for (int i = 0; i < doc.getMasters().size(); ++i) {
            Master master = (Master) doc.getMasters().get(i);
            SlidePersistAtom persistAtom = createSlidePersistAtom(master, master.slideId, id++);
            slideList.addChild(persistAtom);
        }
        for (Layout layout : (Set<Layout>) this.layoutPersistIds.keySet()) {
            int layoutId = ((Integer)this.layoutPersistIds.get(layout)).intValue();
            // The layout's master is passed as the slide only so that numberTexts comes out 0; the
            // slide id is the layout's own persist id.
            SlidePersistAtom pa = createSlidePersistAtom(doc.getMasterOf(layout), layoutId, id++);
            slideList.addChild(pa);
        }
        return slideList;
    }

    protected SlideListWithText createNotesPersistList(ShowDoc doc) {
        // Null when the document reports no notes.
        if (!doc.hasNotes())
            return null;

        int persistRef = 0;

        // The first notes persist reference follows the masters, own-master layouts, notes and
        // handout masters and all slides. E.g. 2 masters, 1 layout, a notes master, no handout and
        // 3 slides give 2 + 2 + 1 + 1 + 3 = 9.
        persistRef += doc.getMasterCount() + 2 +
                layoutPersistIds.size();
        if (doc.notesContainer != null)
            persistRef++;
        if (doc.getHandoutMaster() != null)
            persistRef++;
        persistRef += doc.getSlideCount();

        SlideListWithText noteSldSlidedList = (SlideListWithText)RecordFactory.create(SlideListWithText.TYPE);
        noteSldSlidedList.getHeader().setOptions(0x2F);

        // slideId counts every slide, not only those with notes, so each notes entry carries its
        // slide's id (256 + slide index), the same value createSlidePersistList stores in
        // notes._slideId. The slide itself is passed and numberTexts is then reset to 0.
        int slideId = 256;

        for (int i = 0; i < doc.getSlideCount(); i++) {
            Slide slide = doc.getSlide(i);
            if (slide.getNotes() != null) {
                SlidePersistAtom pa = createSlidePersistAtom(slide, slideId, persistRef++);
                pa.numberTexts = 0;
                noteSldSlidedList.addChild(pa);
            }
            slideId++;
        }
        return noteSldSlidedList;
    }

    /*
     * Creates the "___PPT9" tag holding the link targets of the
     * external hyperlink objects; null if there are none.
     */
    private MContainer createHyperlinkContainer(ShowDoc doc) {
        MContainer hlContainer = null;
        MContainer externalHlContainer = null;
        // i is 1-based and becomes the atom's ObjectID, so entries are numbered by their position
        // in externalObjectIds rather than by map key. A hyperlink with a null target is skipped
        // but still uses up its position number.
        for (int i = 1; i <= externalObjectIds.size(); i++) {
            ExternalObject obj = doc.getExternalObject((Integer)externalObjectIds.get(i - 1));
            if (obj instanceof ExternalHyperlinkObject) {
                String link = ((ExternalHyperlinkObject)obj).getTarget();
                if (link == null)
                    continue;

                // The 5002 container with its "___PPT9" label (7 chars, 14 bytes) and the 5003
                // holder are created with the first usable hyperlink, so null is returned when
                // there is none.
                if (hlContainer == null) {
                    // creates the slide show tag that
                    // contains the hyperlinkStrings container.
                    hlContainer = (MContainer)RecordFactory.create(5002);

                    CString label = (CString)RecordFactory.create(CString.TYPE);
                    label.text = "___PPT9";
                    label.setLength(0xE);

                    externalHlContainer = (MContainer)RecordFactory.create(5003);

                    hlContainer.addChild(label);
                    hlContainer.addChild(externalHlContainer);
                }

                MContainer linkCont = (MContainer)RecordFactory.create(4068);

                // write record for all links
                ExHyperlinkAtom linkAtom = (ExHyperlinkAtom)RecordFactory.create(ExHyperlinkAtom.TYPE);
                linkAtom.ObjectID = i;

                CString cstring = (CString)RecordFactory.create(CString.TYPE);
                cstring.text = link;
                cstring.setLength(link.length() * 2);

                ExHyperlinkFlags hlFlags = (ExHyperlinkFlags)RecordFactory.create(ExHyperlinkFlags.TYPE);

                String action = ((ExternalHyperlinkObject)obj).hyperlink.getAction();
                // Flags are 4 for named show actions and 1 for every other link.
                if (action != null && action.startsWith("ppaction://customshow")) {
                    hlFlags.flags = 4L;
                } else {
                    hlFlags.flags = 1L;
                }

                linkCont.addChild(linkAtom);
                linkCont.addChild(cstring);
                linkCont.addChild(hlFlags);

                externalHlContainer.addChild(linkCont);
            }
        }
        return hlContainer;
    }

    protected SlideListWithText createSlidePersistList(ShowDoc doc) {
        SlideListWithText slideListWithText = null;
        // Null when there are no slides, so the Document then has no slide persist list.
        if (doc.getSlideCount() == 0)
            return null;
        slideListWithText = (SlideListWithText)RecordFactory.create(SlideListWithText.TYPE);
        slideListWithText.getHeader().setOptions(0xF);
        int persistRef = 0;

        // The first slide persist reference follows the masters, own-master layouts and the notes
        // and handout masters. E.g. 2 masters, 1 layout and a notes master give 2 + 2 + 1 + 1 = 6.
        persistRef += doc.getMasters().size() + 2 +
                layoutPersistIds.size();

        if (doc.notesContainer != null)
            persistRef++;

        if (doc.getHandoutMaster() != null)
            persistRef++;

        // Slide ids start at 256 and follow slide order. createNotesPersistList and
        // createNamedShows compute the same 256 + index values on their own.
        int slideId = 256;
        for (int i = 0; i < doc.getSlideCount(); i++) {
            Slide slide = doc.getSlide(i);
            SlidePersistAtom pa = createSlidePersistAtom(slide, slideId, persistRef);
            if (slide.getNotes() != null) {
                Notes notes = slide.getNotes();
                // A side effect read later: createSlideAtom writes this value as the slide's
                // notesId, so this list has to be built before the slide containers.
                notes._slideId = slideId;
            }
            slideListWithText.addChild(pa);
            persistRef++;
            slideId++;
        }
        return slideListWithText;
    }

    /**
     * Builds one persist atom with flags and reserved set to 0. numberTexts counts top-level
     * shapes of an ordinary slide that have text and are not placeholders; masters, layouts and a
     * null slide give 0. Shapes inside groups are not counted, since only getShapes() is walked.
     */
    public final SlidePersistAtom createSlidePersistAtom(Slide slide, int slideID, int persistRef) {
        SlidePersistAtom pa = (SlidePersistAtom)RecordFactory.create(SlidePersistAtom.TYPE);
        pa.psrReference = persistRef;
        pa.flags = 0;

        int textCount = 0; // default
        if (slide == null || slide.isMaster() || slide.isLayout()) {
            // It stays 0 for masters and layouts.
        } else {
            ShapeList container = slide.getShapes();
            for (int i = 0; i < container.getShapeCount(); i++) {
                IShape child = container.getShape(i);
                if (ShowShapeUtil.hasText(child))
                    if (!ShowShapeUtil.isPlaceholder(child))
                        textCount++;
            }
        }

        pa.numberTexts = textCount;
        pa.slideId = slideID;
        pa.reserved = 0;
        return pa;
    }

    /**
     * Builds a master's main master (1016) in a fixed child order that createLayoutMaster later
     * walks: slide atom, color scheme atoms, placeholder atoms, meta definition, drawing (1036),
     * current color scheme, prog tags, extra meta definitions, meta definitions of the layouts
     * kept inside this master, master index atom (1052) and the name.
     */
    public final MainMaster createMainMaster(ShowDoc doc, Master master) {
        MainMaster mm = (MainMaster)RecordFactory.create(1016);
        MRecord obj = null;

        mm.addChild(createSlideAtom(master));

        Iterator<ExtraColorScheme> iter = master.getExtraColorSchemes().iterator();
        // When the master has no extra color schemes, one atom from its own scheme is written with
        // options 0x60. Otherwise there is one atom per extra scheme, and a scheme without a color
        // map uses the master's.
        if (!iter.hasNext()){
        	obj = createColorSchemeAtom(master.getColorScheme(), master.getColorMap());
        	obj.getHeader().setOptions(0x60);
        	mm.addChild((ColorSchemeAtom) obj);
        }
        
        while (iter.hasNext()){
        	ExtraColorScheme  ecs= iter.next();
        	
	        ColorMap cm = ecs.getColorMap();
	        if (cm == null)
	            cm = master.getColorMap();
	        obj = createColorSchemeAtom(ecs.getColorScheme(), cm);
	        obj.getHeader().setOptions(0x60);
	        mm.addChild((ColorSchemeAtom) obj);

        }

        /*
         * master title atom, body atom
         */
        MAtom titleAtom = PlaceholderAtomFactory.createMasterAtom(master, 0);
        mm.addChild(titleAtom);

        MAtom bodyAtom = PlaceholderAtomFactory.createMasterAtom(master, 1);
        mm.addChild(bodyAtom);

        mm.addChild(PlaceholderAtomFactory.createDocAtom(doc, 2));

        // The date/time and footer atoms come from placeholders of the master's default layout,
        // found with the values 8 and 7, not from the master itself. The other placeholder atoms
        // read the master or the document.
        Layout layout = MasterLayoutUtil.getDefaultLayout(master);
        MAtom dateTimeAtom = PlaceholderAtomFactory.createAtom(TextStyleHelper.toHolder(ShowShapeUtil.findPlaceholder(layout, 8)), 5);
        mm.addChild(dateTimeAtom);

        MAtom footerAtom = PlaceholderAtomFactory.createAtom(TextStyleHelper.toHolder(ShowShapeUtil.findPlaceholder(layout, 7)), 6);
        mm.addChild(footerAtom);
        /*
         * master slide number atom
         */
        MAtom slideNumberAtom = PlaceholderAtomFactory.createMasterAtom(master, 7);
        mm.addChild(slideNumberAtom);
        // master chart atom
        MAtom chartAtom = PlaceholderAtomFactory.createMasterAtom(master, 8);
        mm.addChild(chartAtom);

        MetaDefWriter m = MetaDefWriterFactory.getInstance();

        MRecord psolProg = m.createMasterMetaDef(master);
        mm.addChild(psolProg);

        MContainer shapeContainer = createSlideShapeContainer(master);
        mm.addChild(shapeContainer);

        // The master's own scheme is written a second time with options 0x10, after the drawing.
        ColorSchemeAtom cs = createColorSchemeAtom(master.getColorScheme(), master.getColorMap());
        cs.getHeader().setOptions(0x10);
        mm.addChild(cs);

        // createSlideMasterContainer may return null, so the tag container is created on demand.
        // The ___PPT12 block below creates it if it is still missing.
        MContainer progTag = createSlideMasterContainer(master);

        // With header/footer on, a "___PPT10" tag is added holding a 4-byte 12010 atom whose first
        // byte is 1 and the rest 0. The label length 0x10 is its 8 chars at two bytes each.
        if (master.isHeaderFooterOn()) {
            if (progTag == null) {
                progTag = (MContainer)RecordFactory.create(5000);
            }
            MContainer progTag2 = (MContainer)RecordFactory.create(5002);
            CString cs2 = (CString)RecordFactory.create(CString.TYPE);
            cs2.text = "___PPT10";
            cs2.setLength(0x10);
            BinaryTagData tagData = (BinaryTagData)RecordFactory.create(5003);
            MAtom atom = (MAtom)RecordFactory.create(12010);
            atom.setLength(0x4);
            atom.data = new byte[4];
            atom.data[0]= 0x1;
            tagData.addChild(atom);

            progTag2.addChild(cs2);
            progTag2.addChild(tagData);

            progTag.addChild(progTag2);
        }

        if (progTag == null) {
            progTag = (MContainer)RecordFactory.create(5000);
        }
        MContainer progTag3 = (MContainer)RecordFactory.create(5002);
        CString cs3 = (CString)RecordFactory.create(CString.TYPE);
        cs3.text = "___PPT12";
        cs3.setLength(0x10);
        BinaryTagData tagData3 = (BinaryTagData)RecordFactory.create(5003);
        MAtom hfFlagsAtom = (MAtom)RecordFactory.create(1060);
        hfFlagsAtom.setLength(0x1);
        hfFlagsAtom.data = new byte[1];
        // header/footer visibility bits: date 1, footer 2, slide number 8
        ShowHeaderFooter footer = master.getHeaderFooter();
        // E.g. date hidden with footer and slide number shown gives 0 + 2 + 8 = 10; all three
        // shown give 11.
        int hfFlags = 1;
        if (!footer.isDateVisible())
            hfFlags = 0;
        if (footer.isFooterVisible())
            hfFlags += 2;
        int visibleFlags = footer.isSlideNumberVisible() ? hfFlags + 8 : hfFlags;
        hfFlagsAtom.data[0] = (byte) visibleFlags;
        tagData3.addChild(hfFlagsAtom);
        progTag3.addChild(cs3);
        progTag3.addChild(tagData3);
        progTag.addChild(progTag3);

        if (progTag != null) {
            mm.addChild(progTag);
        }

        MetaDefWriter metaDefWriter = MetaDefWriterFactory.getInstance();
        mm.addChild(metaDefWriter.createMasterExtraMetaDef(master));
        mm.addChild(metaDefWriter.createSlideExtraMetaDef((Slide) master));
        // layouts not written as their own main master, last first
        ArrayList layoutIds = doc.getLayoutIdsForMaster(master);
        // Runs from the last layout id to the first and writes meta definitions only for layouts
        // without their own main master. Each gets its 1-based position i + 1, so the first layout
        // is still 1 even though it is written last.
        for (int i = layoutIds.size() - 1; i >= 0; i--) {
            Layout childLayout = doc.getLayoutById(((Integer) layoutIds.get(i)).intValue());
            if (!layoutPersistIds.containsKey(childLayout))
                mm.addChild(metaDefWriter.createLayoutMetaDef(childLayout, i + 1));
        }

        // The master's 1-based index in the document, e.g. 2 for the second master, is encoded by
        // RecordUtil.writeIndex and narrowed to bytes for the 1052 atom. createLayoutMaster stops
        // copying when it reaches that record type.
        int indexOfMaster = doc.getMasters().indexOf(master) + 1;
        CharArrayWriter cw = new CharArrayWriter();
        RecordUtil.writeIndex(cw, indexOfMaster);
        MAtom masterIndexAtom = (MAtom)RecordFactory.create(1052);
        byte data[] = new byte[cw.size()];
        char array[] = cw.toCharArray();
        for (int i = 0; i < cw.size(); ++i)
            data[i] = (byte) array[i];
        masterIndexAtom.data = data;
        masterIndexAtom.setLength(cw.size());
        mm.addChild(masterIndexAtom);

        // text to show in the object and outline view
        String docTitle = master.getName();
        CString titleRecord = (CString)RecordFactory.create(CString.TYPE);
        // The name record is written with options 0x20. Its length is two bytes per char of the
        // master's name, which must not be null.
        titleRecord.getHeader().setOptions(0x20);
        titleRecord.text = docTitle;
        titleRecord.setLength(docTitle.length() * 2);
        mm.addChild(titleRecord);

        return mm;
    }

    /**
     * Returns null for ordinary slides and when every tag atom is null. For a layout, the title
     * and body atoms come from its own placeholders (found with 1 and 2) when present, else from
     * the master; the footer, date/time, slide number and the two chart atoms always come from the
     * master.
     */
    private static MContainer createSlideMasterContainer(Slide slide) {
        MContainer progTag = null;

        if (slide.isMaster() || slide.isLayout()) {
            Master master = MasterUtil.findMaster(slide.doc, slide);
            TextStyleProvider titleContainer = master;

            if (slide.isLayout() ){
                IShape title = ShowShapeUtil.findPlaceholder(slide, 1);
                if (title != null) {
                	titleContainer = TextStyleHelper.toHolder(title);
                } else {
               		titleContainer = master;
                }
            } else {
            	titleContainer = master;
            }

            MAtom titleAtom = PlaceholderAtomFactory.createTagAtom(titleContainer, 0);
            MAtom bodyAtom;

            if (slide.isLayout()) {
                IShape body = ShowShapeUtil.findPlaceholder(slide, 2);
                if (body != null) {
                	bodyAtom = PlaceholderAtomFactory.createTagAtom(TextStyleHelper.toHolder(body), 1);
                } else {
                	bodyAtom = PlaceholderAtomFactory.createTagAtom(master, 1);
                }
            } else {
            	bodyAtom = PlaceholderAtomFactory.createTagAtom(master, 1);
            }

            MAtom footerAtom = PlaceholderAtomFactory.createTagAtom(master, 2);
            MAtom dateTimeAtom = PlaceholderAtomFactory.createTagAtom(master, 5);
            MAtom slideNumberAtom = PlaceholderAtomFactory.createTagAtom(master, 6);

            MAtom chartAtom = PlaceholderAtomFactory.createTagAtom(master, 7);
            MAtom bodyChartAtom = PlaceholderAtomFactory.createTagAtom(master, 8);

            new ContainerFactory();

            // Each non-null atom is added in this order, and the first one that exists creates the
            // prog tags container.
            if (titleAtom != null) {
                progTag = ContainerFactory.createProgTags();
                ContainerFactory.addTag(progTag, titleAtom);
            }
            if (bodyAtom != null) {
                if (progTag == null)
                    progTag = ContainerFactory.createProgTags();
                ContainerFactory.addTag(progTag, bodyAtom);
            }
            if (footerAtom != null) {
                if (progTag == null)
                    progTag = ContainerFactory.createProgTags();
                ContainerFactory.addTag(progTag, footerAtom);
            }
            if (dateTimeAtom != null) {
                if (progTag == null)
                    progTag = ContainerFactory.createProgTags();
                ContainerFactory.addTag(progTag, dateTimeAtom);
            }
            if (slideNumberAtom != null) {
                if (progTag == null)
                    progTag = ContainerFactory.createProgTags();
                ContainerFactory.addTag(progTag, slideNumberAtom);
            }
            if (chartAtom != null) {
                if (progTag == null)
                    progTag = ContainerFactory.createProgTags();
                ContainerFactory.addTag(progTag, chartAtom);
            }
            if (bodyChartAtom != null) {
                if (progTag == null)
                    progTag = ContainerFactory.createProgTags();
                ContainerFactory.addTag(progTag, bodyChartAtom);
            }
        }
        return progTag;
    }

    /**
     * Builds a main master for a layout that needs its own by walking the parent main master's
     * children until a 1054 record or the master index atom (1052). The drawing (1036) and extra
     * meta definition (1039) are rebuilt for the layout, and the color scheme atom with instance 1
     * is replaced by the layout's scheme and prog tags. Other atoms are cloned, and other non-atom
     * records are skipped.
     */
    public final MainMaster createLayoutMaster(Layout layout, int layoutPosition, MainMaster parentMainMaster) {
        MainMaster mm = (MainMaster)RecordFactory.create(1016);

        MRecord children[] = parentMainMaster.getChildren();
        for (int i = 0; i < children.length; ++i) {
            MRecord child = children[i];
            if (child == null)
                continue;
            int type = child.getType();
            if (type == 1054 || type == 1052)
                break;
            if (child.getType() == 1036) {
                MContainer drawingContainer = createSlideShapeContainer(layout);
                mm.addChild(drawingContainer);
            } else if (child.getType() == 1039) {
                MetaDefWriter metaDefWriter = MetaDefWriterFactory.getInstance();
                MRecord psolProg = metaDefWriter.createSlideExtraMetaDef((Slide)layout);
                mm.addChild(psolProg);
            } else if (child.getType() == 2032) {
                // Color scheme atoms with any other instance are not copied. The layout's prog
                // tags are placed right after its scheme.
                if (child.getHeader().getInstance() == 1) {
                    MAtom cs = createColorSchemeAtom(layout.getColorScheme(), layout.getColorMap());
                    cs.getHeader().setOptions(0x10);
                    mm.addChild(cs);

                    MContainer progTag = createSlideMasterContainer(layout);
                    if (progTag != null)
                        mm.addChild(progTag);
                }
            } else {
                if (child instanceof MAtom) {
                    MAtom clone = (MAtom) ((MAtom)child).clone();
                    mm.addChild(clone);
                }
            }
        }

        MetaDefWriter mdef = MetaDefWriterFactory.getInstance();
        // Then comes the layout's own meta definition with its position among the master's
        // layouts.
        mm.addChild(mdef.createLayoutMetaDef(layout, layoutPosition));


        ShowDoc doc = layout.doc;
        Master layoutMaster = doc.getMasterOf(layout);
        int indexOfMaster = doc.getMasters().indexOf(layoutMaster) + 1;
        CharArrayWriter cw = new CharArrayWriter();
        RecordUtil.writeIndex(cw, indexOfMaster);

        // The layout writes its master's 1-based index in a 1053 atom, where the master used 1052.
        // Slides whose layout has its own main master also use 1053.
        MAtom masterIndexAtom = (MAtom)RecordFactory.create(1053);
        byte data[] = new byte[cw.size()];
        char array[] = cw.toCharArray();
        for (int i = 0; i < cw.size(); ++i)
            data[i] = (byte) array[i];
        masterIndexAtom.data = data;
        masterIndexAtom.setLength(cw.size());
        mm.addChild(masterIndexAtom);


        // text to show in the object and outline view
        String docTitle = layout.getName();
        CString titleRecord = (CString)RecordFactory.create(CString.TYPE);
        titleRecord.getHeader().setOptions(0x20);
        titleRecord.text = docTitle;
        titleRecord.setLength(docTitle.length() * 2);
        mm.addChild(titleRecord);

        return mm;
    }

    private SlideAtom createSlideAtom(Slide slide) {
        SlideAtom slideAtom = (SlideAtom)RecordFactory.create(1007);

        // master or layout -> 1, slide -> 0x10

        if (slide.isMaster() || slide.isLayout())
            slideAtom.Geom = 0x1;
        else
            slideAtom.Geom = 0x10;

        // Geom above is 1 for masters and layouts and 0x10 for slides. Masters and layouts also
        // list the five placeholder values 1, 2, 7, 9 and 8, and the remaining slots of the 8 stay
        // 0.
        short[] placeHolders = new short[8];
        for (int i = 0; i < 8; ++i)
            placeHolders[i] = 0;

        if (slide.isMaster() || slide.isLayout()) { // master or layout
            placeHolders[0] = 0x1;
            placeHolders[1] = 0x2;
            placeHolders[2] = 0x7;
            placeHolders[3] = 0x9;
            placeHolders[4] = 0x8;
        }

        slideAtom.PlaceHolderId = placeHolders;

        // A slide's masterId is its layout's persist slide id from layoutPersistIds when that
        // layout has its own main master, and otherwise the layout's getMasterRefId(). Masters and
        // layouts keep 0. The lookup needs layoutPersistIds to be filled, i.e. createDocumentAtom
        // has to have run.
        int layoutID = 0;
        if (!slide.isMaster() && !slide.isLayout()) {
            Layout layout = slide.doc.getLayoutOf(slide);
            if (this.layoutPersistIds.containsKey(layout))
                layoutID = ((Integer) this.layoutPersistIds.get(layout)).intValue();
            else
                layoutID = layout.getMasterRefId();
        }

        slideAtom.masterId = layoutID;

        // Follow-master bits: objects 1, scheme 2, background 4, so following all three gives 7.
        // slide.linkInfo must be set.
        SlideLinkInfo si = slide.linkInfo;

        int flags = 0;

        if (si.followsMasterScheme())
            flags |= 0x2;

        if (si.followsMasterBackground())
            flags |= 0x4;

        if (si.followsMasterObjects())
            flags |= 0x1;

        slideAtom.Flags = flags;

        // notes._slideId is set only by createSlidePersistList; if this ran before it, the atom
        // would carry whatever value the notes already held.
        if (slide.getNotes() != null) {
            Notes notes = slide.getNotes();
            slideAtom.notesId = notes._slideId;
        } else {
            slideAtom.notesId = 0;
        }

        return slideAtom;
    }

    /**
     * Resolves the scheme through the color map with ColorSchemeUtil.toColors; callers set the
     * header options afterwards.
     */
    private static ColorSchemeAtom createColorSchemeAtom(ColorScheme colorScheme,
            ColorMap colorMap) {
        return new ColorSchemeAtom(
                ColorSchemeUtil.toColors(colorScheme, colorMap));
    }

    /**
     * Builds a slide's 1006 container: the slide atom, a slide info atom unless it is empty, the
     * drawing, the color scheme, a 5000 prog tags container with a "___PPT10" binary tag
     * (comments, a zeroed 12011 atom and timing records), meta definitions when the slide has
     * extra data, and finally the layout reference atom.
     */
    public final MContainer createSlideContainer(Slide slide) {
        MContainer slideContainer = (MContainer)RecordFactory.create(1006);
        SlideAtom slideAtom = createSlideAtom(slide);
        slideContainer.addChild(slideAtom);

        SSlideInfoAtom slideInfoAtom = null;
        SlideTransition transition = (SlideTransition)slide.getTransition();
        // Read for every slide, with or without a transition; it decides the customized flag
        // below.
        boolean bFollowMaster = slide.isFollowMaster();

        {
            slideInfoAtom = new SSlideInfoAtom();
            /*
             * Because the transition exists, set a value under
             * a new slideInfoAtom.
             */
            if (transition != null) {
                // transValueArray holds the transition type and direction passed to
                // setMethodDirection. A transition without an effect node is written as type 0
                // with direction 2.
                int[] transValueArray = {0, 0}; // 0 : type, 1 : direction
                DocElement docElement = transition.getEffectNode();
                if (docElement == null) { // a slide transition removed
                    transValueArray[0] = 0x0;
                    transValueArray[1] = 0x2;
                } else {
                    String transitionName = docElement.getName();

                    /*
                     * For an extension transition the real name is in
                     * its "type" attribute, e.g. hncExtTransition type="cut".
                     */
                    if ("hncExtTransition".equals(transitionName)) {
                        // If several "type" attributes exist, the last one wins.
                        List<DocAttribute> attrList = docElement.getAttributes();
                        for (DocAttribute attr : attrList)
                            if (attr.getName().equals("type"))
                                transitionName = attr.getValue().toString();
                    }

                    // Each known name picks a type code and, where the element has a direction, a
                    // direction code. The casts rely on the element being of the transition class
                    // that matches its name.
                    if ("blinds".equals(transitionName)) { // horizontal / vertical
                        transValueArray[0] = 0x2;
                        STDirection type = ((CTOrientationTransition)docElement).getDirection();
                        transValueArray[1] = STDirection.VERTICAL.equals(type) ? 0x0 : 0x1;
                    } else if ("checker".equals(transitionName)) { // horizontal / vertical
                        transValueArray[0] = 0x3;
                        STDirection type = ((CTOrientationTransition)docElement).getDirection();
                        transValueArray[1] = STDirection.VERTICAL.equals(type) ? 0x1 : 0x0;
                    } else if ("circle".equals(transitionName)) {
                        transValueArray[0] = 0x1B;
                    } else if ("dissolve".equals(transitionName)) {
                        transValueArray[0] = 0x5;
                    } else if ("comb".equals(transitionName)) {
                        transValueArray[0] = 0x15;
                        STDirection type = ((CTOrientationTransition)docElement).getDirection();
                        transValueArray[1] = STDirection.VERTICAL.equals(type) ? 0x1 : 0x0;
                    } else if ("cover".equals(transitionName)) {
                        // cover and pull share one table: up 1, right 2, down 3, left-up 4,
                        // right-up 5, left-down 6, right-down 7; any other value and null give 0.
                        transValueArray[0] = 0x4;
                        STTransitionEightDirectionType direction = ((CTEightDirectionTransition)docElement).getDirection();
                        if (direction != null) {
                            switch (direction) {
                                case UP:
                                    transValueArray[1] = 0x1;
                                    break;
                                case DOWN:
                                    transValueArray[1] = 0x3;
                                    break;
                                case LEFT_UP:
                                    transValueArray[1] = 0x4;
                                    break;
                                case RIGHT_UP:
                                    transValueArray[1] = 0x5;
                                    break;
                                case LEFT_DOWN:
                                    transValueArray[1] = 0x6;
                                    break;
                                case RIGHT_DOWN:
                                    transValueArray[1] = 0x7;
                                    break;
                                case RIGHT:
                                    transValueArray[1] = 0x2;
                                    break;
                                default:
                                    transValueArray[1] = 0x0;
                                    break;
                            }
                        } else
                            transValueArray[1] = 0x0;
                    } else if ("cut".equals(transitionName)) {   //through black / nothroughblack
                        // cut is type 0 with direction 1 only when throughBlack is TRUE. fade uses
                        // the same flag to pick type 6 or 0x17 and sets no direction.
                        transValueArray[0] = 0x0;
                        Boolean throughBlack = ((CTOptionalBlackTransition)docElement).getThroughBlack();
                        transValueArray[1] = throughBlack != null && throughBlack.booleanValue() ? 0x1 : 0x0;
                    } else if ("diamond".equals(transitionName)) {
                        transValueArray[0] = 0x11;
                    } else if ("fade".equals(transitionName)) {
                        Boolean throughBlack = ((CTOptionalBlackTransition)docElement).getThroughBlack();
                        transValueArray[0] = throughBlack != null && throughBlack.booleanValue() ? 0x6 : 0x17;
                    } else if ("newsflash".equals(transitionName) || "scalerotate".equals(transitionName)) {
                        transValueArray[0] = 0x16;
                    } else if ("plus".equals(transitionName)) {
                        transValueArray[0] = 0x12;
                    } else if ("pull".equals(transitionName)) {
                        transValueArray[0] = 0x7;
                        STTransitionEightDirectionType direction = ((CTEightDirectionTransition)docElement).getDirection();
                        if (direction != null) {
                            switch (direction) {
                                case UP:
                                    transValueArray[1] = 0x1;
                                    break;
                                case DOWN:
                                    transValueArray[1] = 0x3;
                                    break;
                                case LEFT_UP:
                                    transValueArray[1] = 0x4;
                                    break;
                                case RIGHT_UP:
                                    transValueArray[1] = 0x5;
                                    break;
                                case LEFT_DOWN:
                                    transValueArray[1] = 0x6;
                                    break;
                                case RIGHT_DOWN:
                                    transValueArray[1] = 0x7;
                                    break;
                                case RIGHT:
                                    transValueArray[1] = 0x2;
                                    break;
                                default:
                                    transValueArray[1] = 0x0;
                                    break;
                            }
                        } else
                            transValueArray[1] = 0x0;
                    } else if ("push".equals(transitionName)) {
                        // push and wipe share the side table: up 1, right 2, down 3; anything else
                        // or null gives 0.
                        transValueArray[0] = 0x14;
                        STTransitionSideDirectionType direction = ((CTSideDirectionTransition)docElement).getDirection();
                        if (direction != null) {
                            switch (direction) {
                                case UP:
                                    transValueArray[1] = 0x1;
                                    break;
                                case DOWN:
                                    transValueArray[1] = 0x3;
                                    break;
                                case RIGHT:
                                    transValueArray[1] = 0x2;
                                    break;
                                default:
                                    transValueArray[1] = 0x0;
                                    break;
                            }
                        } else
                            transValueArray[1] = 0x0;
                    } else if ("random".equals(transitionName)) {
                        transValueArray[0] = 0x1;
                        transValueArray[1] = 0x0;
                    } else if ("randomBar".equals(transitionName)) {
                        transValueArray[0] = 0x8;
                        STDirection type = ((CTOrientationTransition)docElement).getDirection();
                        transValueArray[1] = STDirection.VERTICAL.equals(type) ? 0x1 : 0x0;
                    } else if ("split".equals(transitionName)) {
                        // split direction: vertical in 3, vertical out 2, horizontal in 1,
                        // horizontal out 0. A null orientation counts as horizontal and a null
                        // direction as out.
                        transValueArray[0] = 0xD;
                        STDirection orient = ((CTSplitTransition)docElement).getOrientation();
                        STTransitionInOutDirectionType dir = ((CTSplitTransition)docElement).getDirection();
                        if (STDirection.VERTICAL.equals(orient))
                            if (STTransitionInOutDirectionType.IN.equals(dir))
                                transValueArray[1] = 0x3;
                            else
                                transValueArray[1] = 0x2;
                        else if (STTransitionInOutDirectionType.IN.equals(dir))
                            transValueArray[1] = 0x1;
                        else
                            transValueArray[1] = 0x0;
                    } else if ("strips".equals(transitionName)) {
                        // strips and tileflip both use type 9 and the corner table: right-up 5,
                        // left-down 6, right-down 7; left-up, any other value and null give 4.
                        transValueArray[0] = 0x9;
                        STTransitionCornerDirectionType direction = ((CTCornerDirectionTransition)docElement).getDirection();
                        if (direction != null) {
                            switch (direction) {
                                case RIGHT_UP:
                                    transValueArray[1] = 0x5;
                                    break;
                                case LEFT_DOWN:
                                    transValueArray[1] = 0x6;
                                    break;
                                case RIGHT_DOWN:
                                    transValueArray[1] = 0x7;
                                    break;
                                case LEFT_UP:
                                default:
                                    transValueArray[1] = 0x4;
                                    break;    //default : left-top
                            }
                        } else
                            transValueArray[1] = 0x4;    //default : left-top
                    } else if ("tileflip".equals(transitionName)) {
                        transValueArray[0] = 0x9;
                        STTransitionEightDirectionLordedorType direction = ((CTEightDirectionLordedorTransition)docElement).getDirection();
                        if (direction != null) {
                            switch (direction) {
                                case RIGHT_UP:
                                    transValueArray[1] = 0x5;
                                    break;
                                case LEFT_DOWN:
                                    transValueArray[1] = 0x6;
                                    break;
                                case RIGHT_DOWN:
                                    transValueArray[1] = 0x7;
                                    break;
                                case LEFT_UP:
                                default:
                                    transValueArray[1] = 0x4;
                                    break;    //default : left-top
                            }
                        } else
                            transValueArray[1] = 0x4;        //default : left-top
                    } else if ("wedge".equals(transitionName)) {
                        transValueArray[0] = 0x13;
                    } else if ("wheel".equals(transitionName)) {
                        // Wheel spokes 1, 2, 3 and 8 are written as they are; 4, any other count
                        // and null give 4.
                        transValueArray[0] = 0x1A;
                        Long spokesLong = ((CTWheelTransition)docElement).getSpokes();
                        if (spokesLong != null) {
                            int spokeValue = spokesLong.intValue();
                            switch (spokeValue) {
                                case 1:
                                    transValueArray[1] = 0x1;
                                    break;
                                case 2:
                                    transValueArray[1] = 0x2;
                                    break;
                                case 3:
                                    transValueArray[1] = 0x3;
                                    break;
                                case 8:
                                    transValueArray[1] = 0x8;
                                    break;
                                case 4:
                                default:
                                    transValueArray[1] = 0x4;
                                    break;
                            }
                        } else
                            transValueArray[1] = 0x4;    //default: {4} spokes
                    } else if ("wipe".equals(transitionName)) {
                        transValueArray[0] = 0xA;
                        STTransitionSideDirectionType direction = ((CTSideDirectionTransition)docElement).getDirection();
                        if (direction != null) {
                            switch (direction) {
                                case UP:
                                    transValueArray[1] = 0x1;
                                    break;
                                case DOWN:
                                    transValueArray[1] = 0x3;
                                    break;
                                case RIGHT:
                                    transValueArray[1] = 0x2;
                                    break;
                                default:
                                    transValueArray[1] = 0x0;
                                    break;
                            }
                        } else
                            transValueArray[1] = 0x0;
                    } else if ("zoom".equals(transitionName)) {
                        // zoom is type 0xB with direction 1 for in, and 0 otherwise, null
                        // included.
                        transValueArray[0] = 0xB;
                        STTransitionInOutDirectionType direction = ((CTInOutTransition)docElement).getDirection();
                        transValueArray[1] = STTransitionInOutDirectionType.IN.equals(direction) ? 0x1 : 0x0;
                    } else {
                        // An unrecognised name is written as type 0x14 with direction 0.
                        transValueArray[0] = 0x14;
                        transValueArray[1] = 0x0;
                    }
                }
                // set transition type
                slideInfoAtom.setMethodDirection(transValueArray[0], transValueArray[1]);
                STTransitionSpeed speed = transition.getTransitionSpeed();
                /*
                 * Slow=0 , Medium=1 , Fast=2, otherwise=2
                 */
                int speedVal = 2;
                if (speed != null) {
                    switch (speed) {
                        case SLOW:
                            speedVal = 0;
                            break;
                        case MEDIUM:
                            speedVal = 1;
                            break;
                        case FAST:
                        default:
                            speedVal = 2;
                            break;
                    }
                }
                slideInfoAtom.setEffectSpeed(speedVal);
                // Advances on click unless getAdvanceOnClick is explicitly FALSE, so null also
                // gives 1.
                slideInfoAtom.m_mouseClick = Boolean.FALSE.equals(transition.getAdvanceOnClick()) ? 0 : 1;
                // A set advance-after time switches m_time to 4 and stores the value cut to an
                // int; without one, both fields are 0.
                Long shortVal = transition.getAdvanceAfterTime();
                if (shortVal != null) {
                    slideInfoAtom.m_time = 4;
                    slideInfoAtom.m_slideTime = shortVal.intValue();
                } else {
                    slideInfoAtom.m_time = 0;
                    slideInfoAtom.m_slideTime = 0;
                }
            }

            // customized is the inverse of following the master and is set on every slide.
            slideInfoAtom.setCustomized(!bFollowMaster);
            // an atom that holds only default values is not written
            boolean isEmpty = !slideInfoAtom.isCustomized() && !slideInfoAtom.hasTransition() && slideInfoAtom.isDefaultEffectSpeed() && !
                    slideInfoAtom.hasSoundEffect() && !slideInfoAtom.hasAutoAdvanceTime();
            if (isEmpty) {
                slideInfoAtom = null;
            }
        }

        if (slideInfoAtom != null)
            slideContainer.addChild(slideInfoAtom);

        slideContainer.addChild(createSlideShapeContainer(slide));

        // The slide's scheme is written with options 0x10, as for masters.
        ColorSchemeAtom cs = createColorSchemeAtom(slide.getColorScheme(),  slide.getColorMap());
        cs.getHeader().setOptions(0x10);
        slideContainer.addChild(cs);

        // ProgTags, start binary tag data
        BinaryTagData binaryTagData = (BinaryTagData)RecordFactory.create(5003);

        // writes comments into ProgBinaryTag Container.
        List comments = null;
        // Each comment becomes a 12000 container: the author name (instance 0), the comment text
        // (instance 1) only when non-empty, the initials (instance 2) and the comment atom. The
        // author is looked up by id with doc.getEntry and has to exist.
        if (slide.hasComments()) {
            comments = new ArrayList();
            ShowDoc doc = slide.doc;
            List commentList = slide.getComments();
            int count = commentList.size();
            for (int i=0; i< count; i++) {
                ShowComment sc = (ShowComment)commentList.get(i);
                ShowAuthor docComment = doc.getEntry(sc.getAuthorId());

                CString author = (CString)RecordFactory.create(CString.TYPE);
                author.text = docComment.name.toString();
                author.setLength(author.text.length() * 2);
                author.setVersionAndInstance(0x0, 0x0);

                CString text = null;
                if (sc.getComment().length() > 0) {
                    text = (CString)RecordFactory.create(CString.TYPE);
                    text.text = sc.getComment().toString();
                    text.setLength(text.text.length() * 2);
                    text.setVersionAndInstance(0x0, 0x1);
                }

                CString initials = (CString)RecordFactory.create(CString.TYPE);
                initials.text = docComment.initials.toString();
                initials.setLength(initials.text.length() * 2);
                initials.setVersionAndInstance(0x0, 0x2);

                CommentAtom commentAtom = (CommentAtom)RecordFactory.create(12001);
                // DateUtil.toFields gives eight date fields. They are passed in order after the
                // comment index, followed by the anchor converted with UnitConverter.toMaster.
                int[] dttm = DateUtil.toFields(sc.getDate());
                Point pt = sc.anchor;
                commentAtom.setCommentFields(sc.commentIndex, dttm[0], dttm[1], dttm[2], dttm[3], dttm[4], dttm[5], dttm[6], dttm[7],
                        UnitConverter.toMaster(pt.x), UnitConverter.toMaster(pt.y));

                MContainer commentContaier = (MContainer)RecordFactory.create(12000);
                commentContaier.addChild(author);
                if (text != null)
                    commentContaier.addChild(text);
                commentContaier.addChild(initials);
                commentContaier.addChild(commentAtom);

                RecordUtil.updateLengths(commentContaier);
                comments.add(commentContaier);
            }


        }
        if (comments != null) {
            int count = comments.size();
            for (int i=0; i<count; i++) {
                binaryTagData.addChild((MRecord) comments.get(i));
            }
        }

        // A 12011 atom of 8 zero bytes follows the comments in each slide's binary tag data.
        MAtom special = new MAtom(new MHeader(0, 12011, 8L));
        special.data = newZeroedIntArray(8);

        binaryTagData.addChild(special);

        // slide timing and build records
        SlideTimingBuilder builder = new SlideTimingBuilder(slide);
        // Timing records from SlideTimingBuilder are copied in after that atom. Their time node,
        // hash code and build list are also set on this holder, because computeRecordSize adds
        // their sizes from those fields.
        BinaryTagData timingData = builder.build();
        if (timingData != null) {
            MRecord[] records = timingData.getChildren();
            int count = timingData.getChildCount();
            for (int i=0; i<count; i++)
                binaryTagData.addChild(records[i]);
            binaryTagData.setTiming(timingData.getTimeNode(),
                    timingData.hashCode);
            binaryTagData.buildList = timingData.buildList;
        }
        computeRecordSize(binaryTagData);

        // begin ProgBinaryTag
        CString cString = (CString)RecordFactory.create(CString.TYPE);
        cString.text = "___PPT10";
        cString.setLength(0x10);
        ProgBinaryTag progBinaryTag = (ProgBinaryTag)RecordFactory.create(5002);
        progBinaryTag.addChild(cString);
        progBinaryTag.addChild(binaryTagData);
        // This is cString.getLength() plus binaryTagData.getLength(), both lengths without
        // headers. It is provisional: writeDocument runs computeRecordSize over the slide
        // container afterwards.
        progBinaryTag.setLength(cString.getLength()
                + binaryTagData.getLength());
        // end ProgBinaryTag

        // begin ProgTags
        MContainer progTag = null;
        if (progBinaryTag != null) {
            progTag = (MContainer)RecordFactory.create(5000);
            progTag.addChild(progBinaryTag);
            progTag.setLength(progBinaryTag.getLength());
        }
        // end ProgTags

        if (progTag != null)
            slideContainer.addChild(progTag);

        // Meta definitions are written only when the slide has extra data: the slide's own and its
        // extra one.
        if (slide.getExtraData() != null) {
            MetaDefWriter metaDefWriter = MetaDefWriterFactory.getInstance();
            MRecord psolProg = metaDefWriter.createSlideMetaDef(slide);
            slideContainer.addChild(psolProg);

            psolProg = metaDefWriter.createSlideExtraMetaDef(slide);
            slideContainer.addChild(psolProg);
        }

        // to indicate which master slide provides a layout record
        MAtom layoutIDAtom = null;

        ShowDoc doc = slide.doc;

        Layout layout = doc.getLayoutOf(slide);
        Master layoutMaster;

        CharArrayWriter cw = new CharArrayWriter();
        // The layout reference is a 1053 atom holding just the master's 1-based index when the
        // layout has its own main master. Otherwise it is a 1058 atom with the master index and
        // the layout's 1-based position, e.g. the third layout of the second master writes 2 and
        // 3.
        if (layoutPersistIds.containsKey(layout)) {
            layoutIDAtom = (MAtom)RecordFactory.create(1053);

            // Customized layout for a slide
            layoutMaster = doc.getMasterOf(layout);
            int indexOfMaster = doc.getMasters().indexOf(layoutMaster) + 1;
            RecordUtil.writeIndex(cw, indexOfMaster);
        } else {
            layoutIDAtom = (MAtom)RecordFactory.create(1058);

            // Related layout for a slide
            layoutMaster = doc.getMasterOf(layout);
            int indexOfMaster = doc.getMasters().indexOf(layoutMaster) + 1;
            RecordUtil.writeIndex(cw, indexOfMaster);
            int layoutPosition = doc.getLayoutIdsForMaster(layoutMaster).indexOf(Integer.valueOf(layout.slideId)) + 1;
            RecordUtil.writeIndex(cw, layoutPosition);
        }

        byte data[] = new byte[cw.size()];
        char array[] = cw.toCharArray();
        for (int i = 0; i < cw.size(); ++i)
            data[i] = (byte) array[i];
        layoutIDAtom.data = data;
        layoutIDAtom.setLength(cw.size());

        slideContainer.addChild(layoutIDAtom);

        return slideContainer;
    }

    /**
     * Builds the 1036 drawing record for a slide, master or layout from the DrawingExporter's
     * drawing container. It adds a 61444 container holding the root shape's Sp and OPT records
     * and, when needed, a rules container with connector and arc rules.
     */
    private MContainer createSlideShapeContainer(Slide slide) {
        MContainer drawingContainer = (MContainer)RecordFactory.create(1036);
        MContainer spgrContainer = (MContainer)RecordFactory.create(61444);

        IShape rootShape = null;
        if (slide.isLayout() && slide.usesMasterRootShape()) {
            // Copy it to create shape for layout.
            rootShape = slide.getMasterRootShape().copy();
            // Use layout as the parent of root shape.
            rootShape.setContainer(slide);
            // Set the root shape id to the shape id as the parent Layout.
            rootShape.setShapeID(slide.getRootShape().getShapeID());
        } else {
            rootShape = slide.getRootShape();
        }

        // The Sp record (61450) for the root shape uses options 0x12, persistent flags 0xC00 and
        // the root shape's id.
        MsofbtSp sharedContainer = (MsofbtSp)RecordFactory.create(61450);
        sharedContainer.getHeader().setOptions(0x12);
        sharedContainer.spid = rootShape.getShapeID();
        sharedContainer.grfPersistent = 0xC00;
        spgrContainer.addChild(sharedContainer);
        // a blip id kept as additional property becomes a picture fill
        BlipFormat fm = rootShape.getBlipFormat();
        // A blip ID kept as an additional property becomes a picture fill (type 3) on a copy of
        // the root shape.
        Integer defId = (Integer)fm.getAdditionalProperty(BlipFormat.FILL_BLIP_ID);
        // When the property is present, the root shape is swapped for a copy before the OPT is
        // built, so the change reaches only the written record.
        if(defId != null){
        	rootShape =  rootShape.copy();
        	rootShape.remove(IShape.FILL_FORMAT);
        	FillFormat f = new FillFormat();
        	f.setType(3);
        	f.setBlipId(defId.intValue());
        	rootShape.getBlipFormat().removeAdditionalProperty(BlipFormat.FILL_BLIP_ID);
        	rootShape.setFillFormat(f);
        }
        // The OPT comes from the root shape, or its copy, and is normalized before it is added.
        MsofbtOPT opt = drawingWriter.createOPT(rootShape);
        opt.normalize();
        spgrContainer.addChild(opt);

        // container with spgrContainer
        MContainer wwppShapeContainer = shapeFilter.createDrawing(slide);
        wwppShapeContainer.addChild(spgrContainer);

        // connector and arc rules of the slide
        Rule[] rules = slide.getSolverContainer().getRules();

        // Arc rules are made only for top-level shapes of shape type 19; shapes inside groups are
        // not visited. The first pass counts them so the id array has the exact size.
        int aCount = 0;
        ShapeList slideChildren = slide.getShapes();
        for (int i = 0; i < slideChildren.getShapeCount(); i++) {
            IShape shape = slideChildren.getShape(i);
            if (shape.getShapeType() == 19)
                aCount++;
        }
        int[] arcRuleIdArray = null;
        if (aCount != 0) {
            arcRuleIdArray = new int[aCount];
            int idx = 0;
            for (int i = 0; i < slideChildren.getShapeCount(); i++) {
                IShape shape = slideChildren.getShape(i);
                if (shape.getShapeType() == 19)
                    arcRuleIdArray[idx++] = shape.getShapeID();
            }
        }
        MContainer slideRules = null;
        // The rules container (61445) is created only when there is a connector rule or an arc.
        // Rules of other kinds in the solver container are not written.
        if ((rules != null && rules.length != 0) || arcRuleIdArray != null) {
            slideRules = (MContainer)RecordFactory.create(61445);

            int ruleID = 0;
            if (rules != null && rules.length != 0) {
                for (int ruleIdx = 0; ruleIdx < rules.length; ++ruleIdx) {
                    Rule rule = rules[ruleIdx];
                    if (rule instanceof Rule.ConnectorRule) {
                        Rule.ConnectorRule cRule = (Rule.ConnectorRule)rules[ruleIdx];
                        MsofbtConnectorRule connectorRule = (MsofbtConnectorRule)RecordFactory.create(61458);
                        connectorRule.ruid = cRule.ruleID;
                        connectorRule.spidA = (int) cRule.shapeIDA;
                        connectorRule.spidB = (int) cRule.shapeIDB;
                        connectorRule.spidC = (int) cRule.connectorID;
                        connectorRule.cptiA = cRule.connectionSiteIDA;
                        connectorRule.cptiB = cRule.connectionSiteIDB;
                        slideRules.addChild(connectorRule);

                        // ruleID keeps the ruid of the last connector rule. E.g. connector ruids 2
                        // and 4 give arcs 6 and 7; with no connector rules, arcs start at 2.
                        ruleID = connectorRule.ruid;
                    }
                }
            }
            // arc rule IDs start two after the last connector rule ID
            ruleID += 2;
            if (arcRuleIdArray != null) {
                for (int i = 0; i < arcRuleIdArray.length; i++) {
                    MsofbtArcRule arcRule = (MsofbtArcRule)RecordFactory.create(61460);
                    arcRule.ruid = ruleID++;
                    arcRule.spid = arcRuleIdArray[i];
                    slideRules.addChild(arcRule);
                }
            }
        }

        if (slideRules != null)
            wwppShapeContainer.addChild(slideRules);

        drawingContainer.addChild(wwppShapeContainer);
        return drawingContainer;
    }

    /*
     * Marks the anchors of all shapes in the drawing as master shapes.
     */
    protected final void markMasterShapes(MContainer drawingRecord) {
        // Walks 1036 > 61442 > 61443 and returns quietly if any of them, or the 61448 record, is
        // missing; only then are the anchors marked.
        MContainer drawingSubRecord = (MContainer)drawingRecord.findChild(1036);
        if (drawingSubRecord == null)
            return;
        MContainer slideShapesRecord = (MContainer)drawingSubRecord.findChild(61442);
        if (slideShapesRecord == null)
            return;
        // mark the master shapes flag
        MsofbtDg msofbtDg = (MsofbtDg)slideShapesRecord.findChild(61448);
        if (msofbtDg == null)
            return;
        MContainer spgr = (MContainer)slideShapesRecord.findChild(61443);
        if (spgr == null)
            return;
        markShapeAnchors(spgr);
    }

    /**
     * Child 0 of each group is skipped. For shape containers (61444), both client and child
     * anchors are flagged as master shapes when present, and nested groups (61443) are walked
     * recursively.
     */
    private void markShapeAnchors(MContainer spgrContainer) {
        MRecord[] shapes = spgrContainer.getChildren();
        for (int shapeCount = 1; shapeCount < spgrContainer.getChildCount(); shapeCount++) {
            if (shapes[shapeCount].getType() == 61444) {
                MContainer shapeContainer = (MContainer)shapes[shapeCount];
                MsofbtClientAnchor clientAnchor = (MsofbtClientAnchor)shapeContainer.findChild(61456);
                MsofbtChildAnchor childAnchor = (MsofbtChildAnchor)shapeContainer.findChild(61455);
                if (clientAnchor != null)
                    clientAnchor.masterShape = true;
                if (childAnchor != null)
                    childAnchor.masterShape = true;
            } else  if (shapes[shapeCount].getType() == 61443)
                markShapeAnchors((MContainer)shapes[shapeCount]);
        }
    }

    /**
     * Returns the shape writer's blip binary; this class adds nothing to it.
     */
    public final RoBinary getOutput() {
        return drawingWriter.getBlipBinary();
    }

    /**
     * Sets the length of the record and all its children; returns the
     * length including the 8-byte header.
     */
    public final long computeRecordSize(MRecord record) {
        // Recursively sets each container's length to the sum of its children's totals, each child
        // counted as its length plus its 8-byte header; an atom keeps its own length. E.g. a
        // container with atoms of 4 and 10 bytes gets length 30 and returns 38.
        long recordLength = 0;
        if (record instanceof MContainer) {
            MRecord children[] = ((MContainer)record).getChildren();
            int chidlrenCount = ((MContainer)record).getChildCount();

            for (int i = 0; i < chidlrenCount; i++) {
                recordLength += computeRecordSize(children[i]);
            }
        } else {
            recordLength += record.getLength();
        }
        // BinaryTagData with timing also counts the sizes of its hash code, time node and build
        // list. Each is added only when the one before it is present, so a build list without a
        // time node adds nothing.
        if (record instanceof BinaryTagData) {
            BinaryTagData data = ((BinaryTagData)record);
            if (data.hasTiming()) {
            	BRHashCodeAtom hashCode = (BRHashCodeAtom)data.hashCode;
            	BRTimeNode  timeNode = (BRTimeNode)data.getTimeNode();
            	BRBuildList buildList = (BRBuildList)data.buildList;
            	if (hashCode != null) {
            		recordLength += BinaryRecordUtilities.getHashCodeSize(hashCode);
                	if (timeNode != null) {
                		recordLength += BinaryRecordUtilities.getTimeNodeSize(timeNode);
                    	if (buildList != null) {
                    		recordLength += BinaryRecordUtilities.getBuildListSize(buildList);
                    	}
                	}
            	}
			}
        }
        record.setLength(recordLength);
        // include the record length of the record's header when calculating
        // the parent's record length
        return recordLength + 8;
    }

    /**
     * Shapes are flattened first, so OLE references inside groups are counted. Each shape's client
     * data is cast to ShowClientData, and shapes without client data are skipped.
     */
    private static void collectExternalIds(HashSet set, Slide slide) {
        ShapeRange range = ShapeRangeUtil.flatten(slide.getShapes());
        for (int i = 0; i < range.getShapeCount(); i++) {
            IShape shape = range.getShape(i);
            ShowClientData clientData = (ShowClientData)shape.getClientData(); // slide에서 나오는 shape는 ShowClientData여야 함.
            if (clientData != null)
                if (clientData.hasOleRef())
                    set.add(clientData.oleRef);
        }
    }

    /**
     * Returns the list held by this writer, which writeDocument fills.
     */
    public final ArrayList getExternalObjectIds() {
        return externalObjectIds;
    }

    /**
     * Layouts that get their own main master, mapped to their persist slide ids in insertion
     * order. Filled by createDocumentAtom and read by the master, slide atom, slide list and
     * layout reference code.
     */
    protected LinkedHashMap layoutPersistIds = new LinkedHashMap();

    /**
     * Ids of the external objects to write, in map key order, filled at the start of
     * writeDocument.
     */
    protected ArrayList externalObjectIds = new ArrayList();

    /**
     * Builds a "___PPT10" prog binary tag listing each comment author once, in first-seen order.
     * Each author is a 12004 container with the name and a 12005 atom holding colorIndex and the
     * author's lastIndex as commentIndexSeed. Returns null when no slide has comments.
     */
    private MContainer createCommentTagList(ShowDoc doc) {
        ProgBinaryTag progBinaryTag = null;
        List commentIds = collectCommentIds(doc);
        int count = commentIds.size();
        if (count > 0) {
            // writes the comment authors into BinaryTagData
            BinaryTagData binaryTagData = (BinaryTagData)RecordFactory.create(5003);
            for (int i=0; i<count; i++) {
                int cid = ((Integer) commentIds.get(i)).intValue();
                ShowAuthor docComment = doc.getEntry(cid);

                CString pName = (CString)RecordFactory.create(CString.TYPE);
                pName.text = docComment.name.toString();
                pName.setLength(pName.text.length() * 2);

                CommentIndexAtom comAuther = (CommentIndexAtom)RecordFactory.create(12005);
                comAuther.colorIndex = docComment.colorIndex;
                comAuther.commentIndexSeed = docComment.lastIndex;

                MContainer authorContainer = (MContainer)RecordFactory.create(12004);
                authorContainer.addChild(pName);
                authorContainer.addChild(comAuther);
                binaryTagData.addChild(authorContainer);
            }
            // Inner lengths are computed here. The tag's length is the label's 16 bytes plus the
            // data length, without headers, and writeDocument's final pass recomputes it.
            computeRecordSize(binaryTagData);

            String groupLabel = "___PPT10";
            CString csLabel = (CString)RecordFactory.create(CString.TYPE);
            csLabel.text = groupLabel;
            csLabel.setLength(0x10);

            // begin ProgBinaryTag to keep the group label
            progBinaryTag = (ProgBinaryTag)RecordFactory.create(5002);
            progBinaryTag.addChild(csLabel);
            progBinaryTag.addChild(binaryTagData);
            long size = csLabel.getLength() + binaryTagData.getLength();
            progBinaryTag.setLength(size);
            // end ProgBinaryTag
        }
        return progBinaryTag;
    }

    /**
     * Author ids from all slides, in slide and comment order, each listed once; contains compares
     * boxed Integers by value, so repeats are caught.
     */
    protected List collectCommentIds(ShowDoc doc) {
        List result = new ArrayList();
        ArrayList slides = doc.getSlides();
        int count = slides.size();
        for (int i=0; i<count; i++) {
            Slide slide = (Slide) slides.get(i);
            List commentList = slide.getComments();
            int commCount = commentList.size();
            for (int j=0; j<commCount; j++) {
                ShowComment cm = (ShowComment) commentList.get(j);
                if (!result.contains(cm.getAuthorId()))
                    result.add(Integer.valueOf(cm.getAuthorId()));
            }
        }
        return result;
    }
    
    /**
     * Returns a new 8-byte zeroed array; its only caller asks for 8.
     */
    private static byte[] newZeroedIntArray(int size) {
    	byte[] arr = new byte [8];
    	for(int i=0; i<arr.length; i++) {
    		arr[i] = 0;
    	}
    	return arr;
    }
    
}
