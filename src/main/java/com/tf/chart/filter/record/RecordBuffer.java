package com.tf.chart.filter.record;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * BIFF 레코드 버퍼. <br>
 * 레코드마다 ByteBuffer 를 할당하여 저장소에 모아 둔다.
 */
public class RecordBuffer {

    /** 레코드 헤더 공간 (2-type + 2-length) + 데이터공간 */
    protected ByteBuffer buffer;

    /**
     * Holds every allocated buffer in allocation order; toByteArray concatenates them, so the
     * first buffer is always the first record written.
     */
    private List records = new LinkedList();

    /**
     * 기본 버퍼를 8228 로 할당한다.
     */
    public RecordBuffer() {
        // 8228 is the largest capacity allocateBuffer accepts: a 4-byte header plus 8224 data
        // bytes.
        allocateBuffer(8228);
    }

    /**
     * 22 바이트 버퍼를 할당하고 레코드 타입을 438 로 설정한다. 인자는 사용하지 않는다.
     *
     * @param opcode - 레코드 타입
     * @param length - 레코드 내부의 데이터 공간의 길이
     */
    public RecordBuffer(short opcode, int length) {
        // 22 = 4-byte header + 18 data bytes, the size StringRecord fills with its fixed string
        // header.
        allocateBuffer(22);
        setType((short) 438);
    }

    /**
     * 레코드 타입을 설정한다.
     *
     * @param type - 타입
     */
    public final void setType(short type) {
        assert buffer != null : "레코드 버퍼가 준비되지 않았습니다.";
        assert buffer.capacity() >= 4 : "유효하지 않은 레코드 버퍼입니다. (BIFF 헤더공간 부족)";
        buffer.putShort(0, type);
    }

    /**
     * 레코드를 완성한다. 데이터공간의 길이를 구해 레코드헤더의 값을 채운다.
     */
    public final void finishLength() {
        assert buffer != null : "레코드 버퍼가 준비되지 않았습니다.";
        // 버퍼를 플립하여 지금까지 쓴 위치를 limit 로 만든다.
        int length = buffer.flip().limit() - 4;

        assert buffer != null : "레코드 버퍼가 준비되지 않았습니다.";
        assert buffer.capacity() >= 4 : "유효하지 않은 레코드 버퍼입니다. (BIFF 헤더공간 부족)";
        assert length >= 0 && length <= 8224 : "유효하지 않은 레코드 길이입니다.";
        buffer.putShort(2, (short) (length));
    }

    /**
     * 레코드에 바이트형태의 데이터를 쓴다.
     * @param data - 데이터버퍼
     */
    public final void writeBytes(byte[] data) {
        assert buffer != null : "레코드 버퍼가 준비되지 않았습니다.";
        seekToData();
        buffer.put(data);
    }

    /**
     * 레코드 버퍼안에 저장된 모든 레코드 데이터를 바이트 배열안에 저장한다.
     * @return 레코드 버퍼안에 저장된 모든 레코드 데이터
     */
    public final byte[] toByteArray() {
        assert records != null : "레코드 버퍼 저장소가 준비되지 않았습니다.";

        // 바이트 배열의 사이즈를 구한다.
        int size = 0;
        for (Iterator recordIter = records.iterator(); recordIter.hasNext();) {
            ByteBuffer record = (ByteBuffer) recordIter.next();
            size += record.limit();
        }

        // 버퍼를 저장한다.
        byte[] byteArray = new byte[size];
        int lastLimit = 0;
        for (Iterator recordIter = records.iterator(); recordIter.hasNext();) {
            ByteBuffer record = (ByteBuffer) recordIter.next();
            // Copies each record only up to its limit, so records written through finishLength
            // contribute exactly header + data.
            System.arraycopy(record.array(), 0, byteArray, lastLimit, record.limit());
            // 이전 시점의 레코드버퍼의 limit 를 저장
            lastLimit += record.limit();
        }
        return byteArray;
    }

    /**
     * 레코드의 데이터공간(헤더 다음)으로 이동한다.
     */
    public final void seekToData() {
        buffer.position(4);
    }

    /**
     * 새 레코드 버퍼를 할당하여 저장소에 추가한다.
     */
    protected final void reset() {
        // The previous buffer stays in records; only the new one receives later writes.
        allocateBuffer(8228);
    }

    private void allocateBuffer(int capacity) {
        assert capacity <= 8228 : "레코드 버퍼의 크기는 8228 를 넘을 수 없습니다.";
        buffer = createBuffer(capacity);
        records.add(buffer);
    }

    /**
     * 리틀 엔디안 ByteBuffer를 생성한다.
     */
    protected static ByteBuffer createBuffer(int capacity){
    	assert capacity > 0 : "ByteBuffer 생성인자로 부적절한 값입니다. " + capacity;
    	ByteBuffer buffer = ByteBuffer.allocate(capacity);
    	buffer.order(ByteOrder.LITTLE_ENDIAN);
    	return buffer;
    }
}
