/*
 * Builds a split popup control: a horizontal container with a left half holding an icon (plus a
 * colour swatch for colour items) and an arrow half, each with its own click listener in this
 * package. Those listeners read and change the public view fields directly, so the fields are
 * shared state between this class and them. Values reach the item through setSelected(Object) or
 * setChangeValue, which store an Integer in mValue or an ItemObject in mObject for the icon click
 * to apply later. Most view work needs layout() to have run first, since every view field is null
 * until then.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tf.thinkdroid.spopup.v2.item.support.ArrowBackground;
import com.tf.thinkdroid.spopup.v2.item.support.ItemObject;
import com.tf.thinkdroid.spopup.v2.util.ColorUtil;
import com.tf.thinkdroid.R;

/**
 * Split button. The icon part applies the current value straight away, and the arrow part notifies
 * item listeners. mItemType is COLOR_ITEM, GRID_ITEM or LIST_ITEM.
 */
public class TwoPartItem
  extends ActionItem
{
  public static final int COLOR_ITEM = 1;
  public static final int GRID_ITEM = 2;
  public static final String SELECTED_COLOR_ITEM = "color";
  public static final String SELECTED_GRID_ITEM = "selectedGridItem";
  public static final int LIST_ITEM = 3;
  /**
   * These view fields stay null until layout() runs. The icon and arrow click listeners change
   * their backgrounds and selected states.
   */
  public ImageButton mIcon;
  public int mItemType;
  public LinearLayout mArrowContainer;
  private ColorSwatchView colorView;
  public LinearLayout mLeftViewContainer;
  Resources mRes;
  private String mDescription;
  private int mIconId;
  public LinearLayout mTwoPartContainerLayout;
  /**
   * mObject holds the last ItemObject given; an icon click on a list item acts on it only when it
   * is a ToggleItem or ActionItem3. mValue holds the last Integer given, which the icon click
   * sends as the colour or grid extra.
   */
  public Object mObject;
  public int mValue;
  
  /**
   * Long-pressing the icon or arrow shows the description as a toast near the view and cancels it
   * after 100 ms.
   */
  private View.OnLongClickListener mLongClick = new View.OnLongClickListener()
  {
    public final boolean onLongClick(View view)
    {
      // A view that is not on screen gets no toast, and returning false leaves the long press
      // unhandled.
      if (!view.isShown()) {
        return false;
      }
      final Toast toast = Toast.makeText(view.getContext(), mDescription, Toast.LENGTH_SHORT);
      int[] position = new int[2];
      view.getLocationOnScreen(position);
      // x is centred on the icon's width even when the arrow is pressed. For example, a left edge
      // at 100 with a 48px icon gives 124.
      int x = position[0] + mIcon.getWidth() / 2;
      // y is half the view's height above its top. For example, a top at 300 with height 60
      // gives 270.
      int y = position[1] - view.getHeight() / 2;
      
      toast.setText(mDescription);
      toast.setGravity(Gravity.TOP | Gravity.LEFT, x, y);
      toast.show();
      view.postDelayed(new Runnable()
      {        
        public void run() {
          toast.cancel();
        }
      }, 100L);
      return true;
    }
  };
  
  /**
   * No description is set, so the toast and content descriptions are null.
   */
  public TwoPartItem(Context context, int actionName, int icon, int type)
  {
    super(context, actionName);
    this.mRes = context.getResources();
    
    this.mIconId = icon;
    this.mItemType = type;
  }
  
  public TwoPartItem(Context context, int actionName, int icon, int type, String description)
  {
    super(context, description, actionName);
    this.mRes = context.getResources();
    
    this.mIconId = icon;
    this.mItemType = type;
    this.mDescription = description;
  }
  

  
  /**
   * Null until layout() has built the container.
   */
  @Override
  public View getView() {
    return mTwoPartContainerLayout;
  }
  
@Override
  public boolean isSelected(){
    // After layout(), selection is the container's state, which the click listeners and
    // setSelected(boolean) set.
    if(mTwoPartContainerLayout != null) {
      return mTwoPartContainerLayout.isSelected();
    }
    return super.isSelected();
  }

  /**
   * Builds the container before super.layout(). getView() returns this container, not the base
   * layout.
   */
  public void layout(){
    this.mTwoPartContainerLayout = new LinearLayout(this.mContext);
    this.mTwoPartContainerLayout.setOrientation(LinearLayout.HORIZONTAL);
    this.mTwoPartContainerLayout.setGravity(Gravity.CENTER_VERTICAL);
    this.mTwoPartContainerLayout.setBackgroundResource(ColorUtil.getItemBackgroundResource());
    // The height comes from a resource. The right margin is added below only for types other than
    // colour.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, mRes.getDimensionPixelSize(R.dimen.spopup_two_part_item_height));
   
    // LeftView Container
    {
      mLeftViewContainer = new LinearLayout(this.mContext);
      // set orientation
      mLeftViewContainer.setOrientation(LinearLayout.VERTICAL);
      // set padding
      mLeftViewContainer.setPadding(mRes.getDimensionPixelSize(R.dimen.spopup_two_part_item_padding_left), 0, 0, mRes.getDimensionPixelSize(R.dimen.spopup_two_part_item_padding_bottom));
      // set layout params
      LinearLayout.LayoutParams leftLayoutParams = new LinearLayout.LayoutParams(mRes.getDimensionPixelSize(R.dimen.spopup_two_part_item_button_width), LinearLayout.LayoutParams.WRAP_CONTENT);
      // The left half starts with its highlight background. The arrow half gets its own highlight
      // below, so both start highlighted until a click or setSelected(boolean) clears one.
      mLeftViewContainer.setBackgroundResource(R.drawable.spopup_two_part_left_background);
      mLeftViewContainer.setLayoutParams(leftLayoutParams);
      
      mIcon = new ImageButton(this.mContext);
      this.mIcon.setContentDescription(mDescription);
      mIcon.setImageDrawable(mRes.getDrawable(mIconId));
      mIcon.setBackgroundResource(0);
      
      mIcon.setOnLongClickListener(mLongClick);
      // The icon and the arrow share the long-press toast but have separate click handlers.
      mIcon.setOnClickListener(new IconClickListener(this));
    }
    
    // ArrowView Container
    {
      mArrowContainer = new LinearLayout(this.mContext);
      LinearLayout.LayoutParams arrowViewContainerParams =
        new LinearLayout.LayoutParams(mRes.getDimensionPixelSize(R.dimen.spopup_two_part_item_arrow_width), LinearLayout.LayoutParams.MATCH_PARENT);
      mArrowContainer.setLayoutParams(arrowViewContainerParams);
      mArrowContainer.setBackgroundResource(R.drawable.spopup_two_part_arrow_background);
      
      View mArrowView = new View(this.mContext);
      mArrowView.setContentDescription(mDescription);
      mArrowView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
      mArrowView.setBackgroundDrawable(new ArrowBackground(this.mContext));
      
      mArrowContainer.setOnLongClickListener(mLongClick);
      mArrowContainer.setOnClickListener(new ArrowClickListener(this));
      
      // A colour item stacks the icon over a swatch, which starts black. Other types show only the
      // icon and take a right margin.
      if (mItemType == COLOR_ITEM) { 
        LinearLayout.LayoutParams leftViewParams =
          new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mRes.getDimensionPixelSize(R.dimen.spopup_two_part_item_icon_height));
        mIcon.setPadding(0,mRes.getDimensionPixelSize(R.dimen.spopup_two_part_item_icon_padding_top),0,0);
        mIcon.setLayoutParams(leftViewParams);
        colorView = new ColorSwatchView(this, this.mContext, Color.BLACK);
        
        mLeftViewContainer.addView(mIcon);
        mLeftViewContainer.addView(colorView);
        this.mTwoPartContainerLayout.addView(mLeftViewContainer);
      } else {
        layoutParams.rightMargin =  mRes.getDimensionPixelSize(R.dimen.spopup_two_part_item_margin_right);
        mIcon.setLayoutParams(new LinearLayout.LayoutParams(
            mRes.getDimensionPixelSize(R.dimen.spopup_two_part_item_button_width),
            mRes.getDimensionPixelSize(R.dimen.spopup_two_part_item_button_height)));
        mLeftViewContainer.addView(mIcon);
        this.mTwoPartContainerLayout.addView(mLeftViewContainer);
      }
     
      mArrowContainer.addView(mArrowView);
      
      this.mTwoPartContainerLayout.setLayoutParams(layoutParams);
      this.mTwoPartContainerLayout.addView(mArrowContainer);
    }
    
    // The base layout runs only after every part has been built.
    super.layout();
}
  
  /**
   * An Integer updates mValue, and also the swatch for colour items, which must already be laid
   * out. An ItemObject is stored, and anything else is ignored.
   */
  public void setChangeValue(Object object){
    if(object instanceof Integer) {
      mValue = ((Integer)object).intValue();
      if(mItemType == COLOR_ITEM){
        colorView.setColor(mValue);
      }
    } else if(object instanceof ItemObject){
      mObject = (ItemObject)object;
    }
  }
  
  @Override
  public void setEnabled(boolean enabled){
    super.setEnabled(enabled);
    // Each step checks for null, so calling this before layout() changes only the base state.
    if(mTwoPartContainerLayout != null){
      mTwoPartContainerLayout.setEnabled(enabled);
    }
      
    if(mLeftViewContainer != null){
      // Child 0 is the icon in both layouts. Disabling sets its alpha to 0.45 and enabling
      // restores it to 1.0.
      if(mLeftViewContainer.getChildCount() > 0){
        View v = mLeftViewContainer.getChildAt(0);
        if(v != null){
          if(enabled) {
            v.setAlpha(1.0f);
          } else {
            v.setAlpha(0.45f);
          }
          v.setEnabled(enabled);
        }
        // The swatch exists only for colour items and is dimmed the same way.
        if(colorView != null){
          if(enabled) {
            colorView.setAlpha(1.0f);
          } else {
            colorView.setAlpha(0.45f);
          }
          colorView.setEnabled(enabled);
        }
      }
      mArrowContainer.setEnabled(enabled);
    }
    if(mArrowContainer != null ){
      // Child 0 here is the arrow view added in layout().
      if(mArrowContainer.getChildCount() > 0){
        View v = mArrowContainer.getChildAt(0);
        if (v != null) {
          if(enabled) {
            v.setAlpha(1.0f);
          } else {
            v.setAlpha(0.45f);
          }
          v.setEnabled(enabled);
        }
      }
      mArrowContainer.setEnabled(enabled);
    }
  }
  
  @Override
  public void setSelected(Object object){
    super.setSelected(object);
    // Null changes only the base state.
    if(object != null) {
      if(object instanceof Integer) {
        mValue = ((Integer)object).intValue();
        // colorView is built only in layout(), so a colour item must be laid out before it gets an
        // Integer here.
        if(mItemType == COLOR_ITEM){
          colorView.setColor(mValue);
        }
      } else if(object instanceof ItemObject){
        mObject = (ItemObject)object;
      }
    }
  }
  
  @Override
  public void setSelected(boolean selected){
    super.setSelected(selected);
    // Before layout(), only the base state changes.
    if(mTwoPartContainerLayout != null) {
      {
        // Whatever the flag, the left highlight is restored and the arrow's is cleared, and the
        // arrow is always marked deselected, so only the icon half can show as selected.
        mLeftViewContainer.setBackgroundResource(R.drawable.spopup_two_part_left_background);
        mArrowContainer.setBackgroundResource(0);
        mTwoPartContainerLayout.setSelected(selected);
        mLeftViewContainer.setSelected(selected);
        mArrowContainer.setSelected(false);
      }
    }
  }
  
}
