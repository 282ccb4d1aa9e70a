package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.ex.BinaryWriter;

import java.io.OutputStream;

/**
 * Body is two signed 4-byte ints, 8 bytes.
 */
public class CommentIndexAtom extends MRecord {
    /**
     * colorIndex Specifies the color index of the comment.
     */
    public int colorIndex;

    /**
     * commentIndexSeed Specifies the 32-bit identifier that the next comment
     * can have.
     */
    public int commentIndexSeed;

    public CommentIndexAtom(MHeader head) {
        super(head);
    }

    /**
     * 레코드의 데이터값을 지정된 OutputStream에 기록한다.
     */
    public final void writeData(OutputStream os) {
        // colorIndex must precede commentIndexSeed in the stored layout.
        BinaryWriter.writeSInt4(os, colorIndex);
        BinaryWriter.writeSInt4(os, commentIndexSeed);
    }

    @Override
    public Object clone() {
        CommentIndexAtom atom = new CommentIndexAtom((MHeader) getHeader().clone());
        atom.colorIndex = colorIndex;
        atom.commentIndexSeed = commentIndexSeed;
        return atom;
    }
}
