/*
 * Editor screen for one run of styled text. The caller passes the text, a SpanFormat and optional
 * lists of sizes, families and colours through intent extras, and a preview shows the text with
 * the chosen family, size, colours, bold, italic, underline, strike and super- or subscript. Each
 * control writes straight into the shared format, sets modified and redraws the preview. Done and
 * the save buttons put the format, text and modified flag into the result, while the discard paths
 * finish without it. A retained StateHolder fragment carries format and modified across
 * recreation.
 */
package com.seltatec.touchspan;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tf.thinkdroid.common.util.FontTextUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.seltatec.touchspan.widget.ColorChooser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements every listener interface itself, so one instance handles spinners, toggles, image
 * buttons, the radio group, colour choosers and size animations, dispatching on the source view's
 * id.
 */
public class TouchSpanActivity extends Activity implements //
    ValueAnimator.AnimatorUpdateListener, //
    View.OnClickListener, View.OnLongClickListener, //
    AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, //
    RadioGroup.OnCheckedChangeListener, ColorChooser.OnItemSelectedListener {

  private static final String TAG = "TouchSpanActivity";

  /**
   * Icon labels for the style buttons; prepareTextStyleMenus spans each with the style it stands
   * for.
   */
  public static final String TEXT_ICON_BOLD = "B";

  public static final String TEXT_ICON_ITALIC = "I";

  public static final String TEXT_ICON_UNDERLINE = "U";

  public static final String TEXT_ICON_STRIKE = "S";

  public static final String TEXT_ICON_SCRIPT = "X2";

  /**
   * Relative size of super- and subscript text: a 20 px run is drawn at 10 px.
   */
  public static final float TEXT_SCRIPT_RATIO = 0.5f;

  /**
   * Float multiplier for preview text sizes; 1.0 when absent.
   */
  public static final String EXTRA_PREVIEW_SCALE = "com.seltatec.touchspan.PREVIEW_SCALE";

  /**
   * Boolean; when true and the text or format was changed, leaving asks whether to save instead of
   * finishing directly.
   */
  public static final String EXTRA_SAVE_ON_CANCEL = "com.seltatec.touchspan.SAVE_ON_CANCEL";

  /**
   * Initial text to edit on input, and the edited plain text in the result.
   */
  public static final String EXTRA_STRING_TEXT = "com.seltatec.touchspan.TEXT";

  /**
   * Parcelable SpanFormat to start from, and the edited one in the result. It must be present when
   * there is no retained state, since preparation dereferences it.
   */
  public static final String EXTRA_FORMAT = "com.seltatec.touchspan.FORMAT";

  /**
   * Result flag telling whether anything was changed.
   */
  public static final String EXTRA_MODIFIED = "com.seltatec.touchspan.MODIFIED";

  /**
   * Sizes in pt separated by '|', e.g. "8|10|12"; null or empty uses
   * R.array.sizeListDefaultValues.
   */
  public static final String EXTRA_TEXT_SIZE_LIST = "com.seltatec.touchspan.SIZE_LIST";

  /**
   * String array of family names; null falls back to DEFAULT_FAMILIES.
   */
  public static final String EXTRA_TYPEFACE_LIST = "com.seltatec.touchspan.TYPEFACE_LIST";

  /**
   * Colour list string handed to the chooser. An empty string hides the chooser, its label and the
   * radio group, while null keeps the chooser's own colours.
   */
  public static final String EXTRA_FOREGROUND_COLOR_LIST = "com.seltatec.touchspan.FOREGROUND_COLOR_LIST";

  /**
   * Same rules as the foreground list.
   */
  public static final String EXTRA_BACKGROUND_COLOR_LIST = "com.seltatec.touchspan.BACKGROUND_COLOR_LIST";

  /**
   * When present, these replace the colour section labels and the radio button texts.
   */
  public static final String EXTRA_FOREGROUND_COLOR_LABEL = "com.seltatec.touchspan.FOREGROUND_COLOR_LABEL";

  public static final String EXTRA_BACKGROUND_COLOR_LABEL = "com.seltatec.touchspan.BACKGROUND_COLOR_LABEL";

  /**
   * Fallback family list used when the intent gives none.
   */
  private static final String[] DEFAULT_FAMILIES = new String[] {
    "sans-serif",
      "serif",
      "monospace" };

  /**
   * 입력된 list 내에 value가 없는 경우 정렬을 해서 추가하고, 해당 인자 array를 반환한다.
   */
  private static int[] combineList(int[] list, int value) {
    // The linear search leaves i at the match, or at list.length when absent. Example: {8, 10, 12}
    // with 11 gives {8, 10, 11, 12}; with 10 the same array comes back, and only an array that
    // grows gets sorted.
    int i;
    for (i = 0; i < list.length; i++) {
      if (list[i] == value) {
        break;
      }
    }
    if (i == list.length) {
      int[] newList = new int[list.length + 1];
      System.arraycopy(list, 0, newList, 0, list.length);
      newList[list.length] = value;
      Arrays.sort(newList);
      list = newList;
    }
    return list;
  }

  private static int[] parseIntoIntArray(String str) {
    // split takes a regex, so the pipe is escaped. "8|10|12" becomes {8, 10, 12}, and any piece
    // that is not an integer makes Integer.parseInt throw NumberFormatException.
    String[] index = str.split("\\|");
    int[] result = new int[index.length];

    for (int i = 0; i < index.length; i++) {
      result[i] = Integer.parseInt(index[i]);
    }

    return result;
  }

  static int peekSelectorPosition(AbsListView popup) {
    // Reads AbsListView's private mSelectorPosition through reflection. Any failure, such as the
    // field not existing on this platform build, is swallowed and leaves -1.
    int position = -1;
    try {
      Field selectorPositionField = AbsListView.class.getDeclaredField("mSelectorPosition");
      selectorPositionField.setAccessible(true);
      position = selectorPositionField.getInt(popup);
    } catch (Exception e) {
    }
    return position;
  }

  /**
   * Size list adapter; previewTextSize reads sizes from it by position, so it must be set before
   * any size selection arrives.
   */
  private ArrayAdapter sizeAdapter;

  /**
   * Package-visible so the listener classes can read and clear the text.
   */
  EditText editText;
  /** preview of the formatted text */
  private TextView textView;

  /**
   * Format being edited, shared with the listeners and changed in place by every control; null
   * until prepare runs.
   */
  SpanFormat format = null;

  /**
   * Set by any edit and never cleared here. Together with EXTRA_SAVE_ON_CANCEL it decides whether
   * leaving asks to save, and it is returned as EXTRA_MODIFIED.
   */
  boolean modified = false;

  /**
   * Scale for preview text sizes, read from EXTRA_PREVIEW_SCALE in prepareActionBar.
   */
  private float previewScale = 1.0f;

  private void attachDragToOpenTracker(final Spinner spinner) throws IllegalAccessException,
      NoSuchFieldException {
    // Reads Spinner's private popup field; getDeclaredField throws NoSuchFieldException if it is
    // absent, which prepareFormatMenus catches. Only a ListPopupWindow popup, as in drop-down
    // mode, gets the touch listener; otherwise nothing is attached.
    final String listPopupWindowName = "mPopup";
    Field popupField = Spinner.class.getDeclaredField(listPopupWindowName);
    popupField.setAccessible(true);
    Object obj = popupField.get(spinner);
    if (obj instanceof ListPopupWindow) {
      final ListPopupWindow popup = (ListPopupWindow) obj;
      spinner.setOnTouchListener(new DropDownTouchListener(this, popup, spinner));
    }
  }

  final void commit() {
    // Builds the result without finishing, so callers finish or run back handling afterwards. A
    // result only reaches the caller if it is set before the activity finishes. The text is stored
    // as a plain string, so spans in the edit field are dropped.
    final Intent styleIntent = new Intent();
    styleIntent.putExtra(EXTRA_FORMAT, format);
    final String text = editText.getText().toString();
    styleIntent.putExtra(EXTRA_STRING_TEXT, text);
    styleIntent.putExtra(EXTRA_MODIFIED, modified);
    setResult(RESULT_OK, styleIntent);
  }

  private Drawable getImageButtonBackground(boolean checked) {
    // A checked button gets the theme's pressed highlight as a plain drawable, so it stays lit. An
    // unchecked one gets a state list that shows the highlight only while pressed.
    int[] attrs = { android.R.attr.colorPressedHighlight };
    TypedArray ta = getTheme().obtainStyledAttributes(attrs);
    Drawable bg = ta.getDrawable(0);
    ta.recycle();

    if (!checked) {
      StateListDrawable stateListDrawable = new StateListDrawable();
      stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, bg);
      bg = stateListDrawable;
    }
    return bg;
  }

  private Drawable getToggleButtonBackground() {
    // The highlight shows while the toggle is checked or pressed, and each state gets its own
    // drawable from getDrawable.
    int[] attrs = { android.R.attr.colorPressedHighlight };
    TypedArray ta = getTheme().obtainStyledAttributes(attrs);
    StateListDrawable bg = new StateListDrawable();
    bg.addState(new int[] { android.R.attr.state_checked }, ta.getDrawable(0));
    bg.addState(new int[] { android.R.attr.state_pressed }, ta.getDrawable(0));
    ta.recycle();
    return bg;
  }

  private void prepare() {
    // use persisted data primarily
    final StateHolder stateObject = (StateHolder) getFragmentManager().findFragmentByTag(
        "StateHolder");
    if (stateObject == null) {
      // otherwise the input argument
      Intent inputIntent = getIntent();
      format = inputIntent.getParcelableExtra(EXTRA_FORMAT);

      // The new holder starts empty. onSaveInstanceState fills it, and on recreation the branch
      // below restores format and modified from it.
      StateHolder stateHolder = new StateHolder();
      getFragmentManager().beginTransaction().add(stateHolder, "StateHolder").commit();
    } else {
      format = stateObject.format;
      modified = stateObject.modified;
    }

    // Order matters: prepareActionBar sets editText and its watcher, prepareBody sets textView and
    // draws the first preview, and prepareFormatMenus builds the controls from format.
    prepareActionBar();
    prepareBody();
    prepareFormatMenus();

    // Puts the cursor after the last character.
    editText.setSelection(editText.length());
  }

  private void prepareActionBar() {
    ActionBar actionBar = getActionBar();

    // show only the custom view, hiding home and title
    actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
        ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
    actionBar.setCustomView(R.layout.actionbar_touchspan_done);

    View doneButton = actionBar.getCustomView().findViewById(R.id.doneButton);
    doneButton.setOnClickListener(new DoneListener(this));

    // Text and preview scale are read from the intent every time, including after recreation.
    Intent inputIntent = getIntent();
    String input = inputIntent.getStringExtra(EXTRA_STRING_TEXT);
    previewScale = inputIntent.getFloatExtra(EXTRA_PREVIEW_SCALE, 1.0f);

    ImageView clearTextView = (ImageView) findViewById(R.id.clearTextView);
    clearTextView.setOnClickListener(new ClearTextListener(this));

    editText = (EditText) findViewById(R.id.editText);
    editText.setText(input);
    // Right padding grows by the clear icon's width plus its horizontal margins. For example, 8 px
    // padding, 4 + 4 px margins and a 24 px icon give 40 px.
    int offset = editText.getPaddingRight();
    if (clearTextView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
      ViewGroup.MarginLayoutParams clearTextLayoutParams = (ViewGroup.MarginLayoutParams) clearTextView
          .getLayoutParams();
      offset += clearTextLayoutParams.leftMargin + clearTextLayoutParams.rightMargin;
    }
    offset += clearTextView.getDrawable().getIntrinsicWidth();
    editText.setPadding(editText.getPaddingLeft(), editText.getPaddingTop(), offset, editText.getPaddingBottom());
    // The watcher is added after the initial setText. Loading the text therefore neither marks it
    // modified nor calls previewStyle before prepareBody has set textView.
    editText.addTextChangedListener(new EditTextWatcher(this));
  }

  private void prepareBody() {
    // Builds the first preview from the intent text, converted first when FontTextUtils says the
    // family needs it; textView must be looked up before runFormatToPreviewPanel draws into it.
    String input = getIntent().getStringExtra(EXTRA_STRING_TEXT);

    String fName = format.familyName;
    textView = (TextView) findViewById(R.id.applyToSelectionView);
    runFormatToPreviewPanel(format);
    previewStyle(FontTextUtils.needsTextConversion(fName) ? FontTextUtils.convertText(input) : input);
  }

  private void prepareFormatMenus() {
    final Intent inputIntent = getIntent();

    // Text typeface section - TypefaceAdapter adapter
    final Spinner typefaceSpinnerView = (Spinner) findViewById(R.id.applyToTypefaceSpinner);

    String[] typefaceList = getIntent().getStringArrayExtra(EXTRA_TYPEFACE_LIST);
    if (typefaceList == null) {
      typefaceList = DEFAULT_FAMILIES;
    }
    final ArrayAdapter typefaceAdapter = new TypefaceAdapter(this, this, // context
        android.R.layout.simple_spinner_dropdown_item, typefaceList);

    typefaceSpinnerView.setAdapter(typefaceAdapter);
    typefaceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    typefaceSpinnerView.setSelection(0, true); // init default selection to
                                               // indicate this item explicitly
    for (int i = 0; i < typefaceList.length; i++) {
      if (typefaceList[i].equals(format.familyName)) {
        typefaceSpinnerView.setSelection(i, true);
        break;
      }
    }

    // Text size section
    final Spinner textSizeSpinnerView = (Spinner) findViewById(R.id.applyToTextSizeSpinner);
    String sizeListString = inputIntent.getStringExtra(EXTRA_TEXT_SIZE_LIST);
    int[] ptList;
    // A missing or empty list falls back to the resource defaults.
    if (sizeListString == null || sizeListString.length() == 0) {
      ptList = getResources().getIntArray(R.array.sizeListDefaultValues);
    } else {
      ptList = parseIntoIntArray(sizeListString);
    }
    // Adds the current size if the list lacks it, so the spinner can show it.
    ptList = combineList(ptList, format.sizePt);
    // Height of the preview area follows the list's last size at 80% and scale 1. A last entry of
    // 72 pt gives 57.6 pt, which at 320 dpi is 256 px.
    int size = ptList[ptList.length - 1];
    View textLayout = findViewById(R.id.applyToTextView);
    float ptInPx = ptToPx(this, size * 0.8f, 1.0f);
    textLayout.getLayoutParams().height = (int) ptInPx;
    List<String> sz = new ArrayList<String>(ptList.length);
    for (int ptVal : ptList) {
      sz.add(String.valueOf(ptVal));
    }
    // binarySearch looks for the current size, which combineList has made sure is in the list.
    final int textSizeSpinnerIdx = Arrays.binarySearch(ptList, format.sizePt);
    sizeAdapter = new SizeAdapter(this, this, android.R.layout.simple_spinner_dropdown_item, sz);

    sizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    textSizeSpinnerView.setAdapter(sizeAdapter);
    textSizeSpinnerView.setSelection(textSizeSpinnerIdx, true);

    // Drag tracking reads private framework fields and is tried only from KitKat on; a failure
    // leaves the spinner without it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      try {
        // attach operation
        attachDragToOpenTracker(textSizeSpinnerView);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // - Section - Text foreground color adapter
    String foregroundColorListString = inputIntent.getStringExtra(EXTRA_FOREGROUND_COLOR_LIST);
    final ColorChooser foregroundColorChooser = (ColorChooser) findViewById(R.id.foregroundColorChooser);
    final TextView foregroundTextView = (TextView) findViewById(R.id.foregroundTextView);
    // An empty list string hides this section, null leaves the chooser's own colours, and anything
    // else is handed to setColors. In every case the format's colour is then selected.
    if ("".equals(foregroundColorListString)) { // don't show
      if (foregroundTextView != null) {
        foregroundTextView.setVisibility(View.GONE);
      }
      foregroundColorChooser.setVisibility(View.GONE);
    } else if (foregroundColorListString != null) {
      foregroundColorChooser.setColors(foregroundColorListString);
    }
    foregroundColorChooser.select(format.foregroundColor);

    // - Section - Text background color adapter
    String backgroundColorListString = inputIntent.getStringExtra(EXTRA_BACKGROUND_COLOR_LIST);
    final ColorChooser backgroundColorChooser = (ColorChooser) findViewById(R.id.backgroundColorChooser);
    final TextView backgroundTextView = (TextView) findViewById(R.id.backgroundTextView);
    // Same three cases as the foreground list.
    if ("".equals(backgroundColorListString)) { // don't show
      if (backgroundTextView != null) {
        backgroundTextView.setVisibility(View.GONE);
      }
      backgroundColorChooser.setVisibility(View.GONE);
    } else if (backgroundColorListString != null) {
      backgroundColorChooser.setColors(backgroundColorListString);
    }
    backgroundColorChooser.select(format.backgroundColor);

    // - Section - customized color labels
    String foregroundColorLabel = inputIntent.getStringExtra(EXTRA_FOREGROUND_COLOR_LABEL);
    String backgroundColorLabel = inputIntent.getStringExtra(EXTRA_BACKGROUND_COLOR_LABEL);
    if (foregroundTextView != null && foregroundColorLabel != null) {
      foregroundTextView.setText(foregroundColorLabel);
    }
    if (backgroundTextView != null && backgroundColorLabel != null) {
      backgroundTextView.setText(backgroundColorLabel);
    }

    RadioGroup radioGroup = (RadioGroup) findViewById(R.id.colorRadioGroup);
    if (radioGroup != null) {
      // The radio group switches between the two choosers, so it is hidden when either list string
      // is empty.
      if ("".equals(backgroundColorListString) || "".equals(foregroundColorListString)) {
        radioGroup.setVisibility(View.GONE);
      }
      if (foregroundColorLabel != null) {
        ((RadioButton) radioGroup.findViewById(R.id.foregroundRadioButton))
            .setText(foregroundColorLabel);
      }
      if (backgroundColorLabel != null) {
        ((RadioButton) radioGroup.findViewById(R.id.backgroundRadioButton))
            .setText(backgroundColorLabel);
      }
    }

    // Listeners are attached only after the initial selections are set.
    typefaceSpinnerView.setOnItemSelectedListener(this);
    textSizeSpinnerView.setOnItemSelectedListener(this);
    foregroundColorChooser.setOnItemSelectedListener(this);
    backgroundColorChooser.setOnItemSelectedListener(this);
    if (radioGroup != null) {
      radioGroup.setOnCheckedChangeListener(this);
    }
    prepareTextStyleMenus();
  }

  private void prepareTextStyleMenus() {
    View boldButton = findViewById(R.id.boldButton);
    View italicButton = findViewById(R.id.italicButton);
    View underlineButton = findViewById(R.id.underlineButton);
    View strikeButton = findViewById(R.id.strikeButton);
    View superscriptButton = findViewById(R.id.superscriptButton);
    View subscriptButton = findViewById(R.id.subscriptButton);

    // The layout decides the variant. If the bold button is a ToggleButton, all six are treated as
    // toggles; otherwise they are image views whose checked look comes from the background.
    if (boldButton instanceof ToggleButton) {

      ToggleButton boldToggle = (ToggleButton) boldButton;
      ToggleButton italicToggle = (ToggleButton) italicButton;
      ToggleButton underlineToggle = (ToggleButton) underlineButton;
      ToggleButton strikeToggle = (ToggleButton) strikeButton;
      ToggleButton superscriptToggle = (ToggleButton) superscriptButton;
      ToggleButton subscriptToggle = (ToggleButton) subscriptButton;

      // Each label is spanned with the style it stands for, and the same text is used for on and
      // off, so the letter never changes with the state.
      SpannableString sp = new SpannableString(TEXT_ICON_BOLD);
      sp.setSpan(new StyleSpan(Typeface.BOLD), 0, TEXT_ICON_BOLD.length(), 0);
      boldToggle.setText(sp);
      boldToggle.setTextOn(sp);
      boldToggle.setTextOff(sp);
      boldToggle.setBackgroundDrawable(getToggleButtonBackground());
      // setChecked runs before the listeners are attached below, so restoring the initial state
      // doesn't count as an edit.
      boldToggle.setChecked(format.isBold());

      sp = new SpannableString("I");
      sp.setSpan(new StyleSpan(Typeface.ITALIC), 0, TEXT_ICON_ITALIC.length(), 0);
      italicToggle.setText(sp);
      italicToggle.setTextOn(sp);
      italicToggle.setTextOff(sp);
      italicToggle.setBackgroundDrawable(getToggleButtonBackground());
      italicToggle.setChecked(format.isItalic());

      sp = new SpannableString("U");
      sp.setSpan(new UnderlineSpan(), 0, TEXT_ICON_UNDERLINE.length(), 0);
      underlineToggle.setText(sp);
      underlineToggle.setTextOn(sp);
      underlineToggle.setTextOff(sp);
      underlineToggle.setBackgroundDrawable(getToggleButtonBackground());
      underlineToggle.setChecked(format.isUnderline());

      sp = new SpannableString("S");
      sp.setSpan(new StrikethroughSpan(), 0, TEXT_ICON_STRIKE.length(), 0);
      strikeToggle.setText(sp);
      strikeToggle.setTextOn(sp);
      strikeToggle.setTextOff(sp);
      strikeToggle.setBackgroundDrawable(getToggleButtonBackground());
      strikeToggle.setChecked(format.isStrike());

      // "X2" shows the X at 80% size and the 2 as a superscript at half size; the subscript icon
      // below mirrors it.
      sp = new SpannableString("X2");
      sp.setSpan(new RelativeSizeSpan(0.8f), 0, 1, 0);
      setScriptSpan(sp, 1, 2, true);
      superscriptToggle.setText(sp);
      superscriptToggle.setTextOn(sp);
      superscriptToggle.setTextOff(sp);
      superscriptToggle.setBackgroundDrawable(getToggleButtonBackground());
      superscriptToggle.setChecked(format.isSuperscript());

      sp = new SpannableString("X2");
      sp.setSpan(new RelativeSizeSpan(0.8f), 0, 1, 0);
      setScriptSpan(sp, 1, 2, false);
      subscriptToggle.setText(sp);
      subscriptToggle.setTextOn(sp);
      subscriptToggle.setTextOff(sp);
      subscriptToggle.setBackgroundDrawable(getToggleButtonBackground());
      subscriptToggle.setChecked(format.isSubscript());

      boldToggle.setOnCheckedChangeListener(this);
      italicToggle.setOnCheckedChangeListener(this);
      underlineToggle.setOnCheckedChangeListener(this);
      strikeToggle.setOnCheckedChangeListener(this);
      superscriptToggle.setOnCheckedChangeListener(this);
      subscriptToggle.setOnCheckedChangeListener(this);
    } else { // image buttons

      ImageView boldImageView = (ImageView) boldButton;
      ImageView italicImageView = (ImageView) italicButton;
      ImageView underlineImageView = (ImageView) underlineButton;
      ImageView strikeImageView = (ImageView) strikeButton;
      ImageView superscriptImageView = (ImageView) superscriptButton;
      ImageView subscriptImageView = (ImageView) subscriptButton;

      // Image buttons carry their on/off state only in the background drawable, which onClick
      // swaps.
      boldImageView.setBackgroundDrawable(getImageButtonBackground(format.isBold()));
      italicImageView.setBackgroundDrawable(getImageButtonBackground(format.isItalic()));
      underlineImageView.setBackgroundDrawable(getImageButtonBackground(format.isUnderline()));
      strikeImageView.setBackgroundDrawable(getImageButtonBackground(format.isStrike()));
      superscriptImageView.setBackgroundDrawable(getImageButtonBackground(format.isSuperscript()));
      subscriptImageView.setBackgroundDrawable(getImageButtonBackground(format.isSubscript()));

      boldImageView.setOnClickListener(this);
      italicImageView.setOnClickListener(this);
      underlineImageView.setOnClickListener(this);
      strikeImageView.setOnClickListener(this);
      superscriptImageView.setOnClickListener(this);
      subscriptImageView.setOnClickListener(this);
    }

    // Long presses on every button show its hint.
    boldButton.setOnLongClickListener(this);
    italicButton.setOnLongClickListener(this);
    underlineButton.setOnLongClickListener(this);
    strikeButton.setOnLongClickListener(this);
    superscriptButton.setOnLongClickListener(this);
    subscriptButton.setOnLongClickListener(this);
  }

  final void previewStyle(String base) {
    SpannableString text = new SpannableString(base);
    // Bold and italic are always painted by FakeStyleSpan, since createTypeface only yields NORMAL
    // faces; with neither set the span changes nothing.
    int fakeStyle = Typeface.NORMAL;
    if (format.isBold()) {
      fakeStyle |= Typeface.BOLD;
    }
    if (format.isItalic()) {
      fakeStyle |= Typeface.ITALIC;
    }
    text.setSpan(new FakeStyleSpan(fakeStyle), 0, text.length(), 0);
    if (format.isUnderline()) {
      text.setSpan(new UnderlineSpan(), 0, text.length(), 0);
    }
    if (format.isStrike()) {
      text.setSpan(new StrikethroughSpan(), 0, text.length(), 0);
    }
    // Super- and subscript both cover the whole text at half size, and the click handlers keep at
    // most one of them set.
    if (format.isSuperscript()) {
      setScriptSpan(text, 0, text.length(), true);
    }
    if (format.isSubscript()) {
      setScriptSpan(text, 0, text.length(), false);
    }
    if (base != null) {
      textView.setText(text);
    }
  }

  final void previewTextSize(int position) {
    // Reads the size at position from the adapter and stores it in the format. Only a real change
    // marks the edit and starts an animation: 10 to 12 pt animates the preview through the values
    // in between via onAnimationUpdate. Called from onItemSelected and from the drop-down drag
    // tracker.
    int oldSize = format.sizePt;
    String fromListString = (String) sizeAdapter.getItem(position);
    format.sizePt = Integer.valueOf(fromListString);
    if (oldSize != format.sizePt) {
      modified = true;
      Log.d(TAG, " - textSize : " + oldSize + ">" + format.sizePt);
      ValueAnimator vA = ValueAnimator.ofFloat(oldSize, format.sizePt);
      vA.addUpdateListener(this);
      vA.start();
    }
  }

  /**
   * Converts a size in pt into px using the display metrics, multiplied by the given scale factor.
   */
  public static float ptToPx(Activity activity, float sizePt, float scale) {
    // applyDimension with COMPLEX_UNIT_PT gives sizePt × xdpi / 72. For example, 12 pt at 320 dpi
    // is about 53.3 px, and scale 1.5 makes it 80 px.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, sizePt, activity.getResources()
        .getDisplayMetrics())
        * scale;
  }

  private void setDropShadowBackground() {
    Context context = this;
    // fullDark is read from the alert dialog style, giving the frame a dialog panel background.
    final TypedArray a = context.getTheme().obtainStyledAttributes(null,
        new int[] { android.R.attr.fullDark }, android.R.attr.alertDialogStyle, 0);
    Drawable fullDark = a.getDrawable(0);

    // preserve padding value as setting background changes padding
    View mainFrame = findViewById(R.id.mainFrame);
    int padding[] = { mainFrame.getPaddingLeft(), mainFrame.getPaddingTop(),
        mainFrame.getPaddingRight(), mainFrame.getPaddingBottom() };
    mainFrame.setBackgroundDrawable(fullDark);
    mainFrame.setPadding(padding[0], padding[1], padding[2], padding[3]);

    a.recycle();
  }

  private void setFinishOnTouchOutside() {
    // One Rect is created here and refilled by the outside-touch listener on every press.
    final Rect mainFrameVisibleRect = new Rect();
    final View mainFrame = findViewById(R.id.mainFrame);

    // Listening on the decor view catches presses anywhere in the window, including outside the
    // main frame.
    getWindow().getDecorView().setOnTouchListener(new OutsideTouchListener(this, mainFrame, mainFrameVisibleRect));
  }

  /**
   * Applies a superscript or subscript span together with a reduced relative size to the range.
   */
  private void setScriptSpan(Spannable spannable, int start, int end, boolean isSuper) {
    // Example: in a 40 px preview the run is drawn at 20 px, raised above or lowered below the
    // baseline.
    final float scriptRatio = TEXT_SCRIPT_RATIO;
    if (isSuper) {
      spannable.setSpan(new SuperscriptSpan(), start, end, 0);
      spannable.setSpan(new RelativeSizeSpan(scriptRatio), start, end, 0);
    } else {
      spannable.setSpan(new RelativeSizeSpan(scriptRatio), start, end, 0);
      spannable.setSpan(new SubscriptSpan(), start, end, 0);
    }
  }

  final boolean shouldFinishDirectly() {
    // True unless EXTRA_SAVE_ON_CANCEL is true and something changed. Save-on-cancel with no
    // change, or no save-on-cancel at all, finishes without asking.
    return !getIntent().getBooleanExtra(EXTRA_SAVE_ON_CANCEL, false) || !modified;
  }

  /**
   * buttonListeners needs at least two entries: index 0 goes to the positive button, index 1 to
   * the neutral. The negative button has no listener and only dismisses the dialog.
   */
  final void showFinishDialog(DialogInterface.OnClickListener[] buttonListeners) {
    Intent inputIntent = getIntent();
    // The message names the file that IntentUtils derives from the intent.
    String label = IntentUtils.getFileNameFromIntent(getContentResolver(), inputIntent);
    String message = getString(R.string.touchspan_dialog_save_confirm_message, label);
    AlertDialog dialog = new AlertDialog.Builder(this).setMessage(message)
        .setPositiveButton(R.string.confirm, buttonListeners[0])
        .setNegativeButton(R.string.cancel, null)
        .setNeutralButton(R.string.touchspan_dialog_discard_button, buttonListeners[1]).create();

    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.show();
  }

  private void touch() {
    // Marks the edit as changed; nothing in this activity sets it back to false.
    modified = true;
  }

  protected Typeface createTypeface(String familyName) {
    // Only the NORMAL style is created, and bold and italic are painted by FakeStyleSpan.
    // TypefaceAdapter calls this too, so an override changes both the preview and the family list.
    return Typeface.create(familyName, Typeface.NORMAL);
  }

  final void superOnBackPressed() {
    // Lets the dialog listeners run the default back handling, which finishes, without passing
    // through the save check in onBackPressed again.
    super.onBackPressed();
  }

  /* 
   * value is float type.
   */
  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    // Animated values are pt sizes as floats, converted to px with the preview scale on every
    // frame.
    float animValue = ((Float) animation.getAnimatedValue()).floatValue();
    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ptToPx(this, animValue, previewScale));
  }

  @Override
  public void onBackPressed() {
    if (shouldFinishDirectly()) {
      super.onBackPressed();
    } else {
      // The dialog offers save-and-exit and discard, and its negative button keeps the user
      // editing.
      DialogInterface.OnClickListener[] listeners = { new SaveAndExitListener(this), new DiscardListener(this) };
      showFinishDialog(listeners);
    }
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    int id = buttonView.getId();
    if (R.id.boldButton == id) {
      format.setBold(isChecked);
    } else if (R.id.italicButton == id) {
      format.setItalic(isChecked);
    } else if (R.id.underlineButton == id) {
      format.setUnderline(isChecked);
    } else if (R.id.strikeButton == id) {
      format.setStrike(isChecked);
    } else if (R.id.superscriptButton == id) {
      format.setSuperscript(isChecked);
      // Super- and subscript exclude each other. Unchecking the other toggle fires this method
      // again for it, which clears its flag and redraws.
      if (isChecked) {
        format.setSubscript(false);
        ToggleButton subscriptButton = (ToggleButton) findViewById(R.id.subscriptButton);
        subscriptButton.setChecked(false);
      }
    } else if (R.id.subscriptButton == id) {
      format.setSubscript(isChecked);
      if (isChecked) {
        format.setSuperscript(false);
        ToggleButton superscriptButton = (ToggleButton) findViewById(R.id.superscriptButton);
        superscriptButton.setChecked(false);
      }
    }
    touch();
    // Redraws from the preview's own text rather than the edit field, so text already converted
    // for the family is reused as is.
    previewStyle(String.valueOf(textView.getText()));
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    // Shows only the chooser for the checked radio button; any id other than the foreground button
    // shows the background chooser.
    if (R.id.foregroundRadioButton == checkedId) {
      findViewById(R.id.backgroundColorChooser).setVisibility(View.GONE);
      findViewById(R.id.foregroundColorChooser).setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.foregroundColorChooser).setVisibility(View.GONE);
      findViewById(R.id.backgroundColorChooser).setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    // Image-button counterpart of the toggle handler: each click flips the flag in the format, and
    // the clicked view's background follows the new state. Choosing super- or subscript clears the
    // other and resets its background.
    boolean checked = false;
    if (R.id.boldButton == id) {
      checked = !format.isBold();
      format.setBold(checked);
    } else if (R.id.italicButton == id) {
      checked = !format.isItalic();
      format.setItalic(checked);
    } else if (R.id.underlineButton == id) {
      checked = !format.isUnderline();
      format.setUnderline(checked);
    } else if (R.id.strikeButton == id) {
      checked = !format.isStrike();
      format.setStrike(checked);
    } else if (R.id.superscriptButton == id) {
      checked = !format.isSuperscript();
      format.setSuperscript(checked);
      if (checked) {
        findViewById(R.id.subscriptButton).setBackgroundDrawable(getImageButtonBackground(false));
        format.setSubscript(false);
      }
    } else if (R.id.subscriptButton == id) {
      checked = !format.isSubscript();
      format.setSubscript(checked);
      if (checked) {
        findViewById(R.id.superscriptButton).setBackgroundDrawable(getImageButtonBackground(false));
        format.setSuperscript(false);
      }
    }
    v.setBackgroundDrawable(getImageButtonBackground(checked));
    touch();
    previewStyle(String.valueOf(textView.getText()));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_touchspan);
    // Background and outside-touch handling need only the inflated layout; prepare then fills it
    // from the intent or the retained state.
    setDropShadowBackground();
    setFinishOnTouchOutside();
    prepare();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.touch_span, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onItemSelected(AdapterView parent, View view, int position, long id) {
    // Both spinners route here by id, and any selection from either one marks the edit as
    // modified.
    int parentId = parent.getId();
    if (R.id.applyToTextSizeSpinner == parentId) {
      previewTextSize(position);
    } else if (R.id.applyToTypefaceSpinner == parentId) {
      String fromListString = parent.getItemAtPosition(position).toString();
      // The preview text is rebuilt only when the old and new family differ in needing conversion.
      // Switching between two families that both need it keeps the current preview text; the name
      // and typeface are applied after.
      boolean fallback = FontTextUtils.needsTextConversion(fromListString);
      if (fallback != FontTextUtils.needsTextConversion(format.familyName)) {
        if (fallback) {
          previewStyle(FontTextUtils.convertText(editText.getText()));
        } else {
          previewStyle(editText.getText().toString());
        }
      }
      format.familyName = fromListString;
      runFormatToPreviewPanel(format);
    }
    touch();
    Log.d(TAG, "onItemSelected : " + view);
  }

  @Override
  public boolean onLongClick(View v) {
    int id = v.getId();
    // Shows the content description as a hint, or for the size spinner the selected size, e.g.
    // "12". A view without a description shows nothing but still consumes the press.
    CharSequence hint = v.getContentDescription();
    if (hint != null) {
      if (id == R.id.applyToTextSizeSpinner || id == R.id.applyToTextSizeSpinner) {
        hint = ((Spinner) v).getSelectedItem().toString();
      }
      ToastUtil.showHint(v, hint.toString());
    }
    return true; // return true and consume the event not to trigger short click action
  }

  @Override
  public void onNothingSelected(AdapterView view) {
    Log.d(TAG, "onNothingSelected : " + view);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Closing from the menu finishes without commit or the save check.
    if (item.getItemId() == R.id.menu_close) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    // Copies the live format and flag into the retained holder that prepare added, so prepare can
    // restore them when the activity is recreated.
    StateHolder fragment = (StateHolder) getFragmentManager().findFragmentByTag("StateHolder");
    fragment.format = format;
    fragment.modified = modified;
  }

  @Override
  public void onSelected(ColorChooser view, int color) {
    int id = view.getId();
    ObjectAnimator anim = null;
    // The preview animates in opaque form from the old colour to the new, while the format keeps
    // the chosen colour as given. ArgbEvaluator interpolates each channel separately; plain int
    // interpolation would pass through unrelated colours.
    int opaque = SpanFormat.getOpaqueColor(color);
    if (R.id.foregroundColorChooser == id) {
      int foregroundColor = SpanFormat.getOpaqueColor(format.foregroundColor);
      anim = ObjectAnimator.ofInt(textView, "textColor", new int[] {
          foregroundColor,
          opaque });
      format.foregroundColor = color;
    } else if (R.id.backgroundColorChooser == id) {
      int backgroundColor = SpanFormat.getOpaqueColor(format.backgroundColor);
      anim = ObjectAnimator.ofInt(textView, "backgroundColor", new int[] {
          backgroundColor,
          opaque });
      format.backgroundColor = color;
    }
    touch();
    if (anim != null) {
      anim.setEvaluator(new ArgbEvaluator());
      anim.start();
    }
  }

  protected void runFormatToPreviewPanel(SpanFormat format) {
    // Applies the family, size and opaque text and background colours to the preview; style spans
    // are handled separately by previewStyle.
    textView.setTypeface(createTypeface(format.familyName));
    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
        ptToPx(this, format.sizePt, previewScale));
    textView.setTextColor(SpanFormat.getOpaqueColor(format.foregroundColor));
    textView.setBackgroundColor(SpanFormat.getOpaqueColor(format.backgroundColor));
  }

  /**
   * The container view of TouchSpanActivity UI
   */
  public static class MainFrame extends LinearLayout {

    public MainFrame(Context context) {
      super(context);
    }

    public MainFrame(Context context, AttributeSet attrs) {
      super(context, attrs);
    }

    public MainFrame(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);

      // A zero height is skipped, so no panel is toggled before the frame has a size.
      if (h > 0) {
        // posted so that the panels are toggled after the layout pass
        post(new MainFrameSizeTask(this, h));
      }
    }
  }

  /**
   * Retained fragment keeping the edited format across configuration changes.
   */
  public static class StateHolder extends Fragment {

    private static final String TAG = "StateHolder";

    /**
     * Hold the last saved copy of the edit, read back only when prepare finds this fragment.
     */
    SpanFormat format;
    boolean modified;

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Retained, so the same instance and its fields survive configuration changes without
      // parceling.
      setRetainInstance(true);
    }
  }
}
