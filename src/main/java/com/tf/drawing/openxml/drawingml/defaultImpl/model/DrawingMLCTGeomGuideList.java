package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;
import java.util.Iterator;

public class DrawingMLCTGeomGuideList extends DrawingMLObject{
    
    /**
     * Guides stay in the order added, and iterateGuides returns them in that same order.
     */
    private ArrayList gds = new ArrayList();
    
    /**
     * CT_GeomGuideList에 정의된 Element 리스트 gd를 리턴 합니다.
     * @return
     */
    public Iterator iterateGuides(){
        return this.gds.iterator();
    }
    
    /**
     * CT_GeomGuideList에 정의된 Element 리스트 gd에 추가 합니다.
     * @param gd
     */
    public final void addGuide(DrawingMLCTGeomGuide gd) {
        this.gds.add(gd);
    }

}
