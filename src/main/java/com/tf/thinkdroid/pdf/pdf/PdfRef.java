package com.tf.thinkdroid.pdf.pdf;

/**
 * A reference to an indirect object: its object number and generation ("12 0 R").
 */
public final class PdfRef
{
    public int num;
    public short gen;

    public PdfRef(int num, int gen)
    {
        this.num = num;
        this.gen = (short)gen;
    }

    public final void set(int num, int gen)
    {
        this.num = num;
        this.gen = (short)gen;
    }

    public final boolean sameAs(PdfRef ref)
    {
        return ref != null && ref.num == num && ref.gen == gen;
    }

    public final boolean refersTo(PdfRef ref)
    {
        return sameAs(ref);
    }

    /**
     * The reference under its new object number: map[num] gives it. An object that is not written
     * (no new number) is referred to as null.
     */
    public final String serialize(Integer[] map)
    {
        if (map == null)
            return toString();
        if (num < 0 || num >= map.length || map[num] == null)
            return "null";
        return map[num] + " " + gen + " R";
    }

    @Override
    public String toString()
    {
        return num + " " + gen + " R";
    }
}
