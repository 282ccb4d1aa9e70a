/*
 * Holds a slide's transition settings: slide time, sound, direction, method, click and time bits,
 * effect speed and three trailing bytes. Both constructors give the same defaults, under which
 * hasTransition is false while isAdvanceOnClick and isDefaultEffectSpeed are true. The no-argument
 * constructor also builds a header of record type 1017 and sets the length to the 16 bytes that
 * writeData produces. The bit tests read m_mouseClick and m_time by mask, and the customized flag
 * is kept on the object but never written.
 */
package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.ex.BinaryWriter;
import com.tf.show.common.FormatCodeConverter;

import java.io.OutputStream;

public class SSlideInfoAtom extends MRecord implements FormatCodeConverter, Cloneable {
  
  private int m_soundRef, m_unknown1, m_unknown2, m_unknown3;
  public int _direction, _method;
  public int m_mouseClick;
  public int m_effectSpeed;
  public int m_slideTime, m_time;
  private boolean m_bFirstSlide;

  public SSlideInfoAtom() {
    super(com.tf.show.util.RecordUtil.createHeader(1017));
    
    m_slideTime = 0;
    _direction = 2;
    _method = 0;
    m_mouseClick = 1;
    m_effectSpeed = 2;
    m_unknown1 = 255;
    m_unknown2 = 255;
    m_unknown3 = 255;
    m_bFirstSlide = false;
    
    // Matches writeData's 4+4+8 bytes. The header constructor below leaves the length to whatever
    // the given header holds.
    setLength(0x10L);
  }

  public SSlideInfoAtom(MHeader mheader) {
    super(mheader);
    
    m_slideTime = 0;
    _direction = 2;
    _method = 0;
    m_mouseClick = 1;
    m_effectSpeed = 2;
    m_unknown1 = 255;
    m_unknown2 = 255;
    m_unknown3 = 255;
    m_bFirstSlide = false;
  }
  
  public final void setSlideValues(int slidetime, int soundref, int dir, int method, int mouseclick, int time, int effectspeed, int unknown1, int unknown2, int unknown3) {
    m_slideTime = slidetime;
    m_soundRef = soundref;
    _direction = dir;
    _method = method;
    m_mouseClick = mouseclick;
    m_time = time;
    m_effectSpeed = effectspeed;
    m_unknown1 = unknown1;
    m_unknown2 = unknown2;
    m_unknown3 = unknown3;
  }
  
  public final void setMethodDirection(int method, int direction) {
    _method = method;
    _direction = direction;
  }

  public final void setEffectSpeed(int effectspeed) {
    m_effectSpeed = effectspeed;
  }

  public final boolean hasTransition() {
    // Method 0 with direction 2 is the constructor default and counts as no transition; changing
    // either value makes this true.
    return _method != 0 || _direction != 2;
  }

  public final boolean isAdvanceOnClick() {
    return (m_mouseClick & 1) != 0;
  }

  public final boolean isTimeBit4() {
    // Both constructors leave m_time at 0, so this stays false until setSlideValues supplies a
    // time with bit 4 set.
    return (m_time & 4) != 0;
  }
  
  public final boolean isMouseClickBit4() {
    return (m_mouseClick & 4) != 0;
  }
  
  public final void setMouseClickBit4(boolean bHasBit4) {
    if (bHasBit4) {
      m_mouseClick |= 4;
    } else {
      // -5 is ~4, so only the bit of value 4 is cleared; for example, 5 & -5 = 1.
      m_mouseClick &= -5;
    }
  }
  
  /** Whether the slide's transition settings are its own (not its master's); not written. */
  private transient boolean customized;

  public final boolean isCustomized() {
    return customized;
  }

  public final void setCustomized(boolean customized) {
    this.customized = customized;
  }

  public final boolean hasSoundEffect() {
    return m_soundRef != 0;
  }

  /** Whether the slide advances after a time (time bit 4). */
  public final boolean hasAutoAdvanceTime() {
    return isTimeBit4();
  }

  public final boolean isDefaultEffectSpeed() {
    return m_effectSpeed == 2;
  }

  /**
   * Slide time and sound ref go out as signed 4-byte values, and the other eight fields as single
   * bytes, in this fixed order.
   */
  public final void writeData(OutputStream out) {
    BinaryWriter.writeSInt4(out, m_slideTime);
    BinaryWriter.writeSInt4(out, m_soundRef);
    BinaryWriter.writeUByte(out, _direction);
    BinaryWriter.writeUByte(out, _method);
    BinaryWriter.writeUByte(out, m_mouseClick);
    BinaryWriter.writeUByte(out, m_time);
    BinaryWriter.writeUByte(out, m_effectSpeed);
    BinaryWriter.writeUByte(out, m_unknown1);
    BinaryWriter.writeUByte(out, m_unknown2);
    BinaryWriter.writeUByte(out, m_unknown3);
  }

  public Object clone() {
    // Built through the header constructor, whose defaults are then overwritten by each written
    // field.
    SSlideInfoAtom atom = new SSlideInfoAtom((MHeader)getHeader().clone());
    atom.m_slideTime = m_slideTime;
    atom.m_soundRef = m_soundRef;
    atom._direction = _direction;
    atom._method = _method;
    atom.m_mouseClick = m_mouseClick;
    atom.m_time = m_time;
    atom.m_effectSpeed = m_effectSpeed;
    atom.m_unknown1 = m_unknown1;
    atom.m_unknown2 = m_unknown2;
    atom.m_unknown3 = m_unknown3;
    return atom;
  }
}
