/*
 * Holds int identifiers for animation resources as compile-time constants, so any class that names
 * one, such as R$anim.fade_in, gets the number copied into its own class file. A changed value
 * therefore reaches callers only after they are recompiled, and each value must stay distinct from
 * every other one in this class.
 */
package com.tf.thinkdroid.common.service;

/** 애니메이션 리소스 */
public final class R$anim {
  public static final int bounce = 2130968580;
  public static final int layout_bottom_to_top_slide = 2130968590;
  public static final int slide_top = 2130968605;
  public static final int fade_out = 2130968583;
  /**
   * Values do not follow declaration order: fade_in is 2130968582, while fade_out, declared above
   * it, is 2130968583.
   */
  public static final int fade_in = 2130968582;
  public static final int slide_out_right = 2130968604;
  public static final int slide_in_right = 2130968602;
  public static final int slide_in_left = 2130968601;
  public static final int slide_out_left = 2130968603;
  public static final int center_grow = 2130968581;
  public static final int popup_show = 2130968592;
  public static final int popup_hide = 2130968591;

  /**
   * The lordedor_viewer constants take 2130968584 to 2130968589, the values between fade_out
   * (2130968583) and layout_bottom_to_top_slide (2130968590).
   */
  public static final int lordedor_viewer_top_panel = 2130968589;
  public static final int lordedor_viewer_bottom_panel = 2130968584;

  public static final int lordedor_viewer_slide_up = 2130968588;
  public static final int lordedor_viewer_slide_down = 2130968587;
  public static final int lordedor_viewer_panel_show = 2130968586;
  public static final int lordedor_viewer_panel_hide = 2130968585;

  public static final int sp_anim_depth_showing = 2130968607;
  public static final int sp_anim_depth_hiding = 2130968606;

  public static final int animation_show = 2130968578;
  public static final int animation_hide = 2130968576;
  public static final int animation_show_portrait = 2130968579;
  public static final int animation_hide_portrait = 2130968577;
  public static final int show_slide_out_top = 2130968600;
  public static final int show_slide_in_top = 2130968596;
  public static final int show_slide_out_bottom = 2130968597;
  public static final int show_slide_in_bottom = 2130968593;
  public static final int show_slide_out_left = 2130968598;
  public static final int show_slide_in_right = 2130968595;
  public static final int show_slide_in_left = 2130968594;
  public static final int show_slide_out_right = 2130968599;
}
