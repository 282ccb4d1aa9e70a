package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.ex.BinaryWriter;

import java.io.OutputStream;

/**
 * Body layout: 4-byte index, eight 2-byte date and time fields, two 4-byte coordinates, 28 bytes
 * in all.
 */
public class CommentAtom extends MRecord {
    /** 코멘트의 식별자 */
    public int commentIndex;

    /** 코멘트를 생성한 날의 년도 */
    public int year;

    /** 코멘트를 생성한 날의 월 */
    public int month;

    /** 코멘트를 생성한 날의 일자 */
    public int date;

    /** 코멘트를 생성한 날의 평일 */
    public int day;

    /** 코멘트를 생성한 시간 */
    public int hour;

    /** 코멘트를 생성한 시간의 분 */
    public int minute;

    /** 코멘트를 생성한 시간의 초 */
    public int second;

    /** 코멘트를 생성한 시간의 밀리초 */
    public int milliseconds;

    /** 코멘트 위치의 x 좌표 */
    public int x;

    /** 코멘트 위치의 y 좌표 */
    public int y;

    public CommentAtom(MHeader head) {
        super(head);
    }

    /**
     * Arguments follow the order the fields are written in.
     */
    public final void setCommentFields(int comIndex, int yr, int mon, int dt, int wked, int hr, int min, int sec,
            int mls, int posX, int posY) {
        commentIndex = comIndex;
        year = yr;
        month = mon;
        date = dt;
        day = wked;
        hour = hr;
        minute = min;
        second = sec;
        milliseconds = mls;
        x = posX;
        y = posY;
    }

    /**
     * 레코드의 데이터값을 지정된 OutputStream에 기록한다.
     */
    public final void writeData(OutputStream os) {
        // Field order and widths form the stored layout. Changing either shifts every later field
        // for readers.
        BinaryWriter.writeSInt4(os, commentIndex);
        BinaryWriter.writeUInt2(os, year);
        BinaryWriter.writeUInt2(os, month);
        BinaryWriter.writeUInt2(os, date);
        BinaryWriter.writeUInt2(os, day);
        BinaryWriter.writeUInt2(os, hour);
        BinaryWriter.writeUInt2(os, minute);
        BinaryWriter.writeUInt2(os, second);
        BinaryWriter.writeUInt2(os, milliseconds);
        BinaryWriter.writeSInt4(os, x);
        BinaryWriter.writeSInt4(os, y);
    }

    @Override
    public Object clone() {
        // The header is cloned separately so the copy can change its length without touching this
        // record.
        CommentAtom atom = new CommentAtom((MHeader) getHeader().clone());
        atom.commentIndex = commentIndex;
        atom.year = year;
        atom.month = month;
        atom.date = date;
        atom.day = day;
        atom.hour = hour;
        atom.minute = minute;
        atom.second = second;
        atom.milliseconds = milliseconds;
        atom.x = x;
        atom.y = y;
        return atom;
    }
}
