/*
 * Runnable that asks the input method to show the soft keyboard for the write editor, but only
 * while the activity is neither destroyed nor finishing. If the finder's find or replace field has
 * focus, it toggles soft input; otherwise it requests input for the editor view, either directly
 * or through SoftInputUtils. A result receiver callback updates the activity's static
 * showing-keyboard flag.
 */
package com.tf.thinkdroid.write.ni.editor;

import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tf.thinkdroid.common.util.SoftInputUtils;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.write.ni.util.WriteInputMethodManagerUtils;
import com.tf.thinkdroid.write.ni.view.WriteView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity.SoftKeyboardResultReceiver;

class ShowSoftKeyboardRunnable implements Runnable {
    final WriteBufferedBitmapEditorActivity activity;
    final InputMethodManager imm;
    final Runnable postJob;
    final WriteView view;

    ShowSoftKeyboardRunnable(WriteBufferedBitmapEditorActivity writeBufferedBitmapEditorActivity, WriteView writeView, Runnable runnable, InputMethodManager inputMethodManager) {
        this.activity = writeBufferedBitmapEditorActivity;
        this.view = writeView;
        this.postJob = runnable;
        this.imm = inputMethodManager;
    }

    @Override
    public void run() {
        if (!this.activity.isDestroyed() && !this.activity.isFinishing()) {
            boolean isEditText1HasFocus;
            boolean isEditText2HasFocus;
            // Callback given to each result receiver: enabled clears the popup-closed flag and
            // sets the showing flag to softKeyboardAvailable(); disabled sets the flag false.
            EnabledStateChangeListener listener = new EnabledStateChangeListener() {
                public void changed(boolean enabled) {
                    if (enabled) {
                        ShowSoftKeyboardRunnable.this.activity.mKeyboardIsClosedOpenSpopup = false;
                    }
                    WriteBufferedBitmapEditorActivity.mShowingKeyboard = !enabled ? false : ShowSoftKeyboardRunnable.this.activity.softKeyboardAvailable();
                }
            };
            if (this.activity.mWriteUIManager.isFinderView()) {
                FinderView finderView = this.activity.mWriteUIManager.getFinderView();
                View editText1 = finderView.getFindEditText();
                View editText2 = finderView.getReplaceEditText();
                isEditText1HasFocus = editText1.hasFocus();
                isEditText2HasFocus = editText2.hasFocus();
            } else {
                isEditText1HasFocus = false;
                isEditText2HasFocus = false;
            }
            // The flag is set before any request is made. The toggle and direct paths return with
            // it still true until the callback runs, and the fallback path clears it below.
            WriteBufferedBitmapEditorActivity.mShowingKeyboard = true;
            // Focus in either finder field takes the toggle path, so the editor view is not passed
            // to the input method.
            if (isEditText1HasFocus || isEditText2HasFocus) {
                this.imm.toggleSoftInput(0, 0);
                return;
            }
            boolean useOnScreenKeyboard = WriteInputMethodManagerUtils.evaluateInputViewShown(this.activity);
            Log.d("WriteBufferedBitmapEditorActivity", "Use on-screen keyboard : " + useOnScreenKeyboard);
            if (useOnScreenKeyboard) {
                this.imm.showSoftInput(this.view, 0, new SoftKeyboardResultReceiver(this.activity.getHandler(), listener));
                return;
            }
            // This path is used when evaluateInputViewShown returns false; afterwards the flag is
            // cleared if no soft keyboard is available.
            SoftInputUtils.showSoftInputSafely(this.imm, this.view, 0, new SoftKeyboardResultReceiver(this.activity.getHandler(), listener));
            if (!this.activity.softKeyboardAvailable()) {
                WriteBufferedBitmapEditorActivity.mShowingKeyboard = false;
            }
        }
    }
}
