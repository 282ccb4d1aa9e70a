package com.tf.show.editor.filter.slidetiming;

/**
 * Hands out the ids of the time nodes of a slide's timing tree, one after another.
 */
public class IdGenerator {
    private long nextId;

    /**
     * @param firstId the id the first call of {@link #nextId()} returns
     */
    public IdGenerator(long firstId) {
        this.nextId = firstId;
    }

    public IdGenerator() {
        this(1);
    }

    public long nextId() {
        return nextId++;
    }
}
