package com.tf.show.doc.table.style;

import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.MSOColor;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableStyleID;
import com.tf.show.doc.table.style.factory.TableStyleList;
import com.tf.show.doc.table.style.template.DefaultTableStyle;

/**
 * Finds the table style a table takes. The built-in styles known here are the "Medium Style 2"
 * family (the default style and its accents): the whole table in a light tint of the colour,
 * odd bands in a stronger tint, the first and last row and column in the colour, the borders
 * white. A table with a style not known here takes the default style.
 */
public final class TableStyleHandler {

    /** The ids of the "Medium Style 2" styles: dark 1, then accent 1 to 6. */
    private static final String[][] MEDIUM_2 = {
        { "{073A0DAA-6AF3-43AB-8588-CEC1D06C72B9}", "dk1" },
        { "{5C22544A-7EE6-4342-B048-85BDC9FD1C3A}", "accent1" },
        { "{21E4AEA4-8DFA-4A89-87EB-49C32662AFE8}", "accent2" },
        { "{F5AB1C69-6EDB-4FF4-983F-18BD219EF322}", "accent3" },
        { "{00A15C55-8517-42AA-B614-E9B94910E393}", "accent4" },
        { "{7DF18680-E054-41AD-8BC1-D1AEF772440D}", "accent5" },
        { "{93296810-A885-4BE3-A3E7-6D5BEEA58F35}", "accent6" },
    };

    private TableStyleHandler() {
    }

    /** The style the table takes. */
    public static DefaultTableStyle getTableStyle(ShowTableShape table) {
        String id = null;
        TableStyleID styleId = table.getTableProperties().getTableStyleId();
        if (styleId != null && styleId.getTableStyleID() != null) {
            id = styleId.getTableStyleID().getTableStyleID();
        }
        String colour = "accent1";
        for (String[] style : MEDIUM_2) {
            if (style[0].equals(id)) {
                colour = style[1];
            }
        }
        return createMediumStyle2(id != null ? id : TableStyleList.DEFAULT_STYLE_ID, ColorSchemeKey.fromName(colour));
    }

    private static MSOColor tint(ColorSchemeKey key, double amount) {
        int rgb = key.getDefaultRGB();
        int r = (int) Math.round(255 - (255 - (rgb >> 16 & 0xff)) * amount);
        int g = (int) Math.round(255 - (255 - (rgb >> 8 & 0xff)) * amount);
        int b = (int) Math.round(255 - (255 - (rgb & 0xff)) * amount);
        return new MSOColor(MSOColor.fromRGB(r, g, b));
    }

    private static DefaultTableStyle createMediumStyle2(String id, ColorSchemeKey key) {
        DefaultTableStyle style = new DefaultTableStyle(id, false, false);
        MSOColor white = new MSOColor(MSOColor.TYPE_SCHEME, ColorSchemeKey.lt1.getIndex());
        MSOColor full = new MSOColor(MSOColor.TYPE_SCHEME, key.getIndex());
        style.setTableStyleContext(TableStyleElement.Whole_Table, new TableStyleContext(tint(key, 0.2), white, 12700));
        style.setTableStyleContext(TableStyleElement.Band_1_Horizontal, new TableStyleContext(tint(key, 0.4), white, 12700));
        style.setTableStyleContext(TableStyleElement.Band_1_Vertical, new TableStyleContext(tint(key, 0.4), white, 12700));
        style.setTableStyleContext(TableStyleElement.First_Row, new TableStyleContext(full, white, 38100));
        style.setTableStyleContext(TableStyleElement.Last_Row, new TableStyleContext(full, white, 38100));
        style.setTableStyleContext(TableStyleElement.First_Column, new TableStyleContext(full, white, 12700));
        style.setTableStyleContext(TableStyleElement.Last_Column, new TableStyleContext(full, white, 12700));
        return style;
    }
}
