/*
 * A Vector of cross-reference entries that also counts, through addEntry only, the entries whose
 * object number is at least the size given at construction.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.Vector;

public class ObjWriter$XRefEntryList extends Vector {
  
  private static final long serialVersionUID = 1L;
  final ObjWriter owner;
  private int numXRefEntries;
  private int numNewObjects; 
  

  public ObjWriter$XRefEntryList(ObjWriter objWriter, int size) {
    super();
    this.owner = objWriter; 
    this.numXRefEntries = size;
  }
  
  public final int getNewObjectCount() {
    return numNewObjects;
  }

  public final void addEntry(XRefEntry entry) {
    super.addElement(entry);
    
    if(entry.num >= numXRefEntries) {
      numNewObjects++;
    }
  }
}
