package com.tf.show.filter.binary.partial;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.seltatec.io.Storage;
import com.seltatec.ole.IWritableOleFileSystemFactory;
import com.seltatec.ole.OleFileSystemFactory;
import com.seltatec.ole.WritableOleFileSystem;
import com.seltatec.ole.WritableStorageEntry;
import com.tf.show.filter.ShowSaveFilter;
import com.tf.show.filter.binary.im.PptRecordReader;
import com.tf.show.filter.event.ShowFilterEvent;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a presentation read from a binary file (perhaps only in part) back as a binary file:
 * a {@link PartialPptWriteTask} reads in what was not read yet, writes every master, layout,
 * slide and notes page as a persist object of the document stream with a
 * {@link PersistDirectoryBuilder}, and lets go of what it read only for writing. The current
 * user stream points at the new edit; the pictures stream holds the written pictures.
 */
public class PartialPptWriter extends ShowSaveFilter {

    private final List<java.util.EventListener> listeners = new ArrayList<java.util.EventListener>();

    public PartialPptWriter(Storage storage) {
        super(storage);
    }

    /** The session of the document written. */
    final DocumentSession getSession() {
        return (DocumentSession) source;
    }

    /** Tells the listeners that a slide or the document was written. */
    final void fireEvent(ShowFilterEvent event) {
        for (java.util.EventListener l : listeners) {
            if (l instanceof ShowFilterListener) {
                ((ShowFilterListener) l).elementWritten(event);
            }
        }
    }

    /** Hears what a writer has written. */
    public interface ShowFilterListener extends java.util.EventListener {
        void elementWritten(ShowFilterEvent event);
    }

    public final void addListener(ShowFilterListener listener) {
        listeners.add(listener);
    }

    @Override
    public void write(OutputStream ostream, String encoding, int bufferSize) throws IOException {
        DocumentSession session = getSession();
        PartialPptWriteTask task = new PartialPptWriteTask(doc, this);
        task.documentWriter = new ShowDocRecordWriter(session);
        task.recordWriter = new PersistDirectoryBuilder(session, task.documentWriter);
        task.layoutIdContext = new LayoutPersistIds(task.maxSlideId());
        task.slideStats = new SlideStatistics();
        task.commentIds = new ArrayList();
        task.oleCollector = new OleObjectCollector();
        RoBinary documentStream = task.write();
        RoBinary currentUser = RoBinary.fromFile(task.recordWriter.writeCurrentUserFile());

        WritableOleFileSystem ole =
                ((IWritableOleFileSystemFactory) OleFileSystemFactory.getShared()).createWritableOleFileSystem();
        WritableStorageEntry top = (WritableStorageEntry) ole.getRoot();
        top.addStreamEntry(PptRecordReader.DOCUMENT_STREAM, documentStream);
        top.addStreamEntry(PptRecordReader.CURRENT_USER_STREAM, currentUser);
        RoBinary pictures = task.documentWriter.getOutput();
        if (pictures != null && pictures.getSize() > 0) {
            top.addStreamEntry(PptRecordReader.PICTURES_STREAM, pictures);
        }
        ole.writeTo(ostream);
    }
}
