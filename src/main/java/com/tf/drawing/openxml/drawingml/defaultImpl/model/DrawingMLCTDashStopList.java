package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Dash stops stay in the order added. The list may be empty and accepts null entries.
 */
public class DrawingMLCTDashStopList extends DrawingMLObject {

    private ArrayList dss = new ArrayList();

    /**
     * CT_DashStopList에 제한되지 않은 다중 DrawingMLCTDashStop 객체를 리스트를 리턴합니다.
     *
     * @return
     */
    public final Iterator iterateDashStops() {
        return dss.iterator();
    }

    /**
     * CT_DashStopList에 제한되지 않은 다중 DrawingMLCTDashStop 객체를 리스트를 추가 합니다.
     *
     * @param dash
     */
    public final void addDashStop(DrawingMLCTDashStop dash) {
        this.dss.add(dash);
    }
}
