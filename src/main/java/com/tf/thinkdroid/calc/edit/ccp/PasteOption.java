package com.tf.thinkdroid.calc.edit.ccp;

/**
 * The choices of a paste special: what is pasted (all, values, formats, formulas) and how it is
 * combined with the target (mode: none, add, subtract, multiply, divide).
 */
public class PasteOption {

    /** What is pasted: 0 all, 4 formats only (as a fill's series pastes them) ... */
    public int type;
    public int mode;
    public boolean values;
    public boolean formats;
    public boolean formulas;
}
