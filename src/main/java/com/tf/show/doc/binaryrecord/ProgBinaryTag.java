/*
 * Container that identifies its tagged data by a CString child of type 4026 and reaches the tag
 * data through a child of type 5003.
 */
package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;

public class ProgBinaryTag extends MContainer {
  
  public ProgBinaryTag(MHeader mheader) {
    super(mheader);
  }
  
  public final int getPptVersion() {
    // Stays 0 when there is no such child, when its text is null, or when the text ends with
    // neither suffix. For example, text ending in "PPT10" gives 10, since it does not end with
    // "PPT9".
    int version = 0;
    CString cstring = (CString) findChild(4026);
    String s = cstring != null ? cstring.text : null;
    if (s != null) {
      if (s.endsWith("PPT9")) {
        version = 9;
      } else if (s.endsWith("PPT10")) {
        version = 10;
      }
    }
    return version;
  }
  
  public final boolean isPptTagged() {
    // Needs a child of type 5003. Without one, getBinaryTagData returns null and this call throws
    // NullPointerException.
    return getBinaryTagData().hasSubContainers();
  }

  public final BinaryTagData getBinaryTagData() {
    return (BinaryTagData) findChild(5003);
  }

  /**
   * Whether the tag holds the extended data of the PPT9 format (bullet pictures and
   * extended paragraph formats).
   */
  public final boolean isExtendedData() {
    return findChild(4026) != null && getPptVersion() == 9;
  }
}
