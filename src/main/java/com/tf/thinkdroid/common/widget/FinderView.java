package com.tf.thinkdroid.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The find bar of the document screens: a keyword field with previous and next buttons, and, in
 * replace mode, a replacement field with replace and cancel buttons. A status line tells the
 * result (e.g. that nothing was found). The screen does the searching through the listeners.
 */
public class FinderView extends LinearLayout {

	/** The attributes the bar's look is themed with, in the order of the FinderView styleable. */
	private static final int[] ATTRS = { R.attr.mainBackground, R.attr.textViewBackground,
			R.attr.prevButtonBackground, R.attr.nextButtonBackground, R.attr.optionButtonBackground,
			R.attr.visibleFindIcon, R.attr.textViewColor, R.attr.textViewHintColor,
			R.attr.optionPopupBackground, R.attr.optionPopupTextColor };

	final Context context;
	final Resources resources;

	/** The height of the keyword fields. */
	final int editTextHeight;
	final int textColor;
	final int hintTextColor;

	FinderSearchBar findBar;
	FinderSearchBar replaceBar;
	FinderImageButton previousButton;
	FinderImageButton nextButton;
	Button replaceButton;
	private Button cancelButton;
	private LinearLayout replaceRow;
	private TextView statusView;
	private LinearLayout findRow;
	/** The button that shows and hides the replacement row; made when the screen asks for it. */
	private ImageButton replaceToggle;
	/** The search option check boxes (0 case sensitive, 1 whole words), made as the screen names them. */
	private LinearLayout optionRow;
	private final java.util.ArrayList<CheckBox> options = new java.util.ArrayList<CheckBox>();
	private OnOptionsListener optionsListener;

	boolean editTextFocused = false;
	private boolean replaceMode = false;

	/** Whether the last search found the keyword (true before any search). */
	private boolean textFound = true;

	/** Whether the search field is to hold the focus (and the keyboard be up) while the bar shows. */
	private boolean focusRequested = false;

	/** The popup window the bar is shown in, under its anchor; null when it is laid in the screen. */
	private PopupWindow popupWindow;
	private View popupAnchor;

	OnPreviousListener previousListener;
	OnNextListener nextListener;
	private OnReplaceListener replaceListener;
	private OnCancelListener cancelListener;
	private OnCloseListener closeListener;
	private OnKeywordChangeListener keywordChangeListener;
	OnFocusChangedListener focusChangedListener;
	FinderCallback finderCallback;

	/** Shows a button's description when it is long-pressed. */
	final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
		public boolean onLongClick(View v) {
			CharSequence description = v.getContentDescription();
			if (description == null) {
				return false;
			}
			Toast.makeText(context, description, Toast.LENGTH_SHORT).show();
			return true;
		}
	};

	public FinderView(Context context) {
		this(context, null);
	}

	public FinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.resources = context.getResources();
		setOrientation(VERTICAL);

		TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
		Drawable background = a.getDrawable(0);
		textColor = a.getColor(6, Color.BLACK);
		hintTextColor = a.getColor(7, Color.GRAY);
		a.recycle();
		if (background != null) {
			setBackground(background);
		}
		editTextHeight = resources.getDimensionPixelSize(R.dimen.finder_edit_text_height);

		FinderButtonListener buttonListener = new FinderButtonListener(this, (byte) 0);

		findRow = new LinearLayout(context);
		findRow.setOrientation(HORIZONTAL);
		findBar = new FinderSearchBar(this, context);
		findBar.editText.setId(R.id.tf_thinkdroid_commons_finder_find_edit_text);
		findBar.setHint(resources.getString(R.string.finder_find_hint));
		FinderTextWatcher findWatcher = new FinderTextWatcher(this, R.id.tf_thinkdroid_commons_finder_find_edit_text, (byte) 0);
		findBar.addTextWatcher(findWatcher);
		findBar.setOnKeyListener(findWatcher);
		findRow.addView(findBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		previousButton = new FinderImageButton(this, context, R.drawable.finder_previous,
				resources.getString(R.string.finder_previous), (byte) 0);
		previousButton.setId(R.id.tf_thinkdroid_commons_finder_find_previous_button);
		previousButton.setOnClickListener(buttonListener);
		previousButton.setOnLongClickListener(longClickListener);
		findRow.addView(previousButton);
		nextButton = new FinderImageButton(this, context, R.drawable.finder_next,
				resources.getString(R.string.finder_next), (byte) 0);
		nextButton.setId(R.id.tf_thinkdroid_commons_finder_find_next_button);
		nextButton.setOnClickListener(buttonListener);
		nextButton.setOnKeyListener(buttonListener);
		nextButton.setOnLongClickListener(longClickListener);
		findRow.addView(nextButton);
		addView(findRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		replaceRow = new LinearLayout(context);
		replaceRow.setOrientation(HORIZONTAL);
		replaceBar = new FinderSearchBar(this, context);
		replaceBar.editText.setId(R.id.tf_thinkdroid_commons_finder_replace_edit_text);
		replaceBar.setHint(resources.getString(R.string.finder_replace_hint));
		replaceBar.addTextWatcher(new FinderTextWatcher(this, R.id.tf_thinkdroid_commons_finder_replace_edit_text, (byte) 0));
		replaceRow.addView(replaceBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		replaceButton = new Button(context);
		replaceButton.setId(R.id.tf_thinkdroid_commons_finder_replace_button);
		replaceButton.setText(R.string.finder_replace);
		replaceButton.setOnClickListener(buttonListener);
		replaceRow.addView(replaceButton);
		cancelButton = new Button(context);
		cancelButton.setId(R.id.tf_thinkdroid_commons_finder_replace_cancel_button);
		cancelButton.setText(R.string.finder_cancel);
		cancelButton.setOnClickListener(buttonListener);
		replaceRow.addView(cancelButton);
		replaceRow.setVisibility(GONE);
		addView(replaceRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		statusView = new TextView(context);
		statusView.setTextColor(textColor);
		statusView.setVisibility(INVISIBLE);
		addView(statusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		previousButton.setEnabled(false);
		nextButton.setEnabled(false);
		findBar.setClearButtonEnabled(false);
		replaceBar.setClearButtonEnabled(false);
	}

	public void setOnPreviousListener(OnPreviousListener listener) {
		previousListener = listener;
	}

	public void setOnNextListener(OnNextListener listener) {
		nextListener = listener;
	}

	public void setOnReplaceListener(OnReplaceListener listener) {
		replaceListener = listener;
	}

	public void setOnCancelListener(OnCancelListener listener) {
		cancelListener = listener;
	}

	public void setOnCloseListener(OnCloseListener listener) {
		closeListener = listener;
	}

	public void setOnKeywordChangeListener(OnKeywordChangeListener listener) {
		keywordChangeListener = listener;
	}

	public void setOnEditTextFocusListener(OnFocusChangedListener listener) {
		focusChangedListener = listener;
	}

	public void setFinderCallback(FinderCallback callback) {
		finderCallback = callback;
	}

	/** The keyword to find. */
	public String getFindKeyword() {
		return findBar.getText();
	}

	/** The text the keyword is replaced with. */
	public String getReplaceKeyword() {
		return replaceBar.getText();
	}

	public void setFindKeywordText(CharSequence text) {
		findBar.setText(text);
	}

	public TFCommonEditText getFindEditText() {
		return findBar.editText;
	}

	public TFCommonEditText getReplaceEditText() {
		return replaceBar.editText;
	}

	public View getFindNextButton() {
		return nextButton;
	}

	public Button getReplaceButton() {
		return replaceButton;
	}

	public boolean isReplaceMode() {
		return replaceMode;
	}

	/** Shows or hides the replacement row. */
	public void setReplaceMode(boolean replace) {
		replaceMode = replace;
		replaceRow.setVisibility(replace ? VISIBLE : GONE);
		if (replace) {
			replaceButton.setEnabled(textFound && findBar.getText().length() > 0);
			replaceBar.setClearButtonEnabled(replaceBar.getText().length() > 0);
		}
	}

	public void toggleReplace() {
		setReplaceMode(!replaceMode);
	}

	/** Shows a result text (e.g. "Not found") under the fields. */
	public void setResultText(CharSequence text) {
		statusView.setText(text);
		statusView.setVisibility(VISIBLE);
	}

	View getStatusView() {
		return statusView;
	}

	/** Shows or hides the bar; shown, it takes the keyboard's input at once when asked to. */
	public void setVisibility(int visibility, boolean showKeyboard) {
		setVisibility(visibility);
		if (visibility == VISIBLE && showKeyboard) {
			showKeyboard();
		}
	}

	/** Puts the result text away. */
	public void closeResult() {
		statusView.setText(null);
		statusView.setVisibility(INVISIBLE);
	}

	/** The result line under the fields; dimmed while the last search found nothing. */
	public View getResultActionView() {
		return statusView;
	}

	/** Tells the bar whether the last search found the keyword: only found text can be replaced. */
	public void setTextFinded(boolean found) {
		textFound = found;
		if (replaceMode) {
			replaceButton.setEnabled(found && findBar.getText().length() > 0);
		}
	}

	/** The keyword field. */
	public View getKeywordView() {
		return findBar.editText;
	}

	/** The replacement field. */
	public View getReplaceView() {
		return replaceBar.editText;
	}

	/** Shows or hides the previous and next buttons. */
	public void setFindNavigationVisible(boolean visible) {
		previousButton.setVisibility(visible ? VISIBLE : GONE);
		nextButton.setVisibility(visible ? VISIBLE : GONE);
	}

	/** Records the popup window the screen shows the bar in, and the view it hangs under. */
	public void setPopupWindow(PopupWindow window, View anchor) {
		this.popupWindow = window;
		this.popupAnchor = anchor;
	}

	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	public View getPopupAnchor() {
		return popupAnchor;
	}

	public void setDisableExtractUI(boolean disable) {
		findBar.setDisableExtractUi(disable);
		replaceBar.setDisableExtractUi(disable);
	}

	/** Shows or hides the line of the search's messages (what was found, nothing found). */
	public void setMessageLayoutVisibility(int visibility) {
		statusView.setVisibility(visibility);
	}

	/** A bar that only finds: the replace row and its toggle are off. */
	public void setFindOnly(boolean findOnly) {
		if (findOnly) {
			setReplaceMode(false);
		}
		getReplaceToggle().setVisibility(findOnly ? GONE : VISIBLE);
	}

	public boolean isFocusRequested() {
		return focusRequested;
	}

	/** Gives the search field the focus and the keyboard, or takes them away. */
	public void setFocusRequested(boolean requested) {
		focusRequested = requested;
		if (requested) {
			findBar.requestFocusAndShowIme();
		} else {
			findBar.dropFocus();
		}
	}

	public void showKeyboard() {
		findBar.requestFocusAndShowIme();
	}

	/** Hides the bar and tells the close listener. */
	public void close() {
		setReplaceMode(false);
		findBar.dropFocus();
		setVisibility(GONE);
		if (closeListener != null) {
			closeListener.onClose();
		}
	}

	/** The button that acts on the found text: the replace button. */
	public Button getActionButton() {
		return replaceButton;
	}

	public View getNextButton() {
		return nextButton;
	}

	/** Whether the bar is on the screen. */
	public boolean isOpened() {
		return getVisibility() == VISIBLE && (popupWindow == null || popupWindow.isShowing());
	}

	/** Whether the keyword row is on the screen. */
	public boolean isSearchBarShown() {
		return isOpened() && findBar.getVisibility() == VISIBLE;
	}

	public PopupWindow getPopup() {
		return popupWindow;
	}

	public View getAnchor() {
		return popupAnchor;
	}

	/** The replacement row. */
	public View getReplaceBar() {
		return replaceRow;
	}

	public boolean isReplaceVisible() {
		return replaceRow.getVisibility() == VISIBLE;
	}

	/** Takes the replacement field's focus away (the row is then hidden by a toggle). */
	public void hideReplace() {
		replaceBar.dropFocus();
	}

	/** Puts the keyboard's input into the replacement field. */
	public void setReplaceKeyWordFocus() {
		replaceBar.requestFocusAndShowIme();
	}

	/** The button at the end of the keyword row that shows and hides the replacement row. */
	public ImageButton getReplaceToggle() {
		if (replaceToggle == null) {
			replaceToggle = new ImageButton(context);
			replaceToggle.setImageResource(android.R.drawable.ic_menu_edit);
			replaceToggle.setBackgroundColor(Color.TRANSPARENT);
			replaceToggle.setContentDescription(resources.getString(R.string.finder_replace));
			replaceToggle.setOnLongClickListener(longClickListener);
			replaceToggle.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					toggleReplace();
				}
			});
			findRow.addView(replaceToggle);
		}
		return replaceToggle;
	}

	/** Names the search option at the index (0 case sensitive, 1 whole words) and shows its check box. */
	public void setOption(int index, String label) {
		if (optionRow == null) {
			optionRow = new LinearLayout(context);
			optionRow.setOrientation(HORIZONTAL);
			addView(optionRow, indexOfChild(replaceRow) + 1,
					new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		while (options.size() <= index) {
			final int id = options.size();
			CheckBox box = new CheckBox(context);
			box.setTextColor(textColor);
			box.setVisibility(GONE);
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton button, boolean checked) {
					if (optionsListener != null) {
						optionsListener.onChangeChecked(id, checked);
					}
				}
			});
			options.add(box);
			optionRow.addView(box);
		}
		CheckBox box = options.get(index);
		box.setText(label);
		box.setVisibility(VISIBLE);
	}

	public boolean isOptionChecked(int index) {
		return index < options.size() && options.get(index).isChecked();
	}

	/** Told when a search option is checked or unchecked, with the option's index. */
	public void setOnOptionsListener(OnOptionsListener listener) {
		this.optionsListener = listener;
	}

	/** Runs before any of the bar's buttons does its work: the last result is put away. */
	void beforeButtonClick() {
		statusView.setVisibility(INVISIBLE);
	}

	void findPrevious() {
		if (previousListener != null && findBar.getText().length() > 0) {
			previousListener.onPrevious();
		}
	}

	void findNext() {
		if (nextListener != null && findBar.getText().length() > 0) {
			nextListener.onNext();
		}
	}

	void replace() {
		if (replaceMode && replaceListener != null && findBar.getText().length() > 0) {
			replaceListener.onReplace();
		}
	}

	void cancelReplace(View v) {
		setReplaceMode(false);
		if (cancelListener != null) {
			cancelListener.onCancel();
		}
	}

	void notifyKeywordChanged(CharSequence keyword, int viewId) {
		if (keywordChangeListener == null) {
			return;
		}
		if (viewId == R.id.tf_thinkdroid_commons_finder_find_edit_text) {
			keywordChangeListener.onKeywordChange(keyword);
		} else {
			keywordChangeListener.onReplaceKeywordChange(keyword);
		}
	}
}
