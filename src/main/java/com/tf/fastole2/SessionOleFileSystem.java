/*
 * Holds the root storage of an opened compound file together with the pool of per-thread file
 * handles its streams read through. dispose releases the root and closes every pooled file, so
 * streams of this file system cannot be read from the file afterwards. markCopies walks the
 * storage tree and flags every stream binary as a copy bound to a session. cloneStream copies one
 * top-level stream into a session temp file, after which its reads use that copy.
 */
package com.tf.fastole2;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.seltatec.ole.Entry;
import com.seltatec.ole.IOleFileSystem;
import com.seltatec.ole.StorageEntry;

import java.io.IOException;

public class SessionOleFileSystem implements IOleFileSystem {
    protected RootStorageEntry root;

    /**
     * Null when built with the one-argument constructor; dispose then skips closing files.
     */
    private ThreadDataPool dataPool;

    SessionOleFileSystem(RootStorageEntry root) {
        this(root, null);
    }

    SessionOleFileSystem(RootStorageEntry root, ThreadDataPool pool) {
        this.root = root;
        this.dataPool = pool;
    }

    @Override
    public StorageEntry getRoot() {
        return this.root;
    }

    public void dispose() {
        if (this.root != null) {
            this.root.release();
            this.root = null;
        }

        if (this.dataPool != null) {
            final ThreadDataPool pool = this.dataPool;
            final int count = pool.threadDataList.size();
            // A close failure is printed and the loop goes on, so one bad handle does not leave
            // the others open.
            for (int i = 0; i < count; ++i) {
                final PerThreadData threadData = (PerThreadData) pool.threadDataList.get(i);
                try {
                    threadData.file.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Nulling both the list and the field makes a second dispose call skip this block.
            pool.threadDataList = null;
            this.dataPool = null;
        }
    }

    public void markCopies(DocumentSession session) {
        if (this.root != null) {
            this.markCopiesIn(session, this.root);
        }
    }

    private void markCopiesIn(DocumentSession session, RootStorageEntry storage) {
        final String[] names = storage.getEntryNames();

        int i = 0;
        while (i < names.length) {
            final Entry entry = storage.getEntry(names[i]);
            // Nested storages are recursed into; any other entry is cast to StreamEntry and its
            // binary to TFRoBinary, so other entry or binary types throw ClassCastException.
            if (entry instanceof RootStorageEntry) {
                this.markCopiesIn(session, (RootStorageEntry) entry);
            }
            else {
                final TFRoBinary binary = (TFRoBinary) ((StreamEntry) entry).getBinary();
                if (binary != null) {
                    binary.markAsCopy(true, session);
                }
            }

            ++i;
        }
    }

    public final void cloneStream(DocumentSession session, String name) {
        try {
            if (this.root != null) {
                // Only a direct child of the root is looked up by name; entries that are not
                // streams or whose binary is not a TFRoBinary are left alone.
                Entry entry = this.root.getEntry(name);
                if (entry instanceof StreamEntry) {
                    RoBinary roBinary = ((StreamEntry) entry).getBinary();
                    if (roBinary instanceof TFRoBinary) {
                        TFRoBinary binary = (TFRoBinary) roBinary;
                        binary.cloneToFile(session);
                    }
                }
            }
        }
        catch (IOException e) {
            // Copy failures, including the empty-stream case raised by cloneToFile, are printed
            // and not passed on.
            e.printStackTrace();
        }
    }
}
