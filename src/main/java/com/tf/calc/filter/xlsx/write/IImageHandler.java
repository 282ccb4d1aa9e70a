package com.tf.calc.filter.xlsx.write;

import com.tf.common.imageutil.TFPicture;

import java.util.List;

/**
 * A part that holds pictures, directly or through the parts it holds.
 */
public interface IImageHandler {

	/** The part of the picture, one for each picture of the book. */
	ImageExporter get(TFPicture tfPicture);

	/** Adds the picture parts held to the list (each once). */
	void findImageExporter(List result);
}
