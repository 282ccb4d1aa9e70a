/*
 * Container record for a slide's tagged data. It holds ordinary child records, plus three loose
 * objects (build root, build list and timing root) and an animation hash kept outside the child
 * list. Children are reached by record type through findChild. hasExInfo walks the ex-info
 * container looking for a matching atom that is directly followed by a record of type 4012. On
 * write, the children go first; the loose objects follow only as a chain, each written only when
 * the one before it was an MRecord.
 */
package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;

public class BinaryTagData extends MContainer {
  
  /**
   * Set by setTimingRoot only when both roots are non-null; otherwise it is set by direct
   * assignment.
   */
  public Object buildRoot;
  public Object buildList;
  
  private Object timingRoot;
  
  public BinaryTagData(MHeader mheader) {
    super(mheader);
  }

  /** The hash of the slide's animations written with its time nodes, or null. */
  public Object hashCode;

  /** Sets the slide's animations the tag carries: their time nodes and their hash. */
  public final void setTiming(Object timeNode, Object hash) {
    this.timingRoot = timeNode;
    this.hashCode = hash;
  }

  public final Object getTimeNode() {
    return timingRoot;
  }

  /**
   * True when either the time nodes or the hash is set, even though writeData writes the time
   * nodes only after a hash.
   */
  public final boolean hasTiming() {
    return timingRoot != null || hashCode != null;
  }

  /** Writes the children, then the animations' hash, time nodes and build list when set. */
  @Override
  public void writeData(java.io.OutputStream out) {
    super.writeData(out);
    // MRecord.write can throw IOException, and this method declares none, so the exception leaves
    // as an unchecked IllegalStateException.
    try {
      if (hashCode instanceof MRecord) {
        ((MRecord) hashCode).write(out);
        // The time nodes are written only after the hash, and the build list only after both. A
        // hash that is not an MRecord therefore suppresses all three, even when the time nodes are
        // set.
        if (timingRoot instanceof MRecord) {
          ((MRecord) timingRoot).write(out);
          if (buildList instanceof MRecord) {
            ((MRecord) buildList).write(out);
          }
        }
      }
    } catch (java.io.IOException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Makes the atom the whole of the tag's data. */
  public final void setData(MAtom atom) {
    // Every existing child is removed first, so after the call the atom is the sole child.
    for (MRecord child : getChildren()) {
      remove(child);
    }
    add(atom);
  }

  public final boolean hasSubContainers() {
    // A null from either lookup means that container is absent; either one being present is
    // enough.
    return getBuildContainer() != null || getExInfoContainer() != null;
  }

  public final MContainer getBuildContainer() {
    return (MContainer) findChild(2040);
  }
  
  public final MContainer getExInfoContainer() {
    return (MContainer) findChild(4014);
  }
  
  public final boolean hasExInfo(int slideId, int instId, int textidx) {
    boolean flag = false;
    MContainer container = getExInfoContainer();
    
    if (container != null) {
      MRecord mrecords[] = container.getChildren();
      for (int i = 0; i < container.getChildCount(); i++) {
        // Only children of type 4015 are cast to OEExInfoAtom. A match needs equal slide id and
        // text index, and a header instance equal to instId.
        if (mrecords[i].getRecordType() == 4015) {
          OEExInfoAtom exinfoatom = (OEExInfoAtom) mrecords[i];
          if (exinfoatom.slideId == slideId && exinfoatom.textIndex == textidx) {
            MHeader mheader = exinfoatom.getHeader();
            if (mheader.getInstance() == instId) {
              // The matching atom must be followed immediately by a 4012 record. A matching atom
              // that is the last child yields false because of the bounds check.
              if (i + 1 < container.getChildCount() && mrecords[i + 1].getRecordType() == 4012) {
                flag = true;
                break;
              }
            }
          }
        }
      }
    }
    return flag;
  }

  public final boolean hasBuildRoot() {
    return buildRoot != null && timingRoot != null;
  }
  
  public final Object getTimingRoot() {
    return timingRoot;
  }
  
  public final void setTimingRoot(Object timingroot, Object buildroot) {
    timingRoot = timingroot;
    // The timing root is always replaced, even by null. The build root changes only when both are
    // non-null; otherwise the previous build root stays.
    if (buildroot != null && timingRoot != null) {
      buildRoot = buildroot;
    }
  }

  /**
   * Returns the collection of the pictures of picture bullets, or null.
   */
  public final MContainer getBulletImageContainer() {
    return (MContainer) findChild(2040);
  }
}
