/*
 * Static helpers for spreadsheet filter code: they scale window sizes by a fixed factor, convert
 * between pixels, points and inches through SizeUtil, pick palette colors for cells, convert
 * colors to and from "#rrggbb" text, and build XML-escaped header/footer code strings from a
 * sheet's font table. The class keeps no instance state, and its private constructor prevents
 * instances. The only shared mutable state is a static number format, set up once when the class
 * loads.
 */
package com.tf.cvcalc.filter.util;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.HeaderFooterElement;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.ColorPalette;
import com.tf.spreadsheet.doc.util.BaseXmlUtils;
import com.tf.spreadsheet.doc.util.SizeUtil;

import java.awt.Color;
import java.text.NumberFormat;
import java.util.Locale;

public class CalcXmlUtils extends BaseXmlUtils {
    /**
     * A factor of about one fifteenth: multiplying turns an Excel window size into a calc size,
     * and dividing reverses it, so 150 becomes about 10 and 10 becomes about 150.
     */
    public static final double HEIGHT_MODIFIER = 0.066666667d;
    
    private static NumberFormat m_format = NumberFormat.getNumberInstance(Locale.getDefault());
    
    static {
        // Caps formatted numbers at two fraction digits, so 1.2345 formats as 1.23; separators and
        // grouping follow the default locale read when the class loads.
        m_format.setMaximumFractionDigits(2);
    }
    
    private CalcXmlUtils(){}
    
    /**
     * convert calc size to excel size for window
     */
    public static double convertToExcelSizeForWindow(double size){
        return size / HEIGHT_MODIFIER;
    }
    
    /**
     * convert excel size to calc size for window
     */
    public static double convetToCalcSizeForWindow(double size){
        return size * HEIGHT_MODIFIER;
    }
    
    /**
     * always returns null.
     */
    public static String getRegionString(byte[] rgr) {
        return null;
    }

    /**
     * extracts the palette color for the index.
     */
   public static final Color extractColor(CalcDocument workbook, byte colorIndex) {
       // The index is passed to the workbook's palette unchanged, with no range check here.
       ColorPalette cp = workbook.getColorPalette();
       return cp.getColor(colorIndex);
   }
    
    /**
     * extracts the foreground color if the format selects it,
     * otherwise the background color.
     */
   public static final Color extractColor(CalcDocument workbook, CellFormat format) {
       ColorPalette cp = workbook.getColorPalette();
       
       // Only a solid fill (pattern 1) selects the foreground color. Every other pattern falls
       // back to the background color.
       if (format.fillPattern == 1) {
           return cp.getColor(format.foregroundColor);
       }
       
       return cp.getColor(format.backgroundColor);
       
   }

   /**
    * changes Color to String
    */
    public static final String color2String(Color color) {
        // Each channel is in 0..255, so toHexString yields one or two digits, and a single digit
        // gets a leading zero. For Color(10, 255, 0) the parts become "0a", "ff" and "00", and the
        // result is "#0aff00".
        String red = Integer.toHexString(color.getRed());
        String green = Integer.toHexString(color.getGreen());
        String blue = Integer.toHexString(color.getBlue());
        if (red.length() == 0) {
            red = "00";
        } else if (red.length() == 1) {
            red = "0" + red;
        }
        
        if (green.length() == 0) {
            green = "00";
        } else if (green.length() == 1) {
            green = "0" + green;
        }
        
        if (blue.length() == 0) {
            blue = "00";
        } else if (blue.length() == 1) {
            blue = "0" + blue;
        }

        return "#" +
            red.substring(red.length()-2, red.length()) +
            green.substring(red.length()-2, red.length()) +
            blue.substring(red.length()-2, red.length());
    }
    
    /**
     * changes String to Color
     */
    public static final Color string2Color(String color) {
        if (color == null) {
            return null;
        } else {
            char[] cs = color.toCharArray();
            // Only the seven-character form "#rrggbb" is accepted; anything else, such as "#fff"
            // or a color name, yields null.
            if (cs.length != 7 || cs[0] != '#') {
                return null;
            } else {
                String red = new String(cs, 1, 2);
                String green = new String(cs, 3, 2);
                String blue = new String(cs, 5, 2);


                // Hex digits parse in either case, so "#0AFF00" and "#0aff00" both give Color(10,
                // 255, 0); a non-hex character ends in a null return.
                try {
                    int r = Integer.parseInt(red, 16);
                    int g = Integer.parseInt(green, 16);
                    int b = Integer.parseInt(blue, 16);
                    
                    return new Color(r, g, b);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }
    }
    
    public static double inchFromPixel(int pixel, boolean isColumn) {
        // Points are divided by 72 points per inch, so a pixel count that SizeUtil maps to 144
        // points gives 2.0 inches; isColumn is passed through to SizeUtil unchanged.
        return SizeUtil.pixelToPoint(pixel, isColumn) / 72d;
    }
    
    public static int pixelFromInch(double inch, boolean isColumn) {
        // Reverses inchFromPixel by going from inches to points to pixels; the int result comes
        // from SizeUtil.pointToPixel.
        return SizeUtil.pointToPixel(SizeUtil.inchToPoint(inch), isColumn);
    }
    
    
    // builds the header/footer code string for the element
    public static String convertHFInfoElementToString(CalcSheet cSheet, HeaderFooterElement hfInfoE) {
        Object code = hfInfoE.code;
        
        // The result is XML-escaped, so the code "&" is written as "&amp;" and a quote as
        // "&quot;".
        StringBuffer s = new StringBuffer();
        
        // Font codes are written only for a nonzero font index, and each one only where the
        // element's font differs from font 0 of the book's font table, which serves as the
        // baseline. For example, Arial at size 12 against a default with another name and size
        // gives "&amp;&quot;Arial&quot;&amp;12".
        final short fontIndex = hfInfoE.fontIndex;
        if (fontIndex != 0 ) {
            final CellFont curFont = cSheet.getBook().fontTable.get(fontIndex);
            final CellFont defFont = cSheet.getBook().fontTable.get(0);

            final String curFontName = curFont.getName();
            if(!curFontName.equals(defFont.getName())){
                s.append("&amp;");
                s.append("&quot;");
                s.append(curFontName);
                s.append("&quot;");
            }
            
            final short curFontSize = curFont.getSize();
            if(curFontSize != defFont.getSize()){
                s.append("&amp;");
                s.append(curFontSize);
            }
            
            // Underline value 1 maps to the U code and 2 to the E code; any other value adds
            // nothing.
            if(curFont.getUnderline() == 1){
                s.append("&amp;U");
            }
            if(curFont.getUnderline() == 2){
                s.append("&amp;E");
            }
            
            if(curFont.isStrikeout()){
                s.append("&amp;S");
            }
            
            if(curFont.isSuperscript()){
                s.append("&amp;X");
            }
            
            if(curFont.isSubscript()){
                s.append("&amp;Y");
            }
        }
        
        // A String code is appended as literal text; any other code is compared with the
        // HeaderFooterElement field constants.
        if(code instanceof String){
            s.append(code.toString());  // just the text
        }
        else {
            // Each field code is "&amp;" followed by a single letter.
            s.append("&amp;");
            if (code.equals(HeaderFooterElement.PAGE_NUMBER)) { 
                s.append('P');
            }
            if (code.equals(HeaderFooterElement.PAGE_COUNT)) { 
                s.append('N');
            }

            if (code.equals(HeaderFooterElement.DATE)) { 
                s.append('D');
            }

            if (code.equals(HeaderFooterElement.TIME)) { 
                s.append('T');
            }

            if (code.equals(HeaderFooterElement.FILE_NAME)) { 
                s.append('F');
            }
            else if (code.equals(HeaderFooterElement.SHEET_NAME)) { 
                s.append('A');
            }
            
        }
        // The built string is logged at info level on every call before it is returned.
        TFLog.logInfo(Category.CALC, ">>>>>> export str : " + s);
        return  s.toString();
    }
}
