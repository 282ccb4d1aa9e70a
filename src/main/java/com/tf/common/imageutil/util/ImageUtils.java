/*
 * Tells a picture's kind from its leading bytes or its file name extension, gives the extension of
 * a kind, and reads the pixel size from the header. getSize first tells the kind through
 * getImageType(RoBinary), then reads fixed header offsets for GIF, PNG and BMP, or walks the
 * segments of a JPEG. A read past the end of the data gives null rather than an exception.
 */
package com.tf.common.imageutil.util;

import com.seltatec.io.RoBinary;

/**
 * Tells the kind of a picture from its first bytes. Kinds: 0 GIF, 1 JPEG, 2 WMF, 3 BMP, 4 PNG,
 * 7 EMF, 9 TIFF; -1 for bytes of no known kind.
 */
public final class ImageUtils {
	public static final int GIF = 0;
	public static final int JPEG = 1;
	public static final int WMF = 2;
	public static final int BMP = 3;
	public static final int PNG = 4;
	public static final int EMF = 7;
	public static final int TIFF = 9;
	public static final int UNKNOWN = -1;

	private ImageUtils() {
	}

	public static int getImageType(RoBinary binary) {
		// At most 48 bytes are read, which covers the EMF check at offsets 40 to 43; empty data
		// gives -1 without any read.
		int n = Math.min(binary.size(), 48);
		return n <= 0 ? UNKNOWN : getImageType(binary.readBytes(0, n));
	}

	public static int getImageType(byte[] h) {
		// The checks run in order and the first match wins; each is guarded by a length test, so
		// short data falls through to -1 instead of throwing.
		if (h.length >= 4 && h[0] == 'G' && h[1] == 'I' && h[2] == 'F' && h[3] == '8') return GIF;
		if (h.length >= 3 && (h[0] & 0xFF) == 0xFF && (h[1] & 0xFF) == 0xD8 && (h[2] & 0xFF) == 0xFF) return JPEG;
		if (h.length >= 8 && (h[0] & 0xFF) == 0x89 && h[1] == 'P' && h[2] == 'N' && h[3] == 'G') return PNG;
		if (h.length >= 2 && h[0] == 'B' && h[1] == 'M') return BMP;
		if (h.length >= 4 && (h[0] & 0xFF) == 0xD7 && (h[1] & 0xFF) == 0xCD && (h[2] & 0xFF) == 0xC6 && (h[3] & 0xFF) == 0x9A) return WMF;
		// A second WMF header form, one that does not start with the D7 CD C6 9A key.
		if (h.length >= 4 && (h[0] == 1 || h[0] == 2) && h[1] == 0 && h[2] == 9 && h[3] == 0) return WMF;
		// EMF: a record type of 1 in the first four bytes and the " EMF" signature at offset 40.
		if (h.length >= 44 && h[0] == 1 && h[1] == 0 && h[2] == 0 && h[3] == 0 && h[40] == ' ' && h[41] == 'E' && h[42] == 'M' && h[43] == 'F') return EMF;
		if (h.length >= 4 && ((h[0] == 'I' && h[1] == 'I' && h[2] == 42 && h[3] == 0) || (h[0] == 'M' && h[1] == 'M' && h[2] == 0 && h[3] == 42))) return TIFF;
		return UNKNOWN;
	}

	/** The kind of a file name extension ("png", ".JPG" ...), or -1. */
	public static int getImageType(String extension) {
		if (extension == null) {
			return UNKNOWN;
		}
		// Lower-casing and dropping a single leading dot make ".JPG" and "jpg" both give JPEG.
		String e = extension.toLowerCase();
		if (e.startsWith(".")) {
			e = e.substring(1);
		}
		if (e.equals("gif")) return GIF;
		if (e.equals("jpg") || e.equals("jpeg") || e.equals("jpe") || e.equals("jfif")) return JPEG;
		if (e.equals("wmf")) return WMF;
		if (e.equals("bmp") || e.equals("dib")) return BMP;
		if (e.equals("png")) return PNG;
		if (e.equals("emf")) return EMF;
		if (e.equals("tif") || e.equals("tiff")) return TIFF;
		return UNKNOWN;
	}

	/** The file name extension of the kind ("png"); "jpeg" for JPEG and unknown kinds. */
	public static String getExtension(int type) {
		switch (type) {
		case GIF: return "gif";
		case WMF: case 5: case 11: return "wmf";
		case BMP: return "bmp";
		case PNG: case 6: case 8: case 10: return "png";
		case EMF: case 12: return "emf";
		case TIFF: return "tiff";
		// JPEG, -1 and any number not listed above all end here.
		default: return "jpeg";
		}
	}

	/**
	 * The width and height in pixels from the header of a GIF, PNG, BMP or JPEG picture, or null
	 * when the header does not give them.
	 */
	public static int[] getSize(RoBinary binary) {
		int type = getImageType(binary);
		int size = binary.size();
		try {
			switch (type) {
			case GIF: {
				// The GIF screen width and height are 16-bit little-endian values at offset 6.
				byte[] b = binary.readBytes(6, 4);
				return new int[] { u16le(b, 0), u16le(b, 2) };
			}
			case PNG: {
				// The PNG IHDR width and height are 32-bit big-endian values at offset 16, after
				// the 8-byte signature and the 8-byte chunk header.
				byte[] b = binary.readBytes(16, 8);
				return new int[] { u32be(b, 0), u32be(b, 4) };
			}
			case BMP: {
				byte[] b = binary.readBytes(18, 8);
				// The BMP width and height are 32-bit little-endian values at offset 18. A
				// negative height, which marks rows stored top-down, is made positive.
				return new int[] { u32le(b, 0), Math.abs(u32le(b, 4)) };
			}
			case JPEG: {
				// The walk starts after the FF D8 start marker. Each segment is FF, a marker byte
				// and a 2-byte big-endian length that counts itself but not the marker. For
				// example, FF E0 00 10 at pos 2 moves pos to 2 + 2 + 16 = 20.
				int pos = 2;
				while (pos + 9 < size) {
					byte[] m = binary.readBytes(pos, 4);
					if ((m[0] & 0xFF) != 0xFF) {
						return null;
					}
					int marker = m[1] & 0xFF;
					int length = ((m[2] & 0xFF) << 8) | (m[3] & 0xFF);
					// These are the frame markers C0 to CF, leaving out C4, C8 and CC.
					if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
						byte[] s = binary.readBytes(pos + 5, 4);
						// Byte pos+4 holds the sample precision, so pos+5 holds the height and
						// pos+7 the width; they are returned as width, height.
						return new int[] { ((s[2] & 0xFF) << 8) | (s[3] & 0xFF), ((s[0] & 0xFF) << 8) | (s[1] & 0xFF) };
					}
					pos += 2 + length;
				}
				return null;
			}
			default:
				return null;
			}
		} catch (IndexOutOfBoundsException e) {
			// Data cut short inside a header gives no size.
			return null;
		}
	}

	private static int u16le(byte[] b, int i) {
		return (b[i] & 0xFF) | ((b[i + 1] & 0xFF) << 8);
	}

	private static int u32le(byte[] b, int i) {
		// The top byte is not masked, so its sign carries into the result, and values of 2^31 or
		// more come out negative.
		return (b[i] & 0xFF) | ((b[i + 1] & 0xFF) << 8) | ((b[i + 2] & 0xFF) << 16) | (b[i + 3] << 24);
	}

	private static int u32be(byte[] b, int i) {
		return ((b[i] & 0xFF) << 24) | ((b[i + 1] & 0xFF) << 16) | ((b[i + 2] & 0xFF) << 8) | (b[i + 3] & 0xFF);
	}
}
