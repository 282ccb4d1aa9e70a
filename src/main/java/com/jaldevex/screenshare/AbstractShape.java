/*
 * Base class for drawable shapes that keeps line width and mode, narrowed to short and byte, and
 * routes clone through the subclass's copy so both give the same duplicate.
 */
package com.jaldevex.screenshare;

public abstract class AbstractShape implements Shape2, Cloneable {

    byte mode;
    short size;
    boolean closed;

    @Override
    public Object clone() {
        return this.copy();
    }

    public AbstractShape(int lineWidth, int mode) {
        this.size = (short) lineWidth;
        this.mode = (byte) mode;
    }

    @Override
    public abstract Shape2 copy();

    public final boolean isClosed() {
        return this.closed;
    }

}
