package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * name and fmla are stored as raw strings. The formula is not parsed or checked here, and both are
 * null until set.
 */
public class DrawingMLCTGeomGuide extends DrawingMLObject{

    private String name = null;
    private String fmla = null;
    
    /**
     * CT_GeomGuide에 정의된 attribute name을 리턴 합니다.
     *
     * @return
     */
    public String getName() {
        return name;
    }
    
    /**
     * CT_GeomGuide에 정의된 attribute name을 설정 합니다.
     *
     * @param name
     */
    public final void setName(String name) {
        this.name = name;
    }
    
    /**
     * CT_GeomGuide에 정의된 attribute fmla을 리턴 합니다.
     *
     * @return
     */
    public String getFmla() {
        return fmla;
    }
    
    /**
     * CT_GeomGuide에 정의된 attribute fmla을 설정 합니다.
     *
     * @param fmla
     */
    public final void setFmla(String fmla) {
        this.fmla = fmla;
    }
}
