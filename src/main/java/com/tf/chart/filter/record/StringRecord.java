package com.tf.chart.filter.record;

import com.tf.cvchart.filter.TextCodec;
import com.tf.spreadsheet.doc.RichString;
import com.tf.spreadsheet.doc.text.FormattingRun;
import com.tf.spreadsheet.doc.util.TextUtil;

import java.nio.ByteBuffer;

public final class StringRecord extends RecordBuffer {
	private RichString richString;

	public StringRecord(RichString richString) {
		// The arguments are ignored by this constructor, which always builds a 22-byte type-438
		// buffer.
		super((short) 438, 22);
		this.richString = richString;

		String text = this.richString.text;
		FormattingRun[] runs = this.richString.runs;
		// Run count is 0 when runs is null or the text is empty; each run takes 8 bytes.
		int len = (runs == null || text.length() == 0) ? 0 : runs.length;

		// BIFF 문자헤더에 해당하는 부분을 ByteBuffer 형식으로 채운다.
		ByteBuffer bb = createBuffer(18);

		// 1. 스타일. (입력 받은 값 2)
		bb.putShort(this.richString.getStyle());
		// 2. 문자열 헤더 플래그. (입력 받은 값 2)
		bb.putShort(this.richString.textStringFlags);
		// 3. 6 바이트를 건너뛴다.
		bb.position(bb.position() + 6);
		// 4. 문자열 길이.
		bb.putShort((short) text.length());
		// 5. 데이터 포멧 갯수.
		bb.putShort((short) (len * 8));

		writeBytes(bb.array());
		finishLength();
		// Empty text produces only the 22-byte header record, with no type-60 records.
		if (text.length() > 0) {
			boolean wide = TextUtil.needsUnicode(text);
			byte[] textBytes = TextCodec.encode(text, wide);
			byte[] flag = new byte[] {wide ? (byte) 1 : (byte) 0 };

			// 텍스트를 여러 개의 레코드(타입 60)에 나누어 쓴다.
			int bytesLeft = textBytes.length;
			int pos = 0;
			while (bytesLeft > 0) {
				reset();

				setType((short) 60);
				writeBytes(flag);
				if (buffer.remaining() < bytesLeft) {
					// After the header and the 1-byte flag, 8223 bytes remain in an 8228 buffer.
					// Example: 20000 text bytes give chunks of 8223, 8223 and 3554.
					buffer.put(textBytes, pos, wide ? 8222 : 8223);
				} else {
					buffer.put(textBytes, pos, bytesLeft);
				}

				// 헤더(4)와 플래그(1)를 뺀 만큼이 이번에 쓴 텍스트 바이트 수
				int bytesWritten = buffer.position() - 4 - 1;
				pos += bytesWritten;
				bytesLeft -= bytesWritten;

				finishLength();
			}

			reset();
			setType((short) 60);
			seekToData();

			// write faces
			for (int i = 0; i < len; i++) {

				// Start of the formatting run.
				short ichar = runs[i].charIndex;
				// Index to the associated font record.
				int ifnt = runs[i].fontIndex;
				// Indexes of 4 and above shift up by one, e.g. 3 stays 3 and 4 becomes 5.
				if (ifnt >= 4) {
					ifnt++;
				}
				// The font to use for this run. (4 이상이면 index + 1)
				short ixfnt = (short) ifnt;

				buffer.putShort(ichar);
				buffer.putShort(ixfnt);
				// 4 바이트 0 을 쓴다.
				buffer.putInt(0);
			}

			finishLength();
		}
	}
}
