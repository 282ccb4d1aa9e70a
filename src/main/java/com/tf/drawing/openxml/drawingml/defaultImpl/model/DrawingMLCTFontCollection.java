package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.HashMap;
import java.util.Iterator;

public class DrawingMLCTFontCollection extends DrawingMLObject{
    
    public DrawingMLCTTextFont latin = null;//요소
    public DrawingMLCTTextFont ea = null;//요소
    public DrawingMLCTTextFont cs = null;//요소
    /**
     * Keyed by script, so adding a second font for the same script replaces the first. Iteration
     * follows HashMap order, not document order.
     */
    private HashMap fonts = new HashMap(); //요소group.choice 최대값=unbounded, script를 키로 저장
    public DrawingMLCTOfficeArtExtensionList extLst = null;//요소
    
    /**
     * CT_FontCollection에 제한되지 않은 다중 DrawingMLCTSupplementalFont 요소들을 리스트로 담고 있는
     * 객체를 반환 합니다.
     * 
     * @return
     */
    public final Iterator iterateFonts() {
        return this.fonts.values().iterator();
    }

    /**
     * CT_FontCollection에 제한되지 않은 다중 DrawingMLCTSupplementalFont 요소를 리스트로 담고 있는
     * 객체를 추가 합니다.
     * 
     * @param font
     */
    public final void addFont(DrawingMLCTSupplementalFont font) {
        // Throws NullPointerException if font is null. A null script is allowed and is stored as
        // the single HashMap null key.
        this.fonts.put(font.script, font);
    }

    /**
     * script에 해당하는 DrawingMLCTSupplementalFont를 리턴 합니다.
     * 
     * @param key
     * @return
     */
    public final DrawingMLCTSupplementalFont getFont(String key) {
        // Returns null when no font is stored for that script.
        return (DrawingMLCTSupplementalFont) this.fonts.get(key);
    }

}
