/*
 * Builds a table size chooser: a column picker stacked over a TablePreview grid, with a row picker
 * beside them. rowCount and columnCount, both starting at 3, are the state shared by pickers and
 * preview. Picker buttons write them through setPickerValue and redraw the preview, while touches
 * on the preview recompute them from the touch point and push them back with refreshPickers.
 * performAction hands the picker values, rows first, to the ActionPerformer of the hosting
 * activity.
 */
package com.tf.thinkdroid.spopup.v2.item.colorchooser;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.tf.thinkdroid.common.spopup.ActionPerformer;
import com.tf.thinkdroid.common.util.DateFormatUtil;
import com.tf.thinkdroid.common.util.RtlUtils;
import com.tf.thinkdroid.layout.rtl.RTLSupportLinearLayout;
import com.tf.thinkdroid.spopup.v2.item.OneNumberPicker;
import com.tf.thinkdroid.R;

/**
 * The TableInputView is a Layout for selecting the number of rows
 * and columns in the table.
 *
 */
public class TableInputView extends RTLSupportLinearLayout implements com.tf.thinkdroid.common.spopup.PerformableView {
    public int maxRows = 6;
    public int maxColumns = 10;
    Context context;
    OneNumberPicker columnPicker;
    OneNumberPicker rowPicker;
    private int actionId;
    // row and col count to init picker and preview
    int rowCount = 3;
    int columnCount = 3;
    private TablePreview preview;

    public TableInputView(final Context context, int actionId) {
        super(context);
        this.context = context;
        this.actionId = actionId;
        // Compact tables allow 9 columns instead of 10; TablePreview makes the same choice, so the
        // grid matches the picker's limit.
        this.maxColumns = DateFormatUtil.useCompactTable(context) ? 9 : 10;

        // Any exception while building the layout is only printed, leaving the view with whichever
        // children were already added.
        try {
            Resources res = this.getResources();
            int prevWidth = res.getDimensionPixelSize(R.dimen.spopup_table_preview_width);
            int padding = DateFormatUtil.dipToPixel(context, 12);
            int prevHeight;
            if (DateFormatUtil.useCompactTable(context)) {
                prevHeight = res.getDimensionPixelSize(R.dimen.spopup_table_preview_height_compact);
            } else {
                prevHeight = res.getDimensionPixelSize(R.dimen.spopup_table_preview_height);
            }

            // tableHeight becomes the grid's total height, and prevHeight, used as the column
            // wrapper's width, becomes the grid's total width.
            int tableHeight = res.getDimensionPixelSize(R.dimen.spopup_table_grid_height);

            this.setOrientation(LinearLayout.HORIZONTAL);
            this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)); //fill_parent
            this.setPaddingRelative(0, padding, 0, padding);
            this.setGravity(Gravity.CENTER);


            // Add column picker (+Table Preview)
            LinearLayout columnWrapLayout = new RTLSupportLinearLayout(context);
            columnWrapLayout.setOrientation(LinearLayout.VERTICAL);
            columnWrapLayout.setGravity(Gravity.CENTER);

            // The wrapper is prevHeight wide, the same value TablePreview receives as its total
            // width, so the column picker spans the grid.
            columnWrapLayout.setLayoutParams(new LayoutParams(prevHeight, LayoutParams.MATCH_PARENT));
            LinearLayout previewLayout = new LinearLayout(context);

            // The second argument is the picker's orientation: the column picker lies flat over
            // the preview (0), the row picker, further down, stands beside it (1).
            columnPicker = new OneNumberPicker(context, 0, maxColumns);
            columnPicker.setValue(this.columnCount);
            columnPicker.setGravity(Gravity.RIGHT);
            // Each button moves the picker one step and then passes the picker's current value on,
            // so the count and preview follow whatever the picker ends up holding.
            OnClickListener clickListener = new android.view.View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    columnPicker.setValue(columnPicker.getValue() + 1);
                    setPickerValue(false,columnPicker.getValue());
                }
            };
            columnPicker.setOnIncreaseButtonClickListener(clickListener);
            OnClickListener decreaseClickListener = new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    columnPicker.setValue(columnPicker.getValue() - 1);
                    setPickerValue(false,columnPicker.getValue());
                }
            };
            columnPicker.setOnDecreaseButtonClickListener(decreaseClickListener);
            columnWrapLayout.addView(columnPicker);
            // Pads the preview down by prevWidth below the column picker.
            previewLayout.setPaddingRelative(0,prevWidth,0,0);

            /**
             * Add table preview below column picker
             */
            preview = new TablePreview(this, context, prevHeight, tableHeight);
            previewLayout.addView(preview);
            previewLayout.setGravity(Gravity.CENTER);
            preview.setBackgroundColor(res.getColor(R.color.spopup_table_preview_background));
            columnWrapLayout.addView(previewLayout);
            this.addView(columnWrapLayout);


            // Add row picker
            this.rowPicker = new OneNumberPicker(context, 1, this.maxRows);
            LayoutParams rowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            // setMarginStart exists from API 17; older devices fall back to a left margin, which
            // does not flip in RTL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                rowParams.setMarginStart(prevWidth);
            } else {
                rowParams.setMargins(prevWidth, 0, 0, 0);
            }
            // The row picker starts below one picker button plus the preview's top padding of
            // prevWidth, less this view's own top padding.
            rowParams.topMargin = res.getDimensionPixelSize(R.dimen.spopup_number_picker_button_size) + prevWidth - padding;

            this.rowPicker.setValue(rowCount);
            OnClickListener rowClickListener = new android.view.View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    rowPicker.setValue(rowPicker.getValue() + 1);
                    setPickerValue(true,rowPicker.getValue());
                }
            };
            rowPicker.setOnIncreaseButtonClickListener(rowClickListener);
            OnClickListener rowDecreaseClickListener = new android.view.View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    rowPicker.setValue(rowPicker.getValue() - 1);
                    setPickerValue(true,rowPicker.getValue());
                }
            };
            rowPicker.setOnDecreaseButtonClickListener(rowDecreaseClickListener);
            this.addView(rowPicker, rowParams);

            preview.invalidate();

        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void performAction() {

        // A context that is not an Activity makes this do nothing; an Activity must also implement
        // ActionPerformerProvider, or the cast fails.
        android.app.Activity activity = getContext() instanceof android.app.Activity ? (android.app.Activity)getContext() : null;
        if (activity != null) {
            ActionPerformer performer = ((com.tf.thinkdroid.common.spopup.ActionPerformerProvider)activity).getActionPerformer();
            if (performer != null) {
                // Values are sent as {rows, columns} and are taken from the pickers, not from
                // rowCount and columnCount.
                performer.performTableInputAction(activity, this.actionId, new int []{this.rowPicker.getValue(), this.columnPicker.getValue()});
            }
        }

    }

    /**
     * true updates rowCount and false updates columnCount; the picker already shows the value, so
     * only the preview is redrawn.
     */
    protected final void setPickerValue(boolean b, int pickerValue) {
        if (b) {
            this.rowCount = pickerValue;
            preview.invalidate();
        } else {
            this.columnCount = pickerValue;
            preview.invalidate();
        }
    }

    /**
     * Called after a preview touch has changed the counts, to move both pickers to match.
     */
    public final void refreshPickers() {
        this.rowPicker.setValue(this.rowCount);
        this.columnPicker.setValue(this.columnCount);
        this.rowPicker.invalidate();
        this.columnPicker.invalidate();
    }

    /**
     * A View that holds a preview of the table that the user will insert
     * with the specified number of rows and columns
     *
     */
    public class TablePreview extends View {
        private float touchX = 10.0F;
        private float touchY = 10.0F;
        public int maxRows = 6;
        public int maxColumns = 10;
        private float cellWidth;
        private float cellHeight;
        private int totalWidth;
        private int totalHeight;
        private Paint paint;
        final TableInputView owner;
        private Resources resources;

        public TablePreview(TableInputView ownerView, Context context, int totalWidth, int totalHeight) {
            super(context);
            this.owner = ownerView;
            this.maxColumns = DateFormatUtil.useCompactTable(context) ? 9 : 10;
            // Cells divide the given size evenly, so 250px over 10 columns gives 25px. The totals
            // are rounded back from the cell size, so the measured size equals the drawn grid.
            this.cellWidth = (float) totalWidth / this.maxColumns;
            this.cellHeight = (float) totalHeight / this.maxRows;
            this.totalWidth = Math.round(this.cellWidth * this.maxColumns);
            this.totalHeight = Math.round(this.cellHeight * this.maxRows);
            this.resources = this.getResources();

            this.paint = new Paint();
            this.paint.setStrokeWidth(DateFormatUtil.dipToPixel(context, 2));
            this.paint.setAntiAlias(true);
        }

        /**
         * Walks every ancestor, so all enclosing ScrollViews stop or resume intercepting touches
         * together.
         */
        private void setScrollIntercept(boolean b) {
            ViewParent parentView;
            for (parentView = this.getParent(); parentView != null; parentView = parentView.getParent()) {
                if (parentView instanceof ScrollView) {
                    ((ScrollView)parentView).requestDisallowInterceptTouchEvent(b);
                }
            }
        }

        protected void onDraw(Canvas canvas) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(this.resources.getColor(R.color.spopup_table_selection));

            if(RtlUtils.isRtlContext(owner.context)) {
                // draw selected row/col in RTL (Draw from right)
                float start = totalWidth - owner.columnCount * cellWidth;
                // For 3 columns of 25px in a 250px grid, the fill starts at 175 and runs to the
                // right edge.
                canvas.drawRect(start , 0.0F, totalWidth, owner.rowCount * this.cellHeight, paint);
            } else {
                // draw selected row/col (in LTR )
                canvas.drawRect(0.0F, 0.0F, owner.columnCount * this.cellWidth, owner.rowCount * this.cellHeight, paint);
            }

            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(this.resources.getColor(R.color.spopup_table_grid_line));

            // draw rows
            for (int i = 0; i <= this.maxRows; i++) {
                float yCooddinate = i * this.cellHeight;
                // Each boundary is stroked three times from starting points 0, 1 and 2px apart,
                // all ending at the same point; maxRows + 1 such lines are drawn.
                canvas.drawLine(0.0F, yCooddinate, this.totalWidth, yCooddinate, this.paint);
                canvas.drawLine(0.0F, 1.0F + yCooddinate, this.totalWidth, yCooddinate, this.paint);
                canvas.drawLine(0.0F, 2.0F + yCooddinate, this.totalWidth, yCooddinate, this.paint);
            }

            // draw columns
            for (int i = 0; i <= this.maxColumns; i++) {
                float xCoordinate = i * this.cellWidth;
                canvas.drawLine(xCoordinate, 0.0F, xCoordinate, this.totalHeight, this.paint);
                canvas.drawLine(xCoordinate + 1.0F, 0.0F, xCoordinate, this.totalHeight, this.paint);
                canvas.drawLine(xCoordinate + 2.0F, 0.0F, xCoordinate, this.totalHeight, this.paint);
            }
        }

        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The measure specs are ignored, and the view always asks for exactly the grid size.
            this.setMeasuredDimension(this.totalWidth, this.totalHeight);
        }

        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
            // Parent scrolling is blocked for the whole drag and restored on release, cancel or
            // outside; every event, the press included, also updates the counts below.
            case MotionEvent.ACTION_DOWN: {
                this.setScrollIntercept(true);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE: {
                this.setScrollIntercept(false);
                break;
            }
            }

            float x = event.getX();
            float y = event.getY();
            // A touch at or left of the edge is moved to 10, not 0, so with 25px cells it falls in
            // the first cell and gives 1 instead of 0. Touches beyond the grid are capped at its
            // size.
            x = (x <= 0.0F) ? 10.0F : x;
            y = (y <= 0.0F) ? 10.0F : y;
            x = (x < this.totalWidth) ? x : this.totalWidth;
            y = (y < this.totalHeight) ? y : this.totalHeight;
            this.touchX = x;
            this.touchY = y;

            boolean isChange = false;
            int i;
            float position;

            if (RtlUtils.isRtlContext(owner.context)) {
                // RTL layout
                // Column selection from right to left
                position = totalWidth - cellWidth;
                // Counts boundaries from one cell in from the right edge until one reaches the
                // touch. For example, 25px cells in a 250px grid with x = 190 give 3 columns, and
                // x = 250 gives 1.
                for (i = 1; i <= this.maxColumns; i++, position -= cellWidth) {
                    if (position <= touchX) {
                        break;
                    }
                }

                if (owner.columnCount != i) {
                    owner.columnCount = i;
                    isChange = true;
                }
            } else {
                position = 0;
                // left to right layout
                for(i = 0; i <= this.maxColumns; i++,position += this.cellWidth) {
                    // i counts the boundaries passed before the touch: with 25px cells, x = 60
                    // passes 0, 25 and 50 and stops at 75, giving 3 columns.
                    if (position >= this.touchX) {
                        break;
                    }
                }

                if (owner.columnCount != i) {
                    owner.columnCount = i;
                    isChange = true;
                }

            }

            position = 0;
            // row selection doesn't differ with Language direction.
            //Select Row from top to bottom
            for(i = 0; i <= this.maxRows; i++, position += this.cellHeight) {
                // Rows are counted the same way from the top: with 20px cells, y = 45 stops at 60,
                // giving 3 rows.
                if (position >= touchY) {
                    break;
                }
            }

            if (owner.rowCount != i) {
                owner.rowCount = i;
                isChange = true;
            }

            // Pickers and grid are refreshed only when a count actually changed.
            if (isChange) {
                owner.refreshPickers();
                this.invalidate();
            }

            // Returning true keeps the rest of the gesture coming to the grid.
            return true;
        }
    }
}
