/*
 * Builds a version 3 compound file from a tree of storages and streams and writes it. writeTo
 * first walks the tree to give each entry its id, link each storage's children into a sorted tree
 * and split streams by size. It then lays out the mini stream, sizes the FAT and DIFAT, and
 * numbers the sectors in one FAT whose chains are all contiguous. Finally it writes the header and
 * one chain block per region, in the order the sectors were numbered. The DirectoryEntryInfo
 * objects are the shared state: their ids, sizes and start sectors are set before the directory is
 * written.
 */
package com.tf.fastole2;

import com.seltatec.io.RoBinary;
import com.seltatec.ole.PropertySet;
import com.seltatec.ole.StorageEntry;
import com.seltatec.ole.WritableOleFileSystem;
import com.tf.common.collection.IntList;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A compound file being written: the tree of entries under its root, written as a version 3
 * compound file (512-byte sectors, 64-byte mini sectors, streams under 4096 bytes in the mini
 * stream).
 *
 * Sector layout: big stream data, the mini stream, the mini FAT, the directory, the FAT, then the
 * DIFAT sectors when the FAT needs more than 109 sectors.
 */
final class TableShapeWriterContext implements WritableOleFileSystem {
    private static final int SECTOR_SIZE = 512;
    private static final int MINI_SECTOR_SIZE = 64;
    private static final int MINI_STREAM_CUTOFF = 4096;
    private static final int INTS_PER_SECTOR = SECTOR_SIZE / 4;

    private final DirectoryEntryNode root;

    TableShapeWriterContext(DirectoryEntryNode root) {
        this.root = root;
    }

    @Override
    public StorageEntry getRoot() {
        return this.root;
    }

    @Override
    public void addPropertySet(String name, PropertySet propertySet) {
        try {
            // The property set is turned into bytes at once and added as a stream directly under
            // the root; an IOException becomes an IllegalStateException.
            this.root.addStreamEntry(name, RoBinary.wrap(propertySet.toByteArray()));
        }
        catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void writeTo(OutputStream os) throws IOException {
        // 1. Entry ids in tree order, and the red-black tree of each storage's children.
        final List entries = new ArrayList();
        final List bigStreams = new ArrayList();
        final List smallStreams = new ArrayList();
        // entries receives every directory entry in id order; bigStreams and smallStreams receive
        // the non-empty streams of at least 4096 bytes and under 4096 bytes.
        collect(this.root, entries, bigStreams, smallStreams);

        // 2. The mini stream: small streams one after another, each in whole mini sectors.
        int miniSectorCount = 0;
        final IntList miniFat = new IntList();
        for (int i = 0; i < smallStreams.size(); ++i) {
            final DirectoryEntryInfo info = ((StreamEntryNode) smallStreams.get(i)).getInfo();
            // A 100-byte stream takes 2 mini sectors; if 3 are already used, it starts at mini
            // sector 3 and its mini FAT entries are 4 and ENDOFCHAIN.
            final int count = blocks(info.size, MINI_SECTOR_SIZE);
            info.startBlock = miniSectorCount;
            for (int j = 0; j < count; ++j) {
                miniFat.add(j == count - 1 ? RootStorageLoader.ENDOFCHAIN : miniSectorCount + j + 1);
            }
            miniSectorCount += count;
        }
        final int miniStreamSize = miniSectorCount * MINI_SECTOR_SIZE;

        // 3. Sector counts.
        int bigDataSectors = 0;
        for (int i = 0; i < bigStreams.size(); ++i) {
            bigDataSectors += blocks(((StreamEntryNode) bigStreams.get(i)).getInfo().size, SECTOR_SIZE);
        }
        final int miniStreamSectors = blocks(miniStreamSize, SECTOR_SIZE);
        // A mini FAT entry is 4 bytes and a directory entry 128, so 128 mini FAT entries or 4
        // directory entries fill one sector.
        final int miniFatSectors = blocks(miniFat.size * 4, SECTOR_SIZE);
        final int directorySectors = blocks(entries.size() * 128, SECTOR_SIZE);
        final int dataSectors = bigDataSectors + miniStreamSectors + miniFatSectors + directorySectors;

        // The FAT and DIFAT sectors need FAT entries themselves, so their counts grow until they
        // cover a total that includes them. With 200 data sectors, 201 sectors need 2 FAT sectors;
        // 202 sectors still need 2, and the loop stops. The counts only grow, so the loop ends.
        int fatSectors = 1;
        int difatSectors = 0;
        while (true) {
            final int total = dataSectors + fatSectors + difatSectors;
            final int neededFat = blocks(total, INTS_PER_SECTOR);
            final int neededDifat = neededFat > 109 ? blocks(neededFat - 109, INTS_PER_SECTOR - 1) : 0;
            if (neededFat <= fatSectors && neededDifat <= difatSectors) {
                break;
            }
            fatSectors = Math.max(fatSectors, neededFat);
            difatSectors = Math.max(difatSectors, neededDifat);
        }
        final int totalSectors = dataSectors + fatSectors + difatSectors;

        // 4. The FAT: every chain is contiguous.
        final int[] fat = new int[totalSectors];
        int next = 0;
        for (int i = 0; i < bigStreams.size(); ++i) {
            final DirectoryEntryInfo info = ((StreamEntryNode) bigStreams.get(i)).getInfo();
            info.startBlock = next;
            next = fillChain(fat, next, blocks(info.size, SECTOR_SIZE));
        }
        final DirectoryEntryInfo rootInfo = this.root.getInfo();
        rootInfo.size = miniStreamSize;
        rootInfo.startBlock = miniStreamSectors > 0 ? next : RootStorageLoader.ENDOFCHAIN;
        next = fillChain(fat, next, miniStreamSectors);
        final int firstMiniFatSector = miniFatSectors > 0 ? next : RootStorageLoader.ENDOFCHAIN;
        next = fillChain(fat, next, miniFatSectors);
        // The directory always has at least one sector, because collect always adds the root
        // entry.
        final int firstDirectorySector = next;
        next = fillChain(fat, next, directorySectors);
        final int firstFatSector = next;
        for (int i = 0; i < fatSectors; ++i) {
            fat[next++] = RootStorageLoader.FATSECT;
        }
        final int firstDifatSector = difatSectors > 0 ? next : RootStorageLoader.ENDOFCHAIN;
        for (int i = 0; i < difatSectors; ++i) {
            fat[next++] = RootStorageLoader.DIFSECT;
        }

        // 5. Write.
        final BufferedOutputStream out = new BufferedOutputStream(os, 32768);
        // The header is a 512-byte block ahead of sector 0, so the sector numbers in the FAT do
        // not count it.
        out.write(header(fatSectors, firstFatSector, firstDirectorySector, firstMiniFatSector, miniFatSectors, firstDifatSector, difatSectors));

        // The chains must be written in the same order in which the FAT numbered the regions. Big
        // streams need no extra padding, since each one is already padded to 512 bytes.
        final List chains = new ArrayList();
        chains.add(new StreamChainBlock("big streams", bigStreams, SECTOR_SIZE, 0));
        chains.add(new StreamChainBlock("mini stream", smallStreams, MINI_SECTOR_SIZE, padding(miniStreamSize, SECTOR_SIZE)));
        chains.add(new IntChainBlock("mini FAT", miniFat.toArray(), padding(miniFat.size * 4, SECTOR_SIZE)));
        chains.add(new DirectoryChainBlock(entries, padding(entries.size() * 128, SECTOR_SIZE)));
        chains.add(new IntChainBlock("FAT", fat, padding(totalSectors * 4, SECTOR_SIZE)));
        if (difatSectors > 0) {
            chains.add(new IntChainBlock("DIFAT", difat(firstFatSector, fatSectors, firstDifatSector, difatSectors), 0));
        }
        for (int i = 0; i < chains.size(); ++i) {
            ((BlockChain) chains.get(i)).writeEntries(out);
        }
        out.flush();
    }

    /**
     * Links start..start+count-1 into one run and returns the next free sector. With start 5 and
     * count 3: fat[5]=6, fat[6]=7, fat[7]=ENDOFCHAIN, and the result is 8. A count of 0 writes
     * nothing and returns start.
     */
    private static int fillChain(int[] fat, int start, int count) {
        for (int i = 0; i < count; ++i) {
            fat[start + i] = i == count - 1 ? RootStorageLoader.ENDOFCHAIN : start + i + 1;
        }
        return start + count;
    }

    /**
     * Rounds up: 513 bytes in 512-byte blocks give 2, 512 give 1, 0 give 0.
     */
    private static int blocks(int bytes, int blockSize) {
        return (bytes + blockSize - 1) / blockSize;
    }

    /**
     * The bytes needed to reach a whole block: 100 in 512 needs 412; an exact multiple needs 0.
     */
    private static int padding(int bytes, int blockSize) {
        return blocks(bytes, blockSize) * blockSize - bytes;
    }

    // The DIFAT sectors: the FAT sectors after the first 109, 127 a sector, each sector ending
    // with the number of the next DIFAT sector.
    private static int[] difat(int firstFatSector, int fatSectors, int firstDifatSector, int difatSectors) {
        // Unused slots stay FREESECT. With 300 FAT sectors, 191 go past the header's 109: the
        // first DIFAT sector lists 127 and links to the second, which lists 64 and ends with
        // ENDOFCHAIN.
        final int[] values = new int[difatSectors * INTS_PER_SECTOR];
        java.util.Arrays.fill(values, RootStorageLoader.FREESECT);
        int fatIndex = 109;
        for (int s = 0; s < difatSectors; ++s) {
            for (int i = 0; i < INTS_PER_SECTOR - 1 && fatIndex < fatSectors; ++i) {
                values[s * INTS_PER_SECTOR + i] = firstFatSector + fatIndex++;
            }
            values[s * INTS_PER_SECTOR + INTS_PER_SECTOR - 1] = s == difatSectors - 1 ? RootStorageLoader.ENDOFCHAIN : firstDifatSector + s + 1;
        }
        return values;
    }

    private static byte[] header(int fatSectors, int firstFatSector, int firstDirectorySector, int firstMiniFatSector, int miniFatSectors, int firstDifatSector, int difatSectors) {
        final byte[] header = new byte[SECTOR_SIZE];
        ByteUtils.putLong(header, 0, RootStorageLoader.SIGNATURE);
        ByteUtils.putShort(header, 24, (short) 0x3E);        // minor version
        ByteUtils.putShort(header, 26, (short) 0x3);         // major version 3
        ByteUtils.putShort(header, 28, (short) 0xFFFE);      // little-endian
        ByteUtils.putShort(header, 30, (short) 9);           // 512-byte sectors
        ByteUtils.putShort(header, 32, (short) 6);           // 64-byte mini sectors
        ByteUtils.putInt(header, 40, 0);                     // directory sectors (0 in version 3)
        ByteUtils.putInt(header, 44, fatSectors);
        ByteUtils.putInt(header, 48, firstDirectorySector);
        ByteUtils.putInt(header, 52, 0);                     // transaction signature
        ByteUtils.putInt(header, 56, MINI_STREAM_CUTOFF);
        ByteUtils.putInt(header, 60, firstMiniFatSector);
        ByteUtils.putInt(header, 64, miniFatSectors);
        ByteUtils.putInt(header, 68, firstDifatSector);
        ByteUtils.putInt(header, 72, difatSectors);
        // Because the FAT sectors are contiguous, the i-th one is firstFatSector + i; slots past
        // fatSectors are FREESECT.
        for (int i = 0; i < 109; ++i) {
            ByteUtils.putInt(header, 76 + i * 4, i < fatSectors ? firstFatSector + i : RootStorageLoader.FREESECT);
        }
        return header;
    }

    /**
     * Gives every entry under node its id in the order of the list, links each storage's children
     * into a balanced tree (all black), and sorts the streams by where their data goes.
     */
    private static void collect(DirectoryEntryNode node, List entries, List bigStreams, List smallStreams) {
        // Only the outermost call finds entries empty, so only the root is added here, with id 0;
        // nested storages get their ids as children of their parent.
        if (entries.isEmpty()) {
            node.getInfo().sid = entries.size();
            node.getInfo().leftSibling = -1;
            node.getInfo().rightSibling = -1;
            entries.add(node);
        }

        // Ids follow the node's own child order; this copy is then sorted by name for linking, and
        // the node's list keeps its order.
        final List children = new ArrayList(node.getChildren());
        for (int i = 0; i < children.size(); ++i) {
            final DirectoryEntry child = (DirectoryEntry) children.get(i);
            final DirectoryEntryInfo info = child.getInfo();
            info.sid = entries.size();
            info.color = 1;
            info.leftSibling = -1;
            info.rightSibling = -1;
            info.child = -1;
            entries.add(child);
            if (child instanceof StreamEntryNode) {
                final RoBinary binary = ((StreamEntryNode) child).getBinary();
                info.size = binary == null ? 0 : binary.size();
                if (info.size == 0) {
                    info.startBlock = RootStorageLoader.ENDOFCHAIN;
                }
                else if (info.size < MINI_STREAM_CUTOFF) {
                    smallStreams.add(child);
                }
                else {
                    bigStreams.add(child);
                }
            }
            else {
                info.size = 0;
                info.startBlock = 0;
            }
        }

        Collections.sort(children, new Comparator() {
            public int compare(Object a, Object b) {
                return compareNames(((DirectoryEntry) a).getInfo().name, ((DirectoryEntry) b).getInfo().name);
            }
        });
        // The storage's child field points at the middle of its sorted children, or -1 when it has
        // none.
        node.getInfo().child = link(children, 0, children.size() - 1);

        // The walk descends only after every child of this node has an id, so siblings get
        // consecutive ids and a storage's descendants follow them.
        for (int i = 0; i < node.getChildren().size(); ++i) {
            final Object child = node.getChildren().get(i);
            if (child instanceof DirectoryEntryNode) {
                collect((DirectoryEntryNode) child, entries, bigStreams, smallStreams);
            }
        }
    }

    // The middle entry of sorted[from..to] with the halves as its left and right subtrees.
    private static int link(List sorted, int from, int to) {
        // For five sorted children 0..4, child 2 is the top. Its left subtree is 0, with 1 to its
        // right; its right subtree is 3, with 4 to its right. The result is the entry's id, not
        // its list position, and an empty range gives -1.
        if (from > to) {
            return -1;
        }
        final int middle = (from + to) >>> 1;
        final DirectoryEntryInfo info = ((DirectoryEntry) sorted.get(middle)).getInfo();
        info.leftSibling = link(sorted, from, middle - 1);
        info.rightSibling = link(sorted, middle + 1, to);
        return info.sid;
    }

    // The order of a compound file's directory: shorter names first, then by upper-case chars.
    static int compareNames(String a, String b) {
        // Shorter names sort first, so "B" comes before "AA"; names of equal length compare
        // upper-cased, so "abc" sorts before "ABD".
        if (a.length() != b.length()) {
            return a.length() - b.length();
        }
        return a.toUpperCase().compareTo(b.toUpperCase());
    }
}
