/*
 * Maps each mipmap image name to a fixed integer resource ID. Android code passes that integer to
 * resource-loading calls such as setImageResource or getDrawable, and the framework resolves it
 * against the packaged resources. The class holds only static final int constants and has no
 * behaviour or state. Because the fields are compile-time constants, the Java compiler copies
 * their values into every class that reads them. A changed value here therefore reaches a caller
 * only after that caller is recompiled.
 */
package vip.qufenqian.netflowlibrary;

/**
 * Final and given a private constructor, so nothing can instantiate or extend it; it serves purely
 * as a namespace for the constants below.
 */
public final class R$mipmap {
    /**
     * The names are listed alphabetically and each ID is larger than the one above it, running
     * from 2131623938 here up to 2131624092 on the last field.
     */
    public static final int bg_account_card = 2131623938;
    public static final int bg_check_in_dialog = 2131623939;
    public static final int bg_check_in_reward_v2 = 2131623940;
    /**
     * The numbers are not contiguous: bg_check_in_reward_v2 is 2131623940 and this field is
     * 2131623942, so no name in this class holds 2131623941. An ID can't be reached by adding an
     * offset to a neighbouring one, so always use the named field.
     */
    public static final int bg_guide_text = 2131623942;
    public static final int bg_multi_spin = 2131623943;
    public static final int bg_newcomer_reward_header = 2131623944;
    public static final int bg_newcomer_reward_v2 = 2131623945;
    public static final int bg_packet_withdraw = 2131623946;
    public static final int bg_packet_withdraw_disabled = 2131623947;
    public static final int bg_qfq_wallet_dialog = 2131623948;
    public static final int bg_reward_v2 = 2131623949;
    /**
     * Another gap: bg_reward_v2 above is 2131623949 and this is 2131623951.
     */
    public static final int bg_video_reward_coin = 2131623951;
    public static final int bg_wallpaper = 2131623952;
    /**
     * The two suffixed wallpaper entries below have their own IDs, 2131623953 and 2131623954.
     * Choosing between them and bg_wallpaper is left to whichever caller reads these fields.
     */
    public static final int bg_wallpaper_vivo = 2131623953;
    public static final int bg_wallpaper_xiaomi = 2131623954;
    public static final int broom = 2131623955;
    public static final int btn_check_in_packet = 2131623956;
    public static final int btn_check_in_packet_v2 = 2131623957;
    public static final int btn_login_wx = 2131623958;
    public static final int btn_reward_v2 = 2131623959;
    public static final int btn_withdraw_in_account = 2131623960;
    public static final int dialog_header = 2131623961;
    /**
     * The four fake_wifi_dialog entries take consecutive IDs 2131623964 to 2131623967.
     * dialog_header just above is 2131623961, so two values are skipped before them.
     */
    public static final int fake_wifi_dialog_ic_play_video = 2131623964;
    public static final int fake_wifi_dialog_ic_status_connect_success_small = 2131623965;
    public static final int fake_wifi_dialog_ic_status_connect_wait_small = 2131623966;
    public static final int fake_wifi_dialog_ic_status_connecting_small = 2131623967;
    public static final int free_wifi_v4_bg_head = 2131623968;
    public static final int free_wifi_v4_bg_head_error = 2131623969;
    public static final int free_wifi_v4_iv_conn_error = 2131623970;
    public static final int free_wifi_v4_iv_conn_success = 2131623971;
    public static final int free_wifi_v4_iv_tools_risk_check = 2131623972;
    public static final int free_wifi_v4_menu_setting = 2131623973;
    public static final int free_wifi_v4_menu_warn = 2131623974;
    public static final int ic_back = 2131623975;
    /**
     * The value jumps by three from ic_back (2131623975) to ic_btn_withdraw (2131623978).
     */
    public static final int ic_btn_withdraw = 2131623978;
    public static final int ic_btn_withdraw_disabled = 2131623979;
    public static final int ic_check_in_font = 2131623980;
    public static final int ic_check_in_packet_title = 2131623981;
    public static final int ic_check_large = 2131623982;
    public static final int ic_checked = 2131623983;
    public static final int ic_coin = 2131623984;
    public static final int ic_float_packet = 2131623985;
    public static final int ic_float_packet_left = 2131623986;
    public static final int ic_float_packet_right = 2131623987;
    public static final int ic_guide_finger = 2131623989;
    public static final int ic_launcher = 2131623990;
    public static final int ic_loading = 2131623991;
    public static final int ic_loading_error = 2131623992;
    public static final int ic_newcomer_font = 2131623994;
    /**
     * The checked and unchecked settings icons are separate IDs, 2131623996 and 2131623998. A view
     * that toggles between them needs both fields.
     */
    public static final int ic_qfq_settings_checked = 2131623996;
    public static final int ic_qfq_settings_icon1 = 2131623997;
    public static final int ic_qfq_settings_unchecked = 2131623998;
    public static final int ic_qfq_wallet_detail = 2131623999;
    public static final int ic_qfq_wallet_package = 2131624000;
    public static final int ic_qfq_wallet_supplement = 2131624001;
    public static final int ic_qfq_wallet_supplement_disabled = 2131624002;
    public static final int ic_qfq_withdraw_detail_packet = 2131624003;
    /**
     * ic_qfq_withdraw_detail_packet above is 2131624003 and this is 2131624006, and the next entry
     * skips 2131624007 too. Gaps appear throughout the list.
     */
    public static final int ic_transparent_check = 2131624006;
    public static final int ic_unchecked = 2131624008;
    public static final int ic_video = 2131624009;
    public static final int ic_video_reward_coin = 2131624010;
    public static final int icon_return_clicked = 2131624011;
    public static final int netflow_bg_scan_wifi = 2131624012;
    public static final int netflow_icon_scan_wifi_unknowssid = 2131624013;
    public static final int nor_middle_close = 2131624014;
    /**
     * Another gap of one value: nor_middle_close is 2131624014 and this is 2131624016.
     */
    public static final int qfq_back_icon = 2131624016;
    public static final int qfq_black_circle_icon = 2131624017;
    public static final int qfq_close_icon = 2131624018;
    public static final int qfq_game_zs = 2131624019;
    public static final int qfq_luckpan_dialog_dl_tv = 2131624020;
    public static final int qfq_net_error = 2131624021;
    public static final int qfq_page_ad_get_arrow = 2131624022;
    public static final int qfq_page_ad_get_redpack = 2131624023;
    public static final int qfq_pop_bcoin = 2131624024;
    public static final int qfq_pop_light = 2131624025;
    public static final int qfq_pop_scoin = 2131624026;
    public static final int qfq_popwindow_bg = 2131624027;
    public static final int qfq_pull_video_dialog_circle = 2131624028;
    public static final int qfq_pull_video_dialog_coin = 2131624029;
    public static final int qfq_pull_video_dialog_gift = 2131624030;
    public static final int qfq_pull_video_dialog_star = 2131624031;
    public static final int qfq_pull_video_dialog_text_bg = 2131624032;
    public static final int qfq_refresh_icon = 2131624033;
    public static final int qfq_reward_countdown_black_close = 2131624034;
    public static final int qfq_reward_countdown_close = 2131624035;
    public static final int qfq_splash_bottom = 2131624036;
    public static final int qfq_splash_logo = 2131624037;
    public static final int qfq_splash_top = 2131624038;
    public static final int qfq_web_back = 2131624039;
    public static final int rocket = 2131624040;
    /**
     * smog_01 through smog_37 form one unbroken run where the number in the name matches the ID:
     * smog_n equals 2131624040 + n. For example, smog_01 is 2131624041, smog_10 is 2131624050 and
     * smog_37 is 2131624077. The arithmetic holds only for the entries as listed, so frame lookups
     * by index stay correct if they go through these fields rather than the formula.
     */
    public static final int smog_01 = 2131624041;
    public static final int smog_02 = 2131624042;
    public static final int smog_03 = 2131624043;
    public static final int smog_04 = 2131624044;
    public static final int smog_05 = 2131624045;
    public static final int smog_06 = 2131624046;
    public static final int smog_07 = 2131624047;
    public static final int smog_08 = 2131624048;
    public static final int smog_09 = 2131624049;
    public static final int smog_10 = 2131624050;
    public static final int smog_11 = 2131624051;
    public static final int smog_12 = 2131624052;
    public static final int smog_13 = 2131624053;
    public static final int smog_14 = 2131624054;
    public static final int smog_15 = 2131624055;
    public static final int smog_16 = 2131624056;
    public static final int smog_17 = 2131624057;
    public static final int smog_18 = 2131624058;
    public static final int smog_19 = 2131624059;
    public static final int smog_20 = 2131624060;
    public static final int smog_21 = 2131624061;
    public static final int smog_22 = 2131624062;
    public static final int smog_23 = 2131624063;
    public static final int smog_24 = 2131624064;
    public static final int smog_25 = 2131624065;
    public static final int smog_26 = 2131624066;
    public static final int smog_27 = 2131624067;
    public static final int smog_28 = 2131624068;
    public static final int smog_29 = 2131624069;
    public static final int smog_30 = 2131624070;
    public static final int smog_31 = 2131624071;
    public static final int smog_32 = 2131624072;
    public static final int smog_33 = 2131624073;
    public static final int smog_34 = 2131624074;
    public static final int smog_35 = 2131624075;
    public static final int smog_36 = 2131624076;
    /**
     * Last of the smog run at 2131624077; the wifi entries below continue at 2131624078 with no
     * gap.
     */
    public static final int smog_37 = 2131624077;
    /**
     * From here to the end the IDs are contiguous, 2131624078 through 2131624092, fifteen values
     * for fifteen names.
     */
    public static final int wifi_btn_normal_wifi_4_network_detail = 2131624078;
    public static final int wifi_btn_normal_wifi_4_wifi_speed = 2131624079;
    public static final int wifi_ic_dialog_wifi_safty = 2131624080;
    public static final int wifi_ic_normal_wifi_4_network_detail = 2131624081;
    public static final int wifi_ic_normal_wifi_4_top_signal = 2131624082;
    public static final int wifi_ic_normal_wifi_4_wifi_speed = 2131624083;
    public static final int wifi_ic_wifi_signal = 2131624084;
    public static final int wifi_icon_v3_4_conn_error = 2131624085;
    public static final int wifi_icon_v3_4_conn_success = 2131624086;
    public static final int wifi_icon_v3_4_free = 2131624087;
    public static final int wifi_icon_v3_4_garbage_clean = 2131624088;
    public static final int wifi_icon_v3_4_phone_acceleration = 2131624089;
    public static final int wifi_icon_v3_4_shoujidiushi = 2131624090;
    public static final int wifi_icon_v3_4_speed_measurement = 2131624091;
    /**
     * Highest ID in the class; any name sorted after this one would need a value above 2131624092.
     */
    public static final int wifi_optimize_anin_finish = 2131624092;

    /**
     * Private so no instance can be created. Callers read the fields statically, as in
     * R$mipmap.rocket, which is 2131624040.
     */
    private R$mipmap() {
    }
}
