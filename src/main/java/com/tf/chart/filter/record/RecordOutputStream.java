/*
 * Collects a record's data bytes in memory, then sends them to a caller-given stream behind a
 * 4-byte header that holds the record id and the data length. Calls to write go through a
 * BufferedOutputStream into a ByteArrayOutputStream. reset replaces both streams with new empty
 * ones. Every IOException is rethrown as a RuntimeException.
 */
package com.tf.chart.filter.record;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.io.LittleEndianUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class RecordOutputStream extends OutputStream {

    private ByteArrayOutputStream byteStream;

    private BufferedOutputStream bufferedStream;

    /**
     * Reused on every writeRecord call: the id goes at offset 0 and the data length at offset 2,
     * each as a short through LittleEndianUtil.
     */
    final byte[] header = new byte[4];


    /**
     * Grows by 4 plus the data length on each writeRecord call.
     */
    private int bytesWritten = 0;

    /**
     * Constructs an initially empty binary output stream
     */
    private RecordOutputStream(int capacity) {
        super();
        initStreams(capacity);
    }

    /**
     * Constructs an initially empty binary output stream
     */
    public RecordOutputStream() {
        this(0);
    }

    public final void writeRecord(OutputStream out, short id){
    	// Pushes bytes still held in the BufferedOutputStream into the byte stream; without this
    	// they would be missing from the data and from the header length.
    	flush();

    	byte[] dataBytes = byteStream.toByteArray();

        LittleEndianUtil.writeShort(header, 0, id);
        LittleEndianUtil.writeShort(header, 2, (short)dataBytes.length);

        try{
	        out.write(header);
	        out.write(dataBytes);

	        bytesWritten += header.length;
	        bytesWritten += dataBytes.length;
        }catch(IOException e){
        	TFLog.logInfo(Category.CALC, e.getMessage(), e);
        	throw new RuntimeException(e);
        }
    }

    public final void write(int b) {
        try {
            bufferedStream.write(b);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }


    public final void write(byte[] b) {
        try {
            bufferedStream.write(b);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public final void flush() {
        try {
            bufferedStream.flush();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public final void close() {
        try {
            bufferedStream.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Resets the output state
     */
    public final void reset() {
        // close current streams
        initStreams(0);
    }

    /**
     * A capacity of 0 selects the default ByteArrayOutputStream size. Closing the old buffered
     * stream first flushes any pending bytes into the old byte stream before both are replaced.
     */
    private void initStreams(int capacity) {
        // close current streams
        if (bufferedStream != null) {
            close();
        }

        byteStream = (capacity != 0)? new ByteArrayOutputStream(capacity) : new ByteArrayOutputStream();
        bufferedStream = new BufferedOutputStream(byteStream);
    }
}
