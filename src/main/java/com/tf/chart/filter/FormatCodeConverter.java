package com.tf.chart.filter;

import com.seltatec.io.DocumentSession;
import com.tf.cvchart.doc.rec.GelFrameRecord;

import java.io.ByteArrayOutputStream;

/**
 * Serializes the Office Art fill properties of a chart's GELFRAME record: an OfficeArtFOPT
 * record (0xF00B) holding the properties, then their complex data.
 */
public final class FormatCodeConverter {

	/** The fill properties are written whole: nothing of the document's session is needed. */
	public FormatCodeConverter(DocumentSession session) {
	}

	public byte[] serialize(GelFrameRecord frame) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int count = frame.propertyIds.size();
		int complexSize = 0;
		for (int i = 0; i < count; i++) {
			byte[] data = frame.complexData.get(i);
			if (data != null) {
				complexSize += data.length;
			}
		}
		// record header: version 3, instance = number of properties
		short16(out, 3 | (count << 4));
		short16(out, 0xF00B);
		int32(out, count * 6 + complexSize);
		for (int i = 0; i < count; i++) {
			short16(out, frame.propertyIds.get(i).shortValue());
			int32(out, frame.values.get(i).intValue());
		}
		for (int i = 0; i < count; i++) {
			byte[] data = frame.complexData.get(i);
			if (data != null) {
				out.write(data, 0, data.length);
			}
		}
		return out.toByteArray();
	}

	private static void short16(ByteArrayOutputStream out, int v) {
		out.write(v);
		out.write(v >> 8);
	}

	private static void int32(ByteArrayOutputStream out, int v) {
		short16(out, v);
		short16(out, v >> 16);
	}
}
