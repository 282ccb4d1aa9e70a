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

    @Override
    public MContainer createDrawingGroup(DrawingDocument doc) {
        return createDrawingContainer(doc);
    }

    /** The DggContainer: the Dgg, the picture store, the default OPT and the split menu colours. */
    public MContainer createDrawingContainer(DrawingDocument doc) {
        MContainer dgg = super.createDrawingGroup(doc);
        dgg.add(createOptRecord());
        dgg.add(createSplitMenuColors());
        dgg.updateLength();
        return dgg;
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
