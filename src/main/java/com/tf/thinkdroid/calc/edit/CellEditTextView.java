/*
 * An EditText overlay that sits over the sheet's selected cell and copies that cell's fill,
 * horizontal alignment, font attributes, size and merge state, so the text being typed looks like
 * the cell. updateLayout applies the style through applyCellStyle, works out the cell's on-screen
 * bounds (frozen-pane scroll, indent, right-to-left), writes the FrameLayout margins and stores
 * the width and height in fields. onMeasure then sizes the view from those fields, widening it
 * when unwrapped text overflows the cell. updateLayout must run before onMeasure gives a non-zero
 * size, and performLongClick reopens the cell editor on the current selection.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.ColorPalette;
import com.tf.spreadsheet.doc.util.SizeUtil;
import com.tf.thinkdroid.calc.edit.util.EditUtils;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calcchart.view.util.PaintUtils;
import com.tf.thinkdroid.drawing.image.DrawingImageManager;

public class CellEditTextView extends CalcEditText {

	/**
	 * Cell width from updateLayout; onMeasure may raise it to the measured text width when the
	 * text overflows an unwrapped, unmerged cell.
	 */
	private int contentWidth = 0;

	/**
	 * Cell height from updateLayout; every measured height except the merged case is this minus
	 * one.
	 */
	private int contentHeight = 0;

	/**
	 * Cell width from updateLayout that onMeasure never grows, so wrapped cells and the
	 * RTL-overflow case keep the cell's own width.
	 */
	private int layoutWidth;

	private boolean wrapText;

	private int alignment;

	// Measured text width, set by updateMinWidth().
	private int minWidth;

	// This rect is used when a selected cell is merged.
	private Rect mergedBounds = null;

	/**
	 * True only while updateLayout itself hid the view, so it restores visibility without undoing
	 * a hide made elsewhere.
	 */
	private boolean hiddenByScroll = false;

	/**
	 * Assigned by applyCellStyle; onMeasure checks it for null because it stays unset until the
	 * first style application.
	 */
	EditorBookView bookView = null;
	/**
	 * Kept from the first updateLayout call; onMeasure re-applies the cell style only once this is
	 * set.
	 */
	CalcEditorActivity activity = null;

	public CellEditTextView(Context context) {
		super(context);
	}

	public CellEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnFocusChangeListener(this);
	}

	public CellEditTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnFocusChangeListener(this);

	}
	
	/**
	 * Measures the whole text with the current paint, rounds by adding 0.5 before truncating, then
	 * adds both compound paddings and a fixed 75; e.g. 120.3 px of text with 10 px padding each
	 * side gives 120 + 10 + 10 + 75 = 215.
	 */
	private int measureTextWidth() {
		
		float value = getPaint().measureText(getText(), 0, getText().length()) + 0.5f;
				
		return (int) value + getCompoundPaddingLeft() + getCompoundPaddingRight() + 75;
	}

	/**
	 * Set the style for the selected cell.
	 */
	private void applyCellStyle(CalcEditorActivity activity) {

		// Style always comes from the format of the sheet's current selection cell, and its font
		// comes from the book's font table by the format's fontIndex.
		bookView = activity.getEditorBookView();
		CalcSheet sheet = bookView.getDocument().getActiveSheet();
		CalcDocument doc = bookView.getDocument();

		CellFormat cf = sheet.getCellFormat(sheet.getSelection().getRow(), sheet.getSelection().getColumn());
		CellFont cFont = doc.getBook().fontTable.get(cf.fontIndex);

		// Length is taken once, so every span below covers the whole current text;
		// SPAN_INCLUSIVE_EXCLUSIVE grows a span for text typed at its start but not for text
		// appended at its end.
		int editCellViewLen = getText().length();

		//Fill
		byte pattern = cf.fillPattern;
		ColorPalette colors = doc.getColorPalette();

		// The drawable is cleared first so a pattern bitmap left by an earlier call does not stay
		// under the solid color; foreground index 56 gives white instead of a palette color.
		if(pattern == 1) {
			// SOLID
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				setBackground(null);
			} else {
				setBackgroundDrawable(null);
			}
			if(cf.foregroundColor != 56) {
				setBackgroundColor(colors.getColor(cf.foregroundColor).getRGB());
			} else {
				setBackgroundColor(Color.WHITE);
			}
		} else if(pattern != 0) {
			// PATTERN FILL
			Bitmap pattern_span = DrawingImageManager.createColorPatternBitmap(PaintUtils.getPatternShape(pattern), colors.getColor(cf.foregroundColor), colors.getColor(cf.backgroundColor), false, null);
			// The pattern bitmap is tiled in both directions so it covers the view at any size.
			BitmapDrawable backgroundPattern = new BitmapDrawable(null, pattern_span);
			backgroundPattern.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				setBackground(backgroundPattern);
			} else {
				setBackgroundDrawable(backgroundPattern);
			}
		} else {
			// INITIAL(white) & NONE
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				setBackground(null);
			} else {
				setBackgroundDrawable(null);
			}

			setBackgroundColor(Color.WHITE);		
		}

		wrapText = cf.isWrapText();
		alignment = cf.getHorizontalAlignment();
		AlignmentSpan alignSpan = null;
		// Only center and right alignments add a span; every other value leaves the text at the
		// layout's default alignment.
		switch (alignment) {
			case 16777216 : {
				// Horizontal center: ALIGN_CENTER provided by API.
				alignSpan = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
				break;
			}
			case 33554432 : {
				// Horizontal right: ALIGN_OPPOSITE provided by API.
				alignSpan = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE);
				break;
			}
		}
		if (alignSpan != null) {
			getText().setSpan(alignSpan, 0, editCellViewLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}

		// Merge
		if (cf.isMergeCells()) {
			// For a merged cell, mergedBounds receives the view rectangle of the merged range
			// holding the selected cell; if no range is found it becomes null and onMeasure sizes
			// the view as an ordinary cell.
			this.mergedBounds = new Rect();

			CellRange range = sheet.getMergedCells().getMergedRange(new CellRange(sheet.getSelection().getRow(), sheet.getSelection().getColumn(), sheet.getSelection().getRow(), sheet.getSelection().getColumn()));

			if (range != null) {
				bookView.layoutModel.toViewRect(range, this.mergedBounds);
			} else {
				this.mergedBounds = null;
			}
		} else {
			this.mergedBounds = null;
		}

		if (cFont.bold) {
			StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
			getText().setSpan(boldSpan, 0, editCellViewLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		if (cFont.italic) {
			StyleSpan boldSpan = new StyleSpan(Typeface.ITALIC);
			getText().setSpan(boldSpan, 0, editCellViewLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		if (cFont.isStrikeout()) {
			StrikethroughSpan boldSpan = new StrikethroughSpan();
			getText().setSpan(boldSpan, 0, editCellViewLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		if (cFont.isSuperscript()) {
			SuperscriptSpan boldSpan = new SuperscriptSpan();
			getText().setSpan(boldSpan, 0, editCellViewLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		if (cFont.isSubscript()) {
			SubscriptSpan boldSpan = new SubscriptSpan();
			getText().setSpan(boldSpan, 0, editCellViewLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		if (cFont.getUnderline() != 0) {
			UnderlineSpan boldSpan = new UnderlineSpan();
			getText().setSpan(boldSpan, 0, editCellViewLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		// Point size to pixels, times sheet zoom, divided by density because the DIP unit
		// multiplies by density again; e.g. 20 px at zoom 1.5 and density 2 gives 15 dip, drawn as
		// 30 px.
		float scale = ((CalcEditorActivity) getContext()).getDisplayDensity();
		float fontSizeFactor = sheet.getZoom();

		setTextSize(TypedValue.COMPLEX_UNIT_DIP, SizeUtil.pointToPixel(cFont.getSize(), false) * fontSizeFactor / scale);

		// Font color index 56 adds no span, so the view's default text color is kept.
		if (cFont.colorIndex != 56) {
			ForegroundColorSpan fontcolorSpan = new ForegroundColorSpan(colors.getColor(cFont.colorIndex).getRGB());
			getText().setSpan(fontcolorSpan, 0, editCellViewLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * Snapshots the current text width; onMeasure never sizes the text area narrower than this.
	 */
	public final void updateMinWidth() {
		this.minWidth = this.measureTextWidth();
	}

	/**
	 * Positions and sizes this view over the selected cell.
	 */
	public final void updateLayout(CalcEditorActivity activity) {
		
		if (this.activity == null) {
			this.activity = activity;
		}
		// Style is applied before the visibility check so alignment, wrap and mergedBounds are
		// current even when the view ends up hidden.
		applyCellStyle(activity);
		EditorBookView mBookView = activity.getEditorBookView();
		// While picking cells for a formula on a sheet other than the formula cell's, the editor
		// is hidden and no layout is done.
		if (mBookView.isFormulaSelectionMode() && mBookView.getFormulaCellHolder().sheetIndex != mBookView.getDocument().getActiveSheetIndex()) {
			setVisibility(View.INVISIBLE);
			hiddenByScroll = true;
			return;
		} else if (hiddenByScroll && getVisibility() == View.INVISIBLE) {
			setVisibility(View.VISIBLE);
			hiddenByScroll = false;
		}
		
		CalcSheet sheet = activity.getBook().getActiveSheet();
		Rect bounds;
		
		if (sheet.isFrozen()) {
			
			final int col = sheet.getSelection().getColumn();
			final int row = sheet.getSelection().getRow();
			
			int scrollX = 0;
			int scrollY = 0;
			
			// 1: horizontal scroll, 2: vertical scroll
			int scrollFlags = 0;
			
			// Scroll offset is added back only along an axis where the selected cell lies past the
			// frozen column or row; in right-to-left sheets the horizontal offset is negated.
			if (mBookView.layoutModel.frozenColumn < col) {
								
				scrollFlags |= 1;
				
				if (!sheet.isRightToLeft()) {
					scrollX = mBookView.layoutModel.getHorizontalScrollOffset();
				} else {
					scrollX = mBookView.layoutModel.getHorizontalScrollOffset() * -1;
				}
			}
			
			if (mBookView.layoutModel.frozenRow < row) {
				
				scrollFlags |= 2;
				scrollY = mBookView.layoutModel.getVerticalScrollOffset();
			}
			
			bounds = EditUtils.getCellBounds(mBookView.layoutModel, scrollFlags);
			bounds.left += scrollX;
			bounds.right += scrollX;
			bounds.top += scrollY;
			bounds.bottom += scrollY;
		} else {
			// Without frozen panes both flags (1 | 2 = 3) are passed.
			bounds = EditUtils.getCellBounds(mBookView.layoutModel, 3);
		}	
		/* set padding from indent */
		byte indent = (byte) sheet.getCellFormat(sheet.getSelection().getRow(), sheet.getSelection().getColumn()).getIndent();
		// A left-to-right indent moves the left edge right by the indent width at the current
		// zoom; right-to-left sheets instead put the left edge at right minus the merged width, or
		// half a default column width right of the cell's left edge.
		if (indent > 0 && !sheet.isRightToLeft()) {
			float x = bounds.left;
			bounds.left = (int) (PaintUtils.getIndentWidth(indent, sheet.getZoom()) + x);
		} else if (sheet.isRightToLeft() && sheet.isRightToLeft()) {
			
			if (this.mergedBounds != null) {
				bounds.left = bounds.right - this.mergedBounds.width();
			} else {
				bounds.left = (int) (bounds.left + mBookView.getLayoutModel().getDefaultColumnWidth() / 2.0F);
			}

		}
		
		// Only the margins are set here; width and height reach onMeasure through the fields, and
		// the parent's requestLayout triggers that measure.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)getLayoutParams();
		params.leftMargin = bounds.left;
		params.topMargin = bounds.top;
		layoutWidth = bounds.width();

		if (this.wrapText || this.mergedBounds != null) {
			setSelection(getText().length());
		}

		contentWidth = bounds.width();
		contentHeight = bounds.height();
		getParent().requestLayout();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		CalcEditorActivity activity = (CalcEditorActivity) getContext();
		boolean isDispatched;		
		// A tap under 500 ms between down and up and a longer touch both dispatch normally.
		if(event.getAction() == MotionEvent.ACTION_UP && (event.getEventTime() - event.getDownTime()) < 500) {
			isDispatched = super.dispatchTouchEvent(event);
		} else {
			// Use default handler
			isDispatched = super.dispatchTouchEvent(event);
		}

		return isDispatched;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// The text width is never smaller than the width saved by updateMinWidth.
		int innerWidth = measureTextWidth();
				
		if (innerWidth < minWidth) {
			innerWidth = minWidth;
		}

		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)getLayoutParams();
		String content = getText() == null ? "" : getText().toString();
		// Text starting with '=' counts as a formula.
		boolean containFormula = content.length() > 0 ? (content.charAt(0) == '=') : false;

		if (bookView != null && bookView.getBook2().isRightToLeft() && bookView != null && ((params.leftMargin + innerWidth + bookView.getRowHeaderWidth()) > bookView.getWidth() && !containFormula)) {
			// In RTL mode, keep the view's width when the text would pass the book view's edge.
			setMeasuredDimension(layoutWidth - 1, contentHeight - 1);
		} else {
			
			// Overflowing text widens the view while the margin keeps its anchor; e.g. cell 100
			// and text 160: right-aligned shifts leftMargin left by 60, centered by 30, others
			// grow only to the right.
			if ((contentWidth < innerWidth) && !wrapText && this.mergedBounds == null) {

				if ((alignment == 33554432) || (bookView != null && bookView.getBook2().isRightToLeft() && bookView != null && ((params.leftMargin + innerWidth + bookView.getRowHeaderWidth()) > bookView.getWidth() && containFormula))) {
					// Right aligned, or a formula passing the book view's edge in RTL mode.
					params.leftMargin = params.leftMargin - (innerWidth - contentWidth);
				} else if (alignment == 16777216) {
					params.leftMargin = params.leftMargin - ((innerWidth - contentWidth) / 2);
				}

				// The grown width persists until the next updateLayout resets it.
				contentWidth = innerWidth;

			}

			if (this.mergedBounds == null && wrapText) {
				setMeasuredDimension(layoutWidth - 1, contentHeight - 1);
			} else if (this.mergedBounds != null) {
				setMeasuredDimension(mergedBounds.width() - 1, mergedBounds.height() - 1);
			} else {
				if (contentWidth > 0 && contentHeight > 0) {
					setMeasuredDimension(contentWidth - 1, contentHeight - 1);
				} else {
					// A zero size is reported until updateLayout has supplied the cell bounds.
					setMeasuredDimension(0, 0);
				}
			}

			// Style is re-applied on every measure once the activity is known.
			if (this.activity != null) {
				applyCellStyle(this.activity);
			}			
		}
	}
	
	@Override
	public boolean performLongClick() {
		
		final CalcEditorActivity context = (CalcEditorActivity) getContext();
	    final BookView bookView = context.getEditorBookView();
		CellInputListener fc = context.getFormulaController();
	    // Acts only when the formula controller is not already editing: it shows the cell editor,
	    // fires a selection property change to the activity, then after 200 ms scrolls the book
	    // view to the selected cell.
	    if (bookView != null && fc != null && !fc.isEditing()) {
	    	context.getCellEditView().setVisibility(View.VISIBLE);
	    	context.showCellEditor();
	    	// The sheet's selection is announced again ("selction", as the events name it).
	    	CVMutableEvent pe = CVMutableEvent.obtain(bookView.getActiveSheet(), "selction", null, bookView.getActiveSheet().getSelection());
	    	context.propertyChange(pe);
	    	pe.recycle();

	    	bookView.postDelayed(new Runnable() {
				@Override
				public void run() {
					BookView view = context.getEditorBookView();
					final CellRange2 selection = view.getActiveSheet().getSelection();
					view.scrollToCell(selection.getRow(), selection.getColumn(), true);
				}
			}, 200);
		}
		// Returning false reports the long click as not consumed.
		return false;
	}
}
