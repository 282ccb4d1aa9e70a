package com.lordedor.office.editor;

public final class R {
    public static final class anim {
        public static final int animation_hide = 2130968576;
        public static final int animation_hide_portrait = 2130968577;
        public static final int animation_show = 2130968578;
        public static final int animation_show_portrait = 2130968579;
        public static final int bounce = 2130968580;
        public static final int center_grow = 2130968581;
        public static final int fade_in = 2130968582;
        public static final int fade_out = 2130968583;
        public static final int lordedor_viewer_bottom_panel = 2130968584;
        public static final int lordedor_viewer_panel_hide = 2130968585;
        public static final int lordedor_viewer_panel_show = 2130968586;
        public static final int lordedor_viewer_slide_down = 2130968587;
        public static final int lordedor_viewer_slide_up = 2130968588;
        public static final int lordedor_viewer_top_panel = 2130968589;
        public static final int layout_bottom_to_top_slide = 2130968590;
        public static final int popup_hide = 2130968591;
        public static final int popup_show = 2130968592;
        public static final int show_slide_in_bottom = 2130968593;
        public static final int show_slide_in_left = 2130968594;
        public static final int show_slide_in_right = 2130968595;
        public static final int show_slide_in_top = 2130968596;
        public static final int show_slide_out_bottom = 2130968597;
        public static final int show_slide_out_left = 2130968598;
        public static final int show_slide_out_right = 2130968599;
        public static final int show_slide_out_top = 2130968600;
        public static final int slide_in_left = 2130968601;
        public static final int slide_in_right = 2130968602;
        public static final int slide_out_left = 2130968603;
        public static final int slide_out_right = 2130968604;
        public static final int slide_top = 2130968605;
        public static final int sp_anim_depth_hiding = 2130968606;
        public static final int sp_anim_depth_showing = 2130968607;
    }

    public static final class array {
        public static final int back_key_entries = 2131230728;
        public static final int back_key_summaries_phone = 2131230729;
        public static final int back_key_summaries_tablet = 2131230730;
        public static final int calc_conditional_formatting_cell_value_operators = 2131230736;
        public static final int calc_extended_zoom_values = 2131230733;
        public static final int calc_font_sizes = 2131230734;
        public static final int calc_func_categories = 2131230737;
        public static final int calc_indent_sizes = 2131230735;
        public static final int calc_zoom_values = 2131230732;
        public static final int download_dir_entries = 2131230731;
        public static final int font_size_list_dp = 2131230725;
        public static final int image_quality_items = 2131230723;
        public static final int image_share_types = 2131230722;
        public static final int send_items = 2131230720;
        public static final int send_items_without_pdf = 2131230721;
        public static final int show_transiton_talkback = 2131230727;
        public static final int spellchecker_language_values = 2131230726;
        public static final int symbol_font = 2131230724;
        public static final int write_display_modes = 2131230739;
        public static final int write_style_bold = 2131230742;
        public static final int write_style_italic = 2131230743;
        public static final int write_style_property = 2131230741;
        public static final int write_style_property_after = 2131230745;
        public static final int write_style_property_before = 2131230746;
        public static final int write_style_property_border = 2131230749;
        public static final int write_style_property_color = 2131230750;
        public static final int write_style_property_line = 2131230747;
        public static final int write_style_property_linerule = 2131230748;
        public static final int write_style_property_outline = 2131230744;
        public static final int write_style_size = 2131230740;
        public static final int write_zoom_values = 2131230738;
    }

    public static final class attr {
        public static final int animationDuration = 2130771985;
        public static final int behindOffset = 2130771992;
        public static final int behindScrollScale = 2130771994;
        public static final int behindWidth = 2130771993;
        public static final int closedHandle = 2130771988;
        public static final int colorFilterMode = 2130772003;
        public static final int colors = 2130771983;
        public static final int common_colorFilterMode = 2130771978;
        public static final int common_pressedColor = 2130771979;
        public static final int common_skipColorFilter = 2130771980;
        public static final int fadeDegree = 2130772000;
        public static final int fadeEnabled = 2130771999;
        public static final int item_layout = 2130771981;
        public static final int mainBackground = 2130771968;
        public static final int mode = 2130771989;
        public static final int nextButtonBackground = 2130771971;
        public static final int openedHandle = 2130771987;
        public static final int optionButtonBackground = 2130771972;
        public static final int optionPopupBackground = 2130771976;
        public static final int optionPopupTextColor = 2130771977;
        public static final int position = 2130771986;
        public static final int pressedColor = 2130772004;
        public static final int prevButtonBackground = 2130771970;
        public static final int selector = 2130771984;
        public static final int selectorDrawable = 2130772002;
        public static final int selectorEnabled = 2130772001;
        public static final int shadowDrawable = 2130771997;
        public static final int shadowWidth = 2130771998;
        public static final int skipColorFilter = 2130772005;
        public static final int textViewBackground = 2130771969;
        public static final int textViewColor = 2130771974;
        public static final int textViewHintColor = 2130771975;
        public static final int touchModeAbove = 2130771995;
        public static final int touchModeBehind = 2130771996;
        public static final int type = 2130771982;
        public static final int viewAbove = 2130771990;
        public static final int viewBehind = 2130771991;
        public static final int visibleFindIcon = 2130771973;
    }

    public static final class bool {
        public static final int build_config_enable_about = 2131623939;
        public static final int build_config_enable_actionbar = 2131623941;
        public static final int build_config_enable_add_bookmark = 2131623936;
        public static final int build_config_enable_debug_pref = 2131623938;
        public static final int build_config_enable_drm = 2131623940;
        public static final int build_config_enable_rearcallback = 2131623942;
        public static final int build_config_enable_tf_thumbnail = 2131623937;
        public static final int drawable_background_render_view = 2131623944;
        public static final int drawable_context_menu = 2131623948;
        public static final int enable_change_default_annot_properties = 2131623949;
        public static final int has_shadow_selected_galley_view = 2131623945;
        public static final int highlight_selected_page_number_galley_view = 2131623947;
        public static final int isTablet = 2131623950;
        public static final int rounded_selected_galley_view = 2131623946;
        public static final int shodow = 2131623943;
    }
}
