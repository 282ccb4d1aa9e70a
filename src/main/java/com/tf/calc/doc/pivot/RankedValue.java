package com.tf.calc.doc.pivot;

/**
 * The class stores the object and its index. The index is used
 * to return the point with the same value in the matrix.
 */
public final class RankedValue implements Comparable {

    /** The index of the object. */
    private int index;

    /** The object. */
    private Comparable value;

    /**
     * The Constructor.
     *
     * @param index  the index of the object
     * @param value  the object
     */
    public RankedValue(int index, Comparable value) {
        this.index = index;
        this.value = value;
    }

    /**
     * Get the index of the object.
     *
     * @return  the index of the object
     */
    public int getIndex() {
        return index;
    }

    /*
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(Object o) {
        int ret = 0;
        
        if (o instanceof RankedValue) {
            Comparable val = ((RankedValue) o).value;
            ret = value.compareTo(val);

        } else if (o instanceof Comparable) {
        	ret = value.compareTo(o);
        
        } else {
            ret = -1;
        }

        return ret;
    }

    /**
     * Get the object.
     *
     * @return  the object
     */
    public Comparable getValue() {
        return value;
    }
}
