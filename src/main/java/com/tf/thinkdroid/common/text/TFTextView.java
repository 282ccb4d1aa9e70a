package com.tf.thinkdroid.common.text;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

/**
 * A view that edits a text through the input method. The text it shows is its content (with the
 * caret and the input method's marks as spans); a {@link TextModel} set on it receives each
 * edit made to the content, so the document it stands for follows what is typed.
 */
public class TFTextView extends View implements TextViewAdapter {

    /** How the text given to {@link #setText(CharSequence, BufferType)} is kept. */
    public enum BufferType {
        NORMAL, SPANNABLE, EDITABLE
    }

    /** The input method's connection to this view while one is open. */
    protected InputConnection editor;

    /** The document's text, told of each edit of the content; null for a view that only shows. */
    protected TextModel model;

    private Editable content = new SpannableStringBuilder();

    /** Set while the content is being made to match the model, so that is not sent back. */
    private boolean syncing;

    private int batchDepth;

    /** Set from just before the content changes until just after. */
    private boolean contentChanging;

    private final TextWatcher modelWriter = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            contentChanging = true;
            if (!syncing && model != null && count > 0) {
                model.delete(start, start + count);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!syncing && model != null && count > 0) {
                model.insert(start, s, start, start + count);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            contentChanging = false;
            onContentChanged();
        }
    };

    public TFTextView(Context context) {
        super(context);
        content.setSpan(modelWriter, 0, 0, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }

    /**
     * Replaces the content, keeping the watchers; the model is not told (the text comes from it).
     */
    public void setText(CharSequence text, BufferType type) {
        syncing = true;
        try {
            content.replace(0, content.length(), text != null ? text : "");
        } finally {
            syncing = false;
        }
        invalidate();
    }

    @Override
    public void replaceText(boolean moveCaret, int start, int end, CharSequence text, int textStart, int textEnd) {
        int length = content.length();
        int s = Math.max(0, Math.min(start, length));
        int e = Math.max(s, Math.min(end, length));
        content.replace(s, e, text, textStart, textEnd);
        if (moveCaret) {
            Selection.setSelection(content, s + (textEnd - textStart));
        }
        invalidate();
    }

    /** Whether the content is being changed now (its watchers are being told). */
    protected final boolean isContentChanging() {
        return contentChanging;
    }

    /** Told after each change of the content. */
    protected void onContentChanged() {
        invalidate();
    }

    /** The text shown, with its spans. */
    public CharSequence getContent() {
        return content;
    }

    /** The text that holds the caret and the selection (as spans). */
    public Editable getCaret() {
        return content;
    }

    public void addTextWatcher(TextWatcher watcher) {
        content.setSpan(watcher, 0, content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }

    /** Runs an item of the text menu (cut, copy, paste...); false when the view has none. */
    public boolean onTextMenuItem(int id) {
        return false;
    }

    /** A run of edits starts that the input method makes as one. */
    public void beginBatchEdit() {
        batchDepth++;
    }

    public void endBatchEdit() {
        if (batchDepth > 0) {
            batchDepth--;
        }
    }

    /** The connection the input method edits the content through. */
    protected InputConnection createInputConnection() {
        return new BaseInputConnection(this, true) {
            @Override
            public Editable getEditable() {
                return content;
            }

            @Override
            public boolean beginBatchEdit() {
                TFTextView.this.beginBatchEdit();
                return true;
            }

            @Override
            public boolean endBatchEdit() {
                TFTextView.this.endBatchEdit();
                return true;
            }
        };
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        outAttrs.initialSelStart = Selection.getSelectionStart(content);
        outAttrs.initialSelEnd = Selection.getSelectionEnd(content);
        editor = createInputConnection();
        return editor;
    }

    /** Keys of a keyboard type into the content (characters, delete, enter). */
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (Selection.getSelectionStart(content) < 0) {
            Selection.setSelection(content, content.length());
        }
        if (android.text.method.TextKeyListener.getInstance().onKeyDown(this, content, keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        if (android.text.method.TextKeyListener.getInstance().onKeyUp(this, content, keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }
}
