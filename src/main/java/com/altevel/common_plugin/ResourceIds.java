/*
 * Holds only int constants, split into two blocks whose values interleave and together span
 * 2131820544 to 2131820871. Each is a compile-time constant, so javac copies the number into every
 * class that reads it, and a changed value reaches those classes only when they are recompiled.
 * Nothing in the class checks the numbers, so each must be kept correct by whoever edits it.
 */
package com.altevel.common_plugin;

/**
 * Declared final, so no subclass can add or shadow these constants.
 */
public final class ResourceIds {
    /**
     * The first block is sorted by ascending value, and its entries sit between second-block
     * values; for example, app_name at 2131820573 falls between androidx_startup at 2131820572 and
     * appbar_scrolling_view_behavior at 2131820574.
     */
    public static final int app_name = 2131820573;
    public static final int buffering = 2131820577;
    public static final int cancel = 2131820578;
    public static final int closeX = 2131820585;
    public static final int copied = 2131820605;
    public static final int copy_link = 2131820606;
    public static final int no_date = 2131820727;
    public static final int ok = 2131820729;
    /**
     * The player_ entries fill the unbroken run 2131820775 to 2131820832, which is 58 constants,
     * so any new value inside that range would equal an existing one.
     */
    public static final int player_advert = 2131820775;
    public static final int player_advert_dialog_text = 2131820776;
    public static final int player_advert_dialog_title = 2131820777;
    public static final int player_advert_free_because_of_advert = 2131820778;
    public static final int player_advert_get_rid_of_ads_tv = 2131820779;
    public static final int player_advert_loading = 2131820780;
    public static final int player_advert_timeleft = 2131820781;
    public static final int player_advert_timeleft_30 = 2131820782;
    public static final int player_advert_timeleft_flexi = 2131820783;
    public static final int player_advert_timeleft_flexi_string = 2131820784;
    public static final int player_advert_timeleft_mini = 2131820785;
    public static final int player_advert_timeleft_mini_30_flexi = 2131820786;
    public static final int player_advert_timeleft_mini_flexi = 2131820787;
    public static final int player_aspect = 2131820788;
    public static final int player_audio_lang = 2131820789;
    public static final int player_buffering = 2131820790;
    public static final int player_drm_error = 2131820791;
    public static final int player_error_internet_connection_retry = 2131820792;
    public static final int player_error_no_space = 2131820793;
    public static final int player_error_retry = 2131820794;
    public static final int player_hls_error = 2131820795;
    public static final int player_license_error = 2131820796;
    public static final int player_live_disconnected = 2131820797;
    public static final int player_live_error = 2131820798;
    public static final int player_next = 2131820799;
    public static final int player_next_video = 2131820800;
    public static final int player_no_authorization_text = 2131820801;
    public static final int player_no_authorization_title = 2131820802;
    public static final int player_no_items = 2131820803;
    public static final int player_no_net_dialog_positive_button_text = 2131820804;
    public static final int player_no_net_dialog_text = 2131820805;
    public static final int player_no_net_dialog_title = 2131820806;
    public static final int player_quality = 2131820807;
    public static final int player_quality_dialog = 2131820808;
    public static final int player_quality_toast = 2131820809;
    public static final int player_screenSize = 2131820810;
    public static final int player_screenSize_dialog = 2131820811;
    public static final int player_screenSize_toast = 2131820812;
    public static final int player_send_to_tv_complete_close_button = 2131820813;
    public static final int player_send_to_tv_complete_continue_button = 2131820814;
    public static final int player_send_to_tv_complete_desc = 2131820815;
    public static final int player_send_to_tv_complete_title = 2131820816;
    public static final int player_settings_quality = 2131820817;
    public static final int player_settings_title = 2131820818;
    public static final int player_skip_intro = 2131820819;
    public static final int player_state_error_dialog_text = 2131820820;
    public static final int player_subtitleSize = 2131820821;
    public static final int player_subtitleSize_dialog = 2131820822;
    public static final int player_subtitleSize_toast = 2131820823;
    public static final int player_subtitles = 2131820824;
    public static final int player_subtitles_dialog = 2131820825;
    public static final int player_subtitles_toast = 2131820826;
    public static final int player_tv_guide_send_to_tv_text = 2131820827;
    public static final int player_video_loading = 2131820828;
    public static final int player_vod_not_available = 2131820829;
    public static final int player_voiceover = 2131820830;
    public static final int player_voiceover_dialog = 2131820831;
    public static final int player_voiceover_toast = 2131820832;
    /**
     * No constant in either block uses 2131820833, so quality_720 at 2131820834 follows the
     * player_ run after a one-value gap.
     */
    public static final int quality_720 = 2131820834;
    public static final int quality_title = 2131820835;
    /**
     * s1 to s7 run consecutively from 2131820836 to 2131820842. Then 2131820843 belongs to
     * search_menu_title in the second block, so seconds takes 2131820844.
     */
    public static final int s1 = 2131820836;
    public static final int s2 = 2131820837;
    public static final int s3 = 2131820838;
    public static final int s4 = 2131820839;
    public static final int s5 = 2131820840;
    public static final int s6 = 2131820841;
    public static final int s7 = 2131820842;
    public static final int seconds = 2131820844;
    /**
     * The last three values of this block, 2131820866, 2131820868 and 2131820871, are separated by
     * the second block's subtitles_size, warn_invalid_lang and warn_ot_failure.
     */
    public static final int subtitles = 2131820866;
    public static final int video_error = 2131820868;
    public static final int warning = 2131820871;

    /**
     * The second block starts with the abc_ entries, which run from 2131820544 to 2131820570
     * without a gap; these 27 constants are the lowest values in the class.
     */
    public static final int abc_action_bar_home_description=2131820544;
    public static final int abc_action_bar_up_description=2131820545;
    public static final int abc_action_menu_overflow_description=2131820546;
    public static final int abc_action_mode_done=2131820547;
    public static final int abc_activity_chooser_view_see_all=2131820548;
    public static final int abc_activitychooserview_choose_application=2131820549;
    public static final int abc_capital_off=2131820550;
    public static final int abc_capital_on=2131820551;
    public static final int abc_menu_alt_shortcut_label=2131820552;
    public static final int abc_menu_ctrl_shortcut_label=2131820553;
    public static final int abc_menu_delete_shortcut_label=2131820554;
    public static final int abc_menu_enter_shortcut_label=2131820555;
    public static final int abc_menu_function_shortcut_label=2131820556;
    public static final int abc_menu_meta_shortcut_label=2131820557;
    public static final int abc_menu_shift_shortcut_label=2131820558;
    public static final int abc_menu_space_shortcut_label=2131820559;
    public static final int abc_menu_sym_shortcut_label=2131820560;
    public static final int abc_prepend_shortcut_label=2131820561;
    public static final int abc_search_hint=2131820562;
    public static final int abc_searchview_description_clear=2131820563;
    public static final int abc_searchview_description_query=2131820564;
    public static final int abc_searchview_description_search=2131820565;
    public static final int abc_searchview_description_submit=2131820566;
    public static final int abc_searchview_description_voice=2131820567;
    public static final int abc_shareactionprovider_share_with=2131820568;
    public static final int abc_shareactionprovider_share_with_application=2131820569;
    public static final int abc_toolbar_collapse_description=2131820570;
    public static final int age_title=2131820571;
    public static final int androidx_startup=2131820572;

    /**
     * These resume after app_name at 2131820573 and stop at 2131820576, because buffering and
     * cancel in the first block hold 2131820577 and 2131820578.
     */
    public static final int appbar_scrolling_view_behavior=2131820574;
    public static final int bottom_sheet_behavior=2131820575;
    public static final int bottomsheet_action_expand_halfway=2131820576;
    /**
     * The run from 2131820579 to 2131820584 ends just before the first block's closeX at
     * 2131820585.
     */
    public static final int character_counter_content_description=2131820579;
    public static final int character_counter_overflowed_content_description=2131820580;
    public static final int character_counter_pattern=2131820581;
    public static final int chip_text=2131820582;
    public static final int clear_text_end_icon_content_description=2131820583;
    public static final int close=2131820584;
    /**
     * The common_google_play_services_ entries start at 2131820587; no constant uses 2131820586,
     * the value between closeX and this run.
     */
    public static final int common_google_play_services_enable_button=2131820587;
    public static final int common_google_play_services_enable_text=2131820588;
    public static final int common_google_play_services_enable_title=2131820589;
    public static final int common_google_play_services_install_button=2131820590;
    public static final int common_google_play_services_install_text=2131820591;
    public static final int common_google_play_services_install_title=2131820592;
    public static final int common_google_play_services_notification_channel_name=2131820593;
    public static final int common_google_play_services_notification_ticker=2131820594;
    public static final int common_google_play_services_unknown_issue=2131820595;
    public static final int common_google_play_services_unsupported_text=2131820596;
    public static final int common_google_play_services_update_button=2131820597;
    public static final int common_google_play_services_update_text=2131820598;
    public static final int common_google_play_services_update_title=2131820599;
    public static final int common_google_play_services_updating_text=2131820600;
    public static final int common_google_play_services_wear_update_text=2131820601;
    public static final int common_open_on_phone=2131820602;
    public static final int common_signin_button_text=2131820603;
    public static final int common_signin_button_text_long=2131820604;

    /**
     * copy_toast_msg at 2131820607 directly follows the first block's copied and copy_link at
     * 2131820605 and 2131820606.
     */
    public static final int copy_toast_msg=2131820607;
    public static final int date_title=2131820608;

    /**
     * The ef_ entries run from 2131820610 to 2131820629, and err_ott_ continues straight on at
     * 2131820630; no constant uses 2131820609.
     */
    public static final int ef_camera=2131820610;
    public static final int ef_content_desc_folder=2131820611;
    public static final int ef_content_desc_image=2131820612;
    public static final int ef_done=2131820613;
    public static final int ef_error_create_image_file=2131820614;
    public static final int ef_error_no_camera=2131820615;
    public static final int ef_error_null_cursor=2131820616;
    public static final int ef_gif=2131820617;
    public static final int ef_ltitle_permission_denied=2131820618;
    public static final int ef_msg_empty_images=2131820619;
    public static final int ef_msg_limit_images=2131820620;
    public static final int ef_msg_no_camera_permission=2131820621;
    public static final int ef_msg_no_write_external_permission=2131820622;
    public static final int ef_ok=2131820623;
    public static final int ef_permission_write_external_rationale=2131820624;
    public static final int ef_selected=2131820625;
    public static final int ef_selected_with_limit=2131820626;
    public static final int ef_title_folder=2131820627;
    public static final int ef_title_select_image=2131820628;
    public static final int ef_video=2131820629;
    public static final int err_ott_callback_failure=2131820630;
    public static final int err_ott_empty_parameters=2131820631;
    public static final int err_ott_geoloc_callback_failure=2131820632;
    public static final int err_ott_invalid_language_code=2131820633;
    public static final int err_ott_multi_profile_max_limit=2131820634;
    public static final int error_icon_content_description=2131820635;
    public static final int exo_download_completed=2131820636;
    public static final int exo_download_description=2131820637;
    public static final int exo_download_downloading=2131820638;
    public static final int exo_download_failed=2131820639;
    public static final int exo_download_notification_channel_name=2131820640;
    public static final int exo_download_paused=2131820641;
    public static final int exo_download_paused_for_network=2131820642;
    public static final int exo_download_paused_for_wifi=2131820643;
    public static final int exo_download_removing=2131820644;
    public static final int exposed_dropdown_menu_content_description=2131820645;
    public static final int fab_transformation_scrim_behavior=2131820646;
    public static final int fab_transformation_sheet_behavior=2131820647;

    /**
     * No constant uses 2131820648 or 2131820652, so the fallback_menu_item_ entries sit alone at
     * 2131820649 to 2131820651.
     */
    public static final int fallback_menu_item_copy_link=2131820649;
    public static final int fallback_menu_item_open_in_browser=2131820650;
    public static final int fallback_menu_item_share_link=2131820651;

    public static final int fcm_fallback_notification_channel_label=2131820653;

    /**
     * fmc_next at 2131820656 leaves 2131820654 and 2131820655 unused after
     * fcm_fallback_notification_channel_label.
     */
    public static final int fmc_next=2131820656;
    public static final int fmc_see_also=2131820657;
    public static final int font_size=2131820658;
    public static final int font_size_sample=2131820659;

    /**
     * gemius_sdk_placeholder_app_id at 2131820661 comes after 2131820660, which no constant uses.
     */
    public static final int gemius_sdk_placeholder_app_id=2131820661;
    public static final int go_to_detail_about_the_category=2131820662;

    /**
     * This value jumps to 2131820667, leaving 2131820663 to 2131820666 unassigned.
     */
    public static final int hide_bottom_view_on_scroll_behavior=2131820667;


    public static final int icon_content_description=2131820668;
    public static final int item_view_role_description=2131820669;
    /**
     * The material_ entries fill 2131820670 to 2131820689, and mtrl_ begins at 2131820691,
     * skipping 2131820690.
     */
    public static final int material_clock_display_divider=2131820670;
    public static final int material_clock_toggle_content_description=2131820671;
    public static final int material_hour_selection=2131820672;
    public static final int material_hour_suffix=2131820673;
    public static final int material_minute_selection=2131820674;
    public static final int material_minute_suffix=2131820675;
    public static final int material_motion_easing_accelerated=2131820676;
    public static final int material_motion_easing_decelerated=2131820677;
    public static final int material_motion_easing_emphasized=2131820678;
    public static final int material_motion_easing_linear=2131820679;
    public static final int material_motion_easing_standard=2131820680;
    public static final int material_slider_range_end=2131820681;
    public static final int material_slider_range_start=2131820682;
    public static final int material_timepicker_am=2131820683;
    public static final int material_timepicker_clock_mode_description=2131820684;
    public static final int material_timepicker_hour=2131820685;
    public static final int material_timepicker_minute=2131820686;
    public static final int material_timepicker_pm=2131820687;
    public static final int material_timepicker_select_time=2131820688;
    public static final int material_timepicker_text_input_mode_description=2131820689;

    /**
     * The mtrl_ entries run from 2131820691 to 2131820725 without a break, which is 35 constants.
     */
    public static final int mtrl_badge_numberless_content_description=2131820691;
    public static final int mtrl_chip_close_icon_content_description=2131820692;
    public static final int mtrl_exceed_max_badge_number_content_description=2131820693;
    public static final int mtrl_exceed_max_badge_number_suffix=2131820694;
    public static final int mtrl_picker_a11y_next_month=2131820695;
    public static final int mtrl_picker_a11y_prev_month=2131820696;
    public static final int mtrl_picker_announce_current_selection=2131820697;
    public static final int mtrl_picker_cancel=2131820698;
    public static final int mtrl_picker_confirm=2131820699;
    public static final int mtrl_picker_date_header_selected=2131820700;
    public static final int mtrl_picker_date_header_title=2131820701;
    public static final int mtrl_picker_date_header_unselected=2131820702;
    public static final int mtrl_picker_day_of_week_column_header=2131820703;
    public static final int mtrl_picker_invalid_format=2131820704;
    public static final int mtrl_picker_invalid_format_example=2131820705;
    public static final int mtrl_picker_invalid_format_use=2131820706;
    public static final int mtrl_picker_invalid_range=2131820707;
    public static final int mtrl_picker_navigate_to_year_description=2131820708;
    public static final int mtrl_picker_out_of_range=2131820709;
    public static final int mtrl_picker_range_header_only_end_selected=2131820710;
    public static final int mtrl_picker_range_header_only_start_selected=2131820711;
    public static final int mtrl_picker_range_header_selected=2131820712;
    public static final int mtrl_picker_range_header_title=2131820713;
    public static final int mtrl_picker_range_header_unselected=2131820714;
    public static final int mtrl_picker_save=2131820715;
    public static final int mtrl_picker_text_input_date_hint=2131820716;
    public static final int mtrl_picker_text_input_date_range_end_hint=2131820717;
    public static final int mtrl_picker_text_input_date_range_start_hint=2131820718;
    public static final int mtrl_picker_text_input_day_abbr=2131820719;
    public static final int mtrl_picker_text_input_month_abbr=2131820720;
    public static final int mtrl_picker_text_input_year_abbr=2131820721;
    public static final int mtrl_picker_toggle_to_calendar_input_mode=2131820722;
    public static final int mtrl_picker_toggle_to_day_selection=2131820723;
    public static final int mtrl_picker_toggle_to_text_input_mode=2131820724;
    public static final int mtrl_picker_toggle_to_year_selection=2131820725;

    /**
     * next_material_starts and no_youtube_application fill the values on either side of the first
     * block's no_date at 2131820727; ok at 2131820729 sits just after them.
     */
    public static final int next_material_starts=2131820726;

    public static final int no_youtube_application=2131820728;

    /**
     * The ot_ and ott_ entries continue from 2131820730 to 2131820769. The blank line inside the
     * ot_ group is not a gap in values: 2131820734 is followed by 2131820735.
     */
    public static final int ot_all_consent_allowed=2131820730;
    public static final int ot_allow_all=2131820731;
    public static final int ot_always_active=2131820732;
    public static final int ot_confirm_my_choices=2131820733;
    public static final int ot_cookie_settings=2131820734;

    public static final int ot_download_sdk_data=2131820735;
    public static final int ot_filled_bullet=2131820736;
    public static final int ot_hint_search_vendor=2131820737;
    public static final int ot_legitimate_interest=2131820738;
    public static final int ot_manage_cookies_preferences=2131820739;
    public static final int ot_powered_by_one_trust=2131820740;
    public static final int ot_privacy_preference_center=2131820741;
    public static final int ot_sdk_filter_message=2131820742;
    public static final int ot_sdk_version_code=2131820743;
    public static final int ot_search=2131820744;
    public static final int ot_str_no_data_to_update=2131820745;
    public static final int ot_str_reject_all=2131820746;
    public static final int ot_title_consent=2131820747;
    public static final int ot_title_leg_interest=2131820748;
    public static final int ot_title_vendor_details=2131820749;
    public static final int ot_title_vendor_list=2131820750;
    public static final int ot_vd_LIPurposes_consent_title=2131820751;
    public static final int ot_vd_LI_title=2131820752;
    public static final int ot_vd_SpFeature_consent_title=2131820753;
    public static final int ot_vd_SpPurposes_consent_title=2131820754;
    public static final int ot_vd_consent_title=2131820755;
    public static final int ot_vd_feature_consent_title=2131820756;
    public static final int ot_vd_purposes_consent_title=2131820757;
    public static final int ot_vendor_detail_privacy_notice=2131820758;
    public static final int ot_vendors_list=2131820759;
    public static final int ot_vendors_name=2131820760;
    public static final int ot_view_privacy_notice=2131820761;
    public static final int ott_data_parsed_with_existing_data=2131820762;
    public static final int ott_profile_already_active=2131820763;
    public static final int ott_profile_delete_profile_error=2131820764;
    public static final int ott_profile_delete_profile_success=2131820765;
    public static final int ott_profile_rename_profile_error=2131820766;
    public static final int ott_profile_rename_profile_success=2131820767;
    public static final int ott_profile_sdk_not_initialized=2131820768;
    public static final int ott_profile_switch_profile_not_supported=2131820769;
    /**
     * The entries from 2131820770 to 2131820774 end just before the first block's player_ run
     * begins at 2131820775.
     */
    public static final int password_toggle_content_description=2131820770;
    public static final int path_password_eye=2131820771;
    public static final int path_password_eye_mask_strike_through=2131820772;
    public static final int path_password_eye_mask_visible=2131820773;
    public static final int path_password_strike_through=2131820774;


    /**
     * This value jumps to 2131820843 because 2131820775 to 2131820842 is taken by the first
     * block's player_, quality_ and s constants, apart from 2131820833.
     */
    public static final int search_menu_title=2131820843;
    public static final int select_subtitles=2131820845;
    public static final int select_subtitles_size=2131820846;
    public static final int status_bar_notification_info_overflow=2131820847;
    /**
     * The str_ entries fill 2131820848 to 2131820865 consecutively, ending just before the first
     * block's subtitles at 2131820866.
     */
    public static final int str_ada_copy=2131820848;
    public static final int str_ada_open_link=2131820849;
    public static final int str_back=2131820850;
    public static final int str_consent=2131820851;
    public static final int str_filter_item_checkbox_action_select=2131820852;
    public static final int str_ot_close_icon_desc=2131820853;
    public static final int str_ot_close_text_desc=2131820854;
    public static final int str_ot_logo_description=2131820855;
    public static final int str_ot_options=2131820856;
    public static final int str_ot_renderui_error_msg=2131820857;
    public static final int str_ot_ucp_title=2131820858;
    public static final int str_ot_vl_back_desc=2131820859;
    public static final int str_pc_ot_logo_description=2131820860;
    public static final int str_preference_center_view_close=2131820861;
    public static final int str_tv_a_f=2131820862;
    public static final int str_tv_g_l=2131820863;
    public static final int str_tv_m_r=2131820864;
    public static final int str_tv_s_z=2131820865;
    /**
     * These take 2131820867, 2131820869 and 2131820870, the slots between the first block's last
     * three values; warning at 2131820871 stays the highest value in the class.
     */
    public static final int subtitles_size=2131820867;
    public static final int warn_invalid_lang=2131820869;
    public static final int warn_ot_failure=2131820870;
}
