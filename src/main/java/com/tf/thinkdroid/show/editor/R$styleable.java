/*
 * Holds Android styleable tables: each int array lists the attribute ids of one styleable group,
 * and each Group_attr constant is the position of one attribute in that array, used to read a
 * TypedArray obtained with the array. The constants and array orders must match: SlidingMenu has
 * 14 entries, so its indices run 0 to 13, and SlidingMenu_mode = 0 reads the value for the array's
 * first id.
 */
package com.tf.thinkdroid.show.editor;

public final class R$styleable
  extends Object
{
  /**
   * ColorChooser gets its four entries in the static block below, and its index constants 0 to 3
   * pick from it, so ColorChooser_colors = 2 reads the value for the third id.
   */
  public static final int[] ColorChooser;
  public static final int ColorChooser_colors = 2;
  public static final int ColorChooser_item_layout = 0;
  public static final int ColorChooser_selector = 3;
  public static final int ColorChooser_type = 1;
  public static final int[] ColorFilteredImageView;
  public static final int ColorFilteredImageView_android_src = 0;
  public static final int ColorFilteredImageView_colorFilterMode = 1;
  public static final int ColorFilteredImageView_pressedColor = 2;
  public static final int ColorFilteredImageView_skipColorFilter = 3;
  /**
   * Unlike the other arrays, FinderView is set where it is declared; its ten ids line up with the
   * index constants 0 to 9 that follow, which are listed by name, not by position.
   */
  public static final int[] FinderView = { 2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977 };
  public static final int FinderView_mainBackground = 0;
  public static final int FinderView_nextButtonBackground = 3;
  public static final int FinderView_optionButtonBackground = 4;
  public static final int FinderView_optionPopupBackground = 8;
  public static final int FinderView_optionPopupTextColor = 9;
  public static final int FinderView_prevButtonBackground = 2;
  public static final int FinderView_textViewBackground = 1;
  public static final int FinderView_textViewColor = 6;
  public static final int FinderView_textViewHintColor = 7;
  public static final int FinderView_visibleFindIcon = 5;
  public static final int[] ShowSlidingDrawer;
  public static final int ShowSlidingDrawer_animationDuration = 0;
  public static final int ShowSlidingDrawer_closedHandle = 3;
  public static final int ShowSlidingDrawer_openedHandle = 2;
  public static final int ShowSlidingDrawer_position = 1;
  public static final int[] SlidingMenu;
  public static final int SlidingMenu_behindOffset = 3;
  public static final int SlidingMenu_behindScrollScale = 5;
  public static final int SlidingMenu_behindWidth = 4;
  public static final int SlidingMenu_fadeDegree = 11;
  public static final int SlidingMenu_fadeEnabled = 10;
  public static final int SlidingMenu_mode = 0;
  public static final int SlidingMenu_selectorDrawable = 13;
  public static final int SlidingMenu_selectorEnabled = 12;
  public static final int SlidingMenu_shadowDrawable = 8;
  public static final int SlidingMenu_shadowWidth = 9;
  public static final int SlidingMenu_touchModeAbove = 6;
  public static final int SlidingMenu_touchModeBehind = 7;
  public static final int SlidingMenu_viewAbove = 1;
  public static final int SlidingMenu_viewBehind = 2;
  /**
   * Its three entries are read with indices 0 to 2, while ColorFilteredImageView has four entries
   * because its index 0 is taken by android_src.
   */
  public static final int[] common_colorFilteredImageView;
  public static final int common_colorFilteredImageView_common_colorFilterMode = 0;
  public static final int common_colorFilteredImageView_common_pressedColor = 1;
  public static final int common_colorFilteredImageView_common_skipColorFilter = 2;
  
  /**
   * Assigns the final arrays not set at their declarations. The index constants are compile-time
   * values that are inlined into callers, so reordering an array here without changing its
   * constants, and recompiling the callers, makes lookups read the wrong attribute.
   */
  static
  {
    ColorChooser = new int[] { 2130771981, 2130771982, 2130771983, 2130771984 };
    ColorFilteredImageView = new int[] { 16843033, 2130772003, 2130772004, 2130772005 };
    ShowSlidingDrawer = new int[] { 2130771985, 2130771986, 2130771987, 2130771988 };
    SlidingMenu = new int[] { 2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001, 2130772002 };
    common_colorFilteredImageView = new int[] { 2130771978, 2130771979, 2130771980 };
  }
}
