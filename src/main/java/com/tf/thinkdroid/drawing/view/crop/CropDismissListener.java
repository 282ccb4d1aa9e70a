package com.tf.thinkdroid.drawing.view.crop;

/**
 * Told when the user is done cropping a picture in a {@link CropView}.
 */
public interface CropDismissListener {

    void onCropDone();
}
