package com.tf.common.imageutil;

import com.seltatec.io.RoBinary;
import com.tf.common.imageutil.util.ImageUtils;

/**
 * A picture of a document: its bytes and its kind (ImageUtils' kinds: 0 GIF, 1 JPEG, 2 WMF,
 * 3 BMP, 4 PNG, 7 EMF, 9 TIFF). The size in pixels is read from the picture's header when first
 * asked.
 */
public class TFPicture {
	private final RoBinary data;
	private final int type;
	private int[] size;

	/** Set on a picture the user has just inserted, which is not in the document's file yet. */
	public boolean newImage;
	/** Set on a picture drawn from a chart, standing in for the chart in the file. */
	public boolean chartImage;
	/** The slide of the chart the picture was drawn from. */
	public int chartSlideID;

	public TFPicture(RoBinary data, int type) {
		this.data = data;
		this.type = type;
	}

	/** A picture of the bytes, of the kind its file name extension ("png", "jpeg" ...) tells. */
	public TFPicture(byte[] data, String extension) {
		this(RoBinary.wrap(data), ImageUtils.getImageType(extension));
	}

	/** A picture whose kind is told from its bytes. */
	public TFPicture(RoBinary data) {
		this(data, ImageUtils.getImageType(data));
	}

	public RoBinary getData() {
		return data;
	}

	public RoBinary getBinary() {
		return data;
	}

	public int getType() {
		return type;
	}

	public int getImageType() {
		return type;
	}

	/** The kind the picture is stored in; the same as getType. */
	public int getFormat() {
		return type;
	}

	/** The file name extension of the picture's kind ("png"). */
	public String getExtension() {
		return ImageUtils.getExtension(type);
	}

	/** The width in pixels, or 0 when the header does not give it. */
	public int getWidth() {
		int[] s = size();
		return s == null ? 0 : s[0];
	}

	/** The height in pixels, or 0 when the header does not give it. */
	public int getHeight() {
		int[] s = size();
		return s == null ? 0 : s[1];
	}

	private synchronized int[] size() {
		if (size == null) {
			size = ImageUtils.getSize(data);
			if (size == null) {
				size = new int[] { 0, 0 };
			}
		}
		return size[0] == 0 && size[1] == 0 ? null : size;
	}
}
