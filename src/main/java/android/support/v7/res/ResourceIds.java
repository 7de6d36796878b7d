/*
 * Holds int id constants for drawables and strings in two nested holder classes, DrawableIds and
 * StringIds, with no methods and no shared state. Most fields are compile-time constants
 * initialized where they are declared. Six fields are blank finals set in each holder's static
 * initializer, so their values are read at run time and the holder class is initialized on first
 * access. In both holders the values increase with the alphabetical order of the field names, in
 * runs of consecutive values separated by jumps.
 */
package android.support.v7.res;

/**
 * Drawable and string resource ids.
 */
public final class ResourceIds {
    /**
     * Drawable ids, read as static fields such as ResourceIds.DrawableIds.abc_btn_check_material.
     * Every field except mr_group_collapse and mr_group_expand is a compile-time constant, so
     * javac copies its literal into each class that reads it. A changed value therefore takes
     * effect in a reader only after that reader is recompiled.
     */
    public static final class DrawableIds {
        /**
         * The abc_ group runs without gaps from 2131230727 here to 2131230809 at abc_vector_test:
         * 83 values in alphabetical name order, so abc_action_bar_item_background_material is this
         * value plus 1.
         */
        public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
        public static final int abc_action_bar_item_background_material = 2131230728;
        public static final int abc_btn_borderless_material = 2131230729;
        public static final int abc_btn_check_material = 2131230730;
        /**
         * The numbers in the frame names are not offsets. Adding the suffix 015 to this value
         * gives 2131230731 + 15 = 2131230746, which is abc_ic_ab_back_material, while the 015
         * frame is the very next value, 2131230732.
         */
        public static final int abc_btn_check_to_on_mtrl_000 = 2131230731;
        public static final int abc_btn_check_to_on_mtrl_015 = 2131230732;
        public static final int abc_btn_colored_material = 2131230733;
        public static final int abc_btn_default_mtrl_shape = 2131230734;
        public static final int abc_btn_radio_material = 2131230735;
        public static final int abc_btn_radio_to_on_mtrl_000 = 2131230736;
        public static final int abc_btn_radio_to_on_mtrl_015 = 2131230737;
        /**
         * Switch frames behave the same way. The suffixes 00001 and 00012 map to 2131230738 and
         * 2131230739. Adding 12 to the first gives 2131230750, which is
         * abc_ic_go_search_api_material, not the 00012 frame.
         */
        public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230738;
        public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230739;
        public static final int abc_cab_background_internal_bg = 2131230740;
        public static final int abc_cab_background_top_material = 2131230741;
        public static final int abc_cab_background_top_mtrl_alpha = 2131230742;
        public static final int abc_control_background_material = 2131230743;
        public static final int abc_dialog_material_background = 2131230744;
        public static final int abc_edit_text_material = 2131230745;
        public static final int abc_ic_ab_back_material = 2131230746;
        public static final int abc_ic_arrow_drop_right_black_24dp = 2131230747;
        public static final int abc_ic_clear_material = 2131230748;
        public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230749;
        public static final int abc_ic_go_search_api_material = 2131230750;
        public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230751;
        public static final int abc_ic_menu_cut_mtrl_alpha = 2131230752;
        public static final int abc_ic_menu_overflow_material = 2131230753;
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230754;
        public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230755;
        public static final int abc_ic_menu_share_mtrl_alpha = 2131230756;
        public static final int abc_ic_search_api_material = 2131230757;
        public static final int abc_ic_star_black_16dp = 2131230758;
        public static final int abc_ic_star_black_36dp = 2131230759;
        public static final int abc_ic_star_black_48dp = 2131230760;
        public static final int abc_ic_star_half_black_16dp = 2131230761;
        public static final int abc_ic_star_half_black_36dp = 2131230762;
        public static final int abc_ic_star_half_black_48dp = 2131230763;
        public static final int abc_ic_voice_search_api_material = 2131230764;
        public static final int abc_item_background_holo_dark = 2131230765;
        public static final int abc_item_background_holo_light = 2131230766;
        public static final int abc_list_divider_mtrl_alpha = 2131230767;
        public static final int abc_list_focused_holo = 2131230768;
        public static final int abc_list_longpressed_holo = 2131230769;
        public static final int abc_list_pressed_holo_dark = 2131230770;
        public static final int abc_list_pressed_holo_light = 2131230771;
        public static final int abc_list_selector_background_transition_holo_dark = 2131230772;
        public static final int abc_list_selector_background_transition_holo_light = 2131230773;
        public static final int abc_list_selector_disabled_holo_dark = 2131230774;
        public static final int abc_list_selector_disabled_holo_light = 2131230775;
        public static final int abc_list_selector_holo_dark = 2131230776;
        public static final int abc_list_selector_holo_light = 2131230777;
        public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230778;
        public static final int abc_popup_background_mtrl_mult = 2131230779;
        public static final int abc_ratingbar_indicator_material = 2131230780;
        public static final int abc_ratingbar_material = 2131230781;
        public static final int abc_ratingbar_small_material = 2131230782;
        public static final int abc_scrubber_control_off_mtrl_alpha = 2131230783;
        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230784;
        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230785;
        public static final int abc_scrubber_primary_mtrl_alpha = 2131230786;
        public static final int abc_scrubber_track_mtrl_alpha = 2131230787;
        public static final int abc_seekbar_thumb_material = 2131230788;
        public static final int abc_seekbar_tick_mark_material = 2131230789;
        public static final int abc_seekbar_track_material = 2131230790;
        public static final int abc_spinner_mtrl_am_alpha = 2131230791;
        public static final int abc_spinner_textfield_background_material = 2131230792;
        public static final int abc_switch_thumb_material = 2131230793;
        public static final int abc_switch_track_mtrl_alpha = 2131230794;
        public static final int abc_tab_indicator_material = 2131230795;
        public static final int abc_tab_indicator_mtrl_alpha = 2131230796;
        public static final int abc_text_cursor_material = 2131230797;
        public static final int abc_text_select_handle_left_mtrl_dark = 2131230798;
        public static final int abc_text_select_handle_left_mtrl_light = 2131230799;
        public static final int abc_text_select_handle_middle_mtrl_dark = 2131230800;
        public static final int abc_text_select_handle_middle_mtrl_light = 2131230801;
        public static final int abc_text_select_handle_right_mtrl_dark = 2131230802;
        public static final int abc_text_select_handle_right_mtrl_light = 2131230803;
        public static final int abc_textfield_activated_mtrl_alpha = 2131230804;
        public static final int abc_textfield_default_mtrl_alpha = 2131230805;
        public static final int abc_textfield_search_activated_mtrl_alpha = 2131230806;
        public static final int abc_textfield_search_default_mtrl_alpha = 2131230807;
        public static final int abc_textfield_search_material = 2131230808;
        /**
         * This is the last value of the abc_ run. The next field jumps from 2131230809 to
         * 2131231207, so an offset taken from an abc_ id does not reach the ic_ ids.
         */
        public static final int abc_vector_test = 2131230809;
        /**
         * The ic_ and mr_ ids start here and stay in alphabetical name order, but the sequence has
         * holes. For example, 2131231209 falls between ic_audiotrack_light and
         * ic_dialog_close_dark and is not assigned in this class.
         */
        public static final int ic_audiotrack_dark = 2131231207;
        public static final int ic_audiotrack_light = 2131231208;
        public static final int ic_dialog_close_dark = 2131231210;
        public static final int ic_dialog_close_light = 2131231211;
        /**
         * Sixteen collapse frames, 00 through 15, take 2131231212 through 2131231227 with no gap,
         * so frame i equals ic_group_collapse_00 + i. For i = 15 that gives 2131231227, matching
         * ic_group_collapse_15. This relation holds only while the values stay contiguous.
         */
        public static final int ic_group_collapse_00 = 2131231212;
        public static final int ic_group_collapse_01 = 2131231213;
        public static final int ic_group_collapse_02 = 2131231214;
        public static final int ic_group_collapse_03 = 2131231215;
        public static final int ic_group_collapse_04 = 2131231216;
        public static final int ic_group_collapse_05 = 2131231217;
        public static final int ic_group_collapse_06 = 2131231218;
        public static final int ic_group_collapse_07 = 2131231219;
        public static final int ic_group_collapse_08 = 2131231220;
        public static final int ic_group_collapse_09 = 2131231221;
        public static final int ic_group_collapse_10 = 2131231222;
        public static final int ic_group_collapse_11 = 2131231223;
        public static final int ic_group_collapse_12 = 2131231224;
        public static final int ic_group_collapse_13 = 2131231225;
        public static final int ic_group_collapse_14 = 2131231226;
        public static final int ic_group_collapse_15 = 2131231227;
        /**
         * Expand frames follow directly after the last collapse frame. ic_group_expand_00 is
         * 2131231228, one more than ic_group_collapse_15, and frame i is 2131231228 + i up to
         * 2131231243.
         */
        public static final int ic_group_expand_00 = 2131231228;
        public static final int ic_group_expand_01 = 2131231229;
        public static final int ic_group_expand_02 = 2131231230;
        public static final int ic_group_expand_03 = 2131231231;
        public static final int ic_group_expand_04 = 2131231232;
        public static final int ic_group_expand_05 = 2131231233;
        public static final int ic_group_expand_06 = 2131231234;
        public static final int ic_group_expand_07 = 2131231235;
        public static final int ic_group_expand_08 = 2131231236;
        public static final int ic_group_expand_09 = 2131231237;
        public static final int ic_group_expand_10 = 2131231238;
        public static final int ic_group_expand_11 = 2131231239;
        public static final int ic_group_expand_12 = 2131231240;
        public static final int ic_group_expand_13 = 2131231241;
        public static final int ic_group_expand_14 = 2131231242;
        public static final int ic_group_expand_15 = 2131231243;
        /**
         * Media icons resume at 2131231246, two values past ic_group_expand_15. Each icon comes as
         * a dark and light pair, with dark first because it sorts first alphabetically.
         */
        public static final int ic_media_pause_dark = 2131231246;
        public static final int ic_media_pause_light = 2131231247;
        public static final int ic_media_play_dark = 2131231248;
        public static final int ic_media_play_light = 2131231249;
        /**
         * Connected frames 00 through 22 alternate dark and light, so frame n's dark id is
         * 2131231256 + 2n and its light id is one more. For n = 5 that gives 2131231266 and
         * 2131231267, as declared below. The 23 pairs end at 2131231301.
         */
        public static final int ic_mr_button_connected_00_dark = 2131231256;
        public static final int ic_mr_button_connected_00_light = 2131231257;
        public static final int ic_mr_button_connected_01_dark = 2131231258;
        public static final int ic_mr_button_connected_01_light = 2131231259;
        public static final int ic_mr_button_connected_02_dark = 2131231260;
        public static final int ic_mr_button_connected_02_light = 2131231261;
        public static final int ic_mr_button_connected_03_dark = 2131231262;
        public static final int ic_mr_button_connected_03_light = 2131231263;
        public static final int ic_mr_button_connected_04_dark = 2131231264;
        public static final int ic_mr_button_connected_04_light = 2131231265;
        public static final int ic_mr_button_connected_05_dark = 2131231266;
        public static final int ic_mr_button_connected_05_light = 2131231267;
        public static final int ic_mr_button_connected_06_dark = 2131231268;
        public static final int ic_mr_button_connected_06_light = 2131231269;
        public static final int ic_mr_button_connected_07_dark = 2131231270;
        public static final int ic_mr_button_connected_07_light = 2131231271;
        public static final int ic_mr_button_connected_08_dark = 2131231272;
        public static final int ic_mr_button_connected_08_light = 2131231273;
        public static final int ic_mr_button_connected_09_dark = 2131231274;
        public static final int ic_mr_button_connected_09_light = 2131231275;
        public static final int ic_mr_button_connected_10_dark = 2131231276;
        public static final int ic_mr_button_connected_10_light = 2131231277;
        public static final int ic_mr_button_connected_11_dark = 2131231278;
        public static final int ic_mr_button_connected_11_light = 2131231279;
        public static final int ic_mr_button_connected_12_dark = 2131231280;
        public static final int ic_mr_button_connected_12_light = 2131231281;
        public static final int ic_mr_button_connected_13_dark = 2131231282;
        public static final int ic_mr_button_connected_13_light = 2131231283;
        public static final int ic_mr_button_connected_14_dark = 2131231284;
        public static final int ic_mr_button_connected_14_light = 2131231285;
        public static final int ic_mr_button_connected_15_dark = 2131231286;
        public static final int ic_mr_button_connected_15_light = 2131231287;
        public static final int ic_mr_button_connected_16_dark = 2131231288;
        public static final int ic_mr_button_connected_16_light = 2131231289;
        public static final int ic_mr_button_connected_17_dark = 2131231290;
        public static final int ic_mr_button_connected_17_light = 2131231291;
        public static final int ic_mr_button_connected_18_dark = 2131231292;
        public static final int ic_mr_button_connected_18_light = 2131231293;
        public static final int ic_mr_button_connected_19_dark = 2131231294;
        public static final int ic_mr_button_connected_19_light = 2131231295;
        public static final int ic_mr_button_connected_20_dark = 2131231296;
        public static final int ic_mr_button_connected_20_light = 2131231297;
        public static final int ic_mr_button_connected_21_dark = 2131231298;
        public static final int ic_mr_button_connected_21_light = 2131231299;
        public static final int ic_mr_button_connected_22_dark = 2131231300;
        public static final int ic_mr_button_connected_22_light = 2131231301;
        /**
         * Connecting frames continue the same layout from 2131231302, one above
         * ic_mr_button_connected_22_light. Frame n's dark id is 2131231302 + 2n and its light id
         * is one higher, so n = 22 gives 2131231346 and 2131231347.
         */
        public static final int ic_mr_button_connecting_00_dark = 2131231302;
        public static final int ic_mr_button_connecting_00_light = 2131231303;
        public static final int ic_mr_button_connecting_01_dark = 2131231304;
        public static final int ic_mr_button_connecting_01_light = 2131231305;
        public static final int ic_mr_button_connecting_02_dark = 2131231306;
        public static final int ic_mr_button_connecting_02_light = 2131231307;
        public static final int ic_mr_button_connecting_03_dark = 2131231308;
        public static final int ic_mr_button_connecting_03_light = 2131231309;
        public static final int ic_mr_button_connecting_04_dark = 2131231310;
        public static final int ic_mr_button_connecting_04_light = 2131231311;
        public static final int ic_mr_button_connecting_05_dark = 2131231312;
        public static final int ic_mr_button_connecting_05_light = 2131231313;
        public static final int ic_mr_button_connecting_06_dark = 2131231314;
        public static final int ic_mr_button_connecting_06_light = 2131231315;
        public static final int ic_mr_button_connecting_07_dark = 2131231316;
        public static final int ic_mr_button_connecting_07_light = 2131231317;
        public static final int ic_mr_button_connecting_08_dark = 2131231318;
        public static final int ic_mr_button_connecting_08_light = 2131231319;
        public static final int ic_mr_button_connecting_09_dark = 2131231320;
        public static final int ic_mr_button_connecting_09_light = 2131231321;
        public static final int ic_mr_button_connecting_10_dark = 2131231322;
        public static final int ic_mr_button_connecting_10_light = 2131231323;
        public static final int ic_mr_button_connecting_11_dark = 2131231324;
        public static final int ic_mr_button_connecting_11_light = 2131231325;
        public static final int ic_mr_button_connecting_12_dark = 2131231326;
        public static final int ic_mr_button_connecting_12_light = 2131231327;
        public static final int ic_mr_button_connecting_13_dark = 2131231328;
        public static final int ic_mr_button_connecting_13_light = 2131231329;
        public static final int ic_mr_button_connecting_14_dark = 2131231330;
        public static final int ic_mr_button_connecting_14_light = 2131231331;
        public static final int ic_mr_button_connecting_15_dark = 2131231332;
        public static final int ic_mr_button_connecting_15_light = 2131231333;
        public static final int ic_mr_button_connecting_16_dark = 2131231334;
        public static final int ic_mr_button_connecting_16_light = 2131231335;
        public static final int ic_mr_button_connecting_17_dark = 2131231336;
        public static final int ic_mr_button_connecting_17_light = 2131231337;
        public static final int ic_mr_button_connecting_18_dark = 2131231338;
        public static final int ic_mr_button_connecting_18_light = 2131231339;
        public static final int ic_mr_button_connecting_19_dark = 2131231340;
        public static final int ic_mr_button_connecting_19_light = 2131231341;
        public static final int ic_mr_button_connecting_20_dark = 2131231342;
        public static final int ic_mr_button_connecting_20_light = 2131231343;
        public static final int ic_mr_button_connecting_21_dark = 2131231344;
        public static final int ic_mr_button_connecting_21_light = 2131231345;
        public static final int ic_mr_button_connecting_22_dark = 2131231346;
        public static final int ic_mr_button_connecting_22_light = 2131231347;
        /**
         * The still button states follow the animation frames without a gap, from 2131231348 up to
         * ic_mr_button_grey at 2131231352.
         */
        public static final int ic_mr_button_disabled_dark = 2131231348;
        public static final int ic_mr_button_disabled_light = 2131231349;
        public static final int ic_mr_button_disconnected_dark = 2131231350;
        public static final int ic_mr_button_disconnected_light = 2131231351;
        public static final int ic_mr_button_grey = 2131231352;
        /**
         * Alphabetical order sets these values, not dark/light pairing. speaker_dark is
         * 2131231358, then speaker_group_dark and speaker_group_light follow, and speaker_light
         * comes last at 2131231361. So the dark and light ids of one icon are not always adjacent.
         */
        public static final int ic_vol_type_speaker_dark = 2131231358;
        public static final int ic_vol_type_speaker_group_dark = 2131231359;
        public static final int ic_vol_type_speaker_group_light = 2131231360;
        public static final int ic_vol_type_speaker_light = 2131231361;
        public static final int ic_vol_type_tv_dark = 2131231362;
        public static final int ic_vol_type_tv_light = 2131231363;
        /**
         * The mr_ drawables start at 2131231375, after a jump from ic_vol_type_tv_light at
         * 2131231363. They run contiguously through 2131231392, including the two fields below
         * whose values come from the static initializer.
         */
        public static final int mr_button_connected_dark = 2131231375;
        public static final int mr_button_connected_light = 2131231376;
        public static final int mr_button_connecting_dark = 2131231377;
        public static final int mr_button_connecting_light = 2131231378;
        public static final int mr_button_dark = 2131231379;
        public static final int mr_button_light = 2131231380;
        public static final int mr_dialog_close_dark = 2131231381;
        public static final int mr_dialog_close_light = 2131231382;
        public static final int mr_dialog_material_background_dark = 2131231383;
        public static final int mr_dialog_material_background_light = 2131231384;
        /**
         * Blank final with no initializer here; the static block at the end of this class sets it.
         * Because it is not a compile-time constant, javac does not inline it into readers and it
         * cannot be used as a switch case label. Reading it from another class first initializes
         * DrawableIds.
         */
        public static final int mr_group_collapse;
        /**
         * The static block sets this to 2131231386. That is one above mr_group_collapse and one
         * below mr_media_pause_dark, which keeps the mr_ run free of gaps.
         */
        public static final int mr_group_expand;
        public static final int mr_media_pause_dark = 2131231387;
        public static final int mr_media_pause_light = 2131231388;
        public static final int mr_media_play_dark = 2131231389;
        public static final int mr_media_play_light = 2131231390;
        public static final int mr_vol_type_audiotrack_dark = 2131231391;
        public static final int mr_vol_type_audiotrack_light = 2131231392;
        /**
         * Notification drawables start at 2131231395, two values past
         * mr_vol_type_audiotrack_light. They run contiguously to the last field of this class.
         */
        public static final int notification_action_background = 2131231395;
        public static final int notification_bg = 2131231396;
        public static final int notification_bg_low = 2131231397;
        public static final int notification_bg_low_normal = 2131231398;
        public static final int notification_bg_low_pressed = 2131231399;
        public static final int notification_bg_normal = 2131231400;
        public static final int notification_bg_normal_pressed = 2131231401;
        public static final int notification_icon_background = 2131231402;
        public static final int notification_template_icon_bg = 2131231403;
        public static final int notification_template_icon_low_bg = 2131231404;
        public static final int notification_tile_bg = 2131231405;
        /**
         * Highest drawable value here, 2131231406. Alphabetical order holds to the end: notify_
         * sorts after notification_ because y follows c.
         */
        public static final int notify_panel_notification_icon_bg = 2131231406;

        static {
            // The static block runs once, when DrawableIds is initialized. It must assign each
            // blank final exactly once, or the class does not compile. The value 2131231385 fits
            // between mr_dialog_material_background_light at 2131231384 and mr_group_expand.
            mr_group_collapse = 2131231385;
            mr_group_expand = 2131231386;
        }
    }

    /**
     * String ids, laid out like DrawableIds: literal constants plus four blank finals assigned in
     * a static block. Source order is not value order here. search_menu_title and
     * status_bar_notification_info_overflow sit with the abc_ fields, yet hold higher values than
     * every mr_ field.
     */
    public static final class StringIds {

        /**
         * The abc_ strings take 2131755010 through 2131755038 with no gap: 29 values in
         * alphabetical name order.
         */
        public static final int abc_action_bar_home_description = 2131755010;
        public static final int abc_action_bar_up_description = 2131755011;
        public static final int abc_action_menu_overflow_description = 2131755012;
        public static final int abc_action_mode_done = 2131755013;
        public static final int abc_activity_chooser_view_see_all = 2131755014;
        public static final int abc_activitychooserview_choose_application = 2131755015;
        public static final int abc_capital_off = 2131755016;
        public static final int abc_capital_on = 2131755017;
        /**
         * The twelve font family names run from 2131755018 through 2131755029 in alphabetical
         * order of their style names. So body_1 comes before body_2, and display_4 is 2131755025.
         */
        public static final int abc_font_family_body_1_material = 2131755018;
        public static final int abc_font_family_body_2_material = 2131755019;
        public static final int abc_font_family_button_material = 2131755020;
        public static final int abc_font_family_caption_material = 2131755021;
        public static final int abc_font_family_display_1_material = 2131755022;
        public static final int abc_font_family_display_2_material = 2131755023;
        public static final int abc_font_family_display_3_material = 2131755024;
        public static final int abc_font_family_display_4_material = 2131755025;
        public static final int abc_font_family_headline_material = 2131755026;
        public static final int abc_font_family_menu_material = 2131755027;
        public static final int abc_font_family_subhead_material = 2131755028;
        public static final int abc_font_family_title_material = 2131755029;
        public static final int abc_search_hint = 2131755030;
        public static final int abc_searchview_description_clear = 2131755031;
        public static final int abc_searchview_description_query = 2131755032;
        public static final int abc_searchview_description_search = 2131755033;
        public static final int abc_searchview_description_submit = 2131755034;
        public static final int abc_searchview_description_voice = 2131755035;
        public static final int abc_shareactionprovider_share_with = 2131755036;
        public static final int abc_shareactionprovider_share_with_application = 2131755037;
        public static final int abc_toolbar_collapse_description = 2131755038;
        /**
         * These two hold 2131755206 and 2131755207, above the mr_ range, which ends at 2131755182.
         * Sorting the fields by value would move them after mr_user_route_category_name.
         */
        public static final int search_menu_title = 2131755206;
        public static final int status_bar_notification_info_overflow = 2131755207;

        /**
         * The mr_ strings cover 2131755163 through 2131755182 without a gap: 20 values, four of
         * which come from the static block below.
         */
        public static final int mr_button_content_description = 2131755163;
        public static final int mr_cast_button_connected = 2131755164;
        public static final int mr_cast_button_connecting = 2131755165;
        public static final int mr_cast_button_disconnected = 2131755166;
        public static final int mr_chooser_searching = 2131755167;
        public static final int mr_chooser_title = 2131755168;
        public static final int mr_controller_album_art = 2131755169;
        public static final int mr_controller_casting_screen = 2131755170;
        public static final int mr_controller_close_description = 2131755171;
        /**
         * Blank final; the static block sets it to 2131755172, between
         * mr_controller_close_description and mr_controller_disconnect. Like the drawable blank
         * finals, it is read at run time rather than inlined and cannot be a switch case label.
         */
        public static final int mr_controller_collapse_group;
        public static final int mr_controller_disconnect = 2131755173;
        /**
         * The static block sets this to 2131755174, filling the slot between
         * mr_controller_disconnect and mr_controller_no_info_available.
         */
        public static final int mr_controller_expand_group;
        public static final int mr_controller_no_info_available = 2131755175;
        public static final int mr_controller_no_media_selected = 2131755176;
        public static final int mr_controller_pause = 2131755177;
        public static final int mr_controller_play = 2131755178;
        public static final int mr_controller_stop = 2131755179;
        public static final int mr_controller_volume_slider = 2131755180;
        /**
         * Both route names are blank finals, set to 2131755181 and 2131755182. These are the top
         * of the mr_ range, just after mr_controller_volume_slider at 2131755180.
         */
        public static final int mr_system_route_name;
        public static final int mr_user_route_category_name;

        static {
            // Runs once, when StringIds is initialized. The four assignments do not depend on each
            // other, so their order does not matter, but each blank final must be assigned exactly
            // once here for the class to compile.
            mr_controller_collapse_group = 2131755172;
            mr_controller_expand_group = 2131755174;
            mr_system_route_name = 2131755181;
            mr_user_route_category_name = 2131755182;
        }
    }
}
