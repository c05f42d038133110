/*
 * Holds a flat table of named int identifiers as public static final fields, with no methods and
 * no instance state. Most fields get their value where they are declared, which makes them
 * compile-time constants that javac copies into every class that reads them. The rest are declared
 * blank and get their value in the static block at the end of the class, so callers read them from
 * this class at run time. Reading one of those blank fields is what makes the JVM initialize the
 * class and run that block. Declarations run in ASCII order of name, uppercase before lowercase,
 * and the values climb along that order, with the block's values filling the gaps between inline
 * neighbours.
 */
package com.altevel.common_plugin;

/**
 * The class is final and declares no constructor, so javac adds a public no-argument one. An
 * instance would carry nothing, because every member is static. Callers reach the identifiers only
 * as ViewIds.name, and nothing here enforces that two fields hold different values.
 */
public final class ViewIds {
    /**
     * A field with an initializer like this one is a constant variable. A reading class gets the
     * literal 2131296257 compiled into its own bytecode, so changing the number here has no effect
     * on that class until it is recompiled too. Such fields are also allowed as switch case labels
     * and annotation element values, which the blank fields further down are not.
     */
    public static final int BOTTOM_END = 2131296257;
    public static final int BOTTOM_START = 2131296258;
    /**
     * Neighbouring values are not always one apart: BOTTOM_START is 2131296258 and ChasingDots is
     * 2131296260, a step of two. Code that needs a particular identifier must name its field, and
     * cannot compute it by adding an offset to a neighbour.
     */
    public static final int ChasingDots = 2131296260;
    public static final int Circle = 2131296261;
    public static final int CubeGrid = 2131296262;
    public static final int DoubleBounce = 2131296263;
    /**
     * DoubleBounce is 2131296263 and FadingCircle is 2131296265, another step of two. This is one
     * of several places near the top of the table where counting fields does not give the value.
     */
    public static final int FadingCircle = 2131296265;
    public static final int FoldingCube = 2131296266;
    public static final int MultiplePulse = 2131296268;
    public static final int MultiplePulseRing = 2131296269;
    /**
     * NO_DEBUG, SHOW_ALL, SHOW_PATH and SHOW_PROGRESS are plain ints, like every other field here,
     * with no enum or type wrapper around them. A method taking one of them as an int also accepts
     * any other identifier in this class, and javac raises no error if the wrong one is passed.
     */
    public static final int NO_DEBUG = 2131296270;
    /**
     * The six Player_Settings_ fields take the consecutive values 2131296271 through 2131296276.
     * The lowercase player_settings_item_ family near the end of the table is separate: it runs
     * from 2131296984 to 2131296990. Because Java names are case-sensitive,
     * Player_Settings_Divider and player_settings_item_divider are unrelated fields, and the right
     * one must be spelled exactly.
     */
    public static final int Player_Settings_Back_Button = 2131296271;
    public static final int Player_Settings_Close_Button = 2131296272;
    public static final int Player_Settings_Divider = 2131296273;
    public static final int Player_Settings_RecyclerView = 2131296274;
    public static final int Player_Settings_Title_Bar_Content = 2131296275;
    public static final int Player_Settings_Title_TextView = 2131296276;
    public static final int Pulse = 2131296277;
    public static final int PulseRing = 2131296278;
    public static final int RotatingCircle = 2131296279;
    public static final int RotatingPlane = 2131296280;
    /**
     * SHOW_ALL is 2131296282, two above RotatingPlane's 2131296280, while SHOW_PATH and
     * SHOW_PROGRESS follow it one step at a time. So even three names that share a prefix only
     * partly form a contiguous run.
     */
    public static final int SHOW_ALL = 2131296282;
    public static final int SHOW_PATH = 2131296283;
    public static final int SHOW_PROGRESS = 2131296284;
    /**
     * TOP_END and TOP_START follow the ASCII rule that 'E' sorts before 'S', as BOTTOM_END and
     * BOTTOM_START do at the top of the table. Their values, 2131296286 and 2131296287, are set
     * when declared, so they are compile-time constants.
     */
    public static final int TOP_END = 2131296286;
    public static final int TOP_START = 2131296287;
    public static final int ThreeBounce = 2131296288;
    /**
     * The uppercase VD_ fields (2131296289 to 2131296305) and the lowercase vd_ fields near the
     * end (2131297305 to 2131297316) sit far apart, because uppercase letters sort before
     * lowercase in ASCII. For example, VD_purpose_title is 2131296303 while vd_purpose_item is
     * 2131297314; a one-letter case slip yields a different valid int, not a compile error.
     */
    public static final int VD_Feature_title = 2131296289;
    public static final int VD_LIPurpose_title = 2131296290;
    public static final int VD_LISwitch_title = 2131296291;
    public static final int VD_LI_switch = 2131296292;
    public static final int VD_SpFeature_title = 2131296293;
    public static final int VD_SpPurpose_title = 2131296294;
    public static final int VD_consent_switch = 2131296295;
    public static final int VD_consent_title = 2131296296;
    public static final int VD_disclosure_rv = 2131296297;
    public static final int VD_disclosure_title = 2131296298;
    public static final int VD_lifespan_desc = 2131296299;
    public static final int VD_lifespan_label = 2131296300;
    public static final int VD_lifespan_value = 2131296301;
    public static final int VD_page_title = 2131296302;
    public static final int VD_purpose_title = 2131296303;
    public static final int VD_vendor_name = 2131296304;
    public static final int VD_vendors_privacy_notice = 2131296305;
    /**
     * VL_page_title at 2131296306 is the last name beginning with 'V' in the uppercase run. It
     * sits ahead of WanderingCubes and Wave, since 'V' sorts before 'W'.
     */
    public static final int VL_page_title = 2131296306;
    public static final int WanderingCubes = 2131296307;
    public static final int Wave = 2131296308;
    /**
     * accelerate is 2131296309, one step after Wave's 2131296308. So the value sequence carries
     * straight on from the last uppercase name to the first lowercase one, without restarting.
     */
    public static final int accelerate = 2131296309;
    /**
     * The accessibility_custom_action_ fields are sorted as strings, not as numbers. After _0
     * (2131296311) and _1 (2131296312) come _10 to _19 (2131296313 to 2131296322), and only then
     * _2 at 2131296323. A value for action n therefore cannot be taken as action_0 plus n: that
     * sum gives 2131296313 for n = 2, which is the value of _10.
     */
    public static final int accessibility_action_clickable_span = 2131296310;
    public static final int accessibility_custom_action_0 = 2131296311;
    public static final int accessibility_custom_action_1 = 2131296312;
    public static final int accessibility_custom_action_10 = 2131296313;
    public static final int accessibility_custom_action_11 = 2131296314;
    public static final int accessibility_custom_action_12 = 2131296315;
    public static final int accessibility_custom_action_13 = 2131296316;
    public static final int accessibility_custom_action_14 = 2131296317;
    public static final int accessibility_custom_action_15 = 2131296318;
    public static final int accessibility_custom_action_16 = 2131296319;
    public static final int accessibility_custom_action_17 = 2131296320;
    public static final int accessibility_custom_action_18 = 2131296321;
    public static final int accessibility_custom_action_19 = 2131296322;
    public static final int accessibility_custom_action_2 = 2131296323;
    public static final int accessibility_custom_action_20 = 2131296324;
    public static final int accessibility_custom_action_21 = 2131296325;
    public static final int accessibility_custom_action_22 = 2131296326;
    public static final int accessibility_custom_action_23 = 2131296327;
    public static final int accessibility_custom_action_24 = 2131296328;
    public static final int accessibility_custom_action_25 = 2131296329;
    public static final int accessibility_custom_action_26 = 2131296330;
    public static final int accessibility_custom_action_27 = 2131296331;
    public static final int accessibility_custom_action_28 = 2131296332;
    public static final int accessibility_custom_action_29 = 2131296333;
    public static final int accessibility_custom_action_3 = 2131296334;
    public static final int accessibility_custom_action_30 = 2131296335;
    public static final int accessibility_custom_action_31 = 2131296336;
    /**
     * _4 through _9 (2131296337 to 2131296342) come last, after _30 and _31. In string order the
     * single character '4' sorts after '31', since the first characters '4' and '3' are compared
     * first.
     */
    public static final int accessibility_custom_action_4 = 2131296337;
    public static final int accessibility_custom_action_5 = 2131296338;
    public static final int accessibility_custom_action_6 = 2131296339;
    public static final int accessibility_custom_action_7 = 2131296340;
    public static final int accessibility_custom_action_8 = 2131296341;
    public static final int accessibility_custom_action_9 = 2131296342;
    /**
     * action0 sorts ahead of actionDown because the digit '0' is below 'D' in ASCII. The action_
     * names follow actionUp because '_' (code 95) is above every uppercase letter. That puts
     * action0 at 2131296343 and action_bar at 2131296347.
     */
    public static final int action0 = 2131296343;
    public static final int actionDown = 2131296344;
    public static final int actionDownUp = 2131296345;
    public static final int actionUp = 2131296346;
    public static final int action_bar = 2131296347;
    public static final int action_bar_activity_content = 2131296348;
    public static final int action_bar_container = 2131296349;
    public static final int action_bar_root = 2131296350;
    public static final int action_bar_spinner = 2131296351;
    public static final int action_bar_subtitle = 2131296352;
    public static final int action_bar_title = 2131296353;
    public static final int action_container = 2131296354;
    public static final int action_context_bar = 2131296355;
    public static final int action_divider = 2131296356;
    public static final int action_image = 2131296357;
    public static final int action_menu_divider = 2131296358;
    public static final int action_menu_presenter = 2131296359;
    public static final int action_mode_bar = 2131296360;
    public static final int action_mode_bar_stub = 2131296361;
    public static final int action_mode_close_button = 2131296362;
    public static final int action_text = 2131296363;
    public static final int actions = 2131296364;
    public static final int activity_chooser_view_content = 2131296365;
    public static final int add = 2131296366;
    public static final int adjust_height = 2131296367;
    public static final int adjust_width = 2131296368;
    /**
     * advert_BottomHud has its value inline, but the next two names do not. Their numbers,
     * 2131296370 and 2131296371, are assigned in the static block, filling the gap between
     * advert_BottomHud's 2131296369 and advert_BottomHud_GetRidOfAds_tv's 2131296372.
     */
    public static final int advert_BottomHud = 2131296369;
    /**
     * A blank final like this is not a constant variable. Another class reads its value from this
     * class at run time, and cannot use it as a switch case label or an annotation element value.
     * The Java compiler checks that the static block assigns it exactly once.
     */
    public static final int advert_BottomHud_Fullscreen;
    public static final int advert_BottomHud_GetRidOfAds;
    public static final int advert_BottomHud_GetRidOfAds_tv = 2131296372;
    public static final int advert_BottomHud_Info = 2131296373;
    public static final int advert_BottomHud_Info2 = 2131296374;
    /**
     * advert_BottomHud_TimeLeft, advert_BottomHud_Volume and advert_TopHud_Close are blank here
     * and get 2131296375, 2131296376 and 2131296377 in the static block. That run sits between
     * advert_BottomHud_Info2 (2131296374) and age_gate_description (2131296378).
     */
    public static final int advert_BottomHud_TimeLeft;
    public static final int advert_BottomHud_Volume;
    public static final int advert_TopHud_Close;
    public static final int age_gate_description = 2131296378;
    public static final int age_gate_logo = 2131296379;
    public static final int age_gate_parent_layout = 2131296380;
    public static final int age_gate_title = 2131296381;
    public static final int alertTitle = 2131296382;
    public static final int alert_notice_text = 2131296383;
    public static final int aligned = 2131296384;
    /**
     * allStates is 2131296386, two above aligned's 2131296384. This is another spot where
     * alphabetical neighbours are not numeric neighbours.
     */
    public static final int allStates = 2131296386;
    public static final int all_consent_toggle = 2131296387;
    public static final int all_leg_int_toggle = 2131296388;
    public static final int allow_all_layout = 2131296389;
    public static final int allow_all_toggle = 2131296390;
    /**
     * In the always-active group, alwaysActiveText, alwaysActiveTextChild, alwaysActiveTextSdk and
     * alwaysActiveText_non_iab precede the always_active_ names. That is because 'A' is below '_'
     * in ASCII, and within the camel-case group the underscore suffix sorts after the letter
     * suffixes. Each is its own int: for example alwaysActiveText is 2131296392 and
     * always_active_textview is 2131296397.
     */
    public static final int alwaysActiveText = 2131296392;
    public static final int alwaysActiveTextChild = 2131296393;
    public static final int alwaysActiveTextSdk = 2131296394;
    public static final int alwaysActiveText_non_iab = 2131296395;
    public static final int always_active_status_iab = 2131296396;
    public static final int always_active_textview = 2131296397;
    public static final int androidx_window_activity_scope = 2131296398;
    public static final int animateToEnd = 2131296399;
    public static final int animateToStart = 2131296400;
    public static final int antiClockwise = 2131296401;
    public static final int anticipate = 2131296402;
    public static final int arc = 2131296403;
    public static final int asConfigured = 2131296404;
    public static final int async = 2131296405;
    public static final int auto = 2131296406;
    public static final int autoComplete = 2131296407;
    public static final int autoCompleteToEnd = 2131296408;
    public static final int autoCompleteToStart = 2131296409;
    public static final int autoplay_Image = 2131296410;
    public static final int autoplay_Next = 2131296411;
    public static final int autoplay_Title = 2131296412;
    public static final int back_btn = 2131296413;
    public static final int back_cp = 2131296414;
    public static final int back_from_sdklist = 2131296415;
    public static final int back_from_vendorlist = 2131296416;
    public static final int back_to_pc = 2131296417;
    public static final int banner_IAB_desc = 2131296418;
    public static final int banner_IAB_title = 2131296419;
    public static final int banner_ad_after_desc_tv = 2131296420;
    public static final int banner_ad_after_dpd_tv = 2131296421;
    public static final int banner_ad_after_title_tv = 2131296422;
    public static final int banner_additional_desc_after_desc = 2131296423;
    public static final int banner_additional_desc_after_dpd = 2131296424;
    public static final int banner_additional_desc_after_title = 2131296425;
    public static final int banner_desc_tv = 2131296426;
    public static final int banner_detail_pane_tv = 2131296427;
    public static final int banner_iab_desc_tv = 2131296428;
    public static final int banner_iab_title_tv = 2131296429;
    public static final int banner_layout = 2131296430;
    public static final int banner_logo = 2131296431;
    public static final int banner_title = 2131296432;
    public static final int banner_title_tv = 2131296433;
    public static final int banner_top_layout = 2131296434;
    public static final int banner_tv_layout = 2131296435;
    /**
     * Generic words such as barrier, baseline, bottom, center and top are ordinary int fields, the
     * same as the longer names. Reading one of them from another class costs nothing at run time,
     * since the literal is compiled in.
     */
    public static final int barrier = 2131296436;
    public static final int baseline = 2131296437;
    public static final int bestChoice = 2131296440;
    public static final int bg_main = 2131296441;
    public static final int blocking = 2131296442;
    public static final int bottom = 2131296443;
    public static final int bounce = 2131296444;
    public static final int browser_actions_header_text = 2131296448;
    public static final int browser_actions_menu_item_icon = 2131296449;
    public static final int browser_actions_menu_item_text = 2131296450;
    public static final int browser_actions_menu_items = 2131296451;
    public static final int browser_actions_menu_view = 2131296452;
    public static final int btn_VL_link_TV = 2131296453;
    public static final int btn_accept = 2131296454;
    public static final int btn_accept_TV = 2131296455;
    public static final int btn_accept_cookies = 2131296456;
    public static final int btn_allow_all = 2131296457;
    public static final int btn_apply_filter = 2131296458;
    public static final int btn_confirm_choices = 2131296459;
    public static final int btn_mp_TV = 2131296460;
    public static final int btn_not_now = 2131296461;
    public static final int btn_reject_PC = 2131296462;
    public static final int btn_reject_TV = 2131296463;
    public static final int btn_reject_cookies = 2131296464;
    public static final int btn_save_consent_preferences = 2131296465;
    public static final int buttonPanel = 2131296466;
    public static final int button_general_vendors = 2131296467;
    public static final int button_google_vendors = 2131296468;
    public static final int button_iab_vendors = 2131296469;
    public static final int button_layout = 2131296470;
    public static final int button_layout_bottom = 2131296471;
    public static final int callMeasure = 2131296473;
    public static final int cancel_action = 2131296474;
    public static final int cancel_button = 2131296475;
    public static final int cancel_divider = 2131296476;
    public static final int card_list_of_partners = 2131296477;
    public static final int card_list_of_sdks = 2131296478;
    public static final int card_list_of_sdks_sg = 2131296479;
    public static final int carryVelocity = 2131296480;
    public static final int category_name = 2131296481;
    public static final int category_select = 2131296482;
    public static final int center = 2131296483;
    public static final int chain = 2131296486;
    public static final int checkbox = 2131296488;
    public static final int checked = 2131296489;
    public static final int chip = 2131296490;
    /**
     * chip1, chip2 and chip3 take the consecutive values 2131296491 to 2131296493, with chip_group
     * at 2131296494 next. The numbered suffix happens to match the step here, unlike the
     * accessibility_custom_action_ run above.
     */
    public static final int chip1 = 2131296491;
    public static final int chip2 = 2131296492;
    public static final int chip3 = 2131296493;
    public static final int chip_group = 2131296494;
    public static final int chronometer = 2131296495;
    public static final int circle_center = 2131296496;
    public static final int clear_text = 2131296497;
    public static final int clockwise = 2131296500;
    public static final int close_banner = 2131296501;
    public static final int close_banner_button = 2131296502;
    public static final int close_banner_text = 2131296503;
    public static final int close_cp = 2131296504;
    public static final int close_pc = 2131296505;
    public static final int close_pc_button = 2131296506;
    public static final int close_pc_text = 2131296507;
    public static final int closest = 2131296508;
    public static final int confirm_button = 2131296510;
    public static final int consent_divider = 2131296511;
    public static final int consent_preferences_description = 2131296512;
    public static final int consent_preferences_list = 2131296513;
    public static final int consent_preferences_list_child = 2131296514;
    public static final int consent_preferences_list_topic = 2131296515;
    public static final int consent_preferences_selection_list = 2131296516;
    public static final int consent_preferences_title = 2131296517;
    public static final int consent_switch = 2131296518;
    public static final int consent_text = 2131296519;
    public static final int consent_title_view = 2131296520;
    public static final int consent_toggle = 2131296521;
    public static final int consent_toggle_non_iab = 2131296522;
    public static final int constraint = 2131296523;
    public static final int container = 2131296524;
    public static final int content = 2131296525;
    public static final int contentPanel = 2131296526;
    public static final int contiguous = 2131296527;
    public static final int continuousVelocity = 2131296528;
    public static final int cookie_duration_RL = 2131296529;
    public static final int cookie_policy_banner = 2131296530;
    public static final int cookie_policy_link = 2131296531;
    public static final int cookies_setting = 2131296532;
    public static final int cookies_setting_button = 2131296533;
    public static final int cookies_text_layout = 2131296534;
    public static final int coordinator = 2131296535;
    public static final int cos = 2131296536;
    public static final int counterclockwise = 2131296537;
    public static final int cp_footer_layout = 2131296538;
    public static final int currentState = 2131296539;
    public static final int custom = 2131296540;
    public static final int customPanel = 2131296541;
    public static final int cut = 2131296542;
    public static final int dark = 2131296543;
    public static final int date_picker_actions = 2131296544;
    public static final int decelerate = 2131296545;
    public static final int decelerateAndComplete = 2131296546;
    public static final int decor_content_parent = 2131296547;
    public static final int default_activity_button = 2131296548;
    public static final int deltaRelative = 2131296549;
    public static final int design_bottom_sheet = 2131296551;
    public static final int design_menu_item_action_area = 2131296552;
    public static final int design_menu_item_action_area_stub = 2131296553;
    public static final int design_menu_item_text = 2131296554;
    public static final int design_navigation_view = 2131296555;
    public static final int dialog_button = 2131296556;
    /**
     * Nine of the ten dialog_ names from dialog_button_panel to dialog_top_panel are blank finals
     * valued in the static block, from 2131296557 to 2131296566. dialog_button just above keeps an
     * inline 2131296556, so it alone of that prefix group is a compile-time constant.
     */
    public static final int dialog_button_panel;
    public static final int dialog_buttons_separator;
    public static final int dialog_content;
    public static final int dialog_layout;
    public static final int dialog_message;
    public static final int dialog_neg_button;
    public static final int dialog_pos_button;
    public static final int dialog_title;
    /**
     * dialog_title_divider is the one inline value inside the blank dialog_ run: 2131296565,
     * between dialog_title (2131296564) and dialog_top_panel (2131296566), both of which are set
     * in the static block. Moving a field between the two styles changes whether callers see later
     * edits without recompiling.
     */
    public static final int dialog_title_divider = 2131296565;
    public static final int dialog_top_panel;
    /**
     * The disclosure_ fields come in threes per topic, each a label, a layout and a value name on
     * consecutive numbers. For example, disclosure_domain_label, disclosure_domain_lyt and
     * disclosure_domain_val are 2131296574, 2131296575 and 2131296576, and disclosure_id_ picks up
     * at 2131296577.
     */
    public static final int disclosure_RL = 2131296573;
    public static final int disclosure_domain_label = 2131296574;
    public static final int disclosure_domain_lyt = 2131296575;
    public static final int disclosure_domain_val = 2131296576;
    public static final int disclosure_id_label = 2131296577;
    public static final int disclosure_id_lyt = 2131296578;
    public static final int disclosure_id_val = 2131296579;
    public static final int disclosure_ls_label = 2131296580;
    public static final int disclosure_ls_lyt = 2131296581;
    public static final int disclosure_ls_val = 2131296582;
    public static final int disclosure_purpose_label = 2131296583;
    public static final int disclosure_purpose_lyt = 2131296584;
    public static final int disclosure_purpose_val = 2131296585;
    public static final int disclosure_type_label = 2131296586;
    public static final int disclosure_type_lyt = 2131296587;
    public static final int disclosure_type_val = 2131296588;
    public static final int disjoint = 2131296589;
    public static final int dragAnticlockwise = 2131296590;
    public static final int dragClockwise = 2131296591;
    public static final int dragDown = 2131296592;
    public static final int dragEnd = 2131296593;
    public static final int dragLeft = 2131296594;
    public static final int dragRight = 2131296595;
    public static final int dragStart = 2131296596;
    public static final int dragUp = 2131296597;
    public static final int dropdown_menu = 2131296598;
    /**
     * dsId_divider (2131296599) and dsid (2131296600) differ only in the case of one letter. Java
     * treats them as separate fields, and the capital 'I' sorts the first one ahead.
     */
    public static final int dsId_divider = 2131296599;
    public static final int dsid = 2131296600;
    public static final int dsid_description = 2131296601;
    public static final int dsid_title = 2131296602;
    public static final int dynamicBillboardAdContainer = 2131296603;
    public static final int easeIn = 2131296604;
    public static final int easeInOut = 2131296605;
    public static final int easeOut = 2131296606;
    public static final int east = 2131296607;
    public static final int edit_query = 2131296608;
    public static final int ef_imagepicker_fragment_placeholder = 2131296609;
    public static final int ef_item_file_type_indicator = 2131296610;
    public static final int ef_snackbar = 2131296611;
    public static final int ef_snackbar_btn_action = 2131296612;
    public static final int ef_snackbar_txt_bottom_caption = 2131296613;
    public static final int elastic = 2131296614;
    public static final int end = 2131296615;
    public static final int endToStart = 2131296616;
    public static final int end_padder = 2131296617;
    public static final int expand_activities_button = 2131296621;
    public static final int expanded_menu = 2131296622;
    public static final int fade = 2131296623;
    public static final int fill = 2131296624;
    public static final int filled = 2131296627;
    public static final int filter_layout = 2131296628;
    public static final int filter_list = 2131296629;
    public static final int filter_sdk = 2131296630;
    public static final int filter_vendors = 2131296631;
    public static final int fixed = 2131296633;
    public static final int flip = 2131296634;
    public static final int floating = 2131296635;
    public static final int floating_button_layout = 2131296636;
    public static final int fmc_materials_container = 2131296637;
    public static final int footer_layout = 2131296638;
    public static final int forever = 2131296639;
    public static final int fragment_container_view_tag = 2131296640;
    public static final int frame = 2131296641;
    /**
     * frame_player1 is blank and gets 2131296642 in the static block. That places it between frame
     * (2131296641) and frost (2131296643); reading it from another class triggers initialization
     * of this class if that has not already happened.
     */
    public static final int frame_player1;
    public static final int frost = 2131296643;
    public static final int general_consent_switch = 2131296644;
    public static final int general_consent_title = 2131296645;
    public static final int general_vendor_description = 2131296646;
    public static final int general_vendor_detail_RL = 2131296647;
    public static final int general_vendor_detail_back = 2131296648;
    public static final int general_vendor_detail_header = 2131296649;
    public static final int general_vendor_name = 2131296650;
    public static final int general_vendor_name_view = 2131296651;
    public static final int general_vendor_sdk_list = 2131296652;
    public static final int general_vendor_sdk_list_title = 2131296653;
    public static final int general_vendors_privacy_notice = 2131296654;
    public static final int ghost_view = 2131296655;
    public static final int ghost_view_holder = 2131296656;
    public static final int give_us_a_review_landmine_button = 2131296657;
    public static final int give_us_a_review_landmine_main_layout = 2131296658;
    public static final int give_us_a_review_landmine_text_1 = 2131296659;
    public static final int give_us_a_review_landmine_text_2 = 2131296660;
    public static final int gl_space = 2131296661;
    public static final int glide_custom_view_target_tag = 2131296662;
    public static final int gone = 2131296663;
    public static final int group_detail_header = 2131296666;
    public static final int group_divider = 2131296667;
    public static final int group_layout = 2131296668;
    public static final int group_list_title = 2131296669;
    public static final int group_name = 2131296670;
    public static final int group_name_layout = 2131296671;
    public static final int group_show_more = 2131296672;
    public static final int group_status_off = 2131296673;
    public static final int group_status_off_tv = 2131296674;
    public static final int group_status_on = 2131296675;
    public static final int group_status_on_tv = 2131296676;
    public static final int group_status_text = 2131296677;
    public static final int grp_detail_scrollview = 2131296680;
    /**
     * The gui_ fields mix both styles. For example, gui_layout (2131296683) is inline,
     * gui_main_layout (2131296684) and gui_modules (2131296685) are blank, and gui_play
     * (2131296686) is inline again. Only the inline ones are usable as switch case labels.
     */
    public static final int gui_bottom;
    public static final int gui_holder;
    public static final int gui_layout = 2131296683;
    public static final int gui_main_layout;
    public static final int gui_modules;
    public static final int gui_play = 2131296686;
    public static final int gui_progress = 2131296687;
    public static final int gui_sandbox;
    public static final int gui_seekbar = 2131296689;
    public static final int gui_surface;
    public static final int gui_swirly;
    public static final int gui_time = 2131296692;
    public static final int gui_title = 2131296693;
    public static final int gui_top;
    public static final int gui_vod_audio_volume;
    public static final int gui_vod_back;
    /**
     * gui_vod_bottom_hud keeps an inline 2131296697 among blank gui_vod_ neighbours: gui_vod_back
     * is 2131296696 and gui_vod_info is 2131296698, both set in the static block.
     */
    public static final int gui_vod_bottom_hud = 2131296697;
    public static final int gui_vod_info;
    public static final int gui_vod_play_pause;
    public static final int gui_vod_playing_position;
    public static final int gui_vod_quality;
    public static final int gui_vod_share;
    public static final int gui_vod_title;
    public static final int gui_vod_video_length;
    /**
     * gui_wheel is 2131296705, one above the static block's last gui_ value, gui_vod_video_length
     * at 2131296704. The inline and block-assigned fields therefore share one number line without
     * overlap in this stretch.
     */
    public static final int gui_wheel = 2131296705;
    public static final int guideline = 2131296706;
    public static final int gv_page_title = 2131296707;
    public static final int gv_show_more = 2131296708;
    public static final int gvd_linearLyt = 2131296709;
    public static final int header_layout = 2131296710;
    public static final int header_rv_divider = 2131296711;
    public static final int header_title = 2131296712;
    public static final int home = 2131296714;
    public static final int honorRequest = 2131296716;
    public static final int horizontal_only = 2131296717;
    /**
     * ic_check is blank and gets 2131296718 in the static block, which slots it between
     * horizontal_only (2131296717) and icon (2131296719).
     */
    public static final int ic_check;
    public static final int icon = 2131296719;
    public static final int icon_group = 2131296720;
    public static final int icon_only = 2131296721;
    public static final int ignore = 2131296723;
    public static final int ignoreRequest = 2131296724;
    public static final int image = 2131296725;
    public static final int image_view = 2131296726;
    public static final int immediateStop = 2131296728;
    public static final int included = 2131296729;
    public static final int info = 2131296730;
    public static final int invisible = 2131296731;
    public static final int inward = 2131296732;
    public static final int italic = 2131296733;
    /**
     * item1 through item4 run 2131296734 to 2131296737 with no gaps, and item_divider follows at
     * 2131296738, because '_' sorts after the digits.
     */
    public static final int item1 = 2131296734;
    public static final int item2 = 2131296735;
    public static final int item3 = 2131296736;
    public static final int item4 = 2131296737;
    public static final int item_divider = 2131296738;
    public static final int item_layout = 2131296739;
    public static final int item_status = 2131296740;
    public static final int item_title = 2131296741;
    public static final int item_top_layout = 2131296742;
    public static final int item_touch_helper_previous_elevation = 2131296743;
    public static final int items = 2131296744;
    /**
     * iv_age, iv_app and iv_close are blank (2131296745 to 2131296747 from the static block),
     * while iv_minus and iv_plus just below are inline constants. Code that switches on these ints
     * can name iv_minus and iv_plus in case labels, but not the first three.
     */
    public static final int iv_age;
    public static final int iv_app;
    public static final int iv_close;
    public static final int iv_minus = 2131296748;
    public static final int iv_plus = 2131296749;
    public static final int jumpToEnd = 2131296750;
    public static final int jumpToStart = 2131296751;
    public static final int labeled = 2131296752;
    public static final int layout = 2131296753;
    public static final int left = 2131296754;
    public static final int leftToRight = 2131296755;
    public static final int leg_int_text = 2131296756;
    /**
     * legitInt_toggle (2131296758) and legit_int_switchButton (2131296759) are unrelated fields
     * despite the similar names. The camel-case one sorts first because 'I' is below '_' in ASCII.
     */
    public static final int legitInt_toggle = 2131296758;
    public static final int legit_int_switchButton = 2131296759;
    public static final int lifespan_desc_tv = 2131296760;
    public static final int lifespan_label_tv = 2131296761;
    public static final int light = 2131296762;
    /**
     * line1 is 2131296763 and line3 is 2131296764: there is no line2 field, so the suffix cannot
     * be used to compute a value.
     */
    public static final int line1 = 2131296763;
    public static final int line3 = 2131296764;
    public static final int linear = 2131296765;
    public static final int listMode = 2131296766;
    public static final int list_item = 2131296767;
    public static final int list_of_partners_lyt = 2131296768;
    public static final int list_of_partners_tv = 2131296769;
    public static final int list_of_sdks_lyt = 2131296770;
    public static final int list_of_sdks_lyt_sg = 2131296771;
    public static final int list_of_sdks_sg_tv = 2131296772;
    public static final int list_of_sdks_tv = 2131296773;
    public static final int list_title = 2131296774;
    /**
     * In the ll_ group, ll_date and ll_fontSize (2131296775 and 2131296776) are blank, ll_info
     * (2131296777) is inline, and ll_quality (2131296778) is blank again. Each blank one gets its
     * value in the static block.
     */
    public static final int ll_date;
    public static final int ll_fontSize;
    public static final int ll_info = 2131296777;
    public static final int ll_quality;
    public static final int loadingVideo_Layout = 2131296779;
    public static final int loadingVideo_LoadingAdvert = 2131296780;
    public static final int loadingVideo_LoadingWheel = 2131296781;
    public static final int loadingVideo_TextView = 2131296782;
    public static final int locale = 2131296783;
    public static final int ltr = 2131296784;
    public static final int main = 2131296785;
    public static final int main_info_text = 2131296786;
    public static final int main_layout = 2131296787;
    public static final int main_sub_layout = 2131296788;
    public static final int main_text = 2131296789;
    public static final int masked = 2131296790;
    public static final int match_constraint = 2131296791;
    public static final int match_parent = 2131296792;
    /**
     * The material_ fields from material_clock_display to material_value_index form one unbroken
     * run from 2131296793 to 2131296811. Here, counting names from the first one does give the
     * value, but only because no field in the run is skipped or moved to the static block.
     */
    public static final int material_clock_display = 2131296793;
    public static final int material_clock_face = 2131296794;
    public static final int material_clock_hand = 2131296795;
    public static final int material_clock_period_am_button = 2131296796;
    public static final int material_clock_period_pm_button = 2131296797;
    public static final int material_clock_period_toggle = 2131296798;
    public static final int material_hour_text_input = 2131296799;
    public static final int material_hour_tv = 2131296800;
    public static final int material_label = 2131296801;
    public static final int material_minute_text_input = 2131296802;
    public static final int material_minute_tv = 2131296803;
    public static final int material_textinput_timepicker = 2131296804;
    public static final int material_timepicker_cancel_button = 2131296805;
    public static final int material_timepicker_container = 2131296806;
    public static final int material_timepicker_edit_text = 2131296807;
    public static final int material_timepicker_mode_button = 2131296808;
    public static final int material_timepicker_ok_button = 2131296809;
    public static final int material_timepicker_view = 2131296810;
    public static final int material_value_index = 2131296811;
    public static final int media_actions = 2131296812;
    public static final int menu_camera = 2131296813;
    public static final int menu_done = 2131296814;
    public static final int menu_video_camera = 2131296815;
    public static final int message = 2131296816;
    public static final int middle = 2131296817;
    public static final int mini = 2131296818;
    public static final int month_grid = 2131296819;
    public static final int month_navigation_bar = 2131296820;
    public static final int month_navigation_fragment_toggle = 2131296821;
    public static final int month_navigation_next = 2131296822;
    public static final int month_navigation_previous = 2131296823;
    public static final int month_title = 2131296824;
    public static final int motion_base = 2131296825;
    public static final int mtrl_anchor_parent = 2131296826;
    public static final int mtrl_calendar_day_selector_frame = 2131296827;
    public static final int mtrl_calendar_days_of_week = 2131296828;
    public static final int mtrl_calendar_frame = 2131296829;
    public static final int mtrl_calendar_main_pane = 2131296830;
    public static final int mtrl_calendar_months = 2131296831;
    public static final int mtrl_calendar_selection_frame = 2131296832;
    public static final int mtrl_calendar_text_input_frame = 2131296833;
    public static final int mtrl_calendar_year_selector_frame = 2131296834;
    public static final int mtrl_card_checked_layer_id = 2131296835;
    public static final int mtrl_child_content_container = 2131296836;
    public static final int mtrl_internal_children_alpha_tag = 2131296837;
    public static final int mtrl_motion_snapshot_view = 2131296838;
    public static final int mtrl_picker_fullscreen = 2131296839;
    public static final int mtrl_picker_header = 2131296840;
    public static final int mtrl_picker_header_selection_text = 2131296841;
    public static final int mtrl_picker_header_title_and_selection = 2131296842;
    public static final int mtrl_picker_header_toggle = 2131296843;
    public static final int mtrl_picker_text_input_date = 2131296844;
    public static final int mtrl_picker_text_input_range_end = 2131296845;
    public static final int mtrl_picker_text_input_range_start = 2131296846;
    public static final int mtrl_picker_title_text = 2131296847;
    public static final int mtrl_view_tag_bottom_padding = 2131296848;
    public static final int multi_selection = 2131296849;
    public static final int multiply = 2131296850;
    public static final int name_view = 2131296851;
    public static final int navigation_bar_item_icon_view = 2131296852;
    public static final int navigation_bar_item_labels_group = 2131296853;
    public static final int navigation_bar_item_large_label_view = 2131296854;
    public static final int navigation_bar_item_small_label_view = 2131296855;
    public static final int navigation_header_container = 2131296856;
    public static final int neverCompleteToEnd = 2131296858;
    public static final int neverCompleteToStart = 2131296859;
    public static final int next_material_background = 2131296860;
    public static final int next_material_bottom = 2131296861;
    public static final int next_material_category = 2131296862;
    public static final int next_material_close = 2131296863;
    public static final int next_material_counter = 2131296864;
    public static final int next_material_counter_layout = 2131296865;
    public static final int next_material_main_container = 2131296866;
    public static final int next_material_text = 2131296867;
    public static final int next_material_title = 2131296868;
    public static final int noState = 2131296870;
    public static final int none = 2131296871;
    public static final int normal = 2131296872;
    public static final int north = 2131296873;
    public static final int notification_background = 2131296874;
    public static final int notification_main_column = 2131296875;
    public static final int notification_main_column_container = 2131296876;
    public static final int off = 2131296877;
    public static final int on = 2131296878;
    public static final int option_main_layout = 2131296880;
    /**
     * The ot_ fields run from 2131296881 to 2131296932 without a gap, all inline. Within them, for
     * example, ot_tv_alphabet_a_f (2131296904) and ot_tv_alphabet_a_f_sdk (2131296905) sit side by
     * side, because a longer name sorts right after its own prefix.
     */
    public static final int ot_banner_logo_lyt = 2131296881;
    public static final int ot_cancel_filter = 2131296882;
    public static final int ot_filter_title = 2131296883;
    public static final int ot_grp_dtl_sg_div = 2131296884;
    public static final int ot_iab_legal_desc_tv = 2131296885;
    public static final int ot_pc_allow_all_layout_top_divider = 2131296886;
    public static final int ot_pc_container = 2131296887;
    public static final int ot_pc_detail_container = 2131296888;
    public static final int ot_pc_detail_navigation_divider = 2131296889;
    public static final int ot_pc_list_div_tv = 2131296890;
    public static final int ot_pc_preferences_header_top_divider = 2131296891;
    public static final int ot_pc_preferences_list_top_divider = 2131296892;
    public static final int ot_pc_title = 2131296893;
    public static final int ot_pc_vendor_list_line_break = 2131296894;
    public static final int ot_pc_vendor_sdk_list_header_line_break = 2131296895;
    public static final int ot_pc_vendor_sdk_list_section_divider = 2131296896;
    public static final int ot_pc_vendor_sdk_list_section_header = 2131296897;
    public static final int ot_sdk_back_tv = 2131296898;
    public static final int ot_sdk_detail_container = 2131296899;
    public static final int ot_sdk_list_div_tv = 2131296900;
    public static final int ot_sdk_logo_lyt = 2131296901;
    public static final int ot_sdk_logo_tv = 2131296902;
    public static final int ot_sdk_tv_filter = 2131296903;
    public static final int ot_tv_alphabet_a_f = 2131296904;
    public static final int ot_tv_alphabet_a_f_sdk = 2131296905;
    public static final int ot_tv_alphabet_g_l = 2131296906;
    public static final int ot_tv_alphabet_g_l_sdk = 2131296907;
    public static final int ot_tv_alphabet_m_r = 2131296908;
    public static final int ot_tv_alphabet_m_r_sdk = 2131296909;
    public static final int ot_tv_alphabet_s_z = 2131296910;
    public static final int ot_tv_alphabet_s_z_sdk = 2131296911;
    public static final int ot_tv_banner_logo = 2131296912;
    public static final int ot_tv_button_divider = 2131296913;
    public static final int ot_tv_filter_apply = 2131296914;
    public static final int ot_tv_filter_button_lyt = 2131296915;
    public static final int ot_tv_filter_clear = 2131296916;
    public static final int ot_tv_filter_item_card = 2131296917;
    public static final int ot_tv_filter_item_cb = 2131296918;
    public static final int ot_tv_filter_item_layout = 2131296919;
    public static final int ot_tv_filter_layout = 2131296920;
    public static final int ot_tv_filter_list = 2131296921;
    public static final int ot_tv_filter_purpose = 2131296922;
    public static final int ot_tv_filter_title = 2131296923;
    public static final int ot_tv_pc_detail_parent_lyt = 2131296924;
    public static final int ot_tv_pc_logo = 2131296925;
    public static final int ot_tv_powered_by_logo = 2131296926;
    public static final int ot_vl_back = 2131296927;
    public static final int ot_vl_detail_container = 2131296928;
    public static final int ot_vl_list_div_tv = 2131296929;
    public static final int ot_vl_logo = 2131296930;
    public static final int ot_vl_logo_lyt = 2131296931;
    public static final int ot_vl_tv_filter = 2131296932;
    public static final int outline = 2131296933;
    public static final int outward = 2131296934;
    public static final int overlay = 2131296935;
    public static final int overshoot = 2131296936;
    public static final int packed = 2131296937;
    public static final int parallax = 2131296938;
    public static final int parent = 2131296939;
    public static final int parentPanel = 2131296940;
    public static final int parentRelative = 2131296941;
    public static final int parent_alwaysActiveText_non_iab = 2131296942;
    public static final int parent_consent_toggle_non_iab = 2131296943;
    public static final int parent_group_consent_toggle = 2131296944;
    public static final int parent_group_desc = 2131296945;
    public static final int parent_group_li_toggle = 2131296946;
    public static final int parent_group_name = 2131296947;
    public static final int parent_matrix = 2131296948;
    public static final int parent_sdk_list = 2131296949;
    public static final int parent_tv_consent = 2131296950;
    public static final int parent_tv_legit_Int = 2131296951;
    public static final int password_toggle = 2131296952;
    public static final int path = 2131296953;
    public static final int pathRelative = 2131296954;
    public static final int pc_details_main_layout = 2131296955;
    public static final int pc_layout = 2131296956;
    public static final int pc_logo = 2131296957;
    public static final int pc_title_divider = 2131296958;
    public static final int percent = 2131296960;
    public static final int pin = 2131296961;
    /**
     * The camel-case player names (playerAdvertBottomHud and onward, from 2131296962) come before
     * the player_ names (from 2131296972), because uppercase letters sort below '_'. All of these
     * are inline until player_container.
     */
    public static final int playerAdvertBottomHud = 2131296962;
    public static final int playerAdvertTopHud = 2131296963;
    public static final int playerAutoplay = 2131296964;
    public static final int playerLoading = 2131296965;
    public static final int playerOverlayAdvert = 2131296966;
    public static final int playerQualityFrame = 2131296967;
    public static final int playerQualitySettingsMaskView = 2131296968;
    public static final int playerSettingFrame = 2131296969;
    public static final int playerVideoBottomHud = 2131296970;
    public static final int playerVideoTopHud = 2131296971;
    public static final int player_AdvertLayout = 2131296972;
    public static final int player_Layout = 2131296973;
    public static final int player_OverlayCloseButton = 2131296974;
    public static final int player_OverlayImageView = 2131296975;
    public static final int player_OverlayLayout = 2131296976;
    public static final int player_ReplayLayout = 2131296977;
    public static final int player_SurfaceLayout = 2131296978;
    public static final int player_SurfaceLayout_IrdetoSurface = 2131296979;
    public static final int player_SurfaceLayout_SurfaceContainer = 2131296980;
    public static final int player_VideoLayout = 2131296981;
    /**
     * player_container is blank and gets 2131296982 in the static block, between
     * player_VideoLayout (2131296981) and player_dialog_listview (2131296983). In ASCII, 'V' sorts
     * before 'c' and 'c' before 'd', which fixes that order.
     */
    public static final int player_container;
    public static final int player_dialog_listview = 2131296983;
    public static final int player_settings_item_content = 2131296984;
    public static final int player_settings_item_divider = 2131296985;
    public static final int player_settings_item_next_arrow = 2131296986;
    public static final int player_settings_item_selected_sign = 2131296987;
    public static final int player_settings_item_state = 2131296988;
    public static final int player_settings_item_state_content = 2131296989;
    public static final int player_settings_item_title = 2131296990;
    public static final int position = 2131296991;
    public static final int postLayout = 2131296992;
    public static final int preferences_header = 2131296993;
    public static final int preferences_list = 2131296994;
    public static final int progress_bar = 2131296995;
    public static final int progress_circular = 2131296996;
    public static final int progress_horizontal = 2131296997;
    public static final int purpose_description = 2131296998;
    public static final int purpose_divider = 2131296999;
    public static final int purpose_name = 2131297000;
    public static final int purpose_name_divider = 2131297001;
    public static final int purpose_select = 2131297002;
    public static final int purpose_toggle = 2131297003;
    public static final int quality = 2131297004;
    public static final int qualityText = 2131297005;
    public static final int radio = 2131297006;
    public static final int radio_cancel_button = 2131297007;
    public static final int radio_item_layout = 2131297008;
    public static final int radio_item_radio_button = 2131297009;
    public static final int radio_item_text = 2131297010;
    public static final int rectangles = 2131297012;
    public static final int recyclerView = 2131297013;
    public static final int relativeLayout = 2131297014;
    /**
     * replay_layout_Fullscreen and replay_layout_replay are blank (2131297015 and 2131297016 in
     * the static block), while replay_layout_replay_image is inline at 2131297017.
     */
    public static final int replay_layout_Fullscreen;
    public static final int replay_layout_replay;
    public static final int replay_layout_replay_image = 2131297017;
    public static final int reverseSawtooth = 2131297018;
    public static final int right = 2131297019;
    public static final int rightToLeft = 2131297020;
    public static final int right_icon = 2131297021;
    public static final int right_side = 2131297022;
    /**
     * rl_age, rl_options and rl_shareOption are blank and set in the static block to 2131297023,
     * 2131297025 and 2131297026. rl_close between them is an inline 2131297024, so it alone of the
     * four is a compile-time constant.
     */
    public static final int rl_age;
    public static final int rl_close = 2131297024;
    public static final int rl_options;
    public static final int rl_shareOption;
    public static final int rounded = 2131297027;
    public static final int row_index_key = 2131297028;
    public static final int rtl = 2131297029;
    public static final int rv_main = 2131297030;
    public static final int rv_pc_details = 2131297031;
    /**
     * rv_quality (2131297032) and rv_share (2131297034) are blank. Their inline neighbours
     * rv_pc_details, rv_sdk_list and rv_vendors_list take the values 2131297031, 2131297033 and
     * 2131297035 on either side.
     */
    public static final int rv_quality;
    public static final int rv_sdk_list = 2131297033;
    public static final int rv_share;
    public static final int rv_vendors_list = 2131297035;
    public static final int save_non_transition_alpha = 2131297036;
    public static final int save_overlay_view = 2131297037;
    public static final int sawtooth = 2131297038;
    public static final int scale = 2131297039;
    public static final int screen = 2131297040;
    public static final int screenSize = 2131297041;
    public static final int screenSizeText = 2131297042;
    public static final int scrollIndicatorDown = 2131297044;
    public static final int scrollIndicatorUp = 2131297045;
    public static final int scrollView = 2131297046;
    public static final int scrollable = 2131297047;
    public static final int scrollable_content = 2131297048;
    public static final int sdk_allow_all_title = 2131297049;
    public static final int sdk_allow_all_toggle = 2131297050;
    public static final int sdk_consent_label_tv = 2131297051;
    public static final int sdk_consent_lyt = 2131297052;
    public static final int sdk_desc_tv = 2131297053;
    public static final int sdk_description = 2131297054;
    public static final int sdk_header_layout_tv = 2131297055;
    public static final int sdk_linearLyt_tv = 2131297056;
    public static final int sdk_list_item_layout = 2131297057;
    public static final int sdk_list_link = 2131297058;
    public static final int sdk_list_link_below = 2131297059;
    public static final int sdk_list_link_child = 2131297060;
    public static final int sdk_list_link_child_below = 2131297061;
    public static final int sdk_list_link_parent_below_combined = 2131297062;
    public static final int sdk_list_page_title = 2131297063;
    public static final int sdk_logo_div_tv = 2131297064;
    public static final int sdk_name = 2131297065;
    public static final int sdk_name_divider = 2131297066;
    public static final int sdk_name_tv = 2131297067;
    public static final int sdk_off_cb = 2131297068;
    public static final int sdk_off_label_tv = 2131297069;
    public static final int sdk_off_lyt = 2131297070;
    public static final int sdk_parent_layout = 2131297071;
    public static final int sdk_title = 2131297072;
    public static final int search_badge = 2131297073;
    public static final int search_bar = 2131297074;
    public static final int search_bar_layout = 2131297075;
    public static final int search_button = 2131297076;
    public static final int search_close_btn = 2131297077;
    public static final int search_edit_frame = 2131297078;
    public static final int search_go_btn = 2131297079;
    public static final int search_mag_icon = 2131297080;
    public static final int search_plate = 2131297081;
    public static final int search_sdk = 2131297082;
    public static final int search_src_text = 2131297083;
    public static final int search_vendor = 2131297084;
    public static final int search_voice_btn = 2131297085;
    public static final int select_dialog_listview = 2131297086;
    public static final int selected = 2131297087;
    public static final int selected_item_description = 2131297088;
    public static final int selected_item_title = 2131297089;
    public static final int selection_type = 2131297090;
    public static final int setting_item_status = 2131297091;
    public static final int setting_item_title = 2131297092;
    public static final int settings_CloseBtn = 2131297093;
    public static final int settings_LinearLayout = 2131297094;
    public static final int settings_all = 2131297095;
    public static final int sharedValueSet = 2131297096;
    public static final int sharedValueUnset = 2131297097;
    public static final int shortcut = 2131297098;
    public static final int show_more = 2131297102;
    public static final int show_vendors_list = 2131297103;
    public static final int sin = 2131297104;
    public static final int single_selection = 2131297105;
    public static final int skip_textview = 2131297107;
    public static final int skipped = 2131297108;
    public static final int skv_share = 2131297109;
    public static final int slide = 2131297110;
    public static final int small_banner_close = 2131297111;
    public static final int small_banner_title = 2131297112;
    public static final int small_banner_top_layout = 2131297113;
    public static final int snackbar_action = 2131297114;
    public static final int snackbar_text = 2131297115;
    public static final int south = 2131297118;
    public static final int spacer = 2131297119;
    public static final int special_effects_controller_view_tag = 2131297120;
    public static final int spline = 2131297121;
    public static final int split_action_bar = 2131297122;
    public static final int spread = 2131297123;
    public static final int spread_inside = 2131297124;
    public static final int spring = 2131297125;
    public static final int square = 2131297126;
    public static final int src_atop = 2131297127;
    public static final int src_in = 2131297128;
    public static final int src_over = 2131297129;
    public static final int standard = 2131297130;
    public static final int start = 2131297131;
    public static final int startHorizontal = 2131297132;
    public static final int startToEnd = 2131297133;
    public static final int startVertical = 2131297134;
    public static final int staticLayout = 2131297135;
    public static final int staticPostLayout = 2131297136;
    public static final int status_bar_latest_event_content = 2131297137;
    public static final int stop = 2131297138;
    public static final int stretch = 2131297139;
    public static final int sub_consent_switch = 2131297140;
    public static final int sub_group_desc = 2131297141;
    public static final int sub_group_description = 2131297142;
    public static final int sub_group_name = 2131297143;
    public static final int sub_legit_int_switch = 2131297144;
    public static final int subgroup_list_title = 2131297145;
    public static final int submenuarrow = 2131297146;
    public static final int submit_area = 2131297147;
    public static final int subtitleOnOff = 2131297148;
    public static final int subtitleSize = 2131297149;
    public static final int subtitleSizeText = 2131297150;
    public static final int subtitles = 2131297151;
    public static final int surface_container = 2131297153;
    /**
     * sv_info is blank and gets 2131297154 in the static block, between surface_container
     * (2131297153) and switchButton (2131297155).
     */
    public static final int sv_info;
    public static final int switchButton = 2131297155;
    public static final int tabMode = 2131297156;
    public static final int tab_layout = 2131297157;
    public static final int tag_accessibility_actions = 2131297158;
    public static final int tag_accessibility_clickable_spans = 2131297159;
    public static final int tag_accessibility_heading = 2131297160;
    public static final int tag_accessibility_pane_title = 2131297161;
    public static final int tag_on_apply_window_listener = 2131297162;
    public static final int tag_on_receive_content_listener = 2131297163;
    public static final int tag_on_receive_content_mime_types = 2131297164;
    public static final int tag_screen_reader_focusable = 2131297165;
    public static final int tag_state_description = 2131297166;
    public static final int tag_transition_group = 2131297167;
    public static final int tag_unhandled_key_event_manager = 2131297168;
    public static final int tag_unhandled_key_listeners = 2131297169;
    public static final int tag_window_insets_animation_callback = 2131297170;
    public static final int test_checkbox_android_button_tint = 2131297171;
    public static final int test_checkbox_app_button_tint = 2131297172;
    public static final int test_radiobutton_android_button_tint = 2131297173;
    public static final int test_radiobutton_app_button_tint = 2131297174;
    /**
     * text is 2131297175 and text2 is 2131297176. The next field, textSpacerNoButtons, is
     * 2131297178, so a step of two follows straight after the pair.
     */
    public static final int text = 2131297175;
    public static final int text2 = 2131297176;
    public static final int textSpacerNoButtons = 2131297178;
    public static final int textSpacerNoTitle = 2131297179;
    public static final int text_copy = 2131297182;
    public static final int text_input_end_icon = 2131297183;
    public static final int text_input_error_icon = 2131297184;
    public static final int text_input_start_icon = 2131297185;
    public static final int textinput_counter = 2131297186;
    public static final int textinput_error = 2131297187;
    public static final int textinput_helper_text = 2131297188;
    public static final int textinput_placeholder = 2131297189;
    public static final int textinput_prefix_text = 2131297190;
    public static final int textinput_suffix_text = 2131297191;
    public static final int time = 2131297192;
    public static final int time_stamp = 2131297193;
    public static final int time_stamp_title = 2131297194;
    public static final int title = 2131297195;
    public static final int titleDividerNoCustom = 2131297196;
    public static final int title_layout = 2131297197;
    public static final int title_template = 2131297198;
    public static final int toggle_frame = 2131297200;
    public static final int toolbar = 2131297201;
    public static final int top = 2131297202;
    public static final int topPanel = 2131297203;
    public static final int touch_outside = 2131297204;
    public static final int touch_seek = 2131297205;
    public static final int touch_seek_howmuch = 2131297206;
    public static final int touch_seek_time = 2131297207;
    public static final int transition_current_scene = 2131297210;
    public static final int transition_layout_save = 2131297211;
    public static final int transition_position = 2131297212;
    public static final int transition_scene_layoutid_cache = 2131297213;
    public static final int transition_transform = 2131297214;
    public static final int triangle = 2131297215;
    /**
     * tv_app is blank, valued 2131297216 in the static block, just before the inline tv_back at
     * 2131297217. It is the first of the tv_ names in declaration order.
     */
    public static final int tv_app;
    public static final int tv_back = 2131297217;
    public static final int tv_btn_accept_pc = 2131297218;
    public static final int tv_btn_confirm = 2131297219;
    public static final int tv_btn_google_vendor = 2131297220;
    public static final int tv_btn_iab_vendor = 2131297221;
    public static final int tv_btn_layout = 2131297222;
    public static final int tv_btn_reject_pc = 2131297223;
    public static final int tv_btn_sdk_accept = 2131297224;
    public static final int tv_btn_sdk_confirm = 2131297225;
    public static final int tv_btn_sdk_layout = 2131297226;
    public static final int tv_btn_sdk_reject = 2131297227;
    public static final int tv_btn_vl_accept = 2131297228;
    public static final int tv_btn_vl_confirm = 2131297229;
    public static final int tv_btn_vl_layout = 2131297230;
    public static final int tv_btn_vl_reject = 2131297231;
    public static final int tv_category_desc = 2131297232;
    public static final int tv_category_title = 2131297233;
    public static final int tv_close = 2131297234;
    public static final int tv_close_banner = 2131297235;
    public static final int tv_close_banner_text = 2131297236;
    public static final int tv_consent = 2131297237;
    public static final int tv_consent_cb = 2131297238;
    public static final int tv_consent_off_cb = 2131297239;
    public static final int tv_consent_off_sg_cb = 2131297240;
    public static final int tv_consent_on_cb = 2131297241;
    public static final int tv_consent_on_sg_cb = 2131297242;
    /**
     * tv_content (2131297243) and tv_date (2131297244) are blank and set in the static block. They
     * sit between tv_consent_on_sg_cb (2131297242) and tv_dsid (2131297245).
     */
    public static final int tv_content;
    public static final int tv_date;
    public static final int tv_dsid = 2131297245;
    public static final int tv_dsid_description = 2131297246;
    public static final int tv_dsid_divider = 2131297247;
    public static final int tv_dsid_layout = 2131297248;
    public static final int tv_dsid_title = 2131297249;
    public static final int tv_empty_images = 2131297250;
    public static final int tv_fontSize = 2131297251;
    public static final int tv_google_tab = 2131297252;
    public static final int tv_grp_detail_lyt = 2131297253;
    public static final int tv_grp_layout = 2131297254;
    public static final int tv_grp_list = 2131297255;
    public static final int tv_grp_name = 2131297256;
    public static final int tv_iab_tab = 2131297257;
    public static final int tv_legit_Int = 2131297258;
    public static final int tv_li_cb = 2131297259;
    public static final int tv_list_layout = 2131297260;
    public static final int tv_main_lyt = 2131297261;
    public static final int tv_main_scrollable_lyt = 2131297262;
    public static final int tv_name = 2131297263;
    public static final int tv_number = 2131297264;
    public static final int tv_partners_layout = 2131297265;
    public static final int tv_pc_desc = 2131297266;
    public static final int tv_pc_desc_scrollview = 2131297267;
    public static final int tv_pc_lyt = 2131297268;
    public static final int tv_pc_title = 2131297269;
    public static final int tv_percentage = 2131297270;
    public static final int tv_sample = 2131297271;
    public static final int tv_sdk_always_active = 2131297272;
    public static final int tv_sdk_card_consent = 2131297273;
    public static final int tv_sdk_card_off = 2131297274;
    public static final int tv_sdk_consent_cb = 2131297275;
    public static final int tv_sdk_list = 2131297276;
    public static final int tv_sdk_main_lyt = 2131297277;
    public static final int tv_sdk_on_cb = 2131297278;
    public static final int tv_sdk_title = 2131297279;
    public static final int tv_sg_card_off = 2131297280;
    public static final int tv_sg_card_on = 2131297281;
    public static final int tv_sub_grp_back = 2131297282;
    public static final int tv_subgroup_list = 2131297283;
    public static final int tv_timestamp = 2131297284;
    public static final int tv_timestamp_title = 2131297285;
    public static final int tv_vd_card_consent = 2131297286;
    public static final int tv_vd_card_li = 2131297287;
    public static final int tv_vd_cb_div = 2131297288;
    public static final int tv_vd_consent_cb = 2131297289;
    public static final int tv_vd_li_cb = 2131297290;
    public static final int tv_vd_purpose_item = 2131297291;
    public static final int tv_vd_purpose_title = 2131297292;
    /**
     * tv_videoQuality (2131297293) and tv_videoTitleInfo (2131297294) are blank; their
     * static-block values fall just before tv_vl_desc at 2131297295.
     */
    public static final int tv_videoQuality;
    public static final int tv_videoTitleInfo;
    public static final int tv_vl_desc = 2131297295;
    public static final int tv_vl_main_lyt = 2131297296;
    public static final int tv_vl_tab_lyt = 2131297297;
    public static final int tv_vl_title = 2131297298;
    public static final int uc_purpose_layout = 2131297299;
    public static final int unchecked = 2131297300;
    public static final int uniform = 2131297301;
    public static final int unlabeled = 2131297302;
    public static final int up = 2131297303;
    public static final int vd_SpPurpose_rv = 2131297305;
    public static final int vd_consent_label_tv = 2131297306;
    public static final int vd_consent_lyt = 2131297307;
    public static final int vd_feature_rv = 2131297308;
    public static final int vd_liPurpose_rv = 2131297309;
    public static final int vd_li_label_tv = 2131297310;
    public static final int vd_li_lyt = 2131297311;
    public static final int vd_linearLyt = 2131297312;
    public static final int vd_linearLyt_tv = 2131297313;
    public static final int vd_purpose_item = 2131297314;
    public static final int vd_purpose_rv = 2131297315;
    public static final int vd_spFeature_rv = 2131297316;
    public static final int vendor_allow_all_title = 2131297317;
    public static final int vendor_detail_RL = 2131297318;
    public static final int vendor_detail_back = 2131297319;
    public static final int vendor_detail_header = 2131297320;
    public static final int vendor_name = 2131297321;
    public static final int vendor_name_tv = 2131297322;
    public static final int vendors_confirm_choices_btn = 2131297323;
    public static final int vendors_list_link = 2131297324;
    public static final int vendors_list_link_below = 2131297325;
    public static final int vendors_list_link_parent = 2131297326;
    public static final int vendors_list_link_parent_below = 2131297327;
    public static final int vendors_list_link_parent_below_combined = 2131297328;
    public static final int vendors_parent_layout = 2131297329;
    public static final int vendors_privacy_notice = 2131297330;
    public static final int vendors_privacy_notice_tv = 2131297331;
    public static final int vertical_only = 2131297332;
    public static final int video_AgeRestriction = 2131297333;
    public static final int video_BottomHud = 2131297334;
    public static final int video_BottomHud_Camera = 2131297335;
    public static final int video_BottomHud_CameraNumber = 2131297336;
    public static final int video_BottomHud_FullTime = 2131297337;
    /**
     * Five of the video_BottomHud_ names are blank: Fullscreen, Midroll, PlayLive, SeekBar and
     * Settings, valued 2131297338, 2131297339, 2131297341, 2131297343 and 2131297345. They
     * alternate with inline ones such as PendingTime (2131297340), PlayPause (2131297342) and
     * Slash (2131297346). A switch over this prefix group can use only the inline names as case
     * labels.
     */
    public static final int video_BottomHud_Fullscreen;
    public static final int video_BottomHud_Midroll;
    public static final int video_BottomHud_PendingTime = 2131297340;
    public static final int video_BottomHud_PlayLive;
    public static final int video_BottomHud_PlayPause = 2131297342;
    public static final int video_BottomHud_SeekBar;
    public static final int video_BottomHud_SeekBar_Relative = 2131297344;
    public static final int video_BottomHud_Settings;
    public static final int video_BottomHud_Slash = 2131297346;
    public static final int video_BottomHud_TV = 2131297347;
    public static final int video_BottomHud_Volume = 2131297348;
    public static final int video_Title = 2131297349;
    public static final int video_TopHud = 2131297350;
    /**
     * view1, view2 and view3 are consecutive, 2131297351 to 2131297353, and view_all_sdks follows
     * at 2131297354.
     */
    public static final int view1 = 2131297351;
    public static final int view2 = 2131297352;
    public static final int view3 = 2131297353;
    public static final int view_all_sdks = 2131297354;
    public static final int view_all_vendors = 2131297355;
    public static final int view_alpha = 2131297356;
    public static final int view_legal_text = 2131297357;
    public static final int view_legal_text_below = 2131297358;
    public static final int view_legal_text_parent = 2131297359;
    public static final int view_legal_text_parent_below = 2131297360;
    public static final int view_legal_text_parent_below_combined = 2131297361;
    public static final int view_offset_helper = 2131297362;
    public static final int view_powered_by_logo = 2131297363;
    public static final int view_transition = 2131297364;
    public static final int view_tree_lifecycle_owner = 2131297365;
    public static final int view_tree_saved_state_registry_owner = 2131297366;
    public static final int view_tree_view_model_store_owner = 2131297367;
    public static final int visible = 2131297368;
    public static final int visible_removing_fragment_view_tag = 2131297369;
    public static final int vl_header_layout = 2131297370;
    public static final int vl_items = 2131297371;
    public static final int vl_logo_div = 2131297372;
    public static final int voiceOver = 2131297373;
    public static final int voiceOverOnOff = 2131297374;
    public static final int west = 2131297375;
    public static final int wide = 2131297376;
    public static final int withinBounds = 2131297378;
    public static final int wrap = 2131297379;
    public static final int wrap_content = 2131297380;
    public static final int wrap_content_constrained = 2131297381;
    public static final int x_left = 2131297382;
    public static final int x_right = 2131297383;
    /**
     * zero_corner_chip holds the largest value in the class, 2131297384, and is the last inline
     * declaration. Every value the static block assigns is smaller than it.
     */
    public static final int zero_corner_chip = 2131297384;

    // These ids are assigned at class initialization, so they are not compile-time constants.
    static {
        // The JVM runs this block once, when the class is initialized. That happens on the first
        // read of any blank field above, but not on a read of an inline constant, which other
        // classes have already compiled in. Other threads that read a blank field while the block
        // is running wait until it finishes. The assignments read no other field, so their order
        // within the block does not change any result.
        advert_BottomHud_Fullscreen = 2131296370;
        advert_BottomHud_GetRidOfAds = 2131296371;
        advert_BottomHud_TimeLeft = 2131296375;
        advert_BottomHud_Volume = 2131296376;
        advert_TopHud_Close = 2131296377;
        // The dialog_ assignments give the consecutive values 2131296557 to 2131296564, then skip
        // 2131296565, which dialog_title_divider holds inline, and finish with dialog_top_panel at
        // 2131296566.
        dialog_button_panel = 2131296557;
        dialog_buttons_separator = 2131296558;
        dialog_content = 2131296559;
        dialog_layout = 2131296560;
        dialog_message = 2131296561;
        dialog_neg_button = 2131296562;
        dialog_pos_button = 2131296563;
        dialog_title = 2131296564;
        dialog_top_panel = 2131296566;
        frame_player1 = 2131296642;
        // The gui_ assignments skip 2131296683, 2131296686 and 2131296687, which gui_layout,
        // gui_play and gui_progress hold inline. Moving a field from this block to an inline
        // initializer keeps its value, but makes callers compile the number in.
        gui_bottom = 2131296681;
        gui_holder = 2131296682;
        gui_main_layout = 2131296684;
        gui_modules = 2131296685;
        gui_sandbox = 2131296688;
        gui_surface = 2131296690;
        gui_swirly = 2131296691;
        gui_top = 2131296694;
        // gui_vod_back takes 2131296696 and gui_vod_info takes 2131296698. The value between them,
        // 2131296697, belongs to the inline gui_vod_bottom_hud, so the block's numbers are not
        // consecutive here.
        gui_vod_audio_volume = 2131296695;
        gui_vod_back = 2131296696;
        gui_vod_info = 2131296698;
        gui_vod_play_pause = 2131296699;
        gui_vod_playing_position = 2131296700;
        gui_vod_quality = 2131296701;
        gui_vod_share = 2131296702;
        gui_vod_title = 2131296703;
        gui_vod_video_length = 2131296704;
        // Each line here must assign a field that was declared blank above. Java rejects an
        // assignment here to a field that already has an initializer, and also a blank field that
        // this block leaves unassigned.
        ic_check = 2131296718;
        iv_age = 2131296745;
        iv_app = 2131296746;
        iv_close = 2131296747;
        ll_date = 2131296775;
        ll_fontSize = 2131296776;
        ll_quality = 2131296778;
        // player_container gets 2131296982; the next assignment, replay_layout_Fullscreen at
        // 2131297015, is 33 higher. The numbers in between belong to inline fields declared from
        // player_dialog_listview through relativeLayout.
        player_container = 2131296982;
        replay_layout_Fullscreen = 2131297015;
        replay_layout_replay = 2131297016;
        rl_age = 2131297023;
        rl_options = 2131297025;
        rl_shareOption = 2131297026;
        // rv_quality and rv_share take 2131297032 and 2131297034, leaving 2131297033 to the inline
        // rv_sdk_list.
        rv_quality = 2131297032;
        rv_share = 2131297034;
        sv_info = 2131297154;
        tv_app = 2131297216;
        tv_content = 2131297243;
        tv_date = 2131297244;
        tv_videoQuality = 2131297293;
        tv_videoTitleInfo = 2131297294;
        // The final five assignments give the blank video_BottomHud_ fields their values, ending
        // with video_BottomHud_Settings at 2131297345. That is the largest value set in this
        // block, and it is still below the inline video_BottomHud_Slash at 2131297346.
        video_BottomHud_Fullscreen = 2131297338;
        video_BottomHud_Midroll = 2131297339;
        video_BottomHud_PlayLive = 2131297341;
        video_BottomHud_SeekBar = 2131297343;
        video_BottomHud_Settings = 2131297345;
    }
}
