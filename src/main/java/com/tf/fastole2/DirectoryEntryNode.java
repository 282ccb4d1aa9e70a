/*
 * Holds the tree of a compound file that is being written, one node for each storage. Streams are
 * leaves of type StreamEntryNode. Each node keeps a DirectoryEntryInfo with the record fields, and
 * its children are stored in insertion order. Names are cut to 31 characters before they are
 * stored or looked up, and they match without regard to case. Adding a name that matches an
 * existing child replaces that child in its slot. copyStorageFrom walks another storage and
 * rebuilds it here, storage by storage and stream by stream.
 */
package com.tf.fastole2;

import com.seltatec.io.RoBinary;
import com.seltatec.ole.ClassID;
import com.seltatec.ole.Entry;
import com.seltatec.ole.IOleFileSystem;
import com.seltatec.ole.PropertySet;
import com.seltatec.ole.StorageEntry;
import com.seltatec.ole.WritableStorageEntry;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A storage of a compound file being written (the root storage or one below it), holding its
 * children in the order they were added. An entry added under a name that is already there
 * replaces the old one.
 */
final class DirectoryEntryNode implements DirectoryEntry, WritableStorageEntry {
    private final DirectoryEntryInfo info;
    private final DirectoryEntryNode parent;
    /**
     * Holds DirectoryEntryNode and StreamEntryNode objects, which are read both as Entry and as
     * DirectoryEntry.
     */
    private final List children = new ArrayList();

    DirectoryEntryNode(DirectoryEntryInfo info, DirectoryEntryNode parent) {
        this.info = info;
        this.parent = parent;
    }

    @Override
    public DirectoryEntryInfo getInfo() {
        return this.info;
    }

    final DirectoryEntryNode getParent() {
        return this.parent;
    }

    final List getChildren() {
        return this.children;
    }

    @Override
    public String getName() {
        return this.info.name;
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
        final String[] names = new String[this.children.size()];
        for (int i = 0; i < names.length; ++i) {
            names[i] = ((Entry) this.children.get(i)).getName();
        }
        return names;
    }

    @Override
    public Entry getEntry(String name) {
        // The name is cut the same way stored names are, so a name longer than 31 characters still
        // finds its entry.
        final int index = indexOf(DirectoryEntryInfo.storedName(name));
        return index < 0 ? null : (Entry) this.children.get(index);
    }

    @Override
    public byte[] getCLSID() {
        final byte[] bytes = new byte[16];
        // Writes the 16 bytes of the stored class id into a new array.
        this.info.clsid.write(bytes, 0);
        return bytes;
    }

    @Override
    public void setCLSID(ClassID clsid) {
        // Stores the id as the POI ClassID that the directory record is written from.
        this.info.clsid = new org.apache.poi.hpsf.ClassID(clsid);
    }

    @Override
    public PropertySet getPropertySet(IOleFileSystem fileSystem, String name) {
        // Returns null when there is no stream of that name, when the name belongs to a storage,
        // or when reading fails; failures print their stack trace. The stream is closed in every
        // case.
        final Entry entry = getEntry(name);
        if (!(entry instanceof StreamEntryNode)) {
            return null;
        }
        InputStream is = null;
        try {
            is = ((StreamEntryNode) entry).getBinary().openStream();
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

    @Override
    public WritableStorageEntry addStorageEntry(String name, byte[] clsid) {
        final DirectoryEntryInfo childInfo = newInfo(name, DirectoryEntryInfo.TYPE_STORAGE);
        // A null clsid gives the storage a new default ClassID, so getCLSID always has a value to
        // write.
        childInfo.clsid = clsid == null ? new org.apache.poi.hpsf.ClassID() : new org.apache.poi.hpsf.ClassID(clsid, 0);
        final DirectoryEntryNode child = new DirectoryEntryNode(childInfo, this);
        put(child, name);
        // The new node is returned so that callers can add entries beneath it.
        return child;
    }

    @Override
    public void addStreamEntry(String name, RoBinary binary) {
        final DirectoryEntryInfo childInfo = newInfo(name, DirectoryEntryInfo.TYPE_STREAM);
        childInfo.clsid = new org.apache.poi.hpsf.ClassID();
        put(new StreamEntryNode(childInfo, binary), name);
    }

    @Override
    public void copyStreamFrom(com.seltatec.ole.StreamEntry stream) {
        // The source stream's binary is handed to addStreamEntry under the same name.
        addStreamEntry(stream.getName(), stream.getBinary());
    }

    @Override
    public void copyStorageFrom(StorageEntry storage) {
        // Each child storage is copied by a recursive call on the new storage. Entries that are
        // neither streams nor storages are left out.
        final WritableStorageEntry copy = addStorageEntry(storage.getName(), storage.getCLSID());
        final String[] names = storage.getEntryNames();
        for (int i = 0; i < names.length; ++i) {
            final Entry entry = storage.getEntry(names[i]);
            if (entry instanceof com.seltatec.ole.StreamEntry) {
                copy.copyStreamFrom((com.seltatec.ole.StreamEntry) entry);
            }
            else if (entry instanceof StorageEntry) {
                copy.copyStorageFrom((StorageEntry) entry);
            }
        }
    }

    private static DirectoryEntryInfo newInfo(String name, byte type) {
        // A null or empty name is rejected; a name of 40 characters is stored as its first 31.
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException("an entry needs a name");
        }
        final DirectoryEntryInfo childInfo = new DirectoryEntryInfo();
        childInfo.name = DirectoryEntryInfo.storedName(name);
        childInfo.type = type;
        // Color 1 marks the entry black.
        childInfo.color = 1;
        return childInfo;
    }

    private void put(DirectoryEntry child, String name) {
        final int index = indexOf(child.getInfo().name);
        if (index >= 0) {
            // The replacement keeps the old child's position, so the order of entries is
            // unchanged.
            this.children.set(index, child);
        }
        else {
            this.children.add(child);
        }
    }

    private int indexOf(String name) {
        if (name == null) {
            return -1;
        }
        final int count = this.children.size();
        for (int i = 0; i < count; ++i) {
            // Case is ignored: adding "Data" after "DATA" replaces the first entry.
            if (name.equalsIgnoreCase(((DirectoryEntry) this.children.get(i)).getInfo().name)) {
                return i;
            }
        }
        return -1;
    }
}
