/*
 * Builds a row of action buttons for the grid editor and forwards each click to the action that
 * the hosting ActionFrameWorkActivity has registered under the button's view id. The host adds
 * buttons, dividers and spacers in display order, then turns buttons on or off by id through
 * setEnabled, which finds them in an id-to-button map. Each button fades its icon while pressed,
 * and the bar draws a two-tone line along its bottom edge.
 */
package com.tf.thinkdroid.calcchart.gridcontrol;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.util.DateFormatUtil;
import com.tf.thinkdroid.drawing.view.PaintUtils;
import com.tf.thinkdroid.spopup.v2.item.support.LabeledIcon;

import java.util.HashMap;

public class ActionToolBar extends LinearLayout {
    static final ColorFilter grayFilter = new PorterDuffColorFilter(-3355444, PorterDuff.Mode.MULTIPLY);
    /**
     * Cast from the constructor's context, so the bar can only be built inside an
     * ActionFrameWorkActivity; any other context fails with ClassCastException in init.
     */
    ActionFrameWorkActivity activity;
    private View.OnClickListener clickListener;
    /**
     * Keys are the button ids passed to addButton, the same ids used to look up actions, so
     * setEnabled and the click listener agree on which button is which.
     */
    private HashMap buttons;
    private Paint dividerPaint;

    public ActionToolBar(Context context) {
        super(context);
        init(context);
    }

    public ActionToolBar(Context context, AttributeSet attributes) {
        super(context, attributes);
        init(context);
    }

    public ActionToolBar(Context context, AttributeSet attributes, int defStyle) {
        super(context, attributes, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.activity = (ActionFrameWorkActivity) context;
        this.buttons = new HashMap();
        this.dividerPaint = PaintUtils.createPaint();
        // One listener is shared by every button: it asks the activity for the action registered
        // under the clicked view's id and ignores clicks on ids with no action.
        this.clickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ActionEventUtils action = ActionToolBar.this.activity.getAction(view.getId());
                if (action != null) {
                    action.onClick(view);
                }
            }
        };
    }

    public final void addDivider() {
        View view = new View(this.activity);
        // The divider spans the bar's full height.
        view.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.calc_edit_grid_toolbar_button_width), LinearLayout.LayoutParams.MATCH_PARENT));
        addView(view);
    }

    public final void addButton(int id, String n, Drawable icn) {
        ImageButton button = new ImageButton(this.activity) {
            // Press level; it starts at 0 and no alpha is applied until the first touch event,
            // after which it stays between 2 and 7.
            private int overUnder = 0;

            // Fades the icon while the finger is down on the button.
            @Override
            public final boolean onTouchEvent(MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    // The codes follow MotionEvent: 0 down, 1 up, 2 move, 3 cancel. Down jumps
                    // straight to level 7, while up and cancel jump straight back to 2.
                    case 0:
                        this.overUnder = 7;
                        break;
                    case 1:
                    case 3:
                        this.overUnder = 2;
                        break;
                    case 2:
                        // The finger is inside when 0 <= x < width and 0 <= y < height. Outside,
                        // each move lowers the level toward 2 and the icon grows more opaque;
                        // inside, each move raises it back toward 7.
                        if (!(event.getX() >= 0.0f) || !(event.getX() < ((float) getWidth())) || !(event.getY() >= 0.0f) || !(event.getY() < ((float) getHeight()))) {
                            if (this.overUnder > 2) {
                                this.overUnder--;
                                break;
                            }
                        } else if (this.overUnder < 7) {
                            this.overUnder++;
                            break;
                        }
                        break;
                }
                // Each step is 36 alpha units, counted down from 9: 7 gives 72 and 2 gives 252. Move
                // events shift the level one step at a time, between 2 and 7.
                setImageAlpha((9 - this.overUnder) * 36);
                // Passing the event on keeps the normal pressed state and click delivery, which
                // the shared click listener depends on.
                return super.onTouchEvent(event);
            }
        };
        getResources();
        button.setId(id);
        LabeledIcon.show(button, icn, n);
        button.setBackgroundResource(R.drawable.calc_edit_action_tool_bar_drawable_0596);
        button.setContentDescription(n);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.calc_edit_grid_toolbar_item_width), getResources().getDimensionPixelSize(R.dimen.calc_edit_grid_toolbar_item_height));
        lp.gravity = Gravity.CENTER;
        button.setLayoutParams(lp);
        button.setOnClickListener(this.clickListener);
        setEnabled(id, true);
        this.buttons.put(id, button);
        // Returning false leaves long presses unconsumed, so they get the view's default handling.
        button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View view) {
                return false;
            }
        });
        addView(button);
    }

    public final void addSpacer() {
        View view = new View(this.activity);
        // When DateFormatUtil.isTablet reports true, the spacer has a fixed dimension width;
        // otherwise it is zero-sized with weight 1, so all such spacers split the bar's leftover
        // space evenly.
        if (DateFormatUtil.isTablet(getContext())) {
            view.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.calc_edit_grid_toolbar_divider_width), LinearLayout.LayoutParams.MATCH_PARENT));
        } else {
            view.setLayoutParams(new LinearLayout.LayoutParams(0, 0, 1.0f));
        }
        addView(view);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Two one-pixel lines, a darker one at height-2 and a lighter one at height-1, form the
        // bottom edge; the paint colour is reset before each line because both lines share one
        // Paint.
        this.dividerPaint.setARGB(255, 97, 98, 102);
        canvas.drawLine(0.0f, getHeight() - 2, getWidth(), getHeight() - 2, this.dividerPaint);
        this.dividerPaint.setARGB(255, 145, 147, 151);
        canvas.drawLine(0.0f, getHeight() - 1, getWidth(), getHeight() - 1, this.dividerPaint);
    }

    public void setEnabled(int id, boolean enabled) {
        // Ids that were never added return null and are ignored.
        ImageButton button = (ImageButton) this.buttons.get(id);
        if (button != null) {
            button.setEnabled(enabled);
            button.invalidate();
        }
    }
}
