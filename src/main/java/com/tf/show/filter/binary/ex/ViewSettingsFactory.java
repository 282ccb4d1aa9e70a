package com.tf.show.filter.binary.ex;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MsoRecordUtils;
import com.tf.show.filter.binary.record.ViewInfoAtom;
import com.tf.show.filter.binary.util.RecordFactory;

import java.io.ByteArrayOutputStream;

/**
 * Makes the view settings of a presentation: the zoom of its slide and outline views and the
 * guides of the slide view.
 */
public class ViewSettingsFactory {

    /** The slide view's size in master units (a 4:3 slide with its margins). */
    public final int slideView = 1;

    /** The outline view. */
    public final int outlineView = 2;

    /**
     * The zoom of a view: the scale in percent as current and previous scale, whether the zoom
     * fits the window; the origin is the slide's corner.
     */
    public ViewInfoAtom createViewInfo(int view, int zoom, boolean varScale) {
        ViewInfoAtom atom = (ViewInfoAtom) RecordFactory.create(ViewInfoAtom.TYPE);
        atom.curScaleNum = zoom;
        atom.curScaleDen = 100;
        atom.prevScaleNum = zoom;
        atom.prevScaleDen = 100;
        atom.viewSizeX = view == slideView ? 5760 : 0;
        atom.viewSizeY = view == slideView ? 4320 : 0;
        atom.varScale = varScale;
        return atom;
    }

    /** A guide of the slide view (GuideAtom): 0 horizontal, 1 vertical, at a position in master units. */
    public static MAtom createGuide(int type, int position) {
        MAtom guide = new MAtom(new MHeader(0, 0, 1019, 8));
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        MsoRecordUtils.writeInt(b, type);
        MsoRecordUtils.writeInt(b, position);
        guide.data = b.toByteArray();
        return guide;
    }
}
