package com.tf.show.filter;

/**
 * The file kinds of presentations: each an extension, its format and its save type.
 */
public enum ShowFileExtension {
    PPT("ppt", ShowFormat.FORMAT_PPT, ShowFormat.SAVE_PPT),
    POT("pot", ShowFormat.FORMAT_PPT, ShowFormat.SAVE_POT),
    PPS("pps", ShowFormat.FORMAT_PPT, ShowFormat.SAVE_PPS),
    PPTX("pptx", ShowFormat.FORMAT_PPTX, ShowFormat.SAVE_PPTX),
    POTX("potx", ShowFormat.FORMAT_PPTX, ShowFormat.SAVE_POTX),
    PPSX("ppsx", ShowFormat.FORMAT_PPTX, ShowFormat.SAVE_PPSX);

    private final String extension;
    private final ShowFormat format;
    private final int saveType;

    private ShowFileExtension(String extension, ShowFormat format, int saveType) {
        this.extension = extension;
        this.format = format;
        this.saveType = saveType;
    }

    public String getExtension() {
        return extension;
    }

    public ShowFormat getFormat() {
        return format;
    }

    public int getSaveType() {
        return saveType;
    }

    /** Whether files of this kind open as a slide show. */
    public boolean isShow() {
        return this == PPS || this == PPSX;
    }

    /** Whether files of this kind are templates. */
    public boolean isTemplate() {
        return this == POT || this == POTX;
    }

    /**
     * Returns the kind of an extension (with or without the dot, any case), or null.
     */
    public static ShowFileExtension fromExtension(String extension) {
        if (extension == null) {
            return null;
        }
        String e = extension.startsWith(".") ? extension.substring(1) : extension;
        for (ShowFileExtension k : values()) {
            if (k.extension.equalsIgnoreCase(e)) {
                return k;
            }
        }
        return null;
    }

    /**
     * Returns the kind of a file path by its extension, or null.
     */
    public static ShowFileExtension fromPath(String path) {
        return fromExtension(ShowFormat.extensionOf(path));
    }
}
