/*
 * Edits document comments through the native WriteInterface in an alert dialog whose mode comes
 * from the id given to show(int). With 8888267 it opens empty and OK inserts a new comment; with
 * 8888266 it opens the comment at the caret, and when there is none, or for any other id, it opens
 * comment 0, and OK then overwrites the shown comment. The arrow buttons save the edited text,
 * then move curIndex to a neighbouring comment, wrapping at both ends; delete removes the shown
 * comment and loads another. Cancel only sets a flag read through isCanceled(), since cancel and
 * dismiss listeners are ignored.
 */
package com.tf.thinkdroid.write.ni.dialog;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;

import com.tf.thinkdroid.common.util.SoftInputUtils;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.ui.CommentInfo;
import com.tf.thinkdroid.write.ni.util.CommentInputLengthFilter;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

public class MemoDialog extends AlertDialog implements View.OnClickListener {
    EditText memoEditText;
    private Button next;
    private Button prev;
    
    /**
     * Native bridge for every comment read and write; each constructor sets it before init() runs.
     */
    WriteInterface mNativeInterface;
    
    /**
     * Set by the Cancel button and read by callers through isCanceled().
     */
    private boolean canceled;
    
    /**
     * Mode chosen by show(int): 8888267 inserts, 8888266 edits with the arrows and delete
     * available; other values show comment 0 with the arrows and delete disabled.
     */
    int mActionId;
    /**
     * Index passed to the native calls for the comment on screen; the arrows move it and wrap it
     * into the range 0 to total - 1.
     */
    int curIndex;
    
    private Resources res;
    AbstractWriteActivity activity;
    
    /**
     * The fields must be assigned before init(), which reads resources from activity and wires
     * buttons that use mNativeInterface.
     */
    public MemoDialog(Context context, int theme, WriteInterface nativeInterface, AbstractWriteActivity acti) {
        super(context, theme);
        
        mNativeInterface = nativeInterface;
        activity = acti;
        init();
    }

    public MemoDialog(Context context, WriteInterface nativeInterface, AbstractWriteActivity acti) {
        super(context);
        
        mNativeInterface = nativeInterface;
        activity = acti;
        init();
    }

    protected MemoDialog(Context context, boolean cancelable, OnCancelListener cancelListener, WriteInterface nativeInterface, AbstractWriteActivity acti) {
        super(context, cancelable, cancelListener);
        
        mNativeInterface = nativeInterface;
        activity = acti;
        init();
    }
    
    /**
     * Builds the view once per dialog: inflates the layout, sizes the arrow buttons, limits input
     * and registers the three dialog buttons.
     */
    private void init() {
        res = activity.getResources();
        Context context = getContext();
        
        View v = LayoutInflater.from(context).inflate(R.layout.write_memo_dialog, null);
        setView(v);
        setTitle(res.getString(R.string.memo_insert));

        memoEditText = (EditText) v.findViewById(R.id.memoEdit);
        
        prev = (Button) v.findViewById(R.id.memoPrev);
        next = (Button) v.findViewById(R.id.memoNext);
        

        Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_keyboard_arrow_left);
        // The left-arrow icon's intrinsic width is used for both sides, so each arrow button
        // becomes a square that fits the icon; the margins of 10 are raw pixels.
        int height = drawable.getIntrinsicWidth();
        
        TableRow.LayoutParams lp1 = new TableRow.LayoutParams(height, height);
        lp1.gravity = Gravity.CENTER | Gravity.CENTER_HORIZONTAL;
        lp1.leftMargin = 10;
        prev.setLayoutParams(lp1);
        
        TableRow.LayoutParams lp2 = new TableRow.LayoutParams(height, height);
        lp2.gravity = Gravity.CENTER | Gravity.CENTER_HORIZONTAL;
        lp2.rightMargin = 10;
        next.setLayoutParams(lp2);
        
        prev.setOnClickListener(this);
        next.setOnClickListener(this);
        
        if(memoEditText != null) {
            // setFilters replaces any filters from the layout, so this length filter is the only
            // one on the field.
            InputFilter[] filters = new InputFilter[] { new CommentInputLengthFilter(activity) };
            memoEditText.setFilters(filters);
        }
        
        setButton(BUTTON_POSITIVE, context.getString(R.string.spopup_ok), new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String data = memoEditText.getText().toString();
                
                // Insert mode needs an author name: the part before the first '@' of the last
                // registered account, else the device name from system and then global settings,
                // else "User".
                if(mActionId == 8888267) {
                    AccountManager am = AccountManager.get(activity);
                    Account[] account = am.getAccounts();
                    
                    String userId = null;
                    if (account.length > 0) {
                        String name = account[account.length - 1].name;            // mail id
                        int atIndex = name.indexOf("@");
                        // An account name starting with '@' yields an empty id, which the check
                        // below treats the same as having no account.
                        if (atIndex >= 0) {
                            try {
                                userId = name.substring(0, atIndex);                // id
                            } catch (IndexOutOfBoundsException e) {
                                e.printStackTrace();
                            } 
                        }
                    }
                    
                    if (userId == null || userId.equals("")) {
                        if(Settings.System.getString(activity.getContentResolver(), "device_name") != null){
                            userId = Settings.System.getString(activity.getContentResolver(), "device_name"); 
                        }else if(Settings.Global.getString(activity.getContentResolver(), Settings.Global.DEVICE_NAME) != null){
                            userId = Settings.Global.getString(activity.getContentResolver(), Settings.Global.DEVICE_NAME);;
                        } else {
                            userId = "User";
                        }
                    }
                    
                    // User가 입력을 완료한 후에 값을 memo에 저장
                    mNativeInterface.insertComment(activity.getDocId(),userId, userId, data);
                } else {
                    // Any other mode overwrites the comment at curIndex with the edited text.
                    mNativeInterface.modifyComment(activity.getDocId(), curIndex, data);
                }
                // Restores the caret handles once the comment has been written.
                activity.getWriteView().setCaretHandlerVisible(true);
            }
        });
        
        setButton(BUTTON_NEUTRAL, context.getString(R.string.spopup_cancel),
                new OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel changes no comment; it only records the outcome for isCanceled().
                        canceled = true;
                    }
                });
        
        setButton(BUTTON_NEGATIVE, res.getString(R.string.menu_delete),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        clearInput();
                        activity.getWriteView().setCaretHandlerVisible(true);
                    }
                });
    }
    
    /**
     * Deletes the comment at curIndex, then shows the comment now at that index, falling back to
     * comment 0; if neither exists the dialog is dismissed. Example: with three comments and
     * curIndex 2, deleting leaves indexes 0 and 1, so the lookup at 2 fails and comment 0 is
     * shown.
     */
    public void clearInput() {
        mNativeInterface.deleteComment(activity.getDocId(), curIndex);
        setTitle(res.getString(R.string.memo_insert));
        memoEditText.setText(null);
        
        CommentInfo info = new CommentInfo();
        if(!mNativeInterface.getCommentInfo(activity.getDocId(), curIndex, info)) {
            curIndex = 0;
            if(!mNativeInterface.getCommentInfo(activity.getDocId(), curIndex, info)) {
                dismiss();
                activity.getWriteView().setCaretHandlerVisible(true);
                return ;
            }
        }
        
        // With one comment left there is nothing to move to, so both arrows are disabled.
        if(info.total <= 1) {
            prev.setEnabled(false);
            next.setEnabled(false);
        }

        // Same native navigation call that the next arrow makes.
        mNativeInterface.goToWhatNumber(activity.getDocType(), activity.getDocId(), 5, 1, 1);

        memoEditText.setText(info.data);
        
        // The title suffix is the initial followed by the one-based index, for example initial "K"
        // and index 0 give " [K1]"; a null initial would print "null", so the suffix and text are
        // cleared in that case.
        String indexStr = " ["+info.initial + (info.index + 1)+"]";
        if(info.initial == null){
            indexStr = "";
            memoEditText.setText("");
        }
        setTitle(res.getString(R.string.memo_insert) + indexStr);
        activity.getWriteView().setCaretHandlerVisible(true);
    }
    
    public boolean isCanceled() {
        return canceled;
    }
    
    /**
     * Handles both arrows; saving the current text first keeps edits when moving away from a
     * comment.
     */
    public void onClick(View v) {
        String data = memoEditText.getText().toString();
        
        mNativeInterface.modifyComment(activity.getDocId(), curIndex, data);
        
        CommentInfo info = new CommentInfo();
        
        if(v.getId() == R.id.memoNext) {
            mNativeInterface.goToWhatNumber(activity.getDocType(), activity.getDocId(), 5, 1, 1);
            ++ curIndex;   
            
            // Stepping past the last comment fails the lookup, so curIndex wraps to 0: with total
            // 3, index 2 goes to 3, fails, and becomes 0.
            if(!mNativeInterface.getCommentInfo(activity.getDocId(), curIndex, info)) {
                curIndex = 0;
                mNativeInterface.getCommentInfo(activity.getDocId(), curIndex, info);
            }
            
            // Updates the title and text only while curIndex is below total, and places the cursor
            // after the loaded text.
            if(info.total > curIndex) {
                setTitle(res.getString(R.string.memo_insert) + " [" + info.initial + (info.index + 1) + "]");
                memoEditText.setText(info.data);
                memoEditText.setSelection(info.data.length());
            }
        } else if(v.getId() == R.id.memoPrev) {
            mNativeInterface.goToWhatNumber(activity.getDocType(), activity.getDocId(), 5, 1, 2);
            --curIndex;
            
            // Result of the lookup at the decremented index, acted on after the curIndex == -1
            // case below.
            boolean isNext = mNativeInterface.getCommentInfo(activity.getDocId(), curIndex, info);
            // Moving back from comment 0 gives -1; comment 0 is read so that info.total is known
            // for the wrap.
            if(curIndex == -1) {
               mNativeInterface.getCommentInfo(activity.getDocId(), 0, info);
            }
            
            if(!isNext) {
                // When the lookup reported false, wrap to the last comment: with total 3, index 0
                // goes to -1 and then to 2.
                curIndex = info.total - 1;
                mNativeInterface.getCommentInfo(activity.getDocId(), curIndex, info);
            }
            
            if(curIndex >= 0) {
                setTitle(res.getString(R.string.memo_insert) + " [" + info.initial + (info.index + 1) + "]");
                memoEditText.setText(info.data);
                memoEditText.setSelection(info.data.length());
            }
        }
    }

    /**
     * Ignored so outside code cannot attach cancel listeners; callers use isCanceled() instead.
     */
    @Override
    public void setOnCancelListener(OnCancelListener onCancelListener) {
        // do nothing
    }

    /**
     * Dismiss listeners are ignored in the same way.
     */
    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        // do nothing
    }
    
    @Override
    public void show() {
        // Hides any keyboard open for the document view before the dialog takes focus.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWriteView().getWindowToken(), 0);
        CommentInfo info = new CommentInfo();
        // Edit mode starts at the comment under the caret when the native side reports one, and
        // moves the document to it using the one-based number curIndex + 1.
        if(mNativeInterface.isComment(activity.getDocId())  && 8888266 == mActionId) {
            curIndex = mNativeInterface.getCommentIndex(activity.getDocId());
            
            mNativeInterface.getCommentInfo(activity.getDocId(), curIndex, info);
            
            memoEditText.setText(info.data);
            setTitle(res.getString(R.string.memo_insert) + " ["+info.initial + (info.index + 1) +"]");
            mNativeInterface.goToWhatNumber(activity.getDocType(), activity.getDocId(), 5,  curIndex + 1, 0);
        } else if (8888267 == mActionId){
            memoEditText.setText(null);
            setTitle(res.getString(R.string.memo_insert));
        } else {
            // Otherwise comment 0 is shown and the document is moved to it.
            curIndex = 0;
            mNativeInterface.getCommentInfo(activity.getDocId(), curIndex, info);
            
            memoEditText.setText(info.data);
            setTitle(res.getString(R.string.memo_insert) + " ["+info.initial + (info.index + 1) +"]");
            mNativeInterface.goToWhatNumber(activity.getDocType(), activity.getDocId(), 5,  curIndex + 1, 0);
        }

        memoEditText.setSelection(memoEditText.length());
        
        // Makes each arrow as tall as it is wide.
        prev.setHeight(prev.getWidth());
        next.setHeight(next.getWidth());
        
        // Comment 0 is read only to learn the total count, which decides whether the arrows are
        // usable.
        mNativeInterface.getCommentInfo(activity.getDocId(), 0, info);
        
        int total = info.total;
        
        // Arrows are hidden in insert mode and enabled only in mode 8888266 with more than one
        // comment.
        if(mActionId == 8888267) {
            prev.setVisibility(View.GONE);
            next.setVisibility(View.GONE);
        } else {
            if(prev.getVisibility() != View.VISIBLE) prev.setVisibility(View.VISIBLE);
            if(next.getVisibility() != View.VISIBLE) next.setVisibility(View.VISIBLE);
            
            prev.setEnabled(((mActionId == 8888266) && (total > 1)));
            next.setEnabled(((mActionId == 8888266) &&(total > 1)));
        }
        
        // bring up the soft keyboard for the memo once the dialog is shown
        setOnShowListener(new OnShowListener() {
            public void onShow(DialogInterface dialog) {
                final InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is requested after a delay so the dialog window is ready: 200 ms on
                // Honeycomb and later, 100 ms on earlier releases.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            SoftInputUtils.showSoftInputSafely(inputMethodManager, memoEditText, 0, null);
                        }
                    }, 200);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
                                // On Froyo and later, skips the keyboard when the edit field's
                                // root view is less than a third as wide as the dialog's decor
                                // view.
                                if (memoEditText.getRootView().getWidth() < getWindow().getDecorView().getWidth() / 3d) {
                                    return;
                                }
                            }
                            SoftInputUtils.showSoftInputSafely(inputMethodManager, memoEditText, 0, null);
                        }
                    }, 100);
                }
            }

        });
        
        // AlertDialog creates its buttons when it is shown, so getButton has to come after
        // super.show().
        super.show();
        
        // Delete is enabled only in mode 8888266 and hidden entirely in insert mode, where there
        // is no comment to remove.
        getButton(BUTTON_NEGATIVE).setEnabled(8888266 == mActionId);
        Button negativeButton = getButton(BUTTON_NEGATIVE); 
        if(mActionId == 8888267) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
        }
    }
        
    /**
     * Shows the dialog for the given action id.
     * 
     * @param actionid
     */
    public void show(int actionid) {
        // The mode must be stored before show() runs, since every branch there reads mActionId.
        mActionId = actionid;
        show();
    }
}
