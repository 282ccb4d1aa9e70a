package com.tf.show.filter.binary.ex;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.seltatec.io.Storage;
import com.seltatec.ole.IWritableOleFileSystemFactory;
import com.seltatec.ole.OleFileSystemFactory;
import com.seltatec.ole.WritableOleFileSystem;
import com.seltatec.ole.WritableStorageEntry;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.MsoRecordUtils;
import com.tf.show.filter.ShowSaveFilter;
import com.tf.show.filter.binary.im.PptRecordReader;
import com.tf.show.filter.binary.record.CurrentUserAtom;
import com.tf.show.filter.binary.record.UserEditAtom;
import com.tf.show.filter.binary.util.RecordFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a presentation as a binary file (ppt, and the show and template kinds pps and pot,
 * which differ only by their name): the records {@link SlideDocBinaryWriter} makes are the
 * persist objects of the "PowerPoint Document" stream, numbered from 1 in the order it gives
 * them, followed by their persist directory and the user edit pointing at it; the "Current
 * User" stream points at that edit, and the "Pictures" stream holds the pictures the picture
 * store entries point into.
 */
public class PptWriter extends ShowSaveFilter {

    /** The version a user edit of this program's files carries. */
    private static final long EDIT_VERSION = 0x3000000L;

    public PptWriter(Storage storage) {
        super(storage);
    }

    @Override
    public void write(OutputStream ostream, String encoding, int bufferSize) throws IOException {
        DocumentSession session = (DocumentSession) source;
        SlideDocBinaryWriter writer = new SlideDocBinaryWriter(session);
        MContainer root = writer.writeDocument(doc);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        MRecord[] objects = root.getChildren();
        int count = root.getChildCount();
        ByteArrayOutputStream directory = new ByteArrayOutputStream();
        // the persist ids start at 1; the count sits above the first id's 20 bits
        MsoRecordUtils.writeInt(directory, 1 | (count << 20));
        for (int i = 0; i < count; i++) {
            MsoRecordUtils.writeInt(directory, stream.size());
            objects[i].write(stream);
        }
        int directoryOffset = stream.size();
        MAtom directoryAtom = new MAtom(new MHeader(0, 0, 6002, directory.size()));
        directoryAtom.data = directory.toByteArray();
        directoryAtom.write(stream);

        int editOffset = stream.size();
        UserEditAtom edit = (UserEditAtom) RecordFactory.create(UserEditAtom.TYPE);
        edit.LastSlideID = doc.getSlideCount() > 0 ? 256 : 0;
        edit.Version = EDIT_VERSION;
        edit.OffsetLastEdit = 0;
        edit.OffsetPersistDirectory = directoryOffset;
        edit.DocumentRef = 1;
        edit.MaxPersistWritten = count;
        edit.LastViewType = 1;
        edit.write(stream);

        CurrentUserAtom user = (CurrentUserAtom) RecordFactory.create(CurrentUserAtom.TYPE);
        user.OffsettoCurrentEdit = editOffset;
        com.tf.common.manager.UserManager users = com.tf.common.manager.UserManager.getInstance();
        String name = users != null ? users.getUserName() : null;
        user.userName = name != null ? name : "";
        ByteArrayOutputStream userStream = new ByteArrayOutputStream();
        user.write(userStream);

        WritableOleFileSystem ole =
                ((IWritableOleFileSystemFactory) OleFileSystemFactory.getShared()).createWritableOleFileSystem();
        WritableStorageEntry top = (WritableStorageEntry) ole.getRoot();
        top.addStreamEntry(PptRecordReader.DOCUMENT_STREAM, RoBinary.wrap(stream.toByteArray()));
        top.addStreamEntry(PptRecordReader.CURRENT_USER_STREAM, RoBinary.wrap(userStream.toByteArray()));
        RoBinary pictures = writer.getOutput();
        if (pictures != null && pictures.getSize() > 0) {
            top.addStreamEntry(PptRecordReader.PICTURES_STREAM, pictures);
        }
        ole.writeTo(ostream);
    }
}
