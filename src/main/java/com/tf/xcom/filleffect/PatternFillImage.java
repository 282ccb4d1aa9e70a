package com.tf.xcom.filleffect;

import com.tf.common.imageutil.TFPicture;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The picture of a pattern fill: an 8 x 8 tile of the preset pattern (DrawingML pattern index,
 * see DrawingMLPatternNames) in its foreground and background colors, as a PNG.
 */
public class PatternFillImage {

	private final int patternIndex;
	private final Color foreground;
	private final Color background;

	/** @param foreground the pattern's color (black when null); background white when null */
	public PatternFillImage(int patternIndex, Color foreground, Color background) {
		this.patternIndex = patternIndex;
		this.foreground = foreground != null ? foreground : Color.BLACK;
		this.background = background != null ? background : Color.WHITE;
	}

	/** The 8 x 8 dither matrix the percent patterns are drawn with (values 0..63). */
	private static final int[] BAYER = {
		0, 32, 8, 40, 2, 34, 10, 42, 48, 16, 56, 24, 50, 18, 58, 26,
		12, 44, 4, 36, 14, 46, 6, 38, 60, 28, 52, 20, 62, 30, 54, 22,
		3, 35, 11, 43, 1, 33, 9, 41, 51, 19, 59, 27, 49, 17, 57, 25,
		15, 47, 7, 39, 13, 45, 5, 37, 63, 31, 55, 23, 61, 29, 53, 21};

	private static final int[] PERCENTS = {5, 10, 20, 25, 30, 40, 50, 60, 70, 75, 80, 90};

	/** Whether the pixel (x, y) of the tile takes the foreground color. */
	boolean isSet(int x, int y) {
		int i = patternIndex;
		if (i >= 0 && i < PERCENTS.length) {
			return BAYER[y * 8 + x] < PERCENTS[i] * 64 / 100;
		}
		switch (i) {
			case 12: return y % 4 == 0;                  // horz
			case 13: return x % 4 == 0;                  // vert
			case 14: return y % 8 == 0;                  // ltHorz
			case 15: return x % 8 == 0;                  // ltVert
			case 16: return y % 4 < 2;                   // dkHorz
			case 17: return x % 4 < 2;                   // dkVert
			case 18: return y % 2 == 0;                  // narHorz
			case 19: return x % 2 == 0;                  // narVert
			case 20: return y % 4 == 0 && x % 4 < 2;     // dashHorz
			case 21: return x % 4 == 0 && y % 4 < 2;     // dashVert
			case 22: return x % 4 == 0 || y % 4 == 0;    // cross
			case 23: return (x - y + 8) % 4 == 0;        // dnDiag
			case 24: return (x + y) % 4 == 0;            // upDiag
			case 25: return (x - y + 8) % 8 == 0;        // ltDnDiag
			case 26: return (x + y) % 8 == 0;            // ltUpDiag
			case 27: return (x - y + 8) % 4 < 2;         // dkDnDiag
			case 28: return (x + y) % 4 < 2;             // dkUpDiag
			case 29: return (x - y + 8) % 8 < 3;         // wdDnDiag
			case 30: return (x + y) % 8 < 3;             // wdUpDiag
			case 31: return (x - y + 8) % 4 == 0 && y % 4 < 2; // dashDnDiag
			case 32: return (x + y) % 4 == 0 && y % 4 < 2;     // dashUpDiag
			case 33: return (x - y + 8) % 4 == 0 || (x + y) % 4 == 0; // diagCross
			case 34: return ((x / 2) + (y / 2)) % 2 == 0; // smCheck
			case 35: return ((x / 4) + (y / 4)) % 2 == 0; // lgCheck
			case 36: return x % 4 == 0 || y % 4 == 0;    // smGrid
			case 37: return x == 0 || y == 0;            // lgGrid
			case 38: return (x % 4 == 0 && y % 2 == 0) || (y % 4 == 0 && x % 2 == 0); // dotGrid
			default: return BAYER[y * 8 + x] < 32;       // the other figures: half the tile
		}
	}

	/** The tile as a picture (PNG). */
	public TFPicture toPicture() {
		return new TFPicture(toPng(), "png");
	}

	byte[] toPng() {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			for (int y = 0; y < 8; y++) {
				raw.write(0); // no filter
				for (int x = 0; x < 8; x++) {
					Color c = isSet(x, y) ? foreground : background;
					raw.write(c.getRed());
					raw.write(c.getGreen());
					raw.write(c.getBlue());
				}
			}
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			DeflaterOutputStream d = new DeflaterOutputStream(z);
			d.write(raw.toByteArray());
			d.close();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
			chunk(png, "IHDR", new byte[] {0, 0, 0, 8, 0, 0, 0, 8, 8, 2, 0, 0, 0});
			chunk(png, "IDAT", z.toByteArray());
			chunk(png, "IEND", new byte[0]);
			return png.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		int n = data.length;
		out.write(new byte[] {(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n});
		byte[] t = type.getBytes("US-ASCII");
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.write(new byte[] {(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
	}
}
