/*
 * Holds static file-type and paper-size lookups. A static map pairs bare lowercase file extensions
 * with MIME type strings. Two parallel arrays pair printable paper-size names with javax.print
 * MediaSizeName constants, and findPaperSize does a case-insensitive linear search over the names
 * to return the matching constant. The tablet-mode checks report false unconditionally.
 */
package com.tf.thinkdroid.common.util;

import android.content.Context;

import java.util.HashMap;

import javax.print.attribute.standard.MediaSizeName;

public final class FileTypeUtils {

    /**
     * Returns false without consulting anything; the Context overload below behaves identically
     * and ignores its argument.
     */
    public static final boolean isTabletMode() {
    	return false;
    }
    
    public static final boolean isTabletMode(Context context) {
    	return false;
    }
    
    /**
     * Keys are extensions without a leading dot, all lowercase; HashMap lookups are
     * case-sensitive, so "DOC" would not match "doc".
     */
    private static HashMap mimeTypes = new HashMap();
    
    static {
        mimeTypes.put("doc", "application/msword");
        mimeTypes.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        mimeTypes.put("xls", "application/vnd.ms-excel");
        mimeTypes.put("xlsx","application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        mimeTypes.put("ppt",	"application/vnd.ms-powerpoint");
        mimeTypes.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        mimeTypes.put("pdf", "application/pdf");
        mimeTypes.put("jpeg", "image/jpeg");
        mimeTypes.put("jpg", "image/jpg");
        mimeTypes.put("png","image/png");
        mimeTypes.put("tiff", "image/tiff");
        mimeTypes.put("gif",	"image/gif");
        mimeTypes.put("vcard", "text/x-vcard");
        mimeTypes.put("eml", "message/rfc822");
        mimeTypes.put("txt", "text/plain");
        mimeTypes.put("ics", "text/calendar");
    }
    
    /**
     * Index i here pairs with index i in paperSizes, so both arrays must keep the same order and
     * length (56 entries each); inserting a name without its size shifts every later pairing, and
     * a longer name array lets findPaperSize index past the end of paperSizes.
     */
    private static final String[] paperSizeNames = {
        "A0", "A1", "A2", "A3", "A4", "A5", "A6", "A7", "A8", "A9", "A10", 
        "B0", "B1", "B2", "B3", "B4", "B5", "B6", "B7", "B8", "B9", "B10", 
        "B0 JIS", "B1 JIS", "B2 JIS", "B3 JIS", "B4 JIS", "B5 JIS", "B6 JIS", "B7 JIS", "B8 JIS", "B9 JIS", "B10 JIS", 
        "C0", "C1", "C2", "Env C3", "Env C4", "Env C5", "Env C6", 
        "Letter", "Legal", "Executive", "Ledger", "Tabloid", "Invoice", "Folio", "Quarto", "Japanese-postcard", "Japanese-double-postcard", 
        "A", "B", "C", "D", "E", "Env DL"
    };
    private static final MediaSizeName[] paperSizes = {
        MediaSizeName.ISO_A0, MediaSizeName.ISO_A1, MediaSizeName.ISO_A2, MediaSizeName.ISO_A3, MediaSizeName.ISO_A4, MediaSizeName.ISO_A5, MediaSizeName.ISO_A6, MediaSizeName.ISO_A7, MediaSizeName.ISO_A8, MediaSizeName.ISO_A9, MediaSizeName.ISO_A10, 
        MediaSizeName.ISO_B0, MediaSizeName.ISO_B1, MediaSizeName.ISO_B2, MediaSizeName.ISO_B3, MediaSizeName.ISO_B4, MediaSizeName.ISO_B5, MediaSizeName.ISO_B6, MediaSizeName.ISO_B7, MediaSizeName.ISO_B8, MediaSizeName.ISO_B9, MediaSizeName.ISO_B10, 
        MediaSizeName.JIS_B0, MediaSizeName.JIS_B1, MediaSizeName.JIS_B2, MediaSizeName.JIS_B3, MediaSizeName.JIS_B4, MediaSizeName.JIS_B5, MediaSizeName.JIS_B6, MediaSizeName.JIS_B7, MediaSizeName.JIS_B8, MediaSizeName.JIS_B9, MediaSizeName.JIS_B10, 
        MediaSizeName.ISO_C0, MediaSizeName.ISO_C1, MediaSizeName.ISO_C2, MediaSizeName.ISO_C3, MediaSizeName.ISO_C4, MediaSizeName.ISO_C5, MediaSizeName.ISO_C6, 
        MediaSizeName.NA_LETTER, MediaSizeName.NA_LEGAL, MediaSizeName.EXECUTIVE, MediaSizeName.LEDGER, MediaSizeName.TABLOID, MediaSizeName.INVOICE, MediaSizeName.FOLIO, MediaSizeName.QUARTO, MediaSizeName.JAPANESE_POSTCARD, MediaSizeName.JAPANESE_DOUBLE_POSTCARD, 
        MediaSizeName.A, MediaSizeName.B, MediaSizeName.C, MediaSizeName.D, MediaSizeName.E, MediaSizeName.ISO_DESIGNATED_LONG
    };
    
    public static MediaSizeName findPaperSize(String sizeName) {
        // Returns on the first case-insensitive match, e.g. "a4" matches index 4 and yields
        // ISO_A4, and "env dl" matches the last entry and yields ISO_DESIGNATED_LONG; a null or
        // unknown name matches nothing and yields null.
        for(int i=0; i<paperSizeNames.length; i++) {
            if(paperSizeNames[i].equalsIgnoreCase(sizeName)){
                return paperSizes[i];
            }
        }
        return null;
    }
}
