/*
 * Holds a fixed table of named int constants in one final class: one public static final field per
 * name, with no methods or other state. Each value is a compile-time constant literal, so the Java
 * compiler copies it into any class that reads it rather than loading it at run time. Names appear
 * in alphabetical order and values rise strictly from top to bottom, with jumps between some
 * neighbours. The private constructor leaves the fields as the only usable part of the class.
 */
package vip.qqf.system;

/**
 * Final and holding only static members, so the type serves purely as a namespace; no instance or
 * subclass can add to or alter the constants.
 */
public final class R$drawable {
    /**
     * Smallest value in the table. 2131231026 in hexadecimal is 0x7F080132, and every value below
     * shares the leading 0x7F08, differing only in the low 16 bits (here 0x0132 = 306).
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131231026;
    public static final int abc_action_bar_item_background_material = 2131231027;
    public static final int abc_btn_borderless_material = 2131231028;
    public static final int abc_btn_check_material = 2131231029;
    public static final int abc_btn_check_material_anim = 2131231030;
    /**
     * Names that differ only in a numeric suffix, such as _000 and _015, sit next to each other
     * and get consecutive values (2131231031 and 2131231032); the suffix digits play no part in
     * the value itself.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131231031;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131231032;
    public static final int abc_btn_colored_material = 2131231033;
    public static final int abc_btn_default_mtrl_shape = 2131231034;
    public static final int abc_btn_radio_material = 2131231035;
    public static final int abc_btn_radio_material_anim = 2131231036;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131231037;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131231038;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131231039;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131231040;
    public static final int abc_cab_background_internal_bg = 2131231041;
    public static final int abc_cab_background_top_material = 2131231042;
    public static final int abc_cab_background_top_mtrl_alpha = 2131231043;
    public static final int abc_control_background_material = 2131231044;
    public static final int abc_dialog_material_background = 2131231045;
    public static final int abc_edit_text_material = 2131231046;
    public static final int abc_ic_ab_back_material = 2131231047;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131231048;
    public static final int abc_ic_clear_material = 2131231049;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131231050;
    public static final int abc_ic_go_search_api_material = 2131231051;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131231052;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131231053;
    public static final int abc_ic_menu_overflow_material = 2131231054;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131231055;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131231056;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131231057;
    public static final int abc_ic_search_api_material = 2131231058;
    public static final int abc_ic_star_black_16dp = 2131231059;
    public static final int abc_ic_star_black_36dp = 2131231060;
    public static final int abc_ic_star_black_48dp = 2131231061;
    public static final int abc_ic_star_half_black_16dp = 2131231062;
    public static final int abc_ic_star_half_black_36dp = 2131231063;
    public static final int abc_ic_star_half_black_48dp = 2131231064;
    public static final int abc_ic_voice_search_api_material = 2131231065;
    public static final int abc_item_background_holo_dark = 2131231066;
    public static final int abc_item_background_holo_light = 2131231067;
    public static final int abc_list_divider_material = 2131231068;
    public static final int abc_list_divider_mtrl_alpha = 2131231069;
    public static final int abc_list_focused_holo = 2131231070;
    public static final int abc_list_longpressed_holo = 2131231071;
    public static final int abc_list_pressed_holo_dark = 2131231072;
    public static final int abc_list_pressed_holo_light = 2131231073;
    /**
     * Changing a value here does not reach classes already compiled against it: javac inlined the
     * old literal (for this field, 2131231074) into them, so every reader must be recompiled
     * together with this class.
     */
    public static final int abc_list_selector_background_transition_holo_dark = 2131231074;
    public static final int abc_list_selector_background_transition_holo_light = 2131231075;
    public static final int abc_list_selector_disabled_holo_dark = 2131231076;
    public static final int abc_list_selector_disabled_holo_light = 2131231077;
    public static final int abc_list_selector_holo_dark = 2131231078;
    public static final int abc_list_selector_holo_light = 2131231079;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131231080;
    public static final int abc_popup_background_mtrl_mult = 2131231081;
    public static final int abc_ratingbar_indicator_material = 2131231082;
    public static final int abc_ratingbar_material = 2131231083;
    public static final int abc_ratingbar_small_material = 2131231084;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131231085;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131231086;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131231087;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131231088;
    public static final int abc_scrubber_track_mtrl_alpha = 2131231089;
    public static final int abc_seekbar_thumb_material = 2131231090;
    public static final int abc_seekbar_tick_mark_material = 2131231091;
    public static final int abc_seekbar_track_material = 2131231092;
    public static final int abc_spinner_mtrl_am_alpha = 2131231093;
    public static final int abc_spinner_textfield_background_material = 2131231094;
    public static final int abc_switch_thumb_material = 2131231095;
    public static final int abc_switch_track_mtrl_alpha = 2131231096;
    public static final int abc_tab_indicator_material = 2131231097;
    public static final int abc_tab_indicator_mtrl_alpha = 2131231098;
    public static final int abc_text_cursor_material = 2131231099;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131231100;
    public static final int abc_text_select_handle_left_mtrl_light = 2131231101;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131231102;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131231103;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131231104;
    public static final int abc_text_select_handle_right_mtrl_light = 2131231105;
    public static final int abc_textfield_activated_mtrl_alpha = 2131231106;
    public static final int abc_textfield_default_mtrl_alpha = 2131231107;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131231108;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131231109;
    public static final int abc_textfield_search_material = 2131231110;
    /**
     * Last of the unbroken run that starts at 2131231026. The next field, avd_hide_password, is
     * 2131231126, a step of 15, so no name in this class holds the fourteen numbers in between.
     */
    public static final int abc_vector_test = 2131231111;
    /**
     * From here on the values are not consecutive. Code must pick a constant by its field name and
     * must never derive one from another by adding an offset.
     */
    public static final int avd_hide_password = 2131231126;
    public static final int avd_show_password = 2131231127;
    /**
     * bg_boost (2131231136) to bg_btn_primary (2131231139) is a step of 3. Name order and value
     * order still agree across each gap.
     */
    public static final int bg_boost = 2131231136;
    public static final int bg_btn_primary = 2131231139;
    public static final int bg_bubble_red = 2131231140;
    public static final int bg_check_box = 2131231141;
    public static final int bg_finish_btn = 2131231142;
    /**
     * Follows bg_finish_btn at 2131231142 with a step of 42. The four btn_checkbox fields after it
     * are consecutive again (2131231184 to 2131231187).
     */
    public static final int btn_checkbox_checked_mtrl = 2131231184;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231185;
    public static final int btn_checkbox_unchecked_mtrl = 2131231186;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231187;
    public static final int btn_radio_off_mtrl = 2131231195;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131231196;
    public static final int btn_radio_on_mtrl = 2131231197;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131231198;
    /**
     * circle_progress_drawable is 2131231204, and the next field,
     * design_bottom_navigation_item_background, is 2131231283, a step of 79.
     */
    public static final int circle_progress_drawable = 2131231204;
    public static final int design_bottom_navigation_item_background = 2131231283;
    public static final int design_fab_background = 2131231284;
    public static final int design_ic_visibility = 2131231285;
    public static final int design_ic_visibility_off = 2131231286;
    public static final int design_password_eye = 2131231287;
    public static final int design_snackbar_background = 2131231288;
    /**
     * Steps up from 2131231288 to 2131231412, a gap of 124. The five fields from here to
     * ic_mtrl_chip_close_circle run consecutively.
     */
    public static final int ic_close = 2131231412;
    public static final int ic_mtrl_checked_circle = 2131231413;
    public static final int ic_mtrl_chip_checked_black = 2131231414;
    public static final int ic_mtrl_chip_checked_circle = 2131231415;
    public static final int ic_mtrl_chip_close_circle = 2131231416;
    /**
     * Largest jump in the table: from 2131231416 to 2131232162, a step of 746. In hexadecimal the
     * low 16 bits move from 0x02B8 to 0x05A2.
     */
    public static final int material_ic_calendar_black_24dp = 2131232162;
    public static final int material_ic_clear_black_24dp = 2131232163;
    public static final int material_ic_edit_black_24dp = 2131232164;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131232165;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131232166;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131232167;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131232168;
    /**
     * Continues directly from material_ic_menu_arrow_up_black_24dp (2131232168 to 2131232169), so
     * the two name prefixes form one unbroken run up to 2131232177.
     */
    public static final int mtrl_dialog_background = 2131232169;
    public static final int mtrl_dropdown_arrow = 2131232170;
    public static final int mtrl_ic_arrow_drop_down = 2131232171;
    public static final int mtrl_ic_arrow_drop_up = 2131232172;
    public static final int mtrl_ic_cancel = 2131232173;
    public static final int mtrl_ic_error = 2131232174;
    public static final int mtrl_popupmenu_background = 2131232175;
    public static final int mtrl_popupmenu_background_dark = 2131232176;
    public static final int mtrl_tabs_default_indicator = 2131232177;
    /**
     * 2131232179 skips one number after mtrl_tabs_default_indicator at 2131232177.
     */
    public static final int navigation_empty_icon = 2131232179;
    /**
     * Step of 137 from navigation_empty_icon. The notification fields then run consecutively to
     * 2131232322 before a step of 3 at notification_icon_background.
     */
    public static final int notification_action_background = 2131232316;
    public static final int notification_bg = 2131232317;
    public static final int notification_bg_low = 2131232318;
    public static final int notification_bg_low_normal = 2131232319;
    public static final int notification_bg_low_pressed = 2131232320;
    public static final int notification_bg_normal = 2131232321;
    public static final int notification_bg_normal_pressed = 2131232322;
    public static final int notification_icon_background = 2131232325;
    public static final int notification_template_icon_bg = 2131232326;
    public static final int notification_template_icon_low_bg = 2131232327;
    public static final int notification_tile_bg = 2131232328;
    public static final int notify_panel_notification_icon_bg = 2131232329;
    /**
     * 2131232413 is a step of 84 from notify_panel_notification_icon_bg at 2131232329.
     */
    public static final int rectangle_progress_drawable = 2131232413;
    public static final int shape_circle_white = 2131232473;
    public static final int shape_gradient_bg_orange = 2131232487;
    public static final int shape_round_rectangle_white = 2131232489;
    /**
     * Each field is a constant variable, so it can serve as a case label in a switch. The values
     * rise strictly and are therefore all distinct, which means no two labels built from this
     * class can collide.
     */
    public static final int smog = 2131232505;
    public static final int test_custom_background = 2131232511;
    public static final int tooltip_frame_dark = 2131232535;
    public static final int tooltip_frame_light = 2131232536;
    /**
     * Highest value. 2131232814 is 0x7F08082E, and its low 16 bits (0x082E = 2094) stay well under
     * 0xFFFF, so the shared 0x7F08 prefix holds for every field in the table.
     */
    public static final int utils_toast_bg = 2131232814;

    /**
     * Private and empty, so no code outside the class can create an instance; callers reach
     * everything through the static fields.
     */
    private R$drawable() {
    }
}
