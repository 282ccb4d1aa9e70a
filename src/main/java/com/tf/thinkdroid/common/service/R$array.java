/*
 * Holds int identifiers for string-array resources, grouped by comments into shared, Calc, Write
 * and talkback entries. They are compile-time constants and are inlined into callers, so a
 * renumbered value only reaches code that is compiled against this class again.
 */
package com.tf.thinkdroid.common.service;

/** 문자열 배열 리소스 */
public final class R$array {

  /**
   * send_items and send_items_without_pdf are two separate identifiers, 2131230720 and 2131230721,
   * so each names its own array.
   */
  public static final int send_items = 2131230720;
  public static final int send_items_without_pdf = 2131230721;
  
  public static final int image_share_types = 2131230722;
  public static final int image_quality_items = 2131230723;
  public static final int symbol_font = 2131230724;
  public static final int font_size_list_dp = 2131230725;
  public static final int spellchecker_language_values = 2131230726;
  public static final int back_key_entries = 2131230728;
  public static final int back_key_summaries_phone = 2131230729;
  public static final int back_key_summaries_tablet = 2131230730;
  public static final int download_dir_entries = 2131230731;

  // Calc
  public static final int calc_zoom_values = 2131230732;
  public static final int calc_extended_zoom_values = 2131230733;
  public static final int calc_font_sizes = 2131230734;
  public static final int calc_indent_sizes = 2131230735;
  public static final int calc_conditional_formatting_cell_value_operators = 2131230736;
  public static final int calc_func_categories = 2131230737;
  
  //Write
  public static final int write_zoom_values = 2131230738;
  public static final int write_display_modes = 2131230739;
  public static final int write_style_size = 2131230740;
  public static final int write_style_property = 2131230741;
  /**
   * Numbering does not match declaration order: write_style_property is 2131230741, then bold,
   * italic and outline take 2131230742 to 2131230744, and write_style_property_after follows at
   * 2131230745.
   */
  public static final int write_style_property_after = 2131230745;
  public static final int write_style_property_before = 2131230746;
  public static final int write_style_property_line = 2131230747;
  public static final int write_style_property_linerule = 2131230748;
  public static final int write_style_property_border = 2131230749;
  public static final int write_style_property_color = 2131230750;
  public static final int write_style_bold = 2131230742;
  public static final int write_style_italic = 2131230743;
  public static final int write_style_property_outline = 2131230744;
  
  // talkback
  public static final int show_transiton_talkback = 2131230727;
}
