/*
 * Holds the picture parts read for a DrawingML fill, with -1 or null marking a part not read.
 * apply merges another context in, and toBlipFormat carries only the read parts into a fresh
 * BlipFormat.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context;

import com.tf.drawing.BlipFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RatioBounds;

/**
 * A picture read from DrawingML: which image, its crop and its duotone colours.
 */
public class BlipFormatContext {

    public int imageIndex = -1;
    public RatioBounds crop = null;
    public MSOColor[] duotone = null;

    /** Takes what other read and this did not. */
    public final void apply(BlipFormatContext other) {
        if (other == null) {
            return;
        }
        // Each part that other read overwrites this one's, whether or not this one had read it; a
        // null other changes nothing.
        if (other.imageIndex != -1) {
            imageIndex = other.imageIndex;
        }
        if (other.crop != null) {
            crop = other.crop;
        }
        if (other.duotone != null) {
            duotone = other.duotone;
        }
    }

    public final BlipFormat toBlipFormat() {
        BlipFormat b = new BlipFormat();
        if (imageIndex != -1) {
            b.setPictureId(imageIndex);
        }
        if (crop != null) {
            b.setRatioBounds(crop);
        }
        if (duotone != null) {
            b.setDuotoneColors(duotone);
        }
        return b;
    }
}
