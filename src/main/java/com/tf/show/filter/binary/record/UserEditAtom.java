package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MsoRecordUtils;

import java.io.OutputStream;

/**
 * An edit of the document stream (type 4085): the last slide viewed, the version, the offsets
 * of the edit before it and of its persist directory, the persist id of the document
 * container, the highest persist id used and the last view.
 */
public class UserEditAtom extends MAtom {
    private static final long serialVersionUID = 1L;

    public static final int TYPE = 4085;

    public int LastSlideID;
    public long Version;
    public long OffsetLastEdit;
    public long OffsetPersistDirectory;
    public long DocumentRef;
    public long MaxPersistWritten;
    public int LastViewType;

    public UserEditAtom(MHeader header) {
        super(header);
    }

    @Override
    public void readData(byte[] b, int off, int length) {
        LastSlideID = MsoRecordUtils.readInt(b, off);
        Version = MsoRecordUtils.readUInt(b, off + 4);
        OffsetLastEdit = MsoRecordUtils.readUInt(b, off + 8);
        OffsetPersistDirectory = MsoRecordUtils.readUInt(b, off + 12);
        DocumentRef = MsoRecordUtils.readUInt(b, off + 16);
        MaxPersistWritten = MsoRecordUtils.readUInt(b, off + 20);
        LastViewType = length >= 28 ? MsoRecordUtils.readInt(b, off + 24) : 0;
    }

    @Override
    public void writeData(OutputStream out) {
        MsoRecordUtils.writeInt(out, LastSlideID);
        MsoRecordUtils.writeInt(out, (int) Version);
        MsoRecordUtils.writeInt(out, (int) OffsetLastEdit);
        MsoRecordUtils.writeInt(out, (int) OffsetPersistDirectory);
        MsoRecordUtils.writeInt(out, (int) DocumentRef);
        MsoRecordUtils.writeInt(out, (int) MaxPersistWritten);
        MsoRecordUtils.writeInt(out, LastViewType);
    }
}
