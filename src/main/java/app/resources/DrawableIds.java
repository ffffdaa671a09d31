/*
 * Holds 443 named int values as public static fields, each set from a literal when the JVM
 * initializes the class, which happens once on first active use and before any read sees a value.
 * There are no methods, so other code only reads or writes these fields through the class name.
 * Values rise strictly from top to bottom with no repeats, in runs of consecutive numbers
 * separated by unused gaps. Names also appear in ascending character order, so the name order and
 * the value order agree throughout.
 */
package app.resources;

/**
 * The class is abstract and declares no constructor, so the only constructor is the implicit
 * no-argument one and an instance can come only from a subclass. Every member is static, so
 * callers need no instance. A subclass shares these fields rather than copying them, so
 * DrawableIds.x and Sub.x name the same storage unless the subclass declares a field of the same
 * name, which hides this one.
 */
public abstract class DrawableIds {

    /**
     * The abc_ fields form the first run, 2131230740 through 2131230818, one step per line, which
     * is 79 fields (818 − 740 + 1). Since no field is final, a reference such as
     * DrawableIds.abc_ab_share_pack_mtrl_alpha is not a constant expression. It therefore cannot
     * be a switch case label, and each use reads the field at run time instead of having the
     * literal inlined where it is used.
     */
    public static int abc_ab_share_pack_mtrl_alpha = 2131230740;
    public static int abc_action_bar_item_background_material = 2131230741;
    public static int abc_btn_borderless_material = 2131230742;
    public static int abc_btn_check_material = 2131230743;
    /**
     * A name ending in _anim comes straight after the same name without the suffix and takes the
     * next value, as in abc_btn_check_material at 2131230743 and abc_btn_check_material_anim at
     * 2131230744. Any link between the two exists in the names only; nothing in the class ties
     * them together.
     */
    public static int abc_btn_check_material_anim = 2131230744;
    /**
     * The suffixes _000 and _015 are part of the name and are not offsets. These two fields take
     * the next two values in the run, 2131230745 and 2131230746, and the digits play no part in
     * either.
     */
    public static int abc_btn_check_to_on_mtrl_000 = 2131230745;
    public static int abc_btn_check_to_on_mtrl_015 = 2131230746;
    public static int abc_btn_colored_material = 2131230747;
    public static int abc_btn_default_mtrl_shape = 2131230748;
    public static int abc_btn_radio_material = 2131230749;
    public static int abc_btn_radio_material_anim = 2131230750;
    public static int abc_btn_radio_to_on_mtrl_000 = 2131230751;
    public static int abc_btn_radio_to_on_mtrl_015 = 2131230752;
    /**
     * The same holds for 00001 and 00012 here: 2131230753 and 2131230754 each follow the line
     * before by exactly one, whatever digits the names carry.
     */
    public static int abc_btn_switch_to_on_mtrl_00001 = 2131230753;
    public static int abc_btn_switch_to_on_mtrl_00012 = 2131230754;
    public static int abc_cab_background_internal_bg = 2131230755;
    public static int abc_cab_background_top_material = 2131230756;
    public static int abc_cab_background_top_mtrl_alpha = 2131230757;
    public static int abc_control_background_material = 2131230758;
    public static int abc_dialog_material_background = 2131230759;
    public static int abc_edit_text_material = 2131230760;
    public static int abc_ic_ab_back_material = 2131230761;
    public static int abc_ic_arrow_drop_right_black_24dp = 2131230762;
    public static int abc_ic_clear_material = 2131230763;
    public static int abc_ic_commit_search_api_mtrl_alpha = 2131230764;
    public static int abc_ic_go_search_api_material = 2131230765;
    public static int abc_ic_menu_copy_mtrl_am_alpha = 2131230766;
    public static int abc_ic_menu_cut_mtrl_alpha = 2131230767;
    public static int abc_ic_menu_overflow_material = 2131230768;
    public static int abc_ic_menu_paste_mtrl_am_alpha = 2131230769;
    public static int abc_ic_menu_selectall_mtrl_alpha = 2131230770;
    public static int abc_ic_menu_share_mtrl_alpha = 2131230771;
    public static int abc_ic_search_api_material = 2131230772;
    public static int abc_ic_voice_search_api_material = 2131230773;
    public static int abc_item_background_holo_dark = 2131230774;
    public static int abc_item_background_holo_light = 2131230775;
    public static int abc_list_divider_material = 2131230776;
    public static int abc_list_divider_mtrl_alpha = 2131230777;
    public static int abc_list_focused_holo = 2131230778;
    public static int abc_list_longpressed_holo = 2131230779;
    public static int abc_list_pressed_holo_dark = 2131230780;
    public static int abc_list_pressed_holo_light = 2131230781;
    public static int abc_list_selector_background_transition_holo_dark = 2131230782;
    public static int abc_list_selector_background_transition_holo_light = 2131230783;
    public static int abc_list_selector_disabled_holo_dark = 2131230784;
    public static int abc_list_selector_disabled_holo_light = 2131230785;
    public static int abc_list_selector_holo_dark = 2131230786;
    public static int abc_list_selector_holo_light = 2131230787;
    public static int abc_menu_hardkey_panel_mtrl_mult = 2131230788;
    public static int abc_popup_background_mtrl_mult = 2131230789;
    public static int abc_ratingbar_indicator_material = 2131230790;
    public static int abc_ratingbar_material = 2131230791;
    public static int abc_ratingbar_small_material = 2131230792;
    public static int abc_scrubber_control_off_mtrl_alpha = 2131230793;
    public static int abc_scrubber_control_to_pressed_mtrl_000 = 2131230794;
    public static int abc_scrubber_control_to_pressed_mtrl_005 = 2131230795;
    public static int abc_scrubber_primary_mtrl_alpha = 2131230796;
    public static int abc_scrubber_track_mtrl_alpha = 2131230797;
    public static int abc_seekbar_thumb_material = 2131230798;
    public static int abc_seekbar_tick_mark_material = 2131230799;
    public static int abc_seekbar_track_material = 2131230800;
    public static int abc_spinner_mtrl_am_alpha = 2131230801;
    public static int abc_spinner_textfield_background_material = 2131230802;
    public static int abc_star_black_48dp = 2131230803;
    public static int abc_star_half_black_48dp = 2131230804;
    public static int abc_switch_thumb_material = 2131230805;
    public static int abc_switch_track_mtrl_alpha = 2131230806;
    public static int abc_tab_indicator_material = 2131230807;
    public static int abc_tab_indicator_mtrl_alpha = 2131230808;
    public static int abc_text_cursor_material = 2131230809;
    public static int abc_text_select_handle_left_mtrl = 2131230810;
    public static int abc_text_select_handle_middle_mtrl = 2131230811;
    public static int abc_text_select_handle_right_mtrl = 2131230812;
    public static int abc_textfield_activated_mtrl_alpha = 2131230813;
    public static int abc_textfield_default_mtrl_alpha = 2131230814;
    public static int abc_textfield_search_activated_mtrl_alpha = 2131230815;
    public static int abc_textfield_search_default_mtrl_alpha = 2131230816;
    public static int abc_textfield_search_material = 2131230817;
    /**
     * This is the last value of the first run, 2131230818. The next field starts at 2131230824, so
     * no field in this class holds 2131230819 to 2131230823, and a scan of these fields for any of
     * those five numbers finds no match.
     */
    public static int abc_vector_test = 2131230818;
    /**
     * The btn_ run covers 2131230824 to 2131230831, eight fields. Plain checked, unchecked, on and
     * off names sit beside their _animation partners, but the values still just count up by one in
     * listing order.
     */
    public static int btn_checkbox_checked_mtrl = 2131230824;
    public static int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230825;
    public static int btn_checkbox_unchecked_mtrl = 2131230826;
    public static int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230827;
    public static int btn_radio_off_mtrl = 2131230828;
    public static int btn_radio_off_to_on_mtrl_animation = 2131230829;
    public static int btn_radio_on_mtrl = 2131230830;
    public static int btn_radio_on_to_off_mtrl_animation = 2131230831;
    /**
     * The cast_ run starts after three unused values, 2131230832 to 2131230834, and holds 56
     * consecutive values up to 2131230890 (890 − 835 + 1), one for each cast_ line. The first four
     * names repeat the abc_scrubber_ stems listed at 2131230793 to 2131230796, but they have their
     * own values, 2131230835 to 2131230838, so a shared name stem never means a shared value.
     */
    public static int cast_abc_scrubber_control_off_mtrl_alpha = 2131230835;
    public static int cast_abc_scrubber_control_to_pressed_mtrl_000 = 2131230836;
    public static int cast_abc_scrubber_control_to_pressed_mtrl_005 = 2131230837;
    public static int cast_abc_scrubber_primary_mtrl_alpha = 2131230838;
    public static int cast_album_art_placeholder = 2131230839;
    public static int cast_album_art_placeholder_large = 2131230840;
    public static int cast_expanded_controller_actionbar_bg_gradient_light = 2131230841;
    public static int cast_expanded_controller_bg_gradient_light = 2131230842;
    public static int cast_expanded_controller_live_indicator_drawable = 2131230843;
    public static int cast_expanded_controller_seekbar_thumb = 2131230844;
    public static int cast_expanded_controller_seekbar_track = 2131230845;
    public static int cast_ic_expanded_controller_closed_caption = 2131230846;
    public static int cast_ic_expanded_controller_forward30 = 2131230847;
    public static int cast_ic_expanded_controller_mute = 2131230848;
    public static int cast_ic_expanded_controller_pause = 2131230849;
    public static int cast_ic_expanded_controller_play = 2131230850;
    public static int cast_ic_expanded_controller_rewind30 = 2131230851;
    public static int cast_ic_expanded_controller_skip_next = 2131230852;
    public static int cast_ic_expanded_controller_skip_previous = 2131230853;
    public static int cast_ic_expanded_controller_stop = 2131230854;
    public static int cast_ic_mini_controller_closed_caption = 2131230855;
    public static int cast_ic_mini_controller_forward30 = 2131230856;
    public static int cast_ic_mini_controller_mute = 2131230857;
    public static int cast_ic_mini_controller_pause = 2131230858;
    public static int cast_ic_mini_controller_pause_large = 2131230859;
    public static int cast_ic_mini_controller_play = 2131230860;
    public static int cast_ic_mini_controller_play_large = 2131230861;
    public static int cast_ic_mini_controller_rewind30 = 2131230862;
    public static int cast_ic_mini_controller_skip_next = 2131230863;
    public static int cast_ic_mini_controller_skip_prev = 2131230864;
    public static int cast_ic_mini_controller_stop = 2131230865;
    public static int cast_ic_mini_controller_stop_large = 2131230866;
    /**
     * cast_ic_notification_0, _1 and _2 take 2131230867 to 2131230869. The trailing digit happens
     * to equal the offset from 2131230867, but only for these three, because the word-named fields
     * that follow simply continue at 2131230870.
     */
    public static int cast_ic_notification_0 = 2131230867;
    public static int cast_ic_notification_1 = 2131230868;
    public static int cast_ic_notification_2 = 2131230869;
    public static int cast_ic_notification_connecting = 2131230870;
    public static int cast_ic_notification_disconnect = 2131230871;
    public static int cast_ic_notification_forward = 2131230872;
    public static int cast_ic_notification_forward10 = 2131230873;
    public static int cast_ic_notification_forward30 = 2131230874;
    public static int cast_ic_notification_on = 2131230875;
    public static int cast_ic_notification_pause = 2131230876;
    public static int cast_ic_notification_play = 2131230877;
    public static int cast_ic_notification_rewind = 2131230878;
    public static int cast_ic_notification_rewind10 = 2131230879;
    public static int cast_ic_notification_rewind30 = 2131230880;
    public static int cast_ic_notification_skip_next = 2131230881;
    public static int cast_ic_notification_skip_prev = 2131230882;
    public static int cast_ic_notification_small_icon = 2131230883;
    public static int cast_ic_notification_stop_live_stream = 2131230884;
    public static int cast_ic_stop_circle_filled_grey600 = 2131230885;
    public static int cast_ic_stop_circle_filled_white = 2131230886;
    public static int cast_mini_controller_gradient_light = 2131230887;
    public static int cast_mini_controller_progress_drawable = 2131230888;
    public static int cast_skip_ad_label_border = 2131230889;
    public static int cast_tooltip_background = 2131230890;
    /**
     * The common_ run holds 19 values, 2131230893 to 2131230911, after two unused values,
     * 2131230891 and 2131230892. Apart from common_full_open_on_phone, the names come in two
     * groups of nine, icon and text. Each group has dark and light in plain, focused, normal and
     * normal_background forms plus one disabled form, and 1 + 2 × 9 = 19 matches the run length.
     */
    public static int common_full_open_on_phone = 2131230893;
    public static int common_google_signin_btn_icon_dark = 2131230894;
    public static int common_google_signin_btn_icon_dark_focused = 2131230895;
    public static int common_google_signin_btn_icon_dark_normal = 2131230896;
    public static int common_google_signin_btn_icon_dark_normal_background = 2131230897;
    public static int common_google_signin_btn_icon_disabled = 2131230898;
    public static int common_google_signin_btn_icon_light = 2131230899;
    public static int common_google_signin_btn_icon_light_focused = 2131230900;
    public static int common_google_signin_btn_icon_light_normal = 2131230901;
    public static int common_google_signin_btn_icon_light_normal_background = 2131230902;
    public static int common_google_signin_btn_text_dark = 2131230903;
    public static int common_google_signin_btn_text_dark_focused = 2131230904;
    public static int common_google_signin_btn_text_dark_normal = 2131230905;
    public static int common_google_signin_btn_text_dark_normal_background = 2131230906;
    public static int common_google_signin_btn_text_disabled = 2131230907;
    public static int common_google_signin_btn_text_light = 2131230908;
    public static int common_google_signin_btn_text_light_focused = 2131230909;
    public static int common_google_signin_btn_text_light_normal = 2131230910;
    public static int common_google_signin_btn_text_light_normal_background = 2131230911;
    /**
     * These two fields, 2131230922 and 2131230923, stand alone after ten unused values, 2131230912
     * to 2131230921.
     */
    public static int googleg_disabled_color_18 = 2131230922;
    public static int googleg_standard_color_18 = 2131230923;
    /**
     * From here the ic_ fields come in short runs split by gaps, such as 2131230930–2131230931,
     * then 2131230934–2131230939, then 2131230943. Any code that steps through values by adding
     * one will land on numbers no field holds, for example 2131230932 and 2131230933.
     */
    public static int ic_audiotrack_dark = 2131230930;
    public static int ic_audiotrack_light = 2131230931;
    public static int ic_call_answer = 2131230934;
    public static int ic_call_answer_low = 2131230935;
    public static int ic_call_answer_video = 2131230936;
    public static int ic_call_answer_video_low = 2131230937;
    public static int ic_call_decline = 2131230938;
    public static int ic_call_decline_low = 2131230939;
    /**
     * This single value has unused numbers on both sides: 2131230940 to 2131230942 before it and
     * 2131230944 to 2131230948 after it.
     */
    public static int ic_checked_checkbox = 2131230943;
    public static int ic_dialog_close_dark = 2131230949;
    public static int ic_dialog_close_light = 2131230950;
    /**
     * ic_group_collapse_00 to _15 are 16 consecutive values, so for these names the value equals
     * 2131230958 plus the two-digit suffix: _09 gives 2131230967 and _15 gives 2131230973. That
     * relation comes from the literals as written and is not computed anywhere, so each literal
     * has to be edited separately to keep it.
     */
    public static int ic_group_collapse_00 = 2131230958;
    public static int ic_group_collapse_01 = 2131230959;
    public static int ic_group_collapse_02 = 2131230960;
    public static int ic_group_collapse_03 = 2131230961;
    public static int ic_group_collapse_04 = 2131230962;
    public static int ic_group_collapse_05 = 2131230963;
    public static int ic_group_collapse_06 = 2131230964;
    public static int ic_group_collapse_07 = 2131230965;
    public static int ic_group_collapse_08 = 2131230966;
    public static int ic_group_collapse_09 = 2131230967;
    public static int ic_group_collapse_10 = 2131230968;
    public static int ic_group_collapse_11 = 2131230969;
    public static int ic_group_collapse_12 = 2131230970;
    public static int ic_group_collapse_13 = 2131230971;
    public static int ic_group_collapse_14 = 2131230972;
    public static int ic_group_collapse_15 = 2131230973;
    /**
     * The expand run continues straight on from collapse_15 at 2131230973, with a value of
     * 2131230974 plus the suffix. As a result, expand_NN is always collapse_NN + 16; for _07, that
     * is 2131230965 + 16 = 2131230981, as listed.
     */
    public static int ic_group_expand_00 = 2131230974;
    public static int ic_group_expand_01 = 2131230975;
    public static int ic_group_expand_02 = 2131230976;
    public static int ic_group_expand_03 = 2131230977;
    public static int ic_group_expand_04 = 2131230978;
    public static int ic_group_expand_05 = 2131230979;
    public static int ic_group_expand_06 = 2131230980;
    public static int ic_group_expand_07 = 2131230981;
    public static int ic_group_expand_08 = 2131230982;
    public static int ic_group_expand_09 = 2131230983;
    public static int ic_group_expand_10 = 2131230984;
    public static int ic_group_expand_11 = 2131230985;
    public static int ic_group_expand_12 = 2131230986;
    public static int ic_group_expand_13 = 2131230987;
    public static int ic_group_expand_14 = 2131230988;
    public static int ic_group_expand_15 = 2131230989;
    /**
     * This group follows eight unused values, 2131230990 to 2131230997. Dark and light forms
     * alternate with dark first, and each light value is its dark value plus one, as in
     * ic_media_play_dark at 2131231000 and ic_media_play_light at 2131231001.
     */
    public static int ic_media_pause_dark = 2131230998;
    public static int ic_media_pause_light = 2131230999;
    public static int ic_media_play_dark = 2131231000;
    public static int ic_media_play_light = 2131231001;
    public static int ic_media_stop_dark = 2131231002;
    public static int ic_media_stop_light = 2131231003;
    /**
     * The connected names for NN 00 to 30 give 62 consecutive values starting at 2131231006. Each
     * dark value is 2131231006 + 2 × NN and each light value is one higher. For NN = 12, dark is
     * 2131231006 + 24 = 2131231030 and light is 2131231031, matching the lines below, and the run
     * ends with _30_light at 2131231067.
     */
    public static int ic_mr_button_connected_00_dark = 2131231006;
    public static int ic_mr_button_connected_00_light = 2131231007;
    public static int ic_mr_button_connected_01_dark = 2131231008;
    public static int ic_mr_button_connected_01_light = 2131231009;
    public static int ic_mr_button_connected_02_dark = 2131231010;
    public static int ic_mr_button_connected_02_light = 2131231011;
    public static int ic_mr_button_connected_03_dark = 2131231012;
    public static int ic_mr_button_connected_03_light = 2131231013;
    public static int ic_mr_button_connected_04_dark = 2131231014;
    public static int ic_mr_button_connected_04_light = 2131231015;
    public static int ic_mr_button_connected_05_dark = 2131231016;
    public static int ic_mr_button_connected_05_light = 2131231017;
    public static int ic_mr_button_connected_06_dark = 2131231018;
    public static int ic_mr_button_connected_06_light = 2131231019;
    public static int ic_mr_button_connected_07_dark = 2131231020;
    public static int ic_mr_button_connected_07_light = 2131231021;
    public static int ic_mr_button_connected_08_dark = 2131231022;
    public static int ic_mr_button_connected_08_light = 2131231023;
    public static int ic_mr_button_connected_09_dark = 2131231024;
    public static int ic_mr_button_connected_09_light = 2131231025;
    public static int ic_mr_button_connected_10_dark = 2131231026;
    public static int ic_mr_button_connected_10_light = 2131231027;
    public static int ic_mr_button_connected_11_dark = 2131231028;
    public static int ic_mr_button_connected_11_light = 2131231029;
    public static int ic_mr_button_connected_12_dark = 2131231030;
    public static int ic_mr_button_connected_12_light = 2131231031;
    public static int ic_mr_button_connected_13_dark = 2131231032;
    public static int ic_mr_button_connected_13_light = 2131231033;
    public static int ic_mr_button_connected_14_dark = 2131231034;
    public static int ic_mr_button_connected_14_light = 2131231035;
    public static int ic_mr_button_connected_15_dark = 2131231036;
    public static int ic_mr_button_connected_15_light = 2131231037;
    public static int ic_mr_button_connected_16_dark = 2131231038;
    public static int ic_mr_button_connected_16_light = 2131231039;
    public static int ic_mr_button_connected_17_dark = 2131231040;
    public static int ic_mr_button_connected_17_light = 2131231041;
    public static int ic_mr_button_connected_18_dark = 2131231042;
    public static int ic_mr_button_connected_18_light = 2131231043;
    public static int ic_mr_button_connected_19_dark = 2131231044;
    public static int ic_mr_button_connected_19_light = 2131231045;
    public static int ic_mr_button_connected_20_dark = 2131231046;
    public static int ic_mr_button_connected_20_light = 2131231047;
    public static int ic_mr_button_connected_21_dark = 2131231048;
    public static int ic_mr_button_connected_21_light = 2131231049;
    public static int ic_mr_button_connected_22_dark = 2131231050;
    public static int ic_mr_button_connected_22_light = 2131231051;
    public static int ic_mr_button_connected_23_dark = 2131231052;
    public static int ic_mr_button_connected_23_light = 2131231053;
    public static int ic_mr_button_connected_24_dark = 2131231054;
    public static int ic_mr_button_connected_24_light = 2131231055;
    public static int ic_mr_button_connected_25_dark = 2131231056;
    public static int ic_mr_button_connected_25_light = 2131231057;
    public static int ic_mr_button_connected_26_dark = 2131231058;
    public static int ic_mr_button_connected_26_light = 2131231059;
    public static int ic_mr_button_connected_27_dark = 2131231060;
    public static int ic_mr_button_connected_27_light = 2131231061;
    public static int ic_mr_button_connected_28_dark = 2131231062;
    public static int ic_mr_button_connected_28_light = 2131231063;
    public static int ic_mr_button_connected_29_dark = 2131231064;
    public static int ic_mr_button_connected_29_light = 2131231065;
    public static int ic_mr_button_connected_30_dark = 2131231066;
    public static int ic_mr_button_connected_30_light = 2131231067;
    /**
     * The connecting names pick up at 2131231068, right after connected_30_light, and use the same
     * layout: dark is 2131231068 + 2 × NN and light is dark + 1. For NN = 30 that gives 2131231128
     * and 2131231129, the last pair. Together the connected and connecting runs take 124 unbroken
     * values, from 2131231006 to 2131231129.
     */
    public static int ic_mr_button_connecting_00_dark = 2131231068;
    public static int ic_mr_button_connecting_00_light = 2131231069;
    public static int ic_mr_button_connecting_01_dark = 2131231070;
    public static int ic_mr_button_connecting_01_light = 2131231071;
    public static int ic_mr_button_connecting_02_dark = 2131231072;
    public static int ic_mr_button_connecting_02_light = 2131231073;
    public static int ic_mr_button_connecting_03_dark = 2131231074;
    public static int ic_mr_button_connecting_03_light = 2131231075;
    public static int ic_mr_button_connecting_04_dark = 2131231076;
    public static int ic_mr_button_connecting_04_light = 2131231077;
    public static int ic_mr_button_connecting_05_dark = 2131231078;
    public static int ic_mr_button_connecting_05_light = 2131231079;
    public static int ic_mr_button_connecting_06_dark = 2131231080;
    public static int ic_mr_button_connecting_06_light = 2131231081;
    public static int ic_mr_button_connecting_07_dark = 2131231082;
    public static int ic_mr_button_connecting_07_light = 2131231083;
    public static int ic_mr_button_connecting_08_dark = 2131231084;
    public static int ic_mr_button_connecting_08_light = 2131231085;
    public static int ic_mr_button_connecting_09_dark = 2131231086;
    public static int ic_mr_button_connecting_09_light = 2131231087;
    public static int ic_mr_button_connecting_10_dark = 2131231088;
    public static int ic_mr_button_connecting_10_light = 2131231089;
    public static int ic_mr_button_connecting_11_dark = 2131231090;
    public static int ic_mr_button_connecting_11_light = 2131231091;
    public static int ic_mr_button_connecting_12_dark = 2131231092;
    public static int ic_mr_button_connecting_12_light = 2131231093;
    public static int ic_mr_button_connecting_13_dark = 2131231094;
    public static int ic_mr_button_connecting_13_light = 2131231095;
    public static int ic_mr_button_connecting_14_dark = 2131231096;
    public static int ic_mr_button_connecting_14_light = 2131231097;
    public static int ic_mr_button_connecting_15_dark = 2131231098;
    public static int ic_mr_button_connecting_15_light = 2131231099;
    public static int ic_mr_button_connecting_16_dark = 2131231100;
    public static int ic_mr_button_connecting_16_light = 2131231101;
    public static int ic_mr_button_connecting_17_dark = 2131231102;
    public static int ic_mr_button_connecting_17_light = 2131231103;
    public static int ic_mr_button_connecting_18_dark = 2131231104;
    public static int ic_mr_button_connecting_18_light = 2131231105;
    public static int ic_mr_button_connecting_19_dark = 2131231106;
    public static int ic_mr_button_connecting_19_light = 2131231107;
    public static int ic_mr_button_connecting_20_dark = 2131231108;
    public static int ic_mr_button_connecting_20_light = 2131231109;
    public static int ic_mr_button_connecting_21_dark = 2131231110;
    public static int ic_mr_button_connecting_21_light = 2131231111;
    public static int ic_mr_button_connecting_22_dark = 2131231112;
    public static int ic_mr_button_connecting_22_light = 2131231113;
    public static int ic_mr_button_connecting_23_dark = 2131231114;
    public static int ic_mr_button_connecting_23_light = 2131231115;
    public static int ic_mr_button_connecting_24_dark = 2131231116;
    public static int ic_mr_button_connecting_24_light = 2131231117;
    public static int ic_mr_button_connecting_25_dark = 2131231118;
    public static int ic_mr_button_connecting_25_light = 2131231119;
    public static int ic_mr_button_connecting_26_dark = 2131231120;
    public static int ic_mr_button_connecting_26_light = 2131231121;
    public static int ic_mr_button_connecting_27_dark = 2131231122;
    public static int ic_mr_button_connecting_27_light = 2131231123;
    public static int ic_mr_button_connecting_28_dark = 2131231124;
    public static int ic_mr_button_connecting_28_light = 2131231125;
    public static int ic_mr_button_connecting_29_dark = 2131231126;
    public static int ic_mr_button_connecting_29_light = 2131231127;
    public static int ic_mr_button_connecting_30_dark = 2131231128;
    public static int ic_mr_button_connecting_30_light = 2131231129;
    /**
     * Seven more single-step values, 2131231130 to 2131231136, end the stretch that began at
     * 2131231006. That makes 131 fields from ic_mr_button_connected_00_dark to
     * ic_mr_wifi_icon_light with no gap, the longest unbroken run in the class.
     */
    public static int ic_mr_button_disabled_dark = 2131231130;
    public static int ic_mr_button_disabled_light = 2131231131;
    public static int ic_mr_button_disconnected_dark = 2131231132;
    public static int ic_mr_button_disconnected_light = 2131231133;
    public static int ic_mr_button_grey = 2131231134;
    public static int ic_mr_wifi_icon_dark = 2131231135;
    public static int ic_mr_wifi_icon_light = 2131231136;
    /**
     * These three consecutive values, 2131231150 to 2131231152, come after thirteen unused values,
     * 2131231137 to 2131231149.
     */
    public static int ic_stat_cloud_done = 2131231150;
    public static int ic_stat_cloud_download = 2131231151;
    public static int ic_stat_error = 2131231152;
    /**
     * This value stands alone at 2131231160; no field here holds 2131231153 to 2131231159 or
     * 2131231161.
     */
    public static int ic_unchecked_checkbox = 2131231160;
    /**
     * The ic_vol_ fields run without a break from 2131231162 to 2131231169, eight fields in all.
     * The speaker_group names fall between speaker_dark and speaker_light because names are
     * ordered character by character, and the values follow that same order.
     */
    public static int ic_vol_mute = 2131231162;
    public static int ic_vol_type_speaker_dark = 2131231163;
    public static int ic_vol_type_speaker_group_dark = 2131231164;
    public static int ic_vol_type_speaker_group_light = 2131231165;
    public static int ic_vol_type_speaker_light = 2131231166;
    public static int ic_vol_type_tv_dark = 2131231167;
    public static int ic_vol_type_tv_light = 2131231168;
    public static int ic_vol_unmute = 2131231169;
    /**
     * The mr_ names start at 2131231182, after twelve unused values (2131231170 to 2131231181).
     * The run continues without a break through the notification_ and notify_ names up to
     * 2131231224, which is 43 fields (1224 − 1182 + 1).
     */
    public static int mr_button_connected_dark = 2131231182;
    public static int mr_button_connected_light = 2131231183;
    public static int mr_button_connecting_dark = 2131231184;
    public static int mr_button_connecting_light = 2131231185;
    public static int mr_button_dark = 2131231186;
    public static int mr_button_dark_static = 2131231187;
    public static int mr_button_light = 2131231188;
    public static int mr_button_light_static = 2131231189;
    public static int mr_cast_checkbox = 2131231190;
    public static int mr_cast_group_seekbar_track = 2131231191;
    public static int mr_cast_mute_button = 2131231192;
    public static int mr_cast_route_seekbar_track = 2131231193;
    public static int mr_cast_stop = 2131231194;
    public static int mr_cast_thumb = 2131231195;
    public static int mr_dialog_close_dark = 2131231196;
    public static int mr_dialog_close_light = 2131231197;
    public static int mr_dialog_material_background_dark = 2131231198;
    public static int mr_dialog_material_background_light = 2131231199;
    /**
     * mr_group_collapse and mr_group_expand are single values, 2131231200 and 2131231201. They
     * have no numeric relation to the sixteen-step ic_group_ runs above, despite the similar
     * names.
     */
    public static int mr_group_collapse = 2131231200;
    public static int mr_group_expand = 2131231201;
    public static int mr_media_pause_dark = 2131231202;
    public static int mr_media_pause_light = 2131231203;
    public static int mr_media_play_dark = 2131231204;
    public static int mr_media_play_light = 2131231205;
    public static int mr_media_stop_dark = 2131231206;
    public static int mr_media_stop_light = 2131231207;
    public static int mr_vol_type_audiotrack_dark = 2131231208;
    public static int mr_vol_type_audiotrack_light = 2131231209;
    public static int mr_wifi_icon_dark = 2131231210;
    public static int mr_wifi_icon_light = 2131231211;
    /**
     * The notification_ fields carry on from the mr_ run at 2131231212 with no gap. Nothing in the
     * values marks where one name prefix ends and the next begins; only the names show it.
     */
    public static int notification_action_background = 2131231212;
    public static int notification_bg = 2131231213;
    public static int notification_bg_low = 2131231214;
    public static int notification_bg_low_normal = 2131231215;
    public static int notification_bg_low_pressed = 2131231216;
    public static int notification_bg_normal = 2131231217;
    public static int notification_bg_normal_pressed = 2131231218;
    public static int notification_icon_background = 2131231219;
    public static int notification_oversize_large_icon_bg = 2131231220;
    public static int notification_template_icon_bg = 2131231221;
    public static int notification_template_icon_low_bg = 2131231222;
    public static int notification_tile_bg = 2131231223;
    public static int notify_panel_notification_icon_bg = 2131231224;
    /**
     * The quantum_ fields run from 2131231237 to 2131231277, 41 consecutive values, after twelve
     * unused values, 2131231225 to 2131231236. Suffixes such as grey600_36 or white_24 are name
     * text only and play no part in the values.
     */
    public static int quantum_ic_art_track_grey600_48 = 2131231237;
    public static int quantum_ic_bigtop_updates_white_24 = 2131231238;
    public static int quantum_ic_cast_connected_white_24 = 2131231239;
    public static int quantum_ic_cast_white_36 = 2131231240;
    public static int quantum_ic_clear_white_24 = 2131231241;
    public static int quantum_ic_closed_caption_grey600_36 = 2131231242;
    public static int quantum_ic_closed_caption_white_36 = 2131231243;
    public static int quantum_ic_forward_10_white_24 = 2131231244;
    public static int quantum_ic_forward_30_grey600_36 = 2131231245;
    public static int quantum_ic_forward_30_white_24 = 2131231246;
    public static int quantum_ic_forward_30_white_36 = 2131231247;
    public static int quantum_ic_keyboard_arrow_down_white_36 = 2131231248;
    public static int quantum_ic_pause_circle_filled_grey600_36 = 2131231249;
    public static int quantum_ic_pause_circle_filled_white_36 = 2131231250;
    public static int quantum_ic_pause_grey600_36 = 2131231251;
    public static int quantum_ic_pause_grey600_48 = 2131231252;
    public static int quantum_ic_pause_white_24 = 2131231253;
    public static int quantum_ic_play_arrow_grey600_36 = 2131231254;
    public static int quantum_ic_play_arrow_grey600_48 = 2131231255;
    public static int quantum_ic_play_arrow_white_24 = 2131231256;
    public static int quantum_ic_play_circle_filled_grey600_36 = 2131231257;
    public static int quantum_ic_play_circle_filled_white_36 = 2131231258;
    public static int quantum_ic_refresh_white_24 = 2131231259;
    public static int quantum_ic_replay_10_white_24 = 2131231260;
    public static int quantum_ic_replay_30_grey600_36 = 2131231261;
    public static int quantum_ic_replay_30_white_24 = 2131231262;
    public static int quantum_ic_replay_30_white_36 = 2131231263;
    public static int quantum_ic_replay_white_24 = 2131231264;
    public static int quantum_ic_skip_next_grey600_36 = 2131231265;
    public static int quantum_ic_skip_next_white_24 = 2131231266;
    public static int quantum_ic_skip_next_white_36 = 2131231267;
    public static int quantum_ic_skip_previous_grey600_36 = 2131231268;
    public static int quantum_ic_skip_previous_white_24 = 2131231269;
    public static int quantum_ic_skip_previous_white_36 = 2131231270;
    public static int quantum_ic_stop_grey600_36 = 2131231271;
    public static int quantum_ic_stop_grey600_48 = 2131231272;
    public static int quantum_ic_stop_white_24 = 2131231273;
    public static int quantum_ic_volume_off_grey600_36 = 2131231274;
    public static int quantum_ic_volume_off_white_36 = 2131231275;
    public static int quantum_ic_volume_up_grey600_36 = 2131231276;
    public static int quantum_ic_volume_up_white_36 = 2131231277;
    /**
     * This value, 2131231291, stands alone. The thirteen values 2131231278 to 2131231290 before
     * it, and 2131231292 after it, belong to no field.
     */
    public static int test_level_drawable = 2131231291;
    /**
     * These last two fields, 2131230293 and 2131231294, hold the highest values in the class. All
     * values therefore lie between 2131230740 and 2131231294, a span of 555 numbers (1294 − 740 +
     * 1), of which 443 are held by a field and 112 by none.
     */
    public static int tooltip_frame_dark = 2131231293;
    public static int tooltip_frame_light = 2131231294;
}
