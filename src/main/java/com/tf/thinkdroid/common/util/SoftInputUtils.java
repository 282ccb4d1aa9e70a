/*
 * Decides whether and how to show the soft keyboard for a view by combining three signals: the
 * secure setting read by isHardwareKeyboardAttached, an accessory keyboard state fetched by
 * reflection, and the view's keyboard configuration. showSoftInputSafely calls both helpers, then
 * either shows the input directly or only when no accessory keyboard is reported; any failure
 * falls back to a plain showSoftInput call.
 */
package com.tf.thinkdroid.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Utilities for soft input handling
 * 
 */
public final class SoftInputUtils {

	/**
	 * Shows the soft input, taking hardware and accessory keyboards into account
	 * @param inputMethodManager
	 * @param view
	 * @param flags
	 * @param resultReceiver
	 * @return
	 */
	public static boolean showSoftInputSafely(InputMethodManager inputMethodManager, View view, int flags, ResultReceiver resultReceiver){
		boolean result = true;
		try {
			Context activity = view.getContext();
			InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			Configuration configuration = activity.getResources().getConfiguration();
			
			boolean needForceIME = false;
			// Forcing happens only inside this branch: with hardware keys present and visible,
			// both the setting of 1 and a nonzero accessory state are needed (e.g. setting 1,
			// state 1); with no keys or hidden keys, either signal alone forces.
			if (isHardwareKeyboardAttached(activity) || getAccessoryKeyboardState(imm) == 0) {
				if(!(configuration.keyboard == Configuration.KEYBOARD_NOKEYS || configuration.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES)){
					if(isHardwareKeyboardAttached(activity) && getAccessoryKeyboardState(imm) != 0)
						needForceIME = true;
				} else {
					needForceIME = true;
				}
			}
			
			if (needForceIME) {
				result = inputMethodManager.showSoftInput(view, flags, resultReceiver);
			} else {
				// When not forced and the accessory state is nonzero, nothing is shown and the
				// method still returns true.
				if(getAccessoryKeyboardState(inputMethodManager) == 0){
					inputMethodManager.viewClicked(view);
					result = inputMethodManager.showSoftInput(view, flags, resultReceiver);
				}
			}
		} catch (Throwable t) {
			// Any Throwable during the checks, including one from reflection or unboxing, ends in
			// a direct show request through the given manager.
			result = inputMethodManager.showSoftInput(view, flags, resultReceiver);
		}
		return result;
	}
	
	/**
	 * get current accessory keyboard state through SamsungUtils by reflection
	 * 
	 * @param inputMethodManager
	 * @return the keyboard state, or 0 if it could not be obtained
	 */
	private static int getAccessoryKeyboardState(InputMethodManager inputMethodManager) {
		// Stays 0 whenever the class or method cannot be found or called.
		int result = 0;
		try {
			Class<?> samsungUtils = Class.forName("com.tf.thinkdroid.common.util.samsung.SamsungUtils");
			Method reflectSamMethod;
			reflectSamMethod = samsungUtils.getDeclaredMethod("secInputMethodManager_isAccessoryKeyboardState",
					new Class[] {InputMethodManager.class});					
			// A null receiver is passed, so the looked-up method must be static.
			result = (Integer) reflectSamMethod.invoke(null, inputMethodManager);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Whether the hardware keyboard mode setting is 1
	 * @param ctx
	 * @return
	 */
	private static boolean isHardwareKeyboardAttached(Context ctx) {
		ContentResolver contentResolver = ctx.getContentResolver();
		// An absent setting reads as 1, which counts as attached.
		int hardwareKeyboardMode = Settings.Secure.getInt(contentResolver, "hardware_keyboard_mode", 1);
		return hardwareKeyboardMode == 1;
	}
}
