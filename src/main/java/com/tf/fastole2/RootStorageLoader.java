/*
 * Opens a compound file from the file handle of the pool's current thread. load0 reads the header,
 * gathers the FAT sectors from the header and the DIFAT chain, loads the FAT and the directory,
 * then loads the mini FAT and the mini stream chain. It builds the tree last. The FAT must be
 * loaded before any chain is followed, and both mini tables must be loaded before createStream
 * runs. Each link read from the file is checked against the table sizes, and the visited flags
 * stop cycles in the sibling tree.
 */
package com.tf.fastole2;

import com.tf.common.collection.IntList;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads the header, the FAT, the mini FAT and the directory of a compound file (version 3 with
 * 512-byte sectors or version 4 with 4096-byte sectors) and builds the tree of storages and
 * streams. Stream data is not read here: each stream gets a VirtualStream over the file offsets
 * of its blocks.
 */
final class RootStorageLoader {
    /**
     * Compared with the first eight header bytes, which are read as one little-endian long.
     */
    static final long SIGNATURE = 0xE11AB1A1E011CFD0L;

    /**
     * Special values in FAT and DIFAT slots. All are negative, so checking sector >= 0 ends a
     * chain at any of them.
     */
    static final int FREESECT = -1;
    static final int ENDOFCHAIN = -2;
    static final int FATSECT = -3;
    static final int DIFSECT = -4;
    static final int NOSTREAM = -1;

    private RandomAccessFile file;
    private int sectorShift;
    private int sectorSize;
    private int miniSectorSize;
    private int miniStreamCutoff;

    private int[] fat;
    private int[] miniFat;
    private IntList miniStreamChain;
    private DirectoryEntryInfo[] entries;
    private boolean[] visited;

    RootStorageEntry load(ThreadDataPool pool) {
        try {
            // This thread's handle from the pool is used for every read made while loading.
            this.file = pool.acquire().file;
            return load0(pool);
        }
        catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private RootStorageEntry load0(ThreadDataPool pool) throws IOException {
        final byte[] header = new byte[512];
        // The fixed header fields end at byte 76, where the list of FAT sectors begins. A shorter
        // file is rejected before any field is read.
        if (ByteUtils.readBlock(this.file, 0, header, 0, 512) < 76 || ByteUtils.getLong(header, 0) != SIGNATURE) {
            throw new IOException("not an OLE2 compound file");
        }

        this.sectorShift = ByteUtils.getUShort(header, 30);
        // Only 9 (512-byte sectors) and 12 (4096-byte sectors) are accepted.
        if (this.sectorShift != 9 && this.sectorShift != 12) {
            throw new IOException("bad sector shift: " + this.sectorShift);
        }
        this.sectorSize = 1 << this.sectorShift;
        final int miniSectorShift = ByteUtils.getUShort(header, 32);
        // A mini sector may not be larger than a normal sector. With the usual shift of 6, mini
        // sectors are 64 bytes.
        if (miniSectorShift < 1 || miniSectorShift > this.sectorShift) {
            throw new IOException("bad mini sector shift: " + miniSectorShift);
        }
        this.miniSectorSize = 1 << miniSectorShift;
        final int fatSectorCount = ByteUtils.getInt(header, 44);
        final int firstDirectorySector = ByteUtils.getInt(header, 48);
        this.miniStreamCutoff = ByteUtils.getInt(header, 56);
        final int firstMiniFatSector = ByteUtils.getInt(header, 60);
        final int firstDifatSector = ByteUtils.getInt(header, 68);
        final int difatSectorCount = ByteUtils.getInt(header, 72);

        final long fileLength = this.file.length();
        // A file cannot hold more FAT sectors than it has sectors. A 1 MiB file with 512-byte
        // sectors allows 2049, which keeps the FAT array below from growing without limit.
        final int maxSectors = (int) Math.min(Integer.MAX_VALUE / 4, (fileLength >> this.sectorShift) + 1);
        if (fatSectorCount < 0 || fatSectorCount > maxSectors) {
            throw new IOException("bad FAT sector count: " + fatSectorCount);
        }

        // The sectors that hold the FAT: the first 109 are named in the header, the rest in the
        // DIFAT sectors, each of which ends with the number of the next one.
        final IntList fatSectors = new IntList(Math.max(fatSectorCount, 1));
        for (int i = 0; i < 109 && fatSectors.size < fatSectorCount; ++i) {
            fatSectors.add(ByteUtils.getInt(header, 76 + i * 4));
        }
        final byte[] sector = new byte[this.sectorSize];
        final int perSector = this.sectorSize / 4;
        int difat = firstDifatSector;
        for (int n = 0; n < difatSectorCount && fatSectors.size < fatSectorCount && difat >= 0; ++n) {
            readSector(difat, sector);
            // Each DIFAT sector gives all but its last slot to FAT sector numbers: 127 per sector
            // at 512 bytes.
            for (int i = 0; i < perSector - 1 && fatSectors.size < fatSectorCount; ++i) {
                fatSectors.add(ByteUtils.getInt(sector, i * 4));
            }
            // The last slot links to the next DIFAT sector. A negative link such as ENDOFCHAIN
            // ends the loop early.
            difat = ByteUtils.getInt(sector, (perSector - 1) * 4);
        }

        // Each FAT sector adds perSector entries, so the FAT covers fatSectors.size * perSector
        // sectors.
        this.fat = new int[fatSectors.size * perSector];
        for (int s = 0; s < fatSectors.size; ++s) {
            readSector(fatSectors.get(s), sector);
            for (int i = 0; i < perSector; ++i) {
                this.fat[s * perSector + i] = ByteUtils.getInt(sector, i * 4);
            }
        }

        // The directory: 128-byte entries in the chain of the first directory sector.
        final IntList directoryChain = chain(firstDirectorySector);
        // This gives 4 entries per 512-byte sector and 32 per 4096-byte sector.
        final int entriesPerSector = this.sectorSize / 128;
        this.entries = new DirectoryEntryInfo[directoryChain.size * entriesPerSector];
        final byte[] record = new byte[128];
        for (int s = 0; s < directoryChain.size; ++s) {
            readSector(directoryChain.get(s), sector);
            for (int i = 0; i < entriesPerSector; ++i) {
                System.arraycopy(sector, i * 128, record, 0, 128);
                this.entries[s * entriesPerSector + i] = readEntry(record, s * entriesPerSector + i);
            }
        }
        // Entry 0 must be the root storage, because the tree and the mini stream both start from
        // it.
        if (this.entries.length == 0 || this.entries[0].type != DirectoryEntryInfo.TYPE_ROOT) {
            throw new IOException("the compound file has no root entry");
        }

        // The mini FAT, and the mini stream that the root entry holds.
        final IntList miniFatChain = chain(firstMiniFatSector);
        this.miniFat = new int[miniFatChain.size * perSector];
        for (int s = 0; s < miniFatChain.size; ++s) {
            readSector(miniFatChain.get(s), sector);
            for (int i = 0; i < perSector; ++i) {
                this.miniFat[s * perSector + i] = ByteUtils.getInt(sector, i * 4);
            }
        }
        final DirectoryEntryInfo rootInfo = this.entries[0];
        // The root entry's size and start sector describe the mini stream, which holds the data of
        // small streams.
        this.miniStreamChain = rootInfo.size > 0 ? chain(rootInfo.startBlock) : new IntList(1);

        this.visited = new boolean[this.entries.length];
        // Marking the root as visited means a sibling or child link back to sid 0 is ignored.
        this.visited[0] = true;
        final RootStorageEntry root = new RootStorageEntry(rootInfo.name, clsidBytes(rootInfo));
        addChildren(pool, root, rootInfo.child);
        return root;
    }

    private DirectoryEntryInfo readEntry(byte[] record, int sid) {
        final DirectoryEntryInfo info = new DirectoryEntryInfo();
        info.sid = sid;
        // The length field counts bytes including the terminating null, so 22 gives 22 / 2 - 1 =
        // 10 characters. The count is kept between 0 and 31.
        int nameLength = ByteUtils.getUShort(record, 64) / 2 - 1;
        nameLength = Math.max(0, Math.min(nameLength, 31));
        final char[] chars = new char[nameLength];
        for (int i = 0; i < nameLength; ++i) {
            chars[i] = (char) ByteUtils.getUShort(record, i * 2);
        }
        info.name = new String(chars);
        // The rest of the record is read at fixed offsets: type at 66, color at 67, left, right
        // and child links at 68, 72 and 76, class id at 80, and start sector at 116.
        info.type = record[66];
        info.color = record[67];
        info.leftSibling = ByteUtils.getInt(record, 68);
        info.rightSibling = ByteUtils.getInt(record, 72);
        info.child = ByteUtils.getInt(record, 76);
        info.clsid = new org.apache.poi.hpsf.ClassID(record, 80);
        info.startBlock = ByteUtils.getInt(record, 116);
        // Only the low 32 bits of the size count: version 3 files may leave garbage in the high half.
        info.size = ByteUtils.getInt(record, 120);
        return info;
    }

    private static byte[] clsidBytes(DirectoryEntryInfo info) {
        final byte[] bytes = new byte[16];
        info.clsid.write(bytes, 0);
        return bytes;
    }

    /**
     * Adds the entries of the red-black tree under sid to the storage, in the tree's order
     * (left subtree, the entry, right subtree).
     */
    private void addChildren(ThreadDataPool pool, RootStorageEntry storage, int sid) {
        // A negative sid (NOSTREAM), one past the table, or one already added ends this branch.
        if (sid < 0 || sid >= this.entries.length || this.visited[sid]) {
            return;
        }
        this.visited[sid] = true;
        final DirectoryEntryInfo info = this.entries[sid];

        addChildren(pool, storage, info.leftSibling);

        // Storages are filled before they are added to their parent. Entries of other types add
        // nothing, though their siblings are still walked.
        if (info.type == DirectoryEntryInfo.TYPE_STORAGE) {
            final RootStorageEntry child = new RootStorageEntry(info.name, clsidBytes(info));
            addChildren(pool, child, info.child);
            storage.addChild(child);
        }
        else if (info.type == DirectoryEntryInfo.TYPE_STREAM) {
            storage.addChild(new StreamEntry(info.name, new TFRoBinary(createStream(pool, info))));
        }

        addChildren(pool, storage, info.rightSibling);
    }

    private VirtualStream createStream(ThreadDataPool pool, DirectoryEntryInfo info) {
        // A negative size is treated as 0.
        final int size = Math.max(info.size, 0);
        final IntList blocks = new IntList();
        if (size == 0) {
            return new VirtualStream(pool, this.sectorSize, blocks, info.startBlock, info.name, 0);
        }
        if (size < this.miniStreamCutoff) {
            // Mini sector m lies at byte m * miniSectorSize of the mini stream, which is itself a
            // chain of normal sectors.
            int sector = info.startBlock;
            final int limit = this.miniFat.length;
            // The size check stops a mini FAT loop once there are more blocks than the mini FAT
            // has slots.
            while (sector >= 0 && sector < limit && blocks.size <= limit) {
                final int offset = sector * this.miniSectorSize;
                final int index = offset / this.sectorSize;
                if (index >= this.miniStreamChain.size) {
                    break;
                }
                // Example: with 64-byte mini sectors and 512-byte sectors, mini sector 10 is at
                // byte 640, so it is in mini-stream sector index 1 at offset 128. If that sector
                // is 7, the block starts at byte (8 << 9) + 128 = 4224.
                blocks.add(((this.miniStreamChain.get(index) + 1) << this.sectorShift) + offset % this.sectorSize);
                sector = this.miniFat[sector];
            }
            // The length is capped at what the blocks found cover, so a broken chain gives a
            // shorter stream instead of reads past its blocks.
            return new VirtualStream(pool, this.miniSectorSize, blocks, info.startBlock, info.name, Math.min(size, blocks.size * this.miniSectorSize));
        }
        final IntList sectors = chain(info.startBlock);
        for (int i = 0; i < sectors.size; ++i) {
            // Sector n starts at byte (n + 1) << sectorShift, because the header takes the first
            // sector-sized slot of the file.
            blocks.add((sectors.get(i) + 1) << this.sectorShift);
        }
        // The product is computed as a long, so a large block count cannot overflow before the cap
        // is applied.
        return new VirtualStream(pool, this.sectorSize, blocks, info.startBlock, info.name, (int) Math.min(size, (long) blocks.size * this.sectorSize));
    }

    // The sectors of the FAT chain that starts at start; a loop or a bad link ends it.
    private IntList chain(int start) {
        final IntList result = new IntList();
        int sector = start;
        // The chain stops at a negative value, at a link past the FAT, or once it has more entries
        // than the FAT, which catches a loop.
        while (sector >= 0 && sector < this.fat.length && result.size <= this.fat.length) {
            result.add(sector);
            sector = this.fat[sector];
        }
        return result;
    }

    private void readSector(int sector, byte[] buffer) throws IOException {
        // A negative sector, or one that starts at or past the end of the file, fails. A short
        // last sector is zero-filled by readBlock.
        if (sector < 0 || ByteUtils.readBlock(this.file, (sector + 1) << this.sectorShift, buffer, 0, this.sectorSize) < 0) {
            throw new IOException("sector out of the file: " + sector);
        }
    }
}
