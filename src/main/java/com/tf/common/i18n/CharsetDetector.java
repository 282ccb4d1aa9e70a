package com.tf.common.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

import org.mozilla.universalchardet.UniversalDetector;

/**
 * Finds the character set of a plain text file from its bytes. A byte order mark settles it
 * (confidence 100); otherwise the bytes are analysed by juniversalchardet, and the finding gets
 * confidence 100 when all bytes decode in that set, 50 when they do not. Text of ASCII bytes only
 * is reported as US-ASCII with confidence 100.
 */
public class CharsetDetector {
	private static final int LIMIT = 64 * 1024;

	private byte[] input;
	private CharsetDetectResult result;

	/** Takes the first bytes (up to 64 KB) of the stream, which stays open. */
	public void setInput(InputStream in) throws IOException {
		byte[] buffer = new byte[LIMIT];
		int total = 0;
		int n;
		while (total < LIMIT && (n = in.read(buffer, total, LIMIT - total)) > 0) {
			total += n;
		}
		input = new byte[total];
		System.arraycopy(buffer, 0, input, 0, total);
		result = null;
	}

	/** The finding, or null when nothing fits the bytes. */
	public CharsetDetectResult detect() {
		if (result == null && input != null) {
			result = detect(input);
		}
		return result;
	}

	/** Analyses the bytes; the finding is kept for getResult. */
	public void analyze(byte[] bytes) {
		input = bytes;
		result = detect(bytes);
	}

	public void analyzeStream(InputStream in) throws IOException {
		setInput(in);
		detect();
	}

	public CharsetDetectResult getResult() {
		return detect();
	}

	private static CharsetDetectResult detect(byte[] bytes) {
		String bom = UniversalDetector.detectCharsetFromBOM(bytes);
		if (bom != null) {
			return new CharsetDetectResult(bom, 100);
		}
		boolean ascii = true;
		for (byte b : bytes) {
			if (b < 0) {
				ascii = false;
				break;
			}
		}
		if (ascii) {
			return bytes.length == 0 ? null : new CharsetDetectResult("US-ASCII", 100);
		}
		UniversalDetector detector = new UniversalDetector();
		detector.handleData(bytes, 0, bytes.length);
		detector.dataEnd();
		String name = detector.getDetectedCharset();
		if (name == null) {
			return null;
		}
		return new CharsetDetectResult(name, decodes(bytes, name) ? 100 : 50);
	}

	private static boolean decodes(byte[] bytes, String name) {
		try {
			CharsetDecoder decoder = Charset.forName(name).newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT);
			if (bytes.length != LIMIT) {
				decoder.decode(ByteBuffer.wrap(bytes));
				return true;
			}
			// a sample cut at the limit may end inside a character; such trailing bytes are not an error
			CharBuffer out = CharBuffer.allocate((int) Math.ceil(bytes.length * (double) decoder.maxCharsPerByte()) + 1);
			return !decoder.decode(ByteBuffer.wrap(bytes), out, false).isError();
		} catch (CharacterCodingException e) {
			return false;
		} catch (RuntimeException e) {
			return false;
		}
	}
}
