/*
 * Holds one picture as a media part: its name and content type come from the picture's extension,
 * and its content is the picture's bytes.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.common.imageutil.TFPicture;

/**
 * A picture part of the package ("xl/media/image1.png"); the drawings that show the picture
 * relate to it.
 */
public class ImageExporter extends PartExporter {

	private final TFPicture picture;

	public ImageExporter(String path, TFPicture picture, int number) {
		super(path, "image" + number + "." + picture.getExtension());
		this.picture = picture;
	}

	public TFPicture getPicture() {
		return picture;
	}

	public String getRelationType() {
		return REL + "image";
	}

	protected String getContentType() {
		String ext = picture.getExtension().toLowerCase();
		// jpg becomes image/jpeg, and emf or wmf become image/x-emf or image/x-wmf; any other
		// extension is used as it is, lower-cased.
		return "image/" + (ext.equals("jpg") ? "jpeg" : ext.equals("emf") || ext.equals("wmf") ? "x-" + ext : ext);
	}

	public boolean doExport() {
		// The bytes are read only while content is null, so repeated calls keep the first copy.
		if (content == null) {
			content = picture.getData().toByteArray();
		}
		return true;
	}
}
