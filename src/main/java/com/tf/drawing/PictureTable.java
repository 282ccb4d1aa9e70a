package com.tf.drawing;

import com.tf.common.imageutil.TFPicture;

/**
 * The pictures of a drawing document by index: picture shapes name theirs by its index (the
 * picture index of their blip format).
 */
public interface PictureTable {

    /** Keeps picture and returns its index. */
    int addPicture(TFPicture picture);

    /** The picture with the given index, or null. */
    TFPicture getPicture(int index);

    int getPictureCount();
}
