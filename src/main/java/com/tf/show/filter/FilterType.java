package com.tf.show.filter;

import com.seltatec.io.RoBinary;
import com.seltatec.io.Storage;

/**
 * How a presentation is saved to an Open XML package: rebuilt whole from the model, or partly,
 * copying from the package it was read from what the model does not change.
 */
public final class FilterType {

    /** The package is written whole from the model. */
    public static final int FULL_EXPORT_TYPE = 0;

    /** The parts the model does not change are copied from the source package. */
    public static final int PARTIAL_EXPORT_TYPE = 1;

    private FilterType() {
    }

    /**
     * Returns the way to save a document read from the source: partly only when the source is an
     * Open XML package (a new document, or one read from a ppt file, is written whole).
     *
     * @param source the storage the document was read from, or null
     * @param sourceType the kind of file registered for the source (ShowFormat's save types), 0
     *        when not told
     */
    public static int detect(Storage source, int sourceType) {
        if (source == null) {
            return FULL_EXPORT_TYPE;
        }
        if (sourceType >= ShowFormat.SAVE_PPT && sourceType <= ShowFormat.SAVE_PPS) {
            return FULL_EXPORT_TYPE;
        }
        RoBinary bin = source.getBinary();
        if (bin == null || bin.getSize() < 4) {
            return FULL_EXPORT_TYPE;
        }
        return ShowFormat.fromSignature(bin.readBytes(0, Math.min(8, bin.getSize()))) == ShowFormat.FORMAT_PPTX
                ? PARTIAL_EXPORT_TYPE : FULL_EXPORT_TYPE;
    }
}
