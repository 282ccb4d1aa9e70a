package com.tf.show.filter;

import java.util.Locale;

/**
 * The file formats of presentations: the binary format (ppt, pps, pot) and the Open XML format
 * (pptx, ppsx, potx).
 */
public enum ShowFormat {
    FORMAT_PPT,
    FORMAT_PPTX;

    /** Save types of the binary kinds. */
    public static final int SAVE_PPT = 301;
    public static final int SAVE_POT = 302;
    public static final int SAVE_PPS = 303;
    /** Save types of the Open XML kinds. */
    public static final int SAVE_PPTX = 304;
    public static final int SAVE_POTX = 305;
    public static final int SAVE_PPSX = 306;

    /**
     * Returns the save type for a file path by its extension; a path without a known extension
     * is saved as pptx.
     */
    public static int getSaveType(String path) {
        ShowFileExtension ext = ShowFileExtension.fromPath(path);
        return ext != null ? ext.getSaveType() : SAVE_PPTX;
    }

    /**
     * Returns the format of a document from its first bytes: a zip package or a compound file;
     * null for neither.
     */
    public static ShowFormat fromSignature(byte[] head) {
        if (head != null && head.length >= 4 && head[0] == 'P' && head[1] == 'K' && head[2] == 3 && head[3] == 4) {
            return FORMAT_PPTX;
        }
        if (head != null && head.length >= 8 && (head[0] & 0xFF) == 0xD0 && (head[1] & 0xFF) == 0xCF
                && (head[2] & 0xFF) == 0x11 && (head[3] & 0xFF) == 0xE0 && (head[4] & 0xFF) == 0xA1
                && (head[5] & 0xFF) == 0xB1 && (head[6] & 0xFF) == 0x1A && (head[7] & 0xFF) == 0xE1) {
            return FORMAT_PPT;
        }
        return null;
    }

    static String extensionOf(String path) {
        if (path == null) {
            return null;
        }
        int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        int dot = path.lastIndexOf('.');
        return dot > slash ? path.substring(dot + 1).toLowerCase(Locale.ROOT) : null;
    }
}
