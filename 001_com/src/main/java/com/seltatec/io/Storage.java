package com.seltatec.io;

/**
 * A document as the readers and writers see it: a named package or compound file (minimal:
 * the members the presentation model calls).
 */
public class Storage {

    private final String name;

    public Storage(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }
}
