package com.tf.show.doc.table.style;

import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.MSOColor;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableProperties;
import com.tf.show.doc.table.TableStyleID;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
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

    /** The parts of a table its style may set apart: the style options the table turns on or off. */
    public enum TableStyleType {
        First_Row,
        Last_Row,
        First_Column,
        Last_Column,
        Banded_Rows,
        Banded_Columns
    }

    /** Turns the style option of the table on when it is off, off when on, and restyles the table. */
    public static void applyStyle(ShowTableShape table, TableStyleType type) {
        TableProperties p = table.getTableProperties();
        switch (type) {
        case First_Row:
            p.setFirstRow(!p.isFirstRow());
            break;
        case Last_Row:
            p.setLastRow(!p.isLastRow());
            break;
        case First_Column:
            p.setFirstColumn(!p.isFirstColumn());
            break;
        case Last_Column:
            p.setLastColumn(!p.isLastColumn());
            break;
        case Banded_Rows:
            p.setBandedRows(!p.isBandedRows());
            break;
        default:
            p.setBandedColumns(!p.isBandedColumns());
            break;
        }
        applyAllStyle(table, false);
    }

    /**
     * Makes the table take its style again (the style is read from its id when the table is
     * drawn; its slide is written anew by a save). A table of no style, or with useDefault (a table pasted from another document),
     * takes the document's default table style.
     */
    public static void applyAllStyle(ShowTableShape table, boolean useDefault) {
        if (table.getContainer() instanceof com.tf.show.doc.Slide) {
            ((com.tf.show.doc.Slide) table.getContainer()).modified = true;
        }
        TableStyleID styleId = table.getTableProperties().getTableStyleId();
        if (useDefault || styleId.getTableStyleID() == null) {
            TableStyleList styles = table.getContainer() != null && table.getContainer().getDocument() instanceof com.tf.show.doc.ShowDoc
                    ? ((com.tf.show.doc.ShowDoc) table.getContainer().getDocument()).getTableStyleList() : null;
            String id = styles != null && styles.getDefaultStyleId() != null ? styles.getDefaultStyleId() : TableStyleList.DEFAULT_STYLE_ID;
            if (useDefault && styleId.getTableStyleID() != null && styles != null && styles.getStyleIds().contains(styleId.getTableStyleID().getTableStyleID())) {
                return;
            }
            table.getTableProperties().setTableStyleId(new TableStyleIDList(id));
        }
    }

    /** The ids of the styles the program bundles (it draws them itself), in gallery order. */
    public static java.util.List<String> getBundledStyleIds() {
        java.util.List<String> ids = new java.util.ArrayList<String>();
        for (String[] style : MEDIUM_2) {
            ids.add(style[0]);
        }
        return ids;
    }

    /** The style the table takes. */
    public static DefaultTableStyle getTableStyle(ShowTableShape table) {
        String id = null;
        TableStyleID styleId = table.getTableProperties().getTableStyleId();
        if (styleId != null && styleId.getTableStyleID() != null) {
            id = styleId.getTableStyleID().getTableStyleID();
        }
        return getTableStyle(id);
    }

    /** The style of the id (null for the default one); an id not bundled takes the default colour. */
    public static DefaultTableStyle getTableStyle(String id) {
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
