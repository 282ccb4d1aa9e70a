/*
 * Holds an embedded object's id and its binary payload, set together by setData; objID and
 * objStgDataRef are public fields assigned on their own.
 */
package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.seltatec.io.RoBinary;

public class ExOleObjStg extends MAtom {
  
  private int id;
  private RoBinary dataBinary;
  public int objID, objStgDataRef;
  
  public ExOleObjStg(MHeader mheader) {
    super(mheader);
  }
  
  public final void setData(int id, RoBinary dataBinary) {
    this.id = id;
    // The reference is stored as given; no copy is made here.
    this.dataBinary = dataBinary;
  }
  
  public final int getId() {
    return id;
  }
  
  public final RoBinary getDataBinary() {
    return dataBinary;
  }
}
