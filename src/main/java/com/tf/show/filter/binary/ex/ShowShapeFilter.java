package com.tf.show.filter.binary.ex;

import com.seltatec.io.BinaryOutput;
import com.tf.drawing.DrawingContainer;
import com.tf.drawing.DrawingDocument;
import com.tf.drawing.OptHelper;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.MsoRecordUtils;
import com.tf.drawing.filter.ex.DrawingExporter;
import com.tf.drawing.filter.ex.ShapeWriter;
import com.tf.drawing.filter.record.MsofbtDgg;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.drawing.filter.record.MsofbtSplitMenuColors;
import com.tf.show.doc.ShowDoc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Writes the drawings of a presentation: the drawing group of the document (the Dgg with its
 * clusters, the picture store, the default properties of new shapes and the colours of the
 * colour menus) and a drawing for each master, layout and slide, numbered in that order.
 */
public class ShowShapeFilter extends DrawingExporter {

    public ShowShapeFilter(ShapeWriter writer, BinaryOutput output) {
        super(writer, output);
    }

    @Override
    protected List<? extends DrawingContainer> getDrawings(DrawingDocument doc) {
        if (!(doc instanceof ShowDoc)) {
            return Collections.emptyList();
        }
        ShowDoc showDoc = (ShowDoc) doc;
        List<DrawingContainer> pages = new ArrayList<DrawingContainer>();
        pages.addAll(showDoc.getMasters());
        pages.addAll(showDoc.getLayouts());
        pages.addAll(showDoc.getSlides());
        return pages;
    }

    /** The picture store entries made for the pictures of the shapes written, in order. */
    private final List<MRecord> pictureEntries = new ArrayList<MRecord>();

    /** The entry number (from 1) of each picture of the image storage written. */
    private final java.util.Map<Integer, Integer> entryOfImage = new java.util.HashMap<Integer, Integer>();

    /** The picture shapes counted in their entry's references. */
    private final java.util.Set<Object> counted = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<Object, Boolean>());

    /**
     * The drawing of a page, its picture shapes first given the numbers of their pictures in the
     * picture store the drawing group writes.
     */
    @Override
    public MContainer createDrawing(DrawingContainer page) {
        if (page.getDrawingDocument() instanceof ShowDoc) {
            addPictures((ShowDoc) page.getDrawingDocument(), page);
        }
        MContainer drawing = super.createDrawing(page);
        keepImageIndices(page);
        return drawing;
    }

    /**
     * The drawing group: its container, with the pictures of the pages' picture shapes (those of
     * the drawings written so far and of the pages not written yet) first in its store.
     */
    @Override
    public MContainer createDrawingGroup(DrawingDocument doc) {
        MContainer dgg = createDrawingContainer(doc);
        if (doc instanceof ShowDoc) {
            for (DrawingContainer page : getDrawings(doc)) {
                addPictures((ShowDoc) doc, page);
                keepImageIndices(page);
            }
        }
        if (!pictureEntries.isEmpty()) {
            MContainer store = (MContainer) dgg.findChild(MsoRecordUtils.BSTORE_CONTAINER);
            if (store == null) {
                store = (MContainer) MsoRecordUtils.createRecord(MsoRecordUtils.BSTORE_CONTAINER);
                dgg.addChild(Math.min(1, dgg.getChildCount()), store);
            }
            for (int i = 0; i < pictureEntries.size(); i++) {
                store.addChild(i, pictureEntries.get(i));
            }
            store.getHeader().setInstance(store.getChildCount());
            store.updateLength();
            dgg.updateLength();
        }
        return dgg;
    }

    /**
     * Gives the picture shapes of the page (kept by their index in the document's image storage)
     * the number of their picture's store entry, made once for each picture, which their
     * properties (pib) write.
     */
    private void addPictures(ShowDoc doc, DrawingContainer page) {
        com.tf.drawing.ShapeRange shapes = com.tf.drawing.util.ShapeRangeUtil.flatten(page.getShapes());
        for (int i = 0; i < shapes.getShapeCount(); i++) {
            if (!(shapes.getShape(i) instanceof com.tf.show.doc.drawingmodel.ShowAutoShape)) {
                continue;
            }
            com.tf.show.doc.drawingmodel.ShowAutoShape shape = (com.tf.show.doc.drawingmodel.ShowAutoShape) shapes.getShape(i);
            int image = shape.getImageIndex();
            com.tf.common.imageutil.TFPicture picture = image >= 0 ? doc.getImageStorage().getPicture(image) : null;
            if (picture == null || picture.getData() == null) {
                continue;
            }
            Integer entry = entryOfImage.get(Integer.valueOf(image));
            com.tf.drawing.BlipFormat blip = shape.isDefined(com.tf.drawing.IShape.BLIP_FORMAT)
                    ? shape.getBlipFormat() : new com.tf.drawing.BlipFormat();
            if (entry == null) {
                byte[] bytes = picture.getData().toByteArray();
                int blipType = ShapeWriter.blipTypeOf(bytes);
                // the picture goes into the "Pictures" stream, at the offset its entry keeps (foDelay)
                com.tf.drawing.filter.record.MsofbtBSE bse = ((ShowShapeWriter) shapeWriter).createBSE(
                        com.seltatec.io.RoBinary.wrap(bytes), storeTypeOf(blipType), 1);
                bse.blip = null;
                pictureEntries.add(bse);
                entry = Integer.valueOf(pictureEntries.size());
                entryOfImage.put(Integer.valueOf(image), entry);
            } else if (!counted.contains(shape)) {
                ((com.tf.drawing.filter.record.MsofbtBSE) pictureEntries.get(entry.intValue() - 1)).cRef++;
            }
            counted.add(shape);
            blip.setPictureId(entry.intValue());
            shape.setBlipFormat(blip);
        }
    }

    /**
     * Gives the picture shapes of the page back the index of their picture in the document's
     * image storage as their picture id (from 0, as the readers give it), once the number of its
     * store entry (from 1) is written: the next save looks the picture up by it.
     */
    private static void keepImageIndices(DrawingContainer page) {
        com.tf.drawing.ShapeRange shapes = com.tf.drawing.util.ShapeRangeUtil.flatten(page.getShapes());
        for (int i = 0; i < shapes.getShapeCount(); i++) {
            if (shapes.getShape(i) instanceof com.tf.show.doc.drawingmodel.ShowAutoShape
                    && ((com.tf.show.doc.drawingmodel.ShowAutoShape) shapes.getShape(i)).getImageIndex() >= 0) {
                com.tf.show.doc.drawingmodel.ShowAutoShape shape = (com.tf.show.doc.drawingmodel.ShowAutoShape) shapes.getShape(i);
                com.tf.drawing.BlipFormat blip = shape.getBlipFormat();
                blip.setPictureId(shape.getImageIndex());
                shape.setBlipFormat(blip);
            }
        }
    }

    /** The DggContainer: the Dgg, the picture store, the default OPT and the split menu colours. */
    public MContainer createDrawingContainer(DrawingDocument doc) {
        MContainer dgg = super.createDrawingGroup(doc);
        dgg.add(createOptRecord());
        dgg.add(createSplitMenuColors());
        dgg.updateLength();
        return dgg;
    }

    /** The picture store's kind of a picture of a blip type. */
    private static int storeTypeOf(int blipType) {
        switch (blipType) {
        case com.tf.drawing.filter.record.MsofbtBlip.EMF: return com.tf.drawing.filter.record.MsofbtBSE.EMF;
        case com.tf.drawing.filter.record.MsofbtBlip.WMF: return com.tf.drawing.filter.record.MsofbtBSE.WMF;
        case com.tf.drawing.filter.record.MsofbtBlip.PICT: return com.tf.drawing.filter.record.MsofbtBSE.PICT;
        case com.tf.drawing.filter.record.MsofbtBlip.JPEG: return com.tf.drawing.filter.record.MsofbtBSE.JPEG;
        case com.tf.drawing.filter.record.MsofbtBlip.DIB: return com.tf.drawing.filter.record.MsofbtBSE.DIB;
        case com.tf.drawing.filter.record.MsofbtBlip.TIFF: return com.tf.drawing.filter.record.MsofbtBSE.TIFF;
        default: return com.tf.drawing.filter.record.MsofbtBSE.PNG;
        }
    }

    /** The Dgg of the document's drawings (clusters, shape ids, counts). */
    protected MsofbtDgg createDggAtom(DrawingDocument doc) {
        return (MsofbtDgg) super.createDrawingGroup(doc).findChild(MsoRecordUtils.DGG);
    }

    /** The properties new shapes take: filled white, lined black, with a shadow colour. */
    protected MsofbtOPT createOptRecord() {
        MsofbtOPT opt = (MsofbtOPT) MsoRecordUtils.createRecord(MsoRecordUtils.OPT);
        OptHelper.setFillColor(opt, 0x08000004);
        OptHelper.setLineColor(opt, 0x08000001);
        OptHelper.setShadowColor(opt, 0x08000002);
        return opt;
    }

    /** The colours the fill, line and shadow menus offer first. */
    protected MsofbtSplitMenuColors createSplitMenuColors() {
        return (MsofbtSplitMenuColors) MsoRecordUtils.createRecord(MsoRecordUtils.SPLIT_MENU_COLORS);
    }

    /** The drawing group's own client data (its records), or null. */
    protected MRecord createClientDataContainer(DrawingDocument doc) {
        List data = doc.getClientDataList();
        if (data == null || data.isEmpty()) {
            return null;
        }
        MContainer container = new MContainer(new com.tf.drawing.filter.MHeader(0xF, 0, MsoRecordUtils.CLIENT_DATA, 0));
        for (Object record : data) {
            container.add((MRecord) record);
        }
        return container;
    }
}
