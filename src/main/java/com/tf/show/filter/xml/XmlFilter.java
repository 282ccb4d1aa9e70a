package com.tf.show.filter.xml;

/**
 * The filter an Open XML export runs for: the part writers report to it how far the export is.
 */
public interface XmlFilter {

    /**
     * @param done the parts (masters, layouts, slides) written so far
     * @param total the parts to write
     */
    void setProgress(int done, int total);
}
