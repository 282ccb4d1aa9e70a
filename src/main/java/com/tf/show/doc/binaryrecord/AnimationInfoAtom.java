/*
 * Holds one shape's animation settings as a fixed-layout record under an MHeader and writes them
 * in field order. The constructor sets the header version to 1 and presets the dim color, build
 * type, slide count and the trailing 2-byte value. setAll then replaces every field at once. clone
 * and equals cover the same thirteen fields, so a field added to one must also be added to the
 * others and to writeData.
 */
package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.ex.BinaryWriter;

import java.io.OutputStream;

public class AnimationInfoAtom extends MAtom {
  
  private long m_dimColor;
  public long m_flags;
  private long m_soundRef;
  private int m_delaytime;
  public int m_orderID;
  private int m_slideCount;
  private int m_buildType;
  
  public int m_flyMethod, m_flyDirection;
  private int m_afterEffect, m_subEffect, m_oleVerb;
  private int unknown;
  
  public AnimationInfoAtom(MHeader mheader) {
    super(mheader);
    
    m_dimColor = 117440512;
    m_buildType = 1;
    m_slideCount = 1;
    unknown = 12301;
    
    // The version is set on the header object passed in. clone builds its copy through this
    // constructor, so a cloned atom's header always ends up at version 1, whatever the source
    // header held.
    mheader.setVersion(1);
  }
  
  public final void setAll(long dimColor, long flags, long soundRef, int delayTime, int orderId, int slideCount, int buildType, int flyMethod, int flyDirection, int afterEffect, int subEffect, int oleVerb, int unknownValue) {
    m_dimColor = dimColor;
    m_flags = flags;
    m_soundRef = soundRef;
    m_delaytime = delayTime;
    m_orderID = orderId;
    m_slideCount = slideCount;
    m_buildType = buildType;
    m_flyMethod = flyMethod;
    m_flyDirection = flyDirection;
    m_afterEffect = afterEffect;
    m_subEffect = subEffect;
    m_oleVerb = oleVerb;
    unknown = unknownValue;
  }
  
  /**
   * Returns false only for build type 0. A fresh atom is preset to 1, so it returns true until
   * setAll says otherwise.
   */
  public final boolean hasBuildType() {
    return m_buildType != 0;
  }

  /**
   * The layout is 4+4+4+4 bytes for dim color, flags, sound ref and delay, then 2+2 for order and
   * slide count, then six single bytes, then the 2-byte trailing value. That is 28 bytes in all,
   * and the order must not change.
   */
  public final void writeData(OutputStream out) {
    BinaryWriter.writeUInt4(out, m_dimColor);
    BinaryWriter.writeUInt4(out, m_flags);
    BinaryWriter.writeUInt4(out, m_soundRef);
    BinaryWriter.writeSInt4(out, m_delaytime);
    BinaryWriter.writeUInt2(out, m_orderID);
    BinaryWriter.writeUInt2(out, m_slideCount);
    
    BinaryWriter.writeUByte(out, m_buildType);
    BinaryWriter.writeUByte(out, m_flyMethod);
    BinaryWriter.writeUByte(out, m_flyDirection);
    BinaryWriter.writeUByte(out, m_afterEffect);
    BinaryWriter.writeUByte(out, m_subEffect);
    BinaryWriter.writeUByte(out, m_oleVerb);
    BinaryWriter.writeUInt2(out, unknown);
  }
  
  public Object clone() {
    AnimationInfoAtom atom = new AnimationInfoAtom((MHeader)getHeader().clone());
    atom.m_dimColor=m_dimColor;
    atom.m_flags=m_flags;
    atom.m_soundRef=m_soundRef;
    atom.m_delaytime=m_delaytime;
    atom.m_orderID=m_orderID;
    atom.m_slideCount=m_slideCount;
    atom.m_buildType=m_buildType;
    atom.m_flyMethod=m_flyMethod;
    atom.m_flyDirection=m_flyDirection;
    atom.m_afterEffect=m_afterEffect;
    atom.m_subEffect=m_subEffect;
    atom.m_oleVerb=m_oleVerb;
    atom.unknown=unknown;
    return atom;
  }
  
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof AnimationInfoAtom)) {
      return false;
    }
    // super.equals runs before any field is compared, so differences at the MAtom level decide
    // first.
    if (!super.equals(obj)) {
      return false;
    }
    AnimationInfoAtom atom = (AnimationInfoAtom) obj;
    return    m_afterEffect == atom.m_afterEffect 
           && m_buildType == atom.m_buildType
           && m_delaytime == atom.m_delaytime
           && m_dimColor == atom.m_dimColor
           && m_flags == atom.m_flags
           && m_flyDirection == atom.m_flyDirection
           && m_flyMethod == atom.m_flyMethod
           && m_oleVerb == atom.m_oleVerb
           && m_orderID == atom.m_orderID
           && m_slideCount == atom.m_slideCount
           && m_soundRef == atom.m_soundRef
           && m_subEffect == atom.m_subEffect
           && unknown == atom.unknown;
  }
  
  /**
   * A constant per class keeps hashCode consistent with equals, since equal atoms always hash
   * alike. The cost is that every atom lands in one hash bucket.
   */
  public int hashCode() {
    return AnimationInfoAtom.class.hashCode();
  }
}
