/*
 * Keeps a document's slide-show settings: pen color, restart time, slide range, named show, a
 * flags bit set and an export marker. Every flag accessor goes through hasFlagBits and
 * setFlagBits, which test and change the bits of flags by mask. clone and equals cover the same
 * eight fields, so both must be updated when a field is added.
 */
package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * Slide-show document settings. flags is a bit set read and written through a getter and setter
 * pair per setting (isLoop/setLoop, isKioskMode/setKioskMode...).
 */
public class SSDocInfoAtom extends MAtom {
  
  public long penColor;
  public int restartTime, startSlide, endSlide;
  public int flags;
  
  public int unknown;
  public String namedShow;
  /**
   * Package-private; it starts false and is carried by both clone and equals.
   */
  boolean isExport;
  
  /**
   * The comparison is always true, so penColor starts at 0xFF. flags starts at 1, so isUseTimings is
   * true by default, and the record length is preset to 0x50 (80).
   */
  public SSDocInfoAtom(MHeader mheader) 
  {
    super(mheader);
    
    penColor = 0x000000FEL == 0xFEL ? 0xFF : 0x080000FEL;
    restartTime = Integer.MAX_VALUE;
    unknown = 19;
    isExport = false;
    
    flags = 1;
    setLength(0x50L);
  }
  
  /**
   * Bit 1 is set by the constructor, so this is true on a new atom.
   */
  public final boolean isUseTimings() {
    return hasFlagBits(1);
  }
  
  public final void setUseTimings(boolean flag) {
    setFlagBits(1, flag);
  }
  
  public final boolean isSkipAnimations() {
    return hasFlagBits(2);
  }

  public final void setSkipAnimations(boolean flag) {
    setFlagBits(2, flag);
  }
  
  public final boolean isLoop() {
    return hasFlagBits(128);
  }
  
  public final void setLoop(boolean flag) {
    setFlagBits(128, flag);
  }
  
  public final boolean isUseSlideRange() {
    return hasFlagBits(4);
  }

  public final void setUseSlideRange(boolean flag) {
    setFlagBits(4, flag);
  }
  
  public final boolean isBrowseMode() {
    return hasFlagBits(16);
  }

  public final void setBrowseMode(boolean flag) {
    setFlagBits(16, flag);
  }
  
  public final boolean isKioskMode() {
    return hasFlagBits(32);
  }

  public final void setKioskMode(boolean flag) {
    setFlagBits(32, flag);
  }
  
  public final boolean isSkipNarration() {
    return hasFlagBits(64);
  }

  public final void setSkipNarration(boolean flag) {
    setFlagBits(64, flag);
  }
  
  public final boolean isHideScrollBar() {
    return hasFlagBits(256);
  }

  public final void setHideScrollBar(boolean flag) {
    setFlagBits(256, flag);
  }
  
  public final boolean isUseNamedShow() {
    return hasFlagBits(8);
  }

  public final void setUseNamedShow(boolean flag) {
    setFlagBits(8, flag);
  }

  public Object clone() {
    SSDocInfoAtom atom = new SSDocInfoAtom((MHeader)getHeader().clone());
    atom.penColor = penColor;
    atom.restartTime = restartTime;
    atom.startSlide = startSlide;
    atom.endSlide = endSlide;
    atom.namedShow = namedShow;
    atom.flags = flags;
    atom.unknown = unknown;
    atom.isExport = isExport;
    return atom;
  }
  
  private boolean hasFlagBits(int flags) {
    // All bits of the mask must be set. With flags 5, hasFlagBits(4) is true and hasFlagBits(6) is
    // false. The accessors pass only single-bit masks.
    return (this.flags & flags) == flags;
  }
  
  private void setFlagBits(int flags, boolean flag) {
    if (flag) {
      this.flags |= flags;
    } else {
      // Setting the bits first lets the subtraction remove exactly those bits without borrowing
      // from others. For example, clearing 2 from flags 1 gives 1|2 = 3, then 3-2 = 1; clearing 2
      // from flags 3 gives 3, then 1.
      this.flags |= flags;
      this.flags -= flags;
    }
  }
  
  public final void markExport(boolean flag) {
    isExport = true;
  }
  
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof SSDocInfoAtom)) {
      return false;
    }
    if (!super.equals(obj)) {
      return false;
    }
    SSDocInfoAtom atom = (SSDocInfoAtom) obj;
    // namedShow is compared by value, with two nulls counting as equal; super.equals has already
    // run before this point.
    return    this.penColor == atom.penColor
           && this.restartTime == atom.restartTime
           && this.startSlide == atom.startSlide
           && this.endSlide == atom.endSlide
           && this.flags == atom.flags
           && this.unknown == atom.unknown
           && this.isExport == atom.isExport
           && (namedShow == null ? atom.namedShow == null : namedShow.equals(atom.namedShow));
  }
  
  /**
   * A constant per class, so equal atoms always hash alike, at the cost of one shared bucket.
   */
  public int hashCode() {
    return SSDocInfoAtom.class.hashCode();
  }
}
