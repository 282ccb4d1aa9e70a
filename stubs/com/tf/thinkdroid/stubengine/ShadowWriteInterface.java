package com.tf.thinkdroid.stubengine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import com.lordedor.drm.agent.DrmAgentProvider;
import com.seltatec.io.RoBinary;
import com.tf.common.filter.crypto.PasswordDecryptor;

import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.filesystem.DirectoryNode;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.util.LittleEndianByteArrayInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;

/**
 * Stand-in for the native word-processing engine (library "TfoWrite") behind the native methods
 * of com.tf.thinkdroid.write.ni.WriteInterface, which is not rebuilt. Robolectric instruments
 * WriteInterface (robolectric.properties, instrumentedPackages) so its native methods return
 * default values, and this shadow gives the few the open and new-document path needs a body:
 * classifying a file (protected and encrypted ones too), checking an encrypted document's password,
 * opening it as a blank one-page document (the engine's events, through
 * WriteInterface.onNativeEvent, as the engine sends them), laying it out, and drawing its blank
 * page. It reads no document content.
 */
@Implements(className = ShadowWriteInterface.WRITE_INTERFACE)
public class ShadowWriteInterface {

	static final String WRITE_INTERFACE = "com.tf.thinkdroid.write.ni.WriteInterface";

	// Event ids of the engine (WriteInterface and AndroidInterface).
	private static final int EVENT_FILTER_STARTED = 1;
	private static final int EVENT_FILTERING = 2;
	private static final int EVENT_FILTER_ENDED = 3;
	private static final int EVENT_LAYOUT_STARTED = 17;
	private static final int EVENT_LAYOUTING = 18;
	private static final int EVENT_LAYOUT_ENDED = 19;
	private static final int EVENT_DOCUMENT_CREATED = 44;

	// File types (DocumentSessionManager.FILTER_TYPE_*).
	private static final int FILTER_TYPE_TXT = 0;
	private static final int FILTER_TYPE_RTF = 1;
	private static final int FILTER_TYPE_DOC = 2;
	private static final int FILTER_TYPE_DOCX = 3;
	private static final int FILTER_TYPE_DOC_ENCRYPTED = 5;
	private static final int FILTER_TYPE_DOCX_ENCRYPTED = 6;
	private static final int FILTER_TYPE_DRM = 14;
	private static final int FILE_NOT_EXIST = 16;

	/** The load result of a document whose password is wrong (AbstractWriteActivity.onFilterEnded: protected). */
	private static final int LOAD_PROTECTED = 3;

	/** Filter type of a load. */
	private static final int FILTER_LOAD = 0;

	/** A document of the stand-in has one blank page. */
	private static final int PAGE_COUNT = 1;

	@RealObject
	private Object writeInterface;

	/** The next document id to give out. */
	private int nextDocId = 1;

	/**
	 * Classifies a file by its first bytes: the DRM agent's header is DRM, a zip DOCX, an OLE file
	 * with "EncryptionInfo" and "EncryptedPackage" an encrypted DOCX, one whose Word stream is
	 * marked encrypted an encrypted DOC, another OLE file DOC, "{\rtf" RTF, the rest text.
	 */
	@Implementation
	protected int getFileType(int docType, String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return FILE_NOT_EXIST;
		}
		byte[] head = new byte[DrmAgentProvider.HEADER.length()];
		int n = 0;
		try {
			InputStream in = new FileInputStream(file);
			try {
				int r;
				while (n < head.length && (r = in.read(head, n, head.length - n)) > 0) {
					n += r;
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return FILE_NOT_EXIST;
		}
		if (new String(head, 0, n, StandardCharsets.ISO_8859_1).equals(DrmAgentProvider.HEADER)) {
			return FILTER_TYPE_DRM;
		}
		if (n >= 4 && head[0] == 'P' && head[1] == 'K' && head[2] == 3 && head[3] == 4) {
			return FILTER_TYPE_DOCX;
		}
		if (n >= 8 && (head[0] & 0xff) == 0xD0 && (head[1] & 0xff) == 0xCF && (head[2] & 0xff) == 0x11
				&& (head[3] & 0xff) == 0xE0 && (head[4] & 0xff) == 0xA1 && (head[5] & 0xff) == 0xB1
				&& (head[6] & 0xff) == 0x1A && (head[7] & 0xff) == 0xE1) {
			try (POIFSFileSystem fs = new POIFSFileSystem(file, true)) {
				DirectoryNode root = fs.getRoot();
				if (root.hasEntry("EncryptionInfo") && root.hasEntry("EncryptedPackage")) {
					return FILTER_TYPE_DOCX_ENCRYPTED;
				}
				if (root.hasEntry("WordDocument") && (fibFlags(root) & FIB_ENCRYPTED) != 0) {
					return FILTER_TYPE_DOC_ENCRYPTED;
				}
			} catch (IOException | RuntimeException e) {
				// a damaged compound file is the filter's to refuse
			}
			return FILTER_TYPE_DOC;
		}
		if (n >= 5 && new String(head, 0, 5).equals("{\\rtf")) {
			return FILTER_TYPE_RTF;
		}
		return FILTER_TYPE_TXT;
	}

	/**
	 * Creates a document (its id goes to the document waiting for one), reports its load as
	 * succeeded and, if startLayout, lays it out.
	 */
	@Implementation
	protected void open(int docType, String path, String password, int fileType, String encoding,
			String workPath, boolean startLayout) {
		int docId = nextDocId++;
		event(EVENT_DOCUMENT_CREATED, docId, 0, 0);
		event(EVENT_FILTER_STARTED, docId, FILTER_LOAD, PAGE_COUNT);
		if ((fileType == FILTER_TYPE_DOCX_ENCRYPTED || fileType == FILTER_TYPE_DOC_ENCRYPTED) && !opens(new File(path), fileType, password)) {
			event(EVENT_FILTER_ENDED, docId, FILTER_LOAD, LOAD_PROTECTED);
			return;
		}
		event(EVENT_FILTERING, docId, FILTER_LOAD, 100);
		event(EVENT_FILTER_ENDED, docId, FILTER_LOAD, 0);
		if (startLayout) {
			layout(docId, false, 0);
		}
	}

	/** Lays out the one page: layout started, the first page done, layout ended. */
	@Implementation
	protected void layout(int doc, boolean frozen, int endPage) {
		event(EVENT_LAYOUT_STARTED, doc, 0, 0);
		event(EVENT_LAYOUTING, doc, PAGE_COUNT, 1);
		event(EVENT_LAYOUT_ENDED, doc, 0, PAGE_COUNT);
	}

	@Implementation
	protected int getTotalPageCount(int doc) {
		return PAGE_COUNT;
	}

	/** The view is at 100 %. */
	@Implementation
	protected float getZoom(int docType, int docId) {
		return 1.0f;
	}

	/** Draws the blank page. */
	@Implementation
	protected boolean drawPage(int doc, Bitmap bitmap, int pageNumber, float scale, float rotation) {
		bitmap.eraseColor(Color.WHITE);
		return true;
	}

	/** Draws the region (left, top, right, bottom) of the visible frame: blank page. */
	@Implementation
	protected boolean drawFrame(int doc, Bitmap bitmap, float left, float top, float right, float bottom,
			float offsetX, float offsetY, float width, float height, float zoom) {
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		new Canvas(bitmap).drawRect(left, top, right, bottom, paint);
		return true;
	}

	/** The FIB's flags bit of an encrypted Word document, and of its table in "1Table". */
	private static final int FIB_ENCRYPTED = 0x0100;
	private static final int FIB_WHICH_TABLE = 0x0200;

	/** The flags of the FIB at the start of the Word stream. */
	private static int fibFlags(DirectoryNode root) throws IOException {
		try (DocumentInputStream in = root.createDocumentInputStream("WordDocument")) {
			in.skip(0x0A);
			return in.readUShort();
		}
	}

	/**
	 * Whether the password opens the encrypted document: an encrypted .docx through the program's
	 * decryptor, a .doc through the key header at the start of its table stream (FIB lKey bytes).
	 */
	private static boolean opens(File file, int fileType, String password) {
		try {
			if (fileType == FILTER_TYPE_DOCX_ENCRYPTED) {
				return new PasswordDecryptor(RoBinary.fromBytes(Files.readAllBytes(file.toPath())), null).checkPassword(password);
			}
			try (POIFSFileSystem fs = new POIFSFileSystem(file, true)) {
				DirectoryNode root = fs.getRoot();
				byte[] key;
				int table;
				try (DocumentInputStream in = root.createDocumentInputStream("WordDocument")) {
					in.skip(0x0A);
					table = in.readUShort() & FIB_WHICH_TABLE;
					in.skip(2);
					key = new byte[in.readInt()];
				}
				try (DocumentInputStream in = root.createDocumentInputStream(table != 0 ? "1Table" : "0Table")) {
					in.readFully(key);
				}
				EncryptionInfo info = new EncryptionInfo(new LittleEndianByteArrayInputStream(key), EncryptionMode.cryptoAPI);
				return info.getDecryptor().verifyPassword(password);
			}
		} catch (IOException | GeneralSecurityException | RuntimeException e) {
			return false;
		}
	}

	/** Sends an event to WriteInterface.onNativeEvent, as the engine does. */
	private void event(int msgId, int docId, int arg1, int arg2) {
		try {
			Method onNativeEvent = writeInterface.getClass().getMethod("onNativeEvent",
					int.class, int.class, int.class, int.class);
			onNativeEvent.invoke(writeInterface, msgId, docId, arg1, arg2);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
