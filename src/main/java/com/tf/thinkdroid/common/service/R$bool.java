/*
 * Holds int identifiers for boolean resources, inlined into callers as compile-time constants;
 * only the identifiers live here, not the true or false values they refer to.
 */
package com.tf.thinkdroid.common.service;

/** 불리언 리소스 */
public final class R$bool {
  public static final int build_config_enable_add_bookmark = 2131623936;
  public static final int build_config_enable_tf_thumbnail = 2131623937;
  public static final int build_config_enable_debug_pref = 2131623938;
  public static final int build_config_enable_about = 2131623939;
  public static final int build_config_enable_drm = 2131623940;
  public static final int build_config_enable_actionbar = 2131623941;
  public static final int build_config_enable_rearcallback = 2131623942;
  public static final int shodow = 2131623943;
  public static final int drawable_background_render_view = 2131623944;
  /**
   * rounded_selected_galley_view (2131623946) is numbered after has_shadow_selected_galley_view
   * (2131623945), although it is declared before it.
   */
  public static final int rounded_selected_galley_view = 2131623946;
  public static final int has_shadow_selected_galley_view = 2131623945;
  public static final int highlight_selected_page_number_galley_view = 2131623947;
  public static final int drawable_context_menu = 2131623948;
  
  public static final int enable_change_default_annot_properties = 2131623949;
  
  public static final int isTablet = 2131623950;
}
