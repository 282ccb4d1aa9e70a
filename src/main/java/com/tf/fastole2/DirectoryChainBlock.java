/*
 * Serializes a list of directory entries into fixed 128-byte records. Each record holds the name,
 * type, color, sibling and child links, class id, start block and size at fixed offsets, and after
 * the last record writeEntries calls writePadding with a zero fill byte. printChain only prints
 * entry counts and names to standard output. Checked I/O failures are rethrown unchanged through
 * sneakyThrow, so the overridden method need not declare them.
 */
package com.tf.fastole2;

import java.io.OutputStream;
import java.util.List;

final class DirectoryChainBlock extends BlockChain {
    /**
     * Elements are cast to DirectoryEntry when read, so every element must be one; the list is
     * kept by reference as passed in.
     */
    private List entries;

    DirectoryChainBlock(List entryNodeList, int paddingBytes) {
        super(paddingBytes);
        this.entries = entryNodeList;
    }

    @Override
    public final void writeEntries(OutputStream os) {
        try {
            final int entryCount = this.entries.size();

            for (int i = 0; i < entryCount; ++i) {
                final DirectoryEntry node = (DirectoryEntry) this.entries.get(i);
                final DirectoryEntryInfo entryInfo = node.getInfo();
                final byte[] buffer = new byte[128];

                final char[] nameChars = entryInfo.name.toCharArray();
                // Names are cut to 31 UTF-16 units so the 64-byte name field always keeps room for
                // a zero terminator; the second loop zero-fills the remaining slots up to 32.
                final int charCount = Math.min(nameChars.length, 31);

                int j;
                short offset = 0;
                for (j = 0; j < charCount; ++j) {
                    ByteUtils.putShort(buffer, offset, (short) nameChars[j]);   // memory of buffer 는 초기화 처리되었다. ('\0')
                    offset += 2;
                }

                for (j = charCount; j < 32; ++j) {
                    ByteUtils.putShort(buffer, offset, (short) 0x0);
                    offset += 2;
                }

                // The stored length counts the terminator in bytes, so a 10-char name such as
                // "Root Entry" gives (10 + 1) * 2 = 22.
                ByteUtils.putShort(buffer, 64, (short) ((charCount + 1) * 2));
                buffer[66] = entryInfo.type;
                buffer[67] = entryInfo.color;
                ByteUtils.putInt(buffer, 68, entryInfo.leftSibling);
                ByteUtils.putInt(buffer, 72, entryInfo.rightSibling);
                ByteUtils.putInt(buffer, 76, entryInfo.child);
                entryInfo.clsid.write(buffer, 80);
                ByteUtils.putInt(buffer, 96, 0x0);  // state bits
                ByteUtils.putLong(buffer, 100, 0x0);// creation time
                ByteUtils.putLong(buffer, 108, 0x0);// modified time
                ByteUtils.putInt(buffer, 116, entryInfo.startBlock);
                ByteUtils.putInt(buffer, 120, entryInfo.size);
                // Bytes 124 to 127 are written as zero, so the record ends exactly at the 128-byte
                // buffer length.
                ByteUtils.putIntField(buffer, 124, 0x0);

                os.write(buffer, 0, buffer.length);
            }

            this.writePadding(os, (byte) 0x0);
        }
        catch (Exception e) {
            e.printStackTrace();
            // The stack trace is printed first, then the original exception, checked or not,
            // propagates to the caller.
            throw sneakyThrow(e);
        }
    }

    @Override
    public final void printChain() {
        // The unused count divides the padding by 128, the same record size writeEntries produces.
        System.out.println("[DirectoryChainBlock] chain count : " + this.entries.size() + ", unused: " + (this.paddingBytes / 128) + "(padding bytes: " + this.paddingBytes + ")");

        final int entryCount = this.entries.size();
        for (int i = 0; i < entryCount; ++i) {
            final DirectoryEntry node = (DirectoryEntry) this.entries.get(i);
            final DirectoryEntryInfo info = node.getInfo();
            if (info.name == "Root Entry") {
                System.out.println("\tSID[" + info.sid + "] " + info.name + ", start index: " + info.startBlock + ", size: " + info.size);
            }
            else {
                System.out.println("\tSID[" + info.sid + "] " + info.name);
            }
        }
    }

    // checked 예외를 선언 없이 그대로 다시 던진다.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
