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

    /** The drawing group: its container, with the pictures the picture shapes show in its store. */
    @Override
    public MContainer createDrawingGroup(DrawingDocument doc) {
        MContainer dgg = createDrawingContainer(doc);
        if (doc instanceof ShowDoc) {
            addPictures((ShowDoc) doc, dgg);
            dgg.updateLength();
        }
        return dgg;
    }

    /** The DggContainer: the Dgg, the picture store, the default OPT and the split menu colours. */
    public MContainer createDrawingContainer(DrawingDocument doc) {
        MContainer dgg = super.createDrawingGroup(doc);
        dgg.add(createOptRecord());
        dgg.add(createSplitMenuColors());
        dgg.updateLength();
        return dgg;
    }

    /**
     * Puts the pictures the picture shapes show (kept by their index in the document's image
     * storage) into the picture store, each once, and gives each shape its entry's number as its
     * picture id, which its properties (pib) write.
     */
    private void addPictures(ShowDoc doc, MContainer dgg) {
        MContainer store = (MContainer) dgg.findChild(MsoRecordUtils.BSTORE_CONTAINER);
        java.util.Map<Integer, Integer> entries = new java.util.HashMap<Integer, Integer>();
        for (DrawingContainer page : getDrawings(doc)) {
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
                Integer entry = entries.get(Integer.valueOf(image));
                if (entry == null) {
                    if (store == null) {
                        store = (MContainer) MsoRecordUtils.createRecord(MsoRecordUtils.BSTORE_CONTAINER);
                        dgg.addChild(Math.min(1, dgg.getChildCount()), store);
                    }
                    byte[] bytes = picture.getData().toByteArray();
                    int blipType = ShapeWriter.blipTypeOf(bytes);
                    store.add(com.tf.drawing.filter.record.MsofbtBSE.create(
                            com.tf.drawing.filter.record.MsofbtBlip.create(blipType, bytes), storeTypeOf(blipType), 1));
                    entry = Integer.valueOf(store.getChildCount());
                    entries.put(Integer.valueOf(image), entry);
                } else {
                    ((com.tf.drawing.filter.record.MsofbtBSE) store.getChild(entry.intValue() - 1)).cRef++;
                }
                com.tf.drawing.BlipFormat blip = shape.isDefined(com.tf.drawing.IShape.BLIP_FORMAT)
                        ? shape.getBlipFormat() : new com.tf.drawing.BlipFormat();
                blip.setPictureId(entry.intValue());
                shape.setBlipFormat(blip);
            }
        }
        if (store != null) {
            store.getHeader().setInstance(store.getChildCount());
            store.updateLength();
        }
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
