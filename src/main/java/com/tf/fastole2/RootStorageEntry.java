/*
 * Holds one storage of a compound file that has been read. RootStorageLoader builds it and fills
 * it through addChild. Lookups go through the children list in order. Reading a property set opens
 * the named stream's binary and parses it. release passes down the tree and empties each storage.
 */
package com.tf.fastole2;

import com.seltatec.io.RoBinary;
import com.seltatec.ole.Entry;
import com.seltatec.ole.IOleFileSystem;
import com.seltatec.ole.PropertySet;
import com.seltatec.ole.StorageEntry;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A storage of an opened compound file (the root storage or one below it) with its children in
 * the order of the directory's tree.
 */
final class RootStorageEntry implements StorageEntry {
    private final String name;
    private final byte[] clsid;
    /**
     * Not final because release sets it to null. Every method that reads it checks for null first.
     */
    private List children = new ArrayList();

    RootStorageEntry(String name, byte[] clsid) {
        this.name = name;
        this.clsid = clsid;
    }

    final void addChild(Entry entry) {
        this.children.add(entry);
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public boolean isStream() {
        return false;
    }

    @Override
    public boolean isStorage() {
        return true;
    }

    @Override
    public String[] getEntryNames() {
        // After release the storage reports no entries.
        if (this.children == null) {
            return new String[0];
        }
        final String[] names = new String[this.children.size()];
        for (int i = 0; i < names.length; ++i) {
            names[i] = ((Entry) this.children.get(i)).getName();
        }
        return names;
    }

    /**
     * Names compare as the compound file compares them: without regard to case.
     */
    @Override
    public Entry getEntry(String entryName) {
        if (this.children == null || entryName == null) {
            return null;
        }
        entryName = DirectoryEntryInfo.storedName(entryName);
        final int count = this.children.size();
        Entry found = null;
        for (int i = 0; i < count; ++i) {
            final Entry entry = (Entry) this.children.get(i);
            // An exact match returns at once, even when an earlier child matched only without
            // regard to case.
            if (entryName.equals(entry.getName())) {
                return entry;
            }
            // Otherwise the first match that ignores case is used. With children "Data" and
            // "data", asking for "DATA" gives "Data", and asking for "data" gives the second
            // child.
            if (found == null && entryName.equalsIgnoreCase(entry.getName())) {
                found = entry;
            }
        }
        return found;
    }

    @Override
    public byte[] getCLSID() {
        // A copy is returned, so callers cannot change the stored id.
        return this.clsid.clone();
    }

    @Override
    public PropertySet getPropertySet(IOleFileSystem fileSystem, String streamName) {
        // Returns null for a missing name or a storage. A read error also gives null, after its
        // stack trace is printed; the stream is closed in every case.
        final Entry entry = getEntry(streamName);
        if (!(entry instanceof com.seltatec.ole.StreamEntry)) {
            return null;
        }
        final RoBinary binary = ((com.seltatec.ole.StreamEntry) entry).getBinary();
        InputStream is = null;
        try {
            is = binary.openStream();
            return PropertySet.read(is);
        }
        catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                }
                catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Releases the streams below this storage; the storage is empty afterwards.
     */
    final void release() {
        if (this.children == null) {
            return;
        }
        final int count = this.children.size();
        for (int i = 0; i < count; ++i) {
            final Object entry = this.children.get(i);
            // Child storages release their own streams first, so the whole subtree is released.
            if (entry instanceof RootStorageEntry) {
                ((RootStorageEntry) entry).release();
            }
            else if (entry instanceof StreamEntry) {
                ((StreamEntry) entry).release();
            }
        }
        // Once this is null, getEntryNames returns an empty array and getEntry returns null.
        this.children = null;
    }
}
