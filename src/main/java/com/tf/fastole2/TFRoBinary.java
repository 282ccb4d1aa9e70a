/*
 * Presents a stream stored in the block file as a RoBinary. Reads are served from a VirtualStream
 * until cloneToFile copies the whole content to a session temp file; from then on every read, size
 * and write call goes to that file copy instead. markAsCopy records the session that subBinary
 * later uses to create temp files for sub-ranges. copyToFile reads through openStream, so it
 * always copies from whichever source is current.
 */
package com.tf.fastole2;

import com.tf.base.BuildFlags;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.FileRoBinary;
import com.seltatec.io.ICopyableBinary;
import com.seltatec.io.IoUtils;
import com.seltatec.io.RoBinary;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * VirtualStream 을 기반으로 하는 RoBinary 구현 클래스.
 */
public class TFRoBinary extends RoBinary implements ICopyableBinary {
    private VirtualStream virtualStream;
    /**
     * Null until cloneToFile succeeds; each reader checks it to choose between the file copy and
     * the virtual stream.
     */
    private RoBinary clonedBinary;
    private boolean isCopy;
    private DocumentSession documentSession;

    public TFRoBinary(VirtualStream virtualStream) {
        this.virtualStream = virtualStream;
    }

    // RoBinary 의 public 함수
    @Override
    public final void release() {
        virtualStream.release();
    }

    @Override
    public final InputStream openStream() {
        if (this.clonedBinary == null) {
            return new VirtualStreamInputStream(this.virtualStream);
        }
        return this.clonedBinary.openStream();
    }

    @Override
    public final byte readByte(int offset) {
        if (this.clonedBinary == null) {
            return this.virtualStream.readByte(offset);
        }
        return this.clonedBinary.readByte(offset);
    }

    public final byte[] toByteArray() {
        return getAllBytes();
    }

    @Override
    public final int size() {
        if (clonedBinary == null) {
            return this.virtualStream.getSize();
        }
        return this.clonedBinary.size();
    }

    @Override
    public final byte[] readBytes(int _offset, int _size) {
        byte[] resultBytes = null;

        // A size of zero or less yields null rather than an empty array.
        if (_size > 0) {
            if (this.clonedBinary == null) {
                final int streamSize = this.virtualStream.getSize();
                // Written as offset > streamSize - size, which avoids the int overflow offset +
                // size could reach; with size 100 and a 1300-byte stream, offsets 0 to 1200 are
                // accepted.
                if (_offset < 0 || _offset > streamSize - _size) {
                    throw new IndexOutOfBoundsException("offset: " + _offset + ", size: " + _size + ", stream size: " + streamSize);
                }
                resultBytes = new byte[_size];
                this.virtualStream.readBytes(_offset, resultBytes, 0, _size);
            } else {
                resultBytes = this.clonedBinary.readBytes(_offset, _size);
            }
        }

        return resultBytes;
    }

    @Override
    public final void writeTo(OutputStream stream) {
        if (this.clonedBinary == null) {
            this.virtualStream.writeTo(stream);
        }
        else {
            this.clonedBinary.writeTo(stream);
        }
    }
    // RoBinary 의 public 함수 끝.

    public final boolean isCopy() {
        return this.isCopy;
    }

    final void markAsCopy(boolean _flag, DocumentSession session) {
        // Sets isCopy and stores the session that subBinary passes to copyToFile.
        this.isCopy = true;
        this.documentSession = session;
    }

    public final RoBinary subBinary(int offset, int length) {
        // Relies on the session stored by markAsCopy; without a prior call the session is null,
        // copyToFile fails on it, prints the error and returns null.
        return copyToFile(documentSession, offset, length);
    }

    final void cloneToFile(DocumentSession session) throws IOException {
        // Once a copy exists, further calls do nothing.
        if (clonedBinary == null) {
            final int orgSize = this.size();
            // An empty stream is reported as an IOException instead of producing an empty file.
            if (orgSize > 0) {
                final RoBinary copied = copyToFile(session, 0, orgSize);
                if (copied == null) {
                    throw new IOException("fail to create FileRoBinary!!");
                }

                if (BuildFlags.isDebugMode()) {
                    System.out.println("compare data: " + orgSize + " -> " + copied.size());
                }
                this.clonedBinary = copied;
            }
            else {
                throw new IOException("The original binary has a invalid stream size!!");
            }
        }
    }

    /**
     * Copies length bytes from offset into a new session temp file. Any failure is printed and
     * yields null. The stream, of the virtual stream or of the file copy, is skipped to offset.
     */
    private FileRoBinary copyToFile(DocumentSession session, int offset, int length) {
        InputStream is = null;
        FileOutputStream fos = null;

        FileRoBinary binary = null;
        try {
            final File file = session.createTempFile();
            is = this.openStream();
            fos = new FileOutputStream(file);
            // Skipping before copying means the temp file holds exactly the bytes from offset to
            // offset + length - 1.
            IoUtils.skipFully(is, offset);

            IoUtils.copy(is, fos, length);

            binary = RoBinary.fromFile(file);
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
        finally {
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(fos);
        }

        return binary;
    }
}
