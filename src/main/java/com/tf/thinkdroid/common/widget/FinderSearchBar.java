package com.tf.thinkdroid.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tf.thinkdroid.common.util.MenuItemUtils;
import com.tf.thinkdroid.common.util.RtlUtils;
import com.tf.thinkdroid.common.util.SoftInputUtils;
import com.tf.thinkdroid.layout.rtl.RTLSupportLinearLayout;

/**
 * Represents a search bar & a edittext.
 */
final class FinderSearchBar extends RTLSupportLinearLayout {

    /** a parent view */
    final FinderView finder;

    /** a edittext */
    TFCommonEditText editText;

    /** a button to reset text */
    private ImageButton clearButton;
    private int clearButtonWidth;

    /**
     * Constructor
     *
     * @param finder A parent view.
     * @param context Context
     */
    public FinderSearchBar(final FinderView finder, Context context) {
        // Weight 1 lets this layout take all the width left over in the bar.
        super(context);
        this.finder = finder;

        // create a search bar;
        RelativeLayout view = new RelativeLayout(context);
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
        view.setLayoutParams(rlp);

        // get a margin from a parent view's resources.
        final int margin = finder.resources.getDimensionPixelSize(R.dimen.finder_edit_text_margin);

        // create a edittext
        editText = new TFCommonEditText(context);
        LinearLayout.LayoutParams lp_edittext = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, finder.editTextHeight);
        // setMarginStart and setMarginEnd exist only from API 17. Older versions get equal left
        // and right margins, which gives the same result because start and end use the same value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            lp_edittext.setMarginStart(margin);
            lp_edittext.setMarginEnd(margin);
        } else {
            lp_edittext.setMargins(margin, 0, margin, 0);
        }
        editText.setLayoutParams(lp_edittext);
        editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editText.setSingleLine();
        editText.setMaxLines(1);
        editText.setEllipsize(TextUtils.TruncateAt.END);
        // Caps the keyword at 1024 characters. Longer input or pasted text is cut to that length.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1024)});
        MenuItemUtils.setupEditTextMenu(context, editText);
        // OR-ing keeps any IME options already set on the edittext and adds the Done action.
        editText.setImeOptions(editText.getImeOptions() | EditorInfo.IME_ACTION_DONE);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int action, KeyEvent event) {
                // Done is consumed, so the default Done handling is skipped. Any other action
                // returns false and keeps its default handling.
                if (action == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager)finder.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden through the edittext's window token before focus is
                    // dropped. Clearing focus then runs the focus listener below with false.
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    editText.clearFocus();
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Only RTL contexts get right-aligned text. Otherwise the default gravity stays.
        if (RtlUtils.isRtlContext(context)) {
            editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        }
        editText.setTextSize(finder.resources.getInteger(R.integer.finder_text_size));
        editText.setTextColor(finder.textColor);
        editText.setHintTextColor(finder.hintTextColor);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    // The finder's flag is updated before the listener runs, so the listener reads
                    // the new state.
                    finder.editTextFocused = hasFocus;
                    if (finder.focusChangedListener != null) {
                        finder.focusChangedListener.onFocusChanged(hasFocus);
                    }
                }
            }
        );
        view.addView(editText);

        // prepare a clear button.
        final Drawable icon = context.getResources().getDrawable(R.drawable.finder_clear_icon);
        // This is the end padding the edittext keeps clear for the button: the button's right
        // margin plus the icon width. For example, 8px + 24px = 32px.
        clearButtonWidth = finder.resources.getDimensionPixelSize(R.dimen.finder_clear_button_margin) + icon.getIntrinsicWidth();

        // create a clear button
        clearButton = new ImageButton(context);
        FrameLayout.LayoutParams lp_clear = new FrameLayout.LayoutParams(finder.resources.getDimensionPixelSize(R.dimen.finder_clear_button_size),
                                                 finder.resources.getDimensionPixelSize(R.dimen.finder_clear_button_size),
                                                 Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        clearButton.setLayoutParams(lp_clear);
        clearButton.setBackgroundResource(R.drawable.finder_clear_button_background);
        clearButton.setImageDrawable(icon);
        clearButton.setContentDescription(finder.resources.getString(R.string.finder_clear));
        clearButton.setOnLongClickListener(finder.longClickListener);
        // Not focusable, so focus navigation never moves off the edittext onto this button.
        clearButton.setFocusable(false);

        // when a button clicked, clear the edittext!
        clearButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    clearText();

                    if (finder.finderCallback != null) {
                        FinderCallback callback = finder.finderCallback;
                    }
                }
            }
        );

        // align the clear button to the right, centered vertically.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                               RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);

        // Uses the same dimension as the first part of clearButtonWidth, so the button fits inside
        // the edittext's right padding. Both are physical right, not end, even in RTL.
        lp.rightMargin = finder.resources.getDimensionPixelSize(R.dimen.finder_clear_button_margin);
        view.addView(clearButton, lp);

        // add clear button's deviation
        editText.setPadding(finder.resources.getDimensionPixelSize(R.dimen.finder_edit_text_padding_left), 0, clearButtonWidth, 0);
        /// add search bar
        addView(view);
    }


    /**
     * Reset a EditText text.
     */
    public void clearText() {
        // Clearing the Editable notifies the text watchers with empty text, which disables the
        // find buttons and the clear button.
        editText.getText().clear();
    }

    /**
     * Add a EditText's callback.
     *
     * @param watcher a callback class.
     */
    public void addTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    /**
     * Set a EditText text.
     *
     * @param txt A set text.
     */
    public void setText(CharSequence txt) {
        editText.setText(txt);
    }

    /**
     * Change a EditText setting whether not display a extract view.
     *
     * @param disable A flag of whether not display extract view.
     */
    public void setDisableExtractUi(boolean disable) {
        editText.setDisableExtractUI(disable);
    }

    /**
     * Get a EditText text.
     *
     * @return EditText text.
     */
    public String getText() {
        // Returns a String copy; later edits do not change it.
        return editText.getText().toString();
    }

    /**
     * Sets the hint to be displayed in the edittext.
     *
     * @param hint A displayed hint.
     */
    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    /**
     * Set a clear button disabled or enabled.
     *
     * @param enabled A flag of showing enabled button.
     */
    public void setClearButtonEnabled(boolean enabled) {
        // Disabled is shown at alpha 0.4, the same as FinderImageButton.
        if (enabled) {
            clearButton.setAlpha(1f);
        } else {
            clearButton.setAlpha(0.4f);
        }

        clearButton.setEnabled(enabled);
    }

    /**
     * Request a focus on a edittext and show a keyboard.
     */
    public void requestFocusAndShowIme() {
        editText.requestFocus();
        showKeyboard();
    }

    /**
     * Show a keyboard activated an edittext.
     */
    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager)finder.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        SoftInputUtils.showSoftInputSafely(imm, editText, 0, null);
    }

    /**
     * Deactivate a edittext.
     */
    public void dropFocus() {
        editText.clearFocus();
    }

    /**
     * Set a edittext hardkey.
     *
     * @param l A edittext hardkey listener.
     */
    @Override
    public void setOnKeyListener(View.OnKeyListener l) {
        // Key listeners set on the bar go to the edittext instead; the bar itself never gets one.
        editText.setOnKeyListener(l);
    }
}
