package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.MsoRecordUtils;
import com.tf.drawing.filter.ex.BinaryWriter;

import java.io.OutputStream;

/**
 * The ExObjRefAtom of a shape that shows an external object: the object's id in the document's
 * list of external objects (4 bytes).
 */
public class ExObjRefAtom extends MRecord implements Cloneable {

    public static final int TYPE = 3009;

    /** The id of the external object. */
    public int index;

    public ExObjRefAtom(MHeader header) {
        super(header);
    }

    /** The atom referring to the external object of the id. */
    public static ExObjRefAtom create(int id) {
        ExObjRefAtom atom = new ExObjRefAtom(new MHeader(0, 0, TYPE, 4));
        atom.index = id;
        return atom;
    }

    @Override
    public void readData(byte[] b, int off, int length) {
        index = MsoRecordUtils.readInt(b, off);
    }

    @Override
    public void writeData(OutputStream out) {
        BinaryWriter.writeUInt4(out, index);
    }

    @Override
    public Object clone() {
        ExObjRefAtom atom = new ExObjRefAtom((MHeader) getHeader().clone());
        atom.index = index;
        return atom;
    }
}
