/*
 * Reads one stream's bytes out of a block-structured file, mapping a byte offset to an index in
 * the block chain and from there to a block in the file. Reads go through a PerThreadData taken
 * from the shared ThreadDataPool. A run of blocks that the chain lists as adjacent, at most about
 * 32768 bytes, is loaded into the per-thread buffer, and later reads inside that run are copied
 * from memory without touching the file. writeTo instead streams the whole content block by block.
 * Static counters and a timer record how many reads and block loads happen.
 */
package com.tf.fastole2;

import com.tf.base.BuildFlags;
import com.tf.base.TFLog;
import com.tf.base.measure.PerformanceTimer;
import com.tf.common.collection.IntList;

import java.io.EOFException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * stream 의 실제 데이터가 존재하는 Stream에 직접적으로 접근하는 클래스.
 */
public final class VirtualStream {
    private static int byteReadCount;
    private static int intReadCount;
    private static int bulkReadCount;

    private static int blockLoadCount;

    private final static PerformanceTimer readTimer;

    static {
        byteReadCount = 0;
        intReadCount = 0;
        bulkReadCount = 0;

        blockLoadCount = 0;

        readTimer = PerformanceTimer.get("VirtualStream/internalReadBytes");
    }

    private static Vector threadDataPool;

    private final int blockSize;    // The block size of file
    private final int maxBlockSpan; // The maximum block count to load from the file at one time
    private String streamName;
    private ThreadDataPool threadDataSource;

    /**
     * File block indices in stream order; entry i holds stream bytes i * blockSize to (i + 1) *
     * blockSize - 1.
     */
    private IntList blockChain;
    private int readState;
    private int streamSize;

    static {
        VirtualStream.threadDataPool = new Vector();
    }

    VirtualStream(ThreadDataPool threadDataSource, int blockSize, IntList blockChain, int startBlock, String streamName, int streamSize) {
        super();

        this.blockSize = blockSize;
        // With 512-byte blocks this is 32768 / 512 - 1 = 63, which lets findLastBlockIndex load at
        // most 64 blocks, or 32768 bytes, in one file read.
        this.maxBlockSpan = (32768 / blockSize) - 1;
        this.threadDataSource = threadDataSource;

        this.blockChain = blockChain;

        this.readState = 2;
        this.streamName = streamName;
        this.streamSize = streamSize;
    }

    /**
     * @return byte array size of the stream
     */
    final int getSize() {
        return this.streamSize;
    }

    /**
     * @param offset index of the stream to read
     * @return a byte at the offset
     */
    final byte readByte(int offset) {
        byteReadCount++;
        final byte[] singleByte = new byte[1];
        final int byteCount = internalReadBytes(offset, singleByte, 0, 1);
        if (byteCount != -1) {
            return singleByte[0];
        }
        return (byte)-1;
    }

    /**
     * @param offset index of the stream to read
     * @return an unsigned byte at the offset
     */
    final int readUnsignedByte(int offset) {
        intReadCount++;

        final byte[] singleByte = new byte[1];
        final int byteCount = internalReadBytes(offset, singleByte, 0, 1);
        if (byteCount != -1) {
            // Masking maps the byte to 0..255, so -1 only means no data;
            // VirtualStreamInputStream.read uses this to detect the end.
            return singleByte[0] & 0xFF;
        }
        return -1;
    }

    final int readBytes(int offset, byte[] buffer, int bufferOffset, int readSize) {
        bulkReadCount++;
        return internalReadBytes(offset, buffer, bufferOffset, readSize);
    }

    // ThreadDataPool 에서 가져온 PerThreadData 의 버퍼를 통해 블록 단위로 읽는다.
    private int internalReadBytes(int offset, byte[] buffer, int bufferOffset, int readSize) {
        int bufferIndex = -1;
        if (VirtualStream.readTimer != null) VirtualStream.readTimer.start();

        try {
            // Buffer bounds are checked first, so bad arguments throw even when the offset is also
            // out of range.
            if (buffer == null || bufferOffset < 0 || readSize < 0 || bufferOffset > buffer.length - readSize) {
                throw new IndexOutOfBoundsException("buffer offset: " + bufferOffset + ", read size: " + readSize);
            }

            int streamSize = this.streamSize;
            // An offset past the end returns -1 without throwing; an offset equal to the size
            // passes here but returns -1 below because nothing remains.
            if (offset < 0 || streamSize < offset) {
                if (BuildFlags.isDebugMode()) {
                    BuildFlags.log("[VirtualStream.internalReadBytes]Stream name: " + this.streamName + ", size: " + streamSize + ", request offset: " + offset);
                }
                return bufferIndex;
            }

            // The request is clamped to the bytes left: offset 1200 in a 1300-byte stream with
            // readSize 500 reads 100.
            int remainingByteCount = Math.min(this.streamSize - offset, readSize);
            if (remainingByteCount == 0) {
                return bufferIndex;
            }

            PerThreadData threadData = this.threadDataSource.acquire();
            bufferIndex = 0;

            while(remainingByteCount > 0) {
                try {
                    int firstPos = 0;
                    if (offset == 0) {
                        firstPos = 0;
                    }
                    else {
                        // Integer division gives the chain index: offset 1300 with 512-byte blocks
                        // is index 2.
                        firstPos = offset / this.blockSize;     // internal block index 를 얻는다.
                    }

                    if (firstPos < 0 || firstPos >= this.blockChain.size) {
                        if (BuildFlags.isDebugMode()) {
                            BuildFlags.log("[VirtualStream.internalReadBytes]Stream name: " + this.streamName + ", block index out of chain: " + firstPos);
                        }
                        break;
                    }

                    // threadData 가 이 stream을 위한 것이 아니거나 read가 로드된 블록 범위를 벗어날 때
                    if (threadData.owner != this || firstPos < threadData.firstBlock || threadData.lastBlock < firstPos) {
                        // The loaded window is recorded on threadData so later reads inside the
                        // same run skip the file; bufferLength is the byte size of the whole run.
                        threadData.firstBlock = firstPos;
                        threadData.lastBlock = this.findLastBlockIndex(firstPos);
                        threadData.bufferLength = this.blockSize * (threadData.lastBlock - threadData.firstBlock + 1);

                        final int bufferLength = threadData.bufferLength;

                        final PerThreadData temporaryData = this.threadDataSource.acquire();
                        temporaryData.owner = this;

                        byte[] buf = temporaryData.buffer;
                        if (buf == null || buf.length < bufferLength) {
                            if (BuildFlags.isDebugMode()) {
                                TFLog.log(TFLog.Category.MEMORY, "[PerThreadData] allocating " + bufferLength + " bytes");
                            }
                            temporaryData.buffer = new byte[bufferLength];
                        }

                        // Only the first file block is looked up; the run is read in one call
                        // because findLastBlockIndex only extends it over adjacent chain entries.
                        final int blockIndex = this.blockChain.get(firstPos);

                        int readCount = ByteUtils.readBlock(threadData.file, blockIndex, threadData.buffer, 0, threadData.bufferLength);
                        if (readCount == -1) {
                            throw new EOFException("there is no more data because the end of the file has been reached");
                        }
                        ++blockLoadCount;
                    }

                    int byteOffsetInBlock = 0;
                    if (offset == 0) {
                        byteOffsetInBlock = 0;
                    }
                    else {
                        // 1300 % 512 = 276, the byte position inside chain block 2.
                        byteOffsetInBlock = offset % this.blockSize;
                    }

                    // Position inside the loaded run: with firstBlock 2 and the example above,
                    // srcPos = 0 * 512 + 276 = 276.
                    int srcPos = (firstPos - threadData.firstBlock) * this.blockSize + byteOffsetInBlock;
                    // The copy stops at the end of the loaded run; the loop then advances offset
                    // and loads the next run if bytes remain.
                    int copyingBytes = threadData.bufferLength - srcPos < remainingByteCount ? threadData.bufferLength - srcPos : remainingByteCount;
                    System.arraycopy(threadData.buffer, srcPos, buffer, bufferOffset + bufferIndex, copyingBytes);

                    bufferIndex += copyingBytes;
                    remainingByteCount -= copyingBytes;
                    offset += copyingBytes;
                }
                catch (Throwable e) {
                    e.printStackTrace();
                    // Any failure inside a pass, including the EOFException above, reaches the
                    // caller as IllegalStateException.
                    throw new IllegalStateException(e);
                }
            }
        }
        finally {
            if (VirtualStream.readTimer != null) VirtualStream.readTimer.stop();
        }

        return bufferIndex;
    }

    /**
     * Writes the blocks in the chain up to the stream size, so the output length is streamSize.
     * Errors are printed and rethrown as unchecked exceptions.
     */
    final void writeTo(OutputStream outputStream) {
        final PerThreadData threadData = this.threadDataSource.acquire();
        final RandomAccessFile file = threadData.file;

        try {
            final byte[] buffer = new byte[this.blockSize];

            final int blockCount = this.blockChain.size;
            for (int i=0; i<blockCount; ++i) {
                final int blockIndex = this.blockChain.get(i);
                // The last block is trimmed to the stream size: 1300 bytes over 512-byte blocks
                // writes 512, 512 and 276, and any further chain entry gives a size of 0 or less
                // and ends the loop.
                final int writeSize = Math.min(this.blockSize, this.streamSize - i * this.blockSize);
                if (writeSize <= 0) {
                    break;
                }
                // Whole blocks are always read even when only part is written, which is why the
                // buffer is exactly blockSize long.
                ByteUtils.readBlock(file, blockIndex, buffer, 0, blockSize);

                outputStream.write(buffer, 0, writeSize);
            }
        }
        catch (Throwable e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    static void release() {
    }

    // firstBlock 부터 연속해서 한 번에 읽을 수 있는 마지막 블록의 index 를 반환한다.
    private int findLastBlockIndex(int firstBlock) {
        int result = 0;
        int delta = 1;

        final int chainCount = this.blockChain.size;

        int previousBlockIndex = this.blockChain.get(firstBlock);

        for ( ; firstBlock + delta < chainCount; ++delta) {
            int nextBlockIndex = this.blockChain.get(firstBlock + delta);

            // Two chain entries count as adjacent when the next equals the previous plus
            // blockSize; the first gap ends the run.
            if (previousBlockIndex + this.blockSize != nextBlockIndex) {
                break;
            }

            // 한 번에 읽을 수 있는 최대 블록 수를 초과하면 중단한다
            if (this.maxBlockSpan <= (firstBlock + delta - 1) - firstBlock) {
                break;
            }

            previousBlockIndex = nextBlockIndex;
        }

        final int mustLoadCount = delta;

        // If the very first neighbour is not adjacent, delta stays 1 and the run is firstBlock
        // alone.
        result = firstBlock + mustLoadCount - 1;

        return result;
    }
}
