package com.tf.thinkdroid.show.comment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.text.InputType;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.text.method.TextKeyListener;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.tf.base.BuildFlags;
import com.tf.thinkdroid.common.provider.CopyProvider;
import com.tf.thinkdroid.common.util.SoftInputUtils;
import com.tf.thinkdroid.common.widget.TFCommonEditText;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ViewModeController;

public class ShowCommentEditText extends TFCommonEditText {
    private int mode;
    private OnCommentModeChangeListener modeChangeListener;
    private boolean textChanged;
    private boolean factoryPending = true;
    private boolean firstRun = true;

    public ShowCommentEditText(Context context) {
        this(context, null);
    }

    public ShowCommentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShowCommentEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    /**
     * 편집 모드를 설정한다.
     * 1: 표시 모드, 2: 편집 모드
     */
    private void setMode(int newMode) {
        if (mode != newMode) {
            final int oldMode = mode;
            mode = newMode;
            
            ViewModeController viewMode = null;
            if (getContext() instanceof ShowActivity) {
                viewMode = ((ShowActivity)getContext()).getViewMode();
            }

            switch (newMode) {
            case 1:
                setKeyListener(null);
                setMovementMethod(null);

                setSoftInputVisible(false);
                clearFocus();
                if (viewMode != null) {
                    viewMode.setGestureEnabled(true);
                }
                break;
            case 2:
                textChanged = false;
                setKeyListener(TextKeyListener.getInstance());
                setMovementMethod(ArrowKeyMovementMethod.getInstance());

                setFocusableInTouchMode(true);
                // Cursor position
                setSelection(getText().length());
                final boolean takeFocus = requestFocus();
                if (BuildFlags.isDebugEnabled()) {
                    Log.d("ShowCommentEditText", 
                            "isFocusable: " + isFocusable() + 
                            ", visibility: " + getVisibility() +
                            ", is in touch mode: " + isInTouchMode() + 
                            ", is focusable in touch mode: " + isFocusableInTouchMode() + 
                            ", is blocked: " + isFocusBlocked() + 
                            ", takeFocused: " + takeFocus);
                }
                
                final int inputType = getInputType();
                setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | inputType);
                showKeyboard();
                if (viewMode != null) {
                    viewMode.setGestureEnabled(false);
                }
                break;
            default:
                break;
            }

            if (modeChangeListener != null) {
                modeChangeListener.onModeChanged(oldMode, newMode);
            }
        }
        
        if (BuildFlags.isDebugEnabled()) {
            final int flags = getInputType();
            final int ime = getImeOptions();
            Log.d("ShowCommentEditText", "Input Type: 0x" + Integer.toHexString(flags) + 
                    ", IME Options: 0x" + Integer.toHexString(ime));
        }
    }
    
    private boolean hasTextClip(ClipboardManager clipboard) {
        ClipData data = clipboard.getPrimaryClip();
        if (data == null) {
            return false;
        }
        
        Uri uri = data.getItemAt(0).getUri();
        if (uri == null) {
            return false;
        }
        
        ContentResolver cr = getContext().getContentResolver();
        String mimeType = cr.getType(uri);
        if ("vnd.seltatec.cursor.item/vnd.tf.thinkdroid.copy".equals(mimeType) == false) {
            return false;
        }
        
        Cursor cursor = cr.query(uri, CopyProvider.PROJECTION, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                String currentMimeType = cursor.getString(cursor.getColumnIndex("mime_type"));
                if ("text".equals(currentMimeType)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }            
        }
        
        return false;
    }

    private boolean setSoftInputVisible(boolean visible) {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean success = false;
        if (inputMethodManager != null) {
            if (BuildFlags.isDebugEnabled()) {
                Log.d("ShowCommentEditText", "is active: " + inputMethodManager.isActive(this));
            }
            if (visible) {
                success = SoftInputUtils.showSoftInputSafely(
                        inputMethodManager, this, 0, null);
            } else {
                success = inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
        return success;
    }
    
    private void init() {
        setMode(1);
        
        if (firstRun) {
            firstRun = false;
        }
        
        if (factoryPending) {
            setEditableFactory(new Editable.Factory() {
                @Override
                public Editable newEditable(final CharSequence source) {
                    return new RichEditable(source);
                }
            });
            factoryPending = false;
        }
        
        setBackgroundColor(Color.TRANSPARENT);        
    }
    
    private boolean isFocusBlocked() {
        boolean blocked = false;
        for (ViewParent parent = getParent(); parent instanceof ViewGroup; parent = parent.getParent()) {
            ViewGroup parentView = (ViewGroup)parent;
            if (parentView.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
                blocked = true;
                break;
            }
        }
        return blocked;
    }
    
    /**
     * 편집 모드로 들어간다.
     */
    public final void enterEditMode() {
        setMode(2);
    }
    
    /**
     * 편집 모드를 종료한다.
     */
    public final void exitEditMode() {
        setMode(1);        
    }
    
    /**
     * 주석 텍스트 편집 상태인지를 반환한다.
     */
    public final boolean isEditMode() {
        return (mode == 2);
    }
    
    /**
     * 주석 텍스트를 변경한 적이 있는지를 반환한다.
     */
    public final boolean isTextChanged() {
        return textChanged;
    }
    
    /**
     * 소프트 키보드를 표시한다. 실패하면 잠시 후에 다시 시도한다.
     */
    public final void showKeyboard() {
        boolean bInputSuccess = setSoftInputVisible(true);
        if (!bInputSuccess) {
        	final int delay = 500;
			this.postDelayed(new Runnable() {
				@Override
				public void run() {
					setSoftInputVisible(true);
				}
			}, delay);
        }
    }
    
    @Override
    protected boolean getDefaultEditable() {
        return false;
    }
    
    @Override
    protected MovementMethod getDefaultMovementMethod() {
        return null;
    }
    
    @Override
    public boolean onKeyPreIme(final int keyCode, final KeyEvent event) {
        boolean result = false;
        if (isEditMode() && keyCode == KeyEvent.KEYCODE_BACK) {
            result = true;
            if (event.getAction() == KeyEvent.ACTION_UP) {
                Activity activity = (Activity) getContext();
                final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                final int softInputState = params.softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE;
                final int softInputAdjust = params.softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST;
                if (BuildFlags.isDebugEnabled()) {
                    Log.d("ShowCommentUtils", "[soft input] state: " + softInputState + ", adjust: " + softInputAdjust);
                }
                
                // 키보드가 보이는지는 내용 영역 높이로 추정한다.
                boolean softInputVisible = false;
                if ((softInputAdjust & WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN) == 0 || 
                		(softInputAdjust & WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING) == 0) {
                    final View root = activity.getWindow().getDecorView();
                    final View content = activity.findViewById(android.R.id.content);
                    final int rootHeight = root.getHeight();
                    final int contentHeight = content.getHeight();
                    if (rootHeight > 0 && contentHeight > 0) {
                        softInputVisible = (contentHeight < Math.round(rootHeight * 0.75));
                    }
                }
                
                if (softInputVisible) {
                    setSoftInputVisible(false);
                } else {
                    setMode(1);
                }
            }
        }
        return result;
    }
    
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        if (isEditMode()) {
            if (BuildFlags.isDebugEnabled()) {
                Log.d("ShowCommentEditText", "CharSequence(type): " + text.getClass().getSimpleName() + 
                        ", length: " + text.length() + 
                        ", start: " + start + 
                        ", before: " + lengthBefore + 
                        ", after: " + lengthAfter);
            }
            textChanged = true;
        }
    }
    
    /**
     * 붙여넣기 시 클립의 세로 탭을 줄바꿈으로 바꾼 임시 클립으로 붙여넣고
     * 원래 클립을 되돌려 놓는다.
     */
    @Override
    public boolean onTextContextMenuItem(final int id) {
        boolean result = false;
        if (android.R.id.paste == id && firstRun == false) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData data = null;
            if (hasTextClip(clipboard)) {
                data = clipboard.getPrimaryClip();
                if (data != null) {
                    CharSequence text = data.getItemAt(0).coerceToText(getContext());
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0, n = text.length(); i < n; ++i) {
                        final char ch = text.charAt(i);
                        if (BuildFlags.isDebugEnabled()) {
                            Log.d("ShowCommentEditText", "char: " + ch + "(0x" + Integer.toHexString(ch) + ")");
                        }
                        if (ch == '\u000b') {
                            builder.append('\n');
                        } else {
                            builder.append(ch);
                        }
                    }
                    
                    ClipData temporary = ClipData.newPlainText("TemporaryClipForPasteAction", builder);
                    
                    clipboard.setPrimaryClip(temporary);
                }
            }
            
            result = super.onTextContextMenuItem(id);
            
            if (data != null) {
                // Restore the original clip
                clipboard.setPrimaryClip(data);
            }
        } else {
            result = super.onTextContextMenuItem(id);
        }
        return result;
    }
    
    public void setOnModeChangeListener(final OnCommentModeChangeListener listener) {
        modeChangeListener = listener;
    }
}
