/*
 * Lets the user edit a drawing shape's text in place over the sheet, converting between the
 * document's rich text and Android spans. beginEdit reads the shape's RichString, turns each
 * formatting run into style, size, color, underline and font spans, copies the alignment, applies
 * the shape's fill as the background and places the view with updateBounds. endEdit walks the
 * edited spans back into formatting runs and stores a new textbox on the shape. The shape's
 * rotation is zeroed between the two calls and restored afterwards. Text changes set a flag and
 * are capped in length, and focus, visibility and taps show or hide the soft keyboard; losing
 * focus asks the activity to end the edit.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.tf.base.BuildFlags;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.drawing.AutoShape;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.cvcalc.doc.BoundsShape;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.RichString;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.FontTable;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.text.FormattingRun;
import com.tf.spreadsheet.doc.util.SizeUtil;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.view.ShapeRectCalculator;
import com.tf.thinkdroid.common.text.TypefaceUtils;
import com.tf.thinkdroid.common.util.SoftInputUtils;
import com.tf.thinkdroid.common.widget.TFCommonEditText;
import com.tf.thinkdroid.drawing.view.FillPainter;

import java.awt.Rectangle;
import java.util.ArrayList;

public class CalcShapeEditTextView extends TFCommonEditText implements TextWatcher, View.OnFocusChangeListener
{
    /**
     * Shape being edited; it must be set before beginEdit, which reads its rotation, textbox,
     * bounds and fill.
     */
    public IShape shape;

    /**
     * Rotation saved by beginEdit and put back by endEdit.
     */
    private double originalRotation;
    private ShapeRectCalculator rectCalculator;
    private CalcDocument document;
    private CalcSheet sheet;
    private CellFont defaultFont;
    /**
     * Textbox as it was when editing began; endEdit copies its alignment, direction and
     * orientation into the new textbox and compares the result against it.
     */
    private RichString originalTextbox;
    /**
     * Snapshot taken before each change so afterTextChanged can revert an edit that goes past the
     * length cap.
     */
    private String previousText;
    /**
     * Set by any text change and cleared at the end of beginEdit; endEdit writes nothing back
     * unless it is true.
     */
    boolean textChanged = false;
    private final int maxLength = 20000;
    /**
     * Size computed by updateBounds and reported by onMeasure; both stay 0 until updateBounds
     * runs.
     */
    private int editWidth;
    private int editHeight;
    private Paint backgroundPaint;

    public CalcShapeEditTextView(Context context)
    {
        this(context, null);
    }

    public CalcShapeEditTextView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        setSingleLine(false);
        setOnFocusChangeListener(this);
        setPadding(2, 1, 2, 1);
        // beginEdit applies the shape's fill color to this paint, and onDraw fills the whole clip
        // with it behind the text.
        this.backgroundPaint = FillPainter.getPaint();
        FillPainter.getPaint().setAntiAlias(true);
    }


    public final boolean isTextChanged()
    {
        return this.textChanged;
    }

    protected void onDraw(Canvas canvas)
    {
        // Background first, so the text is drawn on top of it.
        canvas.drawRect(canvas.getClipBounds(), this.backgroundPaint);
        super.onDraw(canvas);
    }
    
    /**
     * Serves both as TextView's hook and as the TextWatcher callback. When the character at the
     * change start carries an underline span but no underline marker span covers the last
     * character, the first such underline span is removed; either way the edit marks the text as
     * changed.
     */
    public void onTextChanged(CharSequence charSequence, int start, int before, int count)
    {
        Editable text = getText();
        UnderlineSpan[] underlineSpanArr = text.getSpans(start, start + 1, UnderlineSpan.class);
        ShapeTextHolder[] shapeTextHolderArr = text.getSpans(text.length() - 1, text.length(), ShapeTextHolder.class);
        if(underlineSpanArr.length > 0 && shapeTextHolderArr.length == 0) {
            text.removeSpan(underlineSpanArr[0]);
        }
        this.textChanged = true;
    }

    protected void onVisibilityChanged(View view, int visibility)
    {
        super.onVisibilityChanged(view, visibility);
        // 0 is View.VISIBLE, so the keyboard shows only when this view becomes visible while the
        // activity is editing a shape, and is hidden otherwise.
        toggleSoftInput(visibility == 0 && ((CalcEditorActivity)getContext()).isShapeEditing());
    }

    /**
     * Needs shape to be set and the context to be the editor activity; rotation is zeroed so the
     * edit box lines up with the unrotated text rectangle.
     */
    public final void beginEdit() {
        this.originalRotation = this.shape.getRotation();
        this.shape.setRotateOK(canRotate(this.shape));
        this.shape.setRotation(0.0d);
        // Layout model and book are looked up from the activity once and reused on later edits,
        // while the sheet is refreshed on every call.
        if (this.rectCalculator == null) {
            this.rectCalculator = ((CalcViewerActivity) getContext()).getBookView().layoutModel;
        }
        if (this.document == null) {
            this.document = ((CalcViewerActivity) getContext()).getBook();
        }
        this.sheet = this.document.getActiveSheet();
        this.originalTextbox = (RichString) this.shape.getClientTextbox();
        CellFormat format = this.sheet.getBook().getCellFormat(0);
        // Font of cell format 0, cloned so spansToFormat can use it as the base for every run
        // without touching the table.
        this.defaultFont = this.sheet.getBook().fontTable.get(format.fontIndex).clone();
        RichString textbox = (RichString) this.shape.getClientTextbox();
        FontTable fontTable = this.rectCalculator.bookView.getBook().getBook().fontTable;
        // Default typeface, replaced below by the first run's font when the text has runs.
        setTypeface(TypefaceUtils.getTypeface(FontTable.DEFAULT.name));
        Editable spannable = new SpannableStringBuilder();
        if (textbox != null) {
            String str = textbox.text;
            FormattingRun[] formattingRunArr = textbox.runs;
            if (formattingRunArr != null) {
                int length = formattingRunArr.length;
                int i = 0;
                while (i < length) {
                    CellFont cellFont = fontTable.get(formattingRunArr[i].fontIndex).clone();
                    short start = formattingRunArr[i].charIndex;
                    // A run spans from its char index to the next run's index, or to the end of
                    // the text for the last run; runs at 0 and 5 over "HelloWorld" give "Hello"
                    // and "World".
                    int end = i < length + -1 ? formattingRunArr[i + 1].charIndex : str.length();
                    SpannableString spannableString = new SpannableString(str.substring(start, end));
                    int spanLength = spannableString.length();
                    if (cellFont.bold) {
                        // SPAN_INCLUSIVE_EXCLUSIVE: text typed right after the run does
                        // not inherit the style.
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spanLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    if (cellFont.italic) {
                        spannableString.setSpan(new StyleSpan(Typeface.ITALIC), 0, spanLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    if (cellFont.isStrikeout()) {
                        spannableString.setSpan(new StrikethroughSpan(), 0, spanLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    if (cellFont.isSuperscript()) {
                        spannableString.setSpan(new SuperscriptSpan(), 0, spanLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    if (cellFont.isSubscript()) {
                        spannableString.setSpan(new SubscriptSpan(), 0, spanLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    if (cellFont.getUnderline() != 0) {
                        spannableString.setSpan(new UnderlineSpan(), 0, spanLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        // The marker keeps the underline kind so spansToFormat can restore the
                        // underline, and onTextChanged checks for it before stripping an
                        // underline.
                        spannableString.setSpan(new ShapeTextHolder(this, (byte) cellFont.getUnderline()), 0, spanLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    float density = ((CalcEditorActivity) getContext()).getDisplayDensity();
                    // The dip flag makes Android multiply by density again, so the net size is
                    // pixels times zoom. For example, 16 px at zoom 1.5 and density 2 gives 12
                    // dip, which draws as 24 px. The span is inclusive, so typed text
                    // keeps the size.
                    spannableString.setSpan(new AbsoluteSizeSpan(Math.round(SizeUtil.pointToPixel(cellFont.getSize(), false) * this.sheet.getZoom() / density), true), 0, spanLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    // Keeps the unscaled font size, since the display size above is zoomed and
                    // rounded; spansToFormat reads the size back from here.
                    spannableString.setSpan(new OffsetHolder(cellFont.getSize()), 0, spanLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(this.document.getColorPalette().getColor(cellFont.colorIndex).getRGB()), 0, spanLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // Carries the font name and family so they survive the round trip through
                    // spansToFormat.
                    spannableString.setSpan(new TextStyle(cellFont.getName(), cellFont.family), 0, spanLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // Only the first run sets the view's typeface.
                    if (spannable.length() == 0) {
                        setTypeface(TypefaceUtils.getTypeface(cellFont.getName()));
                    }
                    spannable.append(spannableString);
                    i++;
                }
            } else {
                // Without runs the text is inserted with no character styling.
                spannable.append(str);
            }
            Object standard;
            // Known horizontal codes map to normal, centered or opposite alignment; case 0 shares
            // the normal mapping, and any other code adds no alignment span.
            switch (textbox.getHorizontalAlignment()) {
                case 0:
                case 8388608:
                    standard = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL);
                    break;
                case 16777216:
                    standard = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
                    break;
                case 33554432:
                    standard = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE);
                    break;
                default:
                    standard = null;
                    break;
            }
            if (standard != null) {
                // Inclusive at both ends so text typed before or after the existing text stays
                // inside the alignment span.
                spannable.setSpan(standard, 0, spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            // Unlisted vertical codes leave the current gravity unchanged.
            switch (textbox.getVerticalAlignment()) {
                case 0:
                    setGravity(Gravity.TOP);
                    break;
                case 524288:
                    setGravity(Gravity.CENTER_VERTICAL);
                    break;
                case 1048576:
                    setGravity(Gravity.BOTTOM);
                    break;
            }
        }
        // setText also reaches onTextChanged, so the watcher is added afterwards and the flag is
        // cleared at the end; only user edits leave textChanged true.
        setText(spannable);
        addTextChangedListener(this);
        updateBounds();
        FillFormat fillFormat = this.shape.getFillFormat();
        // With no fill or no fill color the background is -1, which as an ARGB int is opaque
        // white.
        int backgroundColor = (fillFormat == null || fillFormat.getFillColor() == null) ? -1 : fillFormat.getFillColor().getColor(this.shape).getRGB();
        this.backgroundPaint.setColor(backgroundColor);
        // The caret starts at the beginning of the text.
        setSelection(0);
        this.textChanged = false;
    }


    /**
     * Positions the editor over the shape's text rectangle by setting the FrameLayout margins and
     * the size onMeasure reports; beginEdit must have set sheet and rectCalculator first.
     */
    public final void updateBounds() {
        int left;
        int top;
        int width;
        int height;
        BuildFlags.log("CalcShapeEditTextView.updateBounds()");
        Rectangle rectangle;
        if (this.sheet.isFrozen()) {
            rectangle = getTextRect(this.rectCalculator, this.shape, 0);
            left = (int) rectangle.getX(); //left
            top = (int) rectangle.getY(); //top
            width = (int) rectangle.getWidth(); //width
            height = (int) rectangle.getHeight(); //height

            // On a frozen sheet, a rectangle starting past the frozen width is shifted by the
            // scroll values: with frozenWidth 100, scrollX[0] 0 and scrollX[1] 300, left 400
            // becomes 200, while left 80 stays put. Top is handled the same way with the height
            // values.
            if (left > this.rectCalculator.frozenWidth) {
                left = (left - (this.rectCalculator.scrollX[1] - this.rectCalculator.frozenWidth - this.rectCalculator.scrollX[0])) + 0; //left
            } else {
                left += 0; //left
            }
            if (top > this.rectCalculator.frozenHeight) {
                top = (top - (this.rectCalculator.scrollY[1] - this.rectCalculator.frozenHeight - this.rectCalculator.scrollY[0])) + 0; //top
            } else {
                top += 0; //top
            }
        } else {
            rectangle = getTextRect(this.rectCalculator, this.shape, 3);
            left = (int) (rectangle.getX() + 0.0d); //left
            top = (int) (rectangle.getY() + 0.0d); //top
            width = (int) rectangle.getWidth(); //width
            height = (int) rectangle.getHeight(); //height
        }

        // Trims the height so the box stops at the parent's bottom edge; top 500 and height 200 in
        // a parent 600 tall give overflow 100 and height 100.
        int overflow = (top + height) - ((View) getParent()).getHeight();
        if (overflow > 0) {
            height -= overflow;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        // Right-to-left sheets mirror the left edge within the width beside the row header; a view
        // width of 1000, header 50, left 100 and width 200 give 950 - 300 = 650.
        if (this.rectCalculator.sheet.isRightToLeft()) {
            BookView bookView = this.rectCalculator.bookView;
            left = (bookView.getWidth() - bookView.getRowHeaderWidth()) - ((left + width) + 0);
        }
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        this.editWidth = width;
        this.editHeight = height;
        // Margins and size take effect only on the next layout pass, hence the request on the
        // parent.
        getParent().requestLayout();
    }

    /**
     * Stops the text watcher, restores the saved rotation and, only when textChanged is true,
     * writes the edited text back to the shape.
     */
    public final void endEdit()  {
        removeTextChangedListener(this);
        this.shape.setRotateOK(canRotate(this.shape));
        this.shape.setRotation(this.originalRotation);
        ArrayList arrayList;
        if (this.textChanged) {
            Editable text = getText();
            if (text.length() > 0) {
                RichString richString = this.originalTextbox;
                RichString newTextbox = new RichString();
                arrayList = new ArrayList();
                int length = text.length();
                // pos is a short; the 20000 character cap keeps it below the short limit of 32767.
                for (short pos = 0; pos < length; pos = (short) (pos + 1)) {
                    CellFont cellFont;
                    // A new run begins at every position where any span starts. Its font merges
                    // all spans covering that character, and the table index of that font becomes
                    // the run's font index. A position where spans only end starts no run.
                    Object[] spans = text.getSpans(pos, pos + 1, Object.class);
                    boolean startsHere = false;
                    for (Object obj : spans) {
                        if (pos == text.getSpanStart(obj)) {
                            startsHere = true;
                        }
                    }
                    if (startsHere) {
                        cellFont = spansToFormat(spans);
                        arrayList.add(new FormattingRun(pos, (short) this.document.getBook().fontTable.getFontIndex(cellFont)));
                    }
                }
                // With no span starts at all, the text gets a single run at 0 using font index 0.
                FormattingRun[] formattingRunArr = arrayList.size() > 0 ? (FormattingRun[]) arrayList.toArray(new FormattingRun[arrayList.size()]) : new FormattingRun[]{new FormattingRun((short) 0, (short) 0)};
                newTextbox.text = getText().toString();
                newTextbox.runs = formattingRunArr;
                // Alignment, direction and orientation are not edited here, so they are carried
                // over from the original textbox when there was one.
                if (richString != null) {
                    newTextbox.setHorizontalAlignment(richString.getHorizontalAlignment());
                    newTextbox.setVerticalAlignment(richString.getVerticalAlignment());
                    newTextbox.textDirection = richString.textDirection;
                    newTextbox.orientation = richString.orientation;
                }
                // The shape is updated only when the rebuilt textbox differs from the original.
                if (!newTextbox.equals(richString)) {
                    this.shape.setClientTextbox(newTextbox);
                }
            } else {
                // Changed text that is now empty removes the textbox entirely.
                this.shape.setClientTextbox(null);
            }
        }
    }

    /**
     * Focus shows or hides the keyboard, and losing focus ends the whole shape edit through the
     * activity.
     */
    public void onFocusChange(View view, boolean hasFocus)  {
        toggleSoftInput(hasFocus);
        if (!hasFocus) {
            ((CalcEditorActivity) getContext()).endShapeEdit();
        }
    }

    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // Captured as a plain string for the revert in afterTextChanged.
        this.previousText = getText().toString();
    }

    public void afterTextChanged(Editable editable) {
        // Past 20000 characters the text is replaced with the snapshot and a toast tells the user
        // it is too long.
        if (editable.length() > 20000) {
            setText(this.previousText);
            CalcEditorActivity calcEditorActivity = (CalcEditorActivity) getContext();
            calcEditorActivity.showToast(calcEditorActivity.getResources().getString(R.string.calc_edit_shape_text_too_long));
        }
    }

    /**
     * Ignores the parent's constraints and uses the size set by updateBounds.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)  {
        setMeasuredDimension(this.editWidth, this.editHeight);
    }

    public boolean onTouchEvent(MotionEvent event)  {
        // Tapping the focused editor brings the keyboard back.
        if (event.getAction() == MotionEvent.ACTION_UP && isFocused()) {
            toggleSoftInput(true);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Converts the shape's cell anchor into pixels, then lets the shape's textbox rectangle derive
     * the text area from it. For example, a column 80 px wide with offset 512 puts the left edge
     * 40 px into the column, and a row 20 px high with offset 128 puts the top 10 px into the row.
     */
    private static Rectangle getTextRect(ShapeRectCalculator shapeRectCalculator, IShape iShape, int textMode) {
        Rect rect = new Rect();
        ShapeBounds bounds = ((BoundsShape) iShape.getBounds()).getShapeBounds();
        int row1 = bounds.firstRow;
        int col1 = bounds.firstCol;
        int row2 = bounds.lastRow;
        int col2 = bounds.lastCol;
        int x1 = shapeRectCalculator.getColumnX(col1);
        int y1 = shapeRectCalculator.getRowY(row1);
        int columnWidth1 = shapeRectCalculator.getColumnWidth(col1, false);
        int rowHeight1 = shapeRectCalculator.getRowHeight(row1, false);
        // column offsets are in 1/1024 of the column width, row offsets in 1/256 of the row height
        rect.left = ((columnWidth1 * bounds.firstColOffset) >> 10) + x1;
        rect.top = ((rowHeight1 * bounds.firstRowOffset) >> 8) + y1;
        int x2 = shapeRectCalculator.getColumnX(col2);
        int y2 = shapeRectCalculator.getRowY(row2);
        int columnWidth2 = shapeRectCalculator.getColumnWidth(col2, false);
        int rowHeight2 = shapeRectCalculator.getRowHeight(row2, false);
        rect.right = x2 + ((columnWidth2 * bounds.lastColOffset) >> 10);
        rect.bottom = ((bounds.lastRowOffset * rowHeight2) >> 8) + y2;
        return iShape.getTextboxRect().calculateBounds(iShape, new Rectangle(rect.left, rect.top, rect.width(), rect.height()));
    }

    /**
     * Rebuilds a CellFont from the spans covering one character, starting from a clone of the
     * default font so unstyled characters keep its values; a later span of the same kind overrides
     * an earlier one.
     */
    private CellFont spansToFormat(Object[] spans) {
        CellFont instance = this.defaultFont.clone();
        for (Object obj : spans) {
            if (obj instanceof StyleSpan) {
                // Style values follow Typeface: 1 is bold, 2 italic, 3 both.
                switch (((StyleSpan) obj).getStyle()) {
                    case 1:
                        instance.bold = true;
                        break;
                    case 2:
                        instance.italic = true;
                        break;
                    case 3:
                        instance.bold = true;
                        instance.italic = true;
                        break;
                    default:
                        break;
                }
            } else if (obj instanceof StrikethroughSpan) {
                instance.strikeout = true;
            } else if (obj instanceof SuperscriptSpan) {
                instance.script = 1;
            } else if (obj instanceof SubscriptSpan) {
                instance.script = 2;
            } else if (obj instanceof ForegroundColorSpan) {
                // The span can hold any RGB color, so it is mapped to the nearest palette index.
                instance.colorIndex = this.document.getColorPalette().nearestIndex(((ForegroundColorSpan) obj).getForegroundColor());
            } else if (obj instanceof OffsetHolder) {
                // Size comes from OffsetHolder, not from the zoomed AbsoluteSizeSpan.
                instance.size = ((OffsetHolder) obj).offsetValue;
            } else if (obj instanceof ShapeTextHolder) {
                // Underline comes back only as on or off, taken from the kind stored in the
                // marker.
                instance.underline = ((ShapeTextHolder) obj).alignment != 0;
            } else if (obj instanceof TextStyle) {
                instance.name = ((TextStyle) obj).text;
                instance.family = ((TextStyle) obj).style;
            }
        }
        return instance;
    }

    private void toggleSoftInput(boolean shouldShow) {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!shouldShow) {
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
        } else {
            // Showing goes through a helper, while hiding uses the input method manager directly
            // with this view's window token.
            SoftInputUtils.showSoftInputSafely(inputMethodManager, this, 0, null);
        }
    }

    /**
     * Rotation stays allowed for every shape except a host control shape that currently hosts an
     * object.
     */
    private static boolean canRotate(IShape iShape) {
        return !(iShape instanceof CVHostControlShape) || ((CVHostControlShape) iShape).getHostedObject() == null;
    }
}
