/*
 * Holds int identifiers for attribute resources as compile-time constants, so callers keep the
 * number they were compiled with, and each value must stay unique within this class.
 */
package com.tf.thinkdroid.common.service;

/** 속성 리소스 */
public final class R$attr {
  public static final int textViewBackground = 2130771969;
  public static final int textViewColor = 2130771974;
  public static final int textViewHintColor = 2130771975;
  public static final int prevButtonBackground = 2130771970;
  public static final int nextButtonBackground = 2130771971;
  public static final int optionButtonBackground = 2130771972;
  public static final int optionPopupBackground = 2130771976;
  public static final int optionPopupTextColor = 2130771977;
  /**
   * mainBackground carries the lowest value, 2130771968, although it is declared after the button
   * attributes.
   */
  public static final int mainBackground = 2130771968;
  public static final int visibleFindIcon = 2130771973;
  /**
   * common_colorFilterMode, common_pressedColor and common_skipColorFilter (2130771978 to
   * 2130771980) are distinct identifiers from colorFilterMode, pressedColor and skipColorFilter
   * (2130772003 to 2130772005) below, so one set cannot stand in for the other.
   */
  public static final int common_colorFilterMode = 2130771978;
  public static final int common_pressedColor = 2130771979;
  public static final int common_skipColorFilter = 2130771980;
  /**
   * From item_layout through skipColorFilter, the values run consecutively from 2130771981 to
   * 2130772005 in declaration order, unlike the attributes above.
   */
  public static final int item_layout= 2130771981;
  public static final int type = 2130771982;
  public static final int colors = 2130771983;
  public static final int selector = 2130771984;
  public static final int animationDuration = 2130771985;
  public static final int position = 2130771986;
  public static final int openedHandle = 2130771987;
  public static final int closedHandle = 2130771988;
  public static final int mode = 2130771989;
  public static final int viewAbove = 2130771990;
  public static final int viewBehind = 2130771991;
  public static final int behindOffset = 2130771992;
  public static final int behindWidth = 2130771993;
  public static final int behindScrollScale = 2130771994;
  public static final int touchModeAbove = 2130771995;
  public static final int touchModeBehind = 2130771996;
  public static final int shadowDrawable = 2130771997;
  public static final int shadowWidth = 2130771998;
  public static final int fadeEnabled = 2130771999;
  public static final int fadeDegree = 2130772000;
  public static final int selectorEnabled = 2130772001;
  public static final int selectorDrawable = 2130772002;
  public static final int colorFilterMode = 2130772003;
  public static final int pressedColor = 2130772004;
  public static final int skipColorFilter = 2130772005;
}
