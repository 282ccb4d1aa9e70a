package com.tf.show.filter.xml;

import com.tf.show.filter.AbstractShowWriter;

/**
 * The filter side of a pptx writer's export: which writer runs it and how far it is.
 */
public final class WriterContext implements XmlFilter {

    private final AbstractShowWriter writer;

    private int done;

    private int total;

    public WriterContext(AbstractShowWriter writer) {
        this.writer = writer;
    }

    @Override
    public void setProgress(int done, int total) {
        this.done = done;
        this.total = total;
    }
}
