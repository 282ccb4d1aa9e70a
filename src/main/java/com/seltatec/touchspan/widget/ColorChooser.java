/*
 * Builds a tappable color palette: a table of circular cells, one per entry of a 2-D color matrix,
 * inside a horizontal scroller. The matrix is a default foreground or background palette chosen by
 * the type attribute, or a colors string parsed by parseColorMatrix. makePalette inflates one cell
 * per entry and stores the cell's row-major linear index as its view id. A tap goes through
 * Notifier, which maps the id back to a color and calls select; select moves the highlight to the
 * matching cell and passes the color to the listener. Cell backgrounds are ColorShapeDrawable
 * circles with pressed and focused overlays, and zero-alpha colors are drawn as special cases.
 */
package com.seltatec.touchspan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.seltatec.touchspan.R;
import com.seltatec.touchspan.SpanFormat;
import com.tf.thinkdroid.write.ni.viewer.R$styleable;

/**
 * Color palette. Shows the colors as a table of circles inside a horizontal
 * scroller.
 */
public class ColorChooser extends FrameLayout {

	/**
	 * Row-major palette; the index helpers take the length of row 0 as the column count of every
	 * row, so rows need equal lengths for ids and colors to line up.
	 */
	private int[][] colorMatrix;

	private int mHorizontalSpacing;

	private int mVerticalSpacing;

	/**
	 * Default palettes. A custom palette can be set with
	 * <code>setColors(String)</code>.
	 */
	public static final int[][] DEFAULT_FOREGROUND_COLORS = {
			{ 0xFF99CC00, 0xFF669900, 0xFF00DDFF, 0xFF33B5E5, 0xFF0099CC,
					0xFFFFFFFF },
			{ 0xFFFFBB33, 0xFFFF8800, 0xFFFF4444, 0xFFCC0000, 0xFFAA66CC,
					SpanFormat.DEFAULT_FOREGROUND_COLOR } };

	/**
	 * Same hues as the foreground palette, but row 0 ends with the special 0x00FFFFFF and row 1
	 * ends with opaque black, 0x000000 + 0xFF000000 = 0xFF000000.
	 */
	public static final int[][] DEFAULT_BACKGROUND_COLORS = {
			{ 0xFF99CC00, 0xFF669900, 0xFF00DDFF, 0xFF33B5E5, 0xFF0099CC,
					SpanFormat.DEFAULT_BACKGROUND_COLOR },
			{ 0xFFFFBB33, 0xFFFF8800, 0xFFFF4444, 0xFFCC0000, 0xFFAA66CC,
					SpanFormat.DEFAULT_FOREGROUND_COLOR + 0xFF000000 } };

	/**
	 * View id (equal to the linear index) of the highlighted cell, or -1 when there is none.
	 */
	private int mLastSelectedItem;

	private Notifier mNotifier;

	/**
	 * Overlay drawn over a cell while it is pressed or focused; it comes from the selector
	 * attribute or from ensureSelector.
	 */
	private Drawable mSelector;

	private static final OvalShape CIRCLE = new OvalShape();

	private int mItemResId = R.layout.palette_cell;

	private static final int TYPE_FOREGROUND = 0;

	private static final int TYPE_BACKGROUND = 1;

	private int type = TYPE_FOREGROUND;

	/**
	 * Reusable buffer for the row and column of a linear index.
	 */
	private int[] rowCol = new int[2];

	public ColorChooser(Context context) {
		super(context);
		init(null);
	}

	public ColorChooser(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	/**
	 * Creates the default overlay lazily as a dark gray circle. setAlpha comes after setColor
	 * because setColor also replaces the alpha, so the reverse order would lose the 0x64
	 * translucency.
	 */
	private void ensureSelector() {
		if (mSelector == null) {
			ShapeDrawable selector = new ShapeDrawable(CIRCLE);
			selector.getPaint().setColor(Color.DKGRAY);
			selector.getPaint().setAlpha(0x64);
			mSelector = selector;
		}
	}

	/**
	 * Find the element which's position equal to the given color in a 2D array.
	 * 
	 * @return the linear index of given color in the palette, or -1 if it is
	 *         not found
	 */
	private static int findColorIndex(int[][] pallet, int color) {
		int index = -1;

		// A zero-alpha color matches the first zero-alpha entry whatever its RGB bits, and any
		// other color must match exactly. Example: in the default foreground palette, 0x000000 is
		// found at row 1, column 5, giving index 6*1+5 = 11.
		boolean isSpecial = SpanFormat.isSpecialColor(color);

		for (int row = 0; row < pallet.length; row++) {
			for (int col = 0; col < pallet[row].length; col++) {
				int temp = pallet[row][col];

				boolean match = false;
				if (isSpecial) {
					match = SpanFormat.isSpecialColor(temp);
				} else {
					match = temp == color;
				}

				if (match) {
					index = getSerialIndex(pallet, row, col);
					break;
				}
			}
			// Also leaves the outer loop, so with duplicates the first match in row-major order
			// wins.
			if (index != -1)
				break;
		}

		return index;
	}

	private static void getFromSerialIndex(int[][] pallet, int index,
			int[] indexRC) {
		// Example with 6 columns: index 8 gives row 8/6 = 1 and column 8%6 = 2.
		final int col = pallet[0].length;

		indexRC[0] = index / col;
		indexRC[1] = index % col;
	}

	/**
	 * Converts a row and column position into a linear index.
	 */
	private static int getSerialIndex(int[][] pallet, int rowIndex, int colIndex) {
		// Example with 6 columns: row 1, column 2 gives 6*1+2 = 8.
		return pallet[0].length * rowIndex + colIndex;
	}

	/**
	 * prepare the resource for palette
	 */
	private void init(AttributeSet attrs) {
		// Created before makePalette, which attaches it to every cell as the click listener.
		mNotifier = new Notifier(this);

		String colors = null;
		if (attrs != null) {
			final TypedArray palette = getContext().obtainStyledAttributes(
					attrs, R$styleable.ColorChooser);

			colors = palette.getString(R$styleable.ColorChooser_colors);

			final int selectorValueId = R$styleable.ColorChooser_selector;

			if (palette.hasValue(selectorValueId)) {
				TypedValue selectorValue = new TypedValue();
				palette.getValue(selectorValueId, selectorValue);
				// A reference names a drawable resource. Any other value is taken as a color for
				// the default circle, so ensureSelector must run first to create that circle.
				if (TypedValue.TYPE_REFERENCE == selectorValue.type) {
					mSelector = getResources().getDrawable(
							selectorValue.resourceId);
				} else {
					ensureSelector();
					ShapeDrawable selector = (ShapeDrawable) mSelector;
					selector.getPaint().setColor(selectorValue.data);
				}
			}

			// Layout inflated for each cell; makePalette copies its width and height into the
			// TableRow params.
			mItemResId = palette.getResourceId(R$styleable.ColorChooser_item_layout,
					R.layout.palette_cell);

			type = palette.getInt(R$styleable.ColorChooser_type,
					TYPE_FOREGROUND);
			palette.recycle();

			// Missing spacing attributes give 0, and the dimensions are truncated to whole pixels.
			TypedArray spacing = getContext().obtainStyledAttributes(attrs,
					new int[] { android.R.attr.horizontalSpacing,
							android.R.attr.verticalSpacing });
			mHorizontalSpacing = (int) spacing.getDimension(0, 0);
			mVerticalSpacing = (int) spacing.getDimension(1, 0);
			spacing.recycle();
		}

		// Ensures a selector exists when attrs is null or has no selector value.
		ensureSelector();

		colorMatrix = type == TYPE_FOREGROUND ? DEFAULT_FOREGROUND_COLORS
				: DEFAULT_BACKGROUND_COLORS;

		if (colors != null) {
			colorMatrix = parseColorMatrix(colors);
		}

		makePalette(colorMatrix);
	}

	/**
	 * Make a complete palette from the given color matrix
	 */
	private void makePalette(int[][] colors) {
		// Cell ids are reassigned below, so an old highlight index would no longer name the same
		// cell.
		mLastSelectedItem = -1;

		// Clearing the old children lets setColors rebuild without stacking a second scroller.
		if (getChildCount() > 0) {
			removeAllViews();
		}

		Context context = getContext();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;

		HorizontalScrollView scroller = new HorizontalScrollView(context);
		scroller.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
		scroller.setLayoutParams(layoutParams);
		// Stretches the table to the scroller's width when the table is narrower; wider tables
		// scroll.
		scroller.setFillViewport(true);

		TableLayout table = new TableLayout(context);

		int actualColor;
		int flatIndex = 0;
		for (int row = 0; row < colors.length; row++) {

			TableRow tableRow = new TableRow(context);

			for (int col = 0; col < colors[row].length; col++) {
				actualColor = colors[row][col];
				// Inflated against tableRow without attaching, so the layout's own width and
				// height are resolved for the params copied below.
				View item = inflater.inflate(mItemResId, tableRow, false);

				// the id holds the linear index, read back in Notifier.onClick
				item.setId(flatIndex);

				item.setOnClickListener(mNotifier);
				item.setFocusable(true);
				TableRow.LayoutParams params = new TableRow.LayoutParams(item
						.getLayoutParams().width, item.getLayoutParams().height);
				params.setMargins(mHorizontalSpacing, mVerticalSpacing,
						mHorizontalSpacing, mVerticalSpacing);
				item.setLayoutParams(params);
				item.setBackgroundDrawable(getItemDrawable(actualColor, false));

				tableRow.addView(item);

				flatIndex++;
			}

			table.addView(tableRow);
		}

		scroller.addView(table);
		addView(scroller);
	}

	/**
	 * The cell's colored circle, with the selection mark layered on top when activated, wrapped in
	 * a state list.
	 */
	private Drawable getItemDrawable(int color, boolean activated) {
		Drawable d = new ColorShapeDrawable(getContext(), CIRCLE,
				color);

		if (activated) {
			Drawable activeHint = getResources().getDrawable(
					R.drawable.press_brush_select_normal);
			LayerDrawable layers = new LayerDrawable(new Drawable[] { d,
					activeHint });
			d = layers;
		}

		StateListDrawable selectableItem = new StateListDrawable();

		Drawable selector = new LayerDrawable(new Drawable[] { d, mSelector });
		// StateListDrawable uses the first entry that matches, so the pressed and focused entries
		// must come before the WILD_CARD fallback, which matches every state.
		selectableItem.addState(new int[] { android.R.attr.state_pressed },
				selector);
		selectableItem.addState(new int[] { android.R.attr.state_focused },
				selector);
		selectableItem.addState(StateSet.WILD_CARD, d);

		return selectableItem;
	}

	/**
	 * make a color matrix by a colors string
	 * 
	 * @param color
	 *            rows are split by '/', elements by '|'
	 * @return a color matrix
	 */
	private static int[][] parseColorMatrix(String color) {
		// Example: "0xFF0000FF|0xFF00FF00/0xFFFF0000" gives the rows {0xFF0000FF, 0xFF00FF00} and
		// {0xFFFF0000}. The pipe is escaped because split takes a regular expression.
		String[] rows = color.split("/");
		int[][] result = new int[rows.length][];

		for (int i = 0; i < rows.length; i++) {
			String[] cols = rows[i].split("\\|");

			int[] intCols = new int[cols.length];
			for (int j = 0; j < intCols.length; j++) {

				// Long.decode accepts the 0x, # and leading-0 forms. Keeping the low 32 bits of a
				// long turns values above Integer.MAX_VALUE, such as 0xFF99CC00, into the int with
				// the same bits. Text that is not a number throws NumberFormatException.
				intCols[j] = (int) (0xFFFFFFFFL & Long.decode(cols[j]));
			}

			result[i] = intCols;
		}

		return result;
	}

	/**
	 * Get the color on given index
	 * 
	 * @param serialIndex
	 *            linear index of the item
	 * @return the expected color
	 */
	public int getColor(int serialIndex) {
		// rowCol is overwritten on every call, so it is read straight away.
		getFromSerialIndex(colorMatrix, serialIndex, rowCol);
		return colorMatrix[rowCol[0]][rowCol[1]];
	}

	/**
	 * This method must be called when the click on palette, typically occurs
	 * inside <code>Notifier</code>
	 * 
	 * @param color
	 *            the color to select
	 */
	public void select(int color) {
		// Gives the previously highlighted cell its plain drawable back before the new cell is
		// marked.
		View selected = findViewById(mLastSelectedItem);
		if (selected != null) {
			selected.setBackgroundDrawable(getItemDrawable(
					getColor(mLastSelectedItem), false));
		}

		// The color is looked up again, so with duplicate or zero-alpha colors the first matching
		// cell in row-major order is highlighted. With no match, -1 is stored.
		int index = findColorIndex(colorMatrix, color);
		selected = findViewById(index);
		mLastSelectedItem = index;

		// The listener is called only when a cell is found. It receives the palette's stored
		// color, which can differ from the argument for zero-alpha colors.
		if (selected != null) {
			int colorIndex = getColor(index);
			selected.setBackgroundDrawable(getItemDrawable(colorIndex, true));
			mNotifier.fire(colorIndex);
		}
	}

	/**
	 * Set color to the palette instance. This will happen before you assemble
	 * this view into your layout, or any other time you want.
	 */
	public void setColors(String colors) {
		// Rebuilding resets the highlight to -1, so no cell is marked until select runs again.
		colorMatrix = parseColorMatrix(colors);
		makePalette(colorMatrix);
	}

	/**
	 * Register callback for click event on the Palette
	 */
	public void setOnItemSelectedListener(OnItemSelectedListener l) {
		// Kept on the Notifier, which calls it from select through fire.
		mNotifier.mListener = l;
	}

	/**
	 * Callback for palette click event
	 */
	public interface OnItemSelectedListener {
		void onSelected(ColorChooser palette, int color);
	}

	static class Notifier implements View.OnClickListener {

		OnItemSelectedListener mListener;

		private ColorChooser mOwner;

		public Notifier(ColorChooser owner) {
			mOwner = owner;
		}

		public void fire(int serialIndex) {
			if (mListener != null) {
				mListener.onSelected(mOwner, serialIndex);
			}
		}

		public void onClick(View v) {
			// The id is the linear index set in makePalette.
			int index = v.getId();
			int colorAtIndex = mOwner.getColor(index);

			mOwner.select(colorAtIndex);
		}
	}

	static class ColorShapeDrawable extends ShapeDrawable {
		
		private static final boolean ENABLE_SPECIAL_COLOR = false;

		/**
		 * Paint color for zero-alpha colors: alpha 0x01, RGB 0.
		 */
		private static final int ZERO_ALPHA = 0x01000000;

		private ConstantStateWrapper mStateWrapper;

		public ColorShapeDrawable(Context context, Shape shape, int color) {
			super(shape);
			prepareState(shape, color, null);

			// Zero-alpha colors get a pattern size of CHECK_SIZE_DP in pixels: 18 px at a density
			// of 2.
			if (SpanFormat.isSpecialColor(color)) {
				mStateWrapper.mSpecialColorExtra = new SpecialColorExtra();
				mStateWrapper.mSpecialColorExtra.mPatternSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						SpecialColorExtra.CHECK_SIZE_DP, context.getResources().getDisplayMetrics());
			}
		}

		/**
		 * Used by ConstantStateWrapper.newDrawable. prepareState copies the extra, so the new
		 * drawable does not share offsets with its source.
		 */
		ColorShapeDrawable(ConstantStateWrapper state) {
			super(state.mShape);
			prepareState(state.mShape, state.mColor, state.mSpecialColorExtra);
		}

		/**
		 * The first color fills the full shape and the second fills a copy scaled to 97% about the
		 * centre, which leaves a rim of the first color. A 40 px circle gets a 38.8 px inner fill
		 * and a 0.6 px rim on each side.
		 */
		private void drawOutlinedShape(Shape shape, Canvas canvas, Paint paint,
				int bgColor, int strokeColor) {
			// the full-size shape forms the outline
			paint.setColor(bgColor);

			shape.draw(canvas, paint);

			// a slightly smaller shape on top fills the inside
			paint.setColor(strokeColor);
			canvas.save();
			canvas.scale(0.97f, 0.97f, shape.getWidth() / 2f,
					shape.getHeight() / 2f);
			shape.draw(canvas, paint);
			canvas.restore();
		}

		private void prepareState(Shape shape, int color,
				SpecialColorExtra specialColorExtra) {
			// Replaces ShapeDrawable's own state in getConstantState, but keeps that state as the
			// base for getChangingConfigurations.
			mStateWrapper = new ConstantStateWrapper(super.getConstantState(), shape,
					color);

			if (specialColorExtra != null) {
				mStateWrapper.mSpecialColorExtra = new SpecialColorExtra(
						specialColorExtra);
			}

			// special colors keep a non-zero alpha in the paint
			int alpha = Color.alpha(color) == 0 ? ZERO_ALPHA : color;
			getPaint().setColor(alpha);
		}

		@Override
		public ConstantState getConstantState() {
			return mStateWrapper;
		}

		@Override
		protected void onBoundsChange(Rect bounds) {
			super.onBoundsChange(bounds);
			// Offsets for special colors depend on the size, so they are recomputed on every
			// bounds change.
			mStateWrapper.update(bounds, getPaint());
		}

		@Override
		protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
			// 0x00FFFFFF and 0xFFFFFFFF are drawn as a white disc inside a light gray rim.
			// 0x000000 puts opaque black on the paint and falls through to the plain fill.
			switch (mStateWrapper.mColor) {
			case SpanFormat.DEFAULT_BACKGROUND_COLOR:
				drawOutlinedShape(shape, canvas, paint, 0xFFCCCCCC,
						0xFFFFFFFF);
				break;
			case SpanFormat.DEFAULT_BACKGROUND_COLOR + 0xFF000000:
				drawOutlinedShape(shape, canvas, paint, 0xFFCCCCCC,
						0xFFFFFFFF);
				break;
			case SpanFormat.DEFAULT_FOREGROUND_COLOR:
				paint.setColor(SpanFormat.getOpaqueColor(SpanFormat.DEFAULT_FOREGROUND_COLOR));
			default:
				super.onDraw(shape, canvas, paint);
				break;
			}
		}

		static class ConstantStateWrapper extends ConstantState {

			private ConstantState mBase;

			Shape mShape;

			int mColor;

			SpecialColorExtra mSpecialColorExtra;

			public ConstantStateWrapper(ConstantState base, Shape shape,
					int color) {
				mBase = base;
				mShape = shape;
				mColor = color;
			}

			@Override
			public int getChangingConfigurations() {
				return mBase.getChangingConfigurations();
			}

			@Override
			public Drawable newDrawable() {
				// Each copy is a new ColorShapeDrawable with the same shape and color and its own
				// copy of the extra.
				return new ColorShapeDrawable(this);
			}

			public void update(Rect bounds, Paint paint) {

				// Only zero-alpha colors use the extra; an extra created here has a pattern size
				// of 0.
				if (SpanFormat.isSpecialColor(mColor)) {
					if (mSpecialColorExtra == null) {
						mSpecialColorExtra = new SpecialColorExtra();
					}

					// Text size is scaled so the font's top-to-bottom extent fills the bounds
					// height. The factor is fractional: height 40 with an extent of 19 gives a
					// factor of about 2.1.
					if (mColor == SpanFormat.DEFAULT_FOREGROUND_COLOR) {
						paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

						Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
						paint.setTextSize((float) bounds.height()
								/ (Math.abs(metrics.top) + Math.abs(metrics.bottom))
								* paint.getTextSize());

						// Refreshes the metrics after the size change, so the offsets below use
						// the new size.
						paint.getFontMetricsInt(metrics);

						// Half the glyph width, negated, shifts the icon to centre it
						// horizontally. The vertical expression reduces to the absolute value of
						// the bottom metric.
						mSpecialColorExtra.mOffsetX = -(paint
								.measureText(SpecialColorExtra.AUTO_COLOR_ICON) / 2f);
						mSpecialColorExtra.mOffsetY = (Math.abs(metrics.top)
								- (Math.abs(metrics.top) - Math
										.abs(metrics.bottom)));
					} else {
						int px = mSpecialColorExtra.mPatternSize;
						// The checker grid is centred by shifting it left and up by half its
						// overflow. Example: width 40 with 9 px checks gives 6 checks, or 54 px,
						// so mOffsetX = -((54-40)/2) = -7.
						int x = SpecialColorExtra.countAvailableCheckBy(bounds.width());
						int y = SpecialColorExtra.countAvailableCheckBy(bounds.height());

						mSpecialColorExtra.mOffsetX = -((x * px - bounds
								.width()) / 2);
						mSpecialColorExtra.mOffsetY = -((y * px - bounds
								.height()) / 2);
					}
				}
			}

		}

		static class SpecialColorExtra {

			float mOffsetX;

			float mOffsetY;

			int mPatternSize;
			
			static int CHECK_SIZE_DP = 9;
			
			private static final String AUTO_COLOR_ICON = "A";

			public SpecialColorExtra() {
			}

			/**
			 * Copies by value, so each drawable gets its own offsets.
			 */
			public SpecialColorExtra(SpecialColorExtra source) {
				mOffsetX = source.mOffsetX;
				mOffsetY = source.mOffsetY;
				mPatternSize = source.mPatternSize;
			}

			public static int countAvailableCheckBy(int px) {
				// Pads the count so the grid covers px with an even number of checks. Example: 40
				// gives 40/9 = 4; 9*4 = 36 <= 40, so 6, already even. 45 gives 5; 45 <= 45, so 7,
				// then 8.
				int c = (int) Math.ceil(px / CHECK_SIZE_DP);
				if (CHECK_SIZE_DP * c <= px) {
					c += 2;
				}

				return c % 2 == 1 ? c + 1 : c;
			}
		}
	}

}
