/*
 * Collects pen points into a flat list and hands them to the FreeWrite engine, which reports
 * results through resultCallback; the PhatPad branches are reached only when inputMode is
 * INPUTMODE_INK. addPoint appends points, endStroke appends a (-1, 0) stroke marker, and recognize
 * appends (-1, -1) before sending the flattened shorts. The engine state is static and shared by
 * all instances: it is initialized once, and release resets it so the next constructor initializes
 * it again.
 */
package com.tf.thinkdroid.recognize.language;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.PointF;

import com.phatware.phatpad.sdk.PhatPadSDKManager;
import com.sinovoice.FreeWriteJNI;
import com.sinovoice.jtFWResultCB;

import java.util.ArrayList;
import java.util.List;

public final class HandwritingRecognizer {

	private static boolean sdkInitialized = false;

	LanguageRecognizerListener listener;

	private Context context;

	private int recognitionMode = 1;
	private List strokePoints = new ArrayList();

	// Types of input mode defined here
	//   INPUTMODE_INK: Using a recognition engine in PhatPad SDK.
	//   INPUTMODE_FREEWRITE: Using a recognition engine in FreeWrite SDK.
	private final static int INPUTMODE_INK = 1;
	private final static int INPUTMODE_FREEWRITE = 0;

	// Currently only one mode is supported: INPUTMODE_FREEWRITE
	private int inputMode = INPUTMODE_FREEWRITE;

	private int NUMBER_OF_LETTERS = 0;
	private boolean ready = false;

	private jtFWResultCB resultCallback = new jtFWResultCB() {

		// Each space closes a candidate and the character after it is skipped too, so each
		// candidate is taken to be followed by two separator characters; e.g. "ab  cd  " yields ab
		// and cd, and any text after the last space is dropped.
		public void callBackProc(int userId, int confidence, String resultString) {
			candidates.clear();
			int i = 0;
			if (resultString != null) {
				for (int j = 0; j < resultString.length(); j++) {
					if (resultString.charAt(j) == ' ') {
						candidates.add(resultString.substring(i, j));
						j++;
						i = j + 1;
					}
				}
			}

			boolean str = candidates.size() > 0 ? true : false;
			// With no candidates or no listener the pending points are cleared; otherwise the
			// listener receives the first candidate and the whole list.
			if (resultString == null || listener == null || str == false) {
				clear();
			} else {
				listener.onLanguageRecognized((String) candidates.get(0), candidates);
			}
		}
	};

	List candidates = new ArrayList();

	public HandwritingRecognizer(Context context) {
		this.context = context;

		if (!sdkInitialized) {
			// sdkInitialized is set only when both calls return 0, so a failed start is retried by
			// the next constructor.
			if (initEngine(context) == 0 && FreeWriteJNI.jtFW_SetParam(10, 2) == 0) {
	        	FreeWriteJNI.jtFW_SetParam(3, 261903);
				
				sdkInitialized = true;
			}
		}

		if (!ready) {
			initInkData();
			ready = true;
		}

		strokePoints.clear();
	}

	private int initEngine(Context context) {

		int errorCode = 0;

		try {
			AssetFileDescriptor LincenceFileDescriptor = context.getAssets().openFd("License.mp3");
			AssetFileDescriptor engFVSLibFD = context.getAssets().openFd("fw.mp3");

			int lncOffset = (int) LincenceFileDescriptor.getStartOffset();
			int lncLen = (int) LincenceFileDescriptor.getLength();
			int engOffset = (int) engFVSLibFD.getStartOffset();
			int engLen = (int) engFVSLibFD.getLength();

			// Offsets and lengths are passed so the engine reads each asset from inside the
			// package file; resultCallback is registered here and later receives recognition
			// results.
			errorCode = FreeWriteJNI.jtFW_Init(LincenceFileDescriptor.getFileDescriptor(), lncOffset, lncLen, engFVSLibFD.getFileDescriptor(), engOffset, engLen, null, 0L, 0L, 32, resultCallback);
			LincenceFileDescriptor.close();
			engFVSLibFD.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return errorCode;
	}

	public int release() {
		uninit();
		ready = false;

		return 0;
	}

	private static int uninit() {
		try {
			FreeWriteJNI.jtFW_Uninit();
			sdkInitialized = false;
		} catch(Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	public void addPoint(PointF point) {
		strokePoints.add(point);
	}

	public void setListener(LanguageRecognizerListener listener) {
		this.listener = listener;
	}

	/**
	 * options needs at least three entries. The value starts at 9, options[0] replaces it with 15,
	 * options[1] adds 0x200 and options[2] adds 0x100; e.g. {true, true, false} sends 15 | 0x200 =
	 * 527.
	 */
	public void setOptions(final boolean[] options) {
		int option;

		inputMode = INPUTMODE_FREEWRITE;

		if (inputMode == INPUTMODE_FREEWRITE) {
			option = 9;
			if (options[0]) {
				option = 15;
			}
			if (options[1]) {
				option = option | 0x200;
			}
			FreeWriteJNI.jtFW_SetParam(3, options[2] ? option | 0x100 : option);
		}
	}

	public void reinitInk() {
		if (inputMode == INPUTMODE_INK) {
			// Clear the ink data if Ink is used as the recognition engine
			initInkData();
		}
	}

	public void endStroke() {
		if (inputMode == INPUTMODE_FREEWRITE) {
			strokePoints.add(new PointF(-1, 0));
		} else {
			PhatPadSDKManager.addStroke(strokePoints.toArray(), 5, 15, 0);
			strokePoints.clear();
		}

		// Counts the strokes ended since the last clear; the ink path passes this count to
		// recognizeInkData.
		NUMBER_OF_LETTERS += 1;
	}

	public void recognize() {
		String result;

		if (inputMode == INPUTMODE_FREEWRITE) {
			// Without an initialized engine the call returns before the end marker is added, so
			// the pending points stay unchanged.
			if (sdkInitialized == false) {
				return;
			}

			if (inputMode == INPUTMODE_FREEWRITE) {
				strokePoints.add(new PointF(-1, -1));
			}

			// The result is delivered through resultCallback rather than returned; the point list
			// is cleared there only when no result is passed on.
			FreeWriteJNI.jtFW_Recognize(buildPointArray(), strokePoints.size());
			return;
		}

		if (ready == false) {
			return;
		}

		result = PhatPadSDKManager.recognizeInkData(NUMBER_OF_LETTERS, true, false, false);
		if ((result != null) && (listener != null)) {
			listener.onLanguageRecognized(result, null);
		}

		clear();
	}

	public void clear() {
		strokePoints.clear();
		NUMBER_OF_LETTERS = 0;
	}

	/**
	 * Each PointF becomes two shorts with its fractional part cut off toward zero; e.g. (12.7,
	 * -3.2) gives 12, -3, and the markers become -1, 0 and -1, -1.
	 */
	private short[] buildPointArray() {
		short[] points = new short[2 * strokePoints.size()];
		int i = 0;
		for (int j = 0; j < strokePoints.size(); j++) {
			points[i++] = (short) ((PointF) strokePoints.get(j)).x;
			points[i++] = (short) ((PointF) strokePoints.get(j)).y;
		}

		return points;
	}

	private void initInkData() {
		// Ink data is reset only while no strokes have been counted.
		if (NUMBER_OF_LETTERS == 0) {
			PhatPadSDKManager.initializeData(context);
			PhatPadSDKManager.inkErase();
		}
	}

}
