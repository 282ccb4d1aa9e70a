/*
 * Stores a date format id and a bit set of flags, written as two 2-byte values, for 4 bytes in
 * all. hasFlag and setFlagBit read and change bits of the set, and clone copies both values onto a
 * clone of the header.
 */
package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.ex.BinaryWriter;

import java.io.OutputStream;

public class HeadersFootersAtom extends MRecord implements Cloneable {
  
  public int _dateFormatId;
  private int _flags;

  public HeadersFootersAtom(MHeader mheader) {
    super(mheader);
  }
  
  public final void setFormatFlags(int dateformatid, int mask) {
    _dateFormatId = dateformatid;
    _flags = mask;
  }
  
  public final void writeData(OutputStream out) {
    BinaryWriter.writeUInt2(out, _dateFormatId);
    BinaryWriter.writeUInt2(out, _flags);
  }
  
  public final boolean hasFlag(int mask) {
    boolean flag = false;
    // Recognizes only the six single-bit masks 1 through 32; any other mask, including
    // combinations such as 3, returns false. With _flags 5, hasFlag(4) is true and hasFlag(5) is
    // false.
    switch(mask) {
    case 1:
      flag = (_flags & 1) != 0;
      break;

    case 2:
      flag = (_flags & 2) != 0;
      break;

    case 4:
      flag = (_flags & 4) != 0;
      break;

    case 8:
      flag = (_flags & 8) != 0;
      break;

    case 16:
      flag = (_flags & 16) != 0;
      break;

    case 32:
      flag = (_flags & 32) != 0;
      break;
    }
    return flag;
  }
  
  public final void setFlagBit(int mask, boolean flag) {
    // Accepts any mask, combined or not. For example, setFlagBit(6, false) on flags 7 leaves 1.
    _flags = flag ? (_flags | mask) : (_flags & ~mask);
  }
  
  public Object clone() {
    HeadersFootersAtom atom = new HeadersFootersAtom((MHeader)getHeader().clone());
    atom._dateFormatId = _dateFormatId;
    atom._flags = _flags;
    return atom;
  }
}
