/*
 * Eight memo styles, each pairing a border colour and a background colour stored as signed ints.
 */
package com.tf.show.doc;

public enum ShowCommentStyle {
    
    MEMO1(-5267456, -41),
    MEMO2(-16743552, -2621441),
    MEMO3(-8191872, -10241),
    MEMO4(-65536, -10281),
    MEMO5(-16744448, -2621481),
    MEMO6(-16776961, -2631681),
    MEMO7(-3649280, -6185),
    MEMO8(-8355712, -1315861),
    ;
    
    private ShowCommentStyle(int borderColor, int backgroundColor) {
        this.borderColor = borderColor;
        this.backgroundColor = backgroundColor;
    }
    
    private final int borderColor;
    private final int backgroundColor;
    
    public final int getBorderColor() {
        return borderColor;
    }
    
    public final int getBackgroundColor() {
        return backgroundColor;
    }
    
    public static com.tf.show.doc.ShowCommentStyle fromIndex(int index) {
        ShowCommentStyle[] values = values();
        // Wraps the index over the eight styles and expects it to be non-negative; e.g. 10 % 8 = 2
        // selects MEMO3.
        return values[index % values.length];
    }
    
}
