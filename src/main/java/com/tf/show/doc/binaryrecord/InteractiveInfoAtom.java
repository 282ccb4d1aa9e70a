/*
 * Holds the action settings of an interactive element: sound, hyperlink, action, verb, jump,
 * flags, hyperlink type and three trailing bytes. setValues fills them in one call, and writeData
 * writes them in that same order. clone copies each field onto a new atom built from a clone of
 * the header.
 */
package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.ex.BinaryWriter;

import java.io.OutputStream;

public class InteractiveInfoAtom extends MRecord implements Cloneable {
  
  /**
   * The sound and hyperlink references go out as 4-byte values; the other eight ints each go out
   * as one byte.
   */
  public int _soundRef, _exHyperlinkID;
  public int _action, _oleVerb, _jump, _flags, _hyperlinkType;
  private int _unknown1, _unknown2, _unknown3;

  public InteractiveInfoAtom(MHeader mheader) {
    super(mheader);
  }
  
  public final void setValues(int soundRef, int exHyperlinkId, int action, int oleVerb, 
      int jump, int flags, int hyperlinkType, int unknown1, int unknown2, int unknown3) {
    _soundRef = soundRef;
    _exHyperlinkID = exHyperlinkId;
    _action = action;
    _oleVerb = oleVerb;
    _jump = jump;
    _flags = flags;
    _hyperlinkType = hyperlinkType;
    _unknown1 = unknown1;
    _unknown2 = unknown2;
    _unknown3 = unknown3;
  }
  
  public final int getAction() {
    return _action;
  }
  
  /**
   * Writes 4+4 bytes, then eight single bytes, for 16 bytes in total. The order follows setValues'
   * parameter order, and changing it changes the record layout.
   */
  public final void writeData(OutputStream outputStream) {
    BinaryWriter.writeUInt4(outputStream, _soundRef);
    BinaryWriter.writeUInt4(outputStream, _exHyperlinkID);
    BinaryWriter.writeUByte(outputStream, _action);
    BinaryWriter.writeUByte(outputStream, _oleVerb);
    BinaryWriter.writeUByte(outputStream, _jump);
    BinaryWriter.writeUByte(outputStream, _flags);
    BinaryWriter.writeUByte(outputStream, _hyperlinkType);
    BinaryWriter.writeUByte(outputStream, _unknown1);
    BinaryWriter.writeUByte(outputStream, _unknown2);
    BinaryWriter.writeUByte(outputStream, _unknown3);
  }

  public Object clone() {
    InteractiveInfoAtom atom = new InteractiveInfoAtom((MHeader)getHeader().clone());
    atom._soundRef = _soundRef;
    atom._exHyperlinkID = _exHyperlinkID;
    atom._action = _action;
    atom._oleVerb = _oleVerb;
    atom._jump = _jump;
    atom._flags = _flags;
    atom._hyperlinkType = _hyperlinkType;
    atom._unknown1 = _unknown1;
    atom._unknown2 = _unknown2;
    atom._unknown3 = _unknown3;
    return atom;
  }
}
