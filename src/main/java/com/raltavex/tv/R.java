package com.raltavex.tv;

public final class R {
  private R() {}

  public static final class color {
    public static int accent = 2131099673;

    public static int black = 2131099682;

    public static int blueViolet = 2131099683;

    public static int card_background_selector = 2131099698;

    public static int card_stroke_selector = 2131099699;

    public static int dark = 2131099736;

    public static int dark_tint = 2131099737;

    public static int divider = 2131099780;

    public static int green = 2131099792;

    public static int grey = 2131099793;

    public static int ic_launcher_logo_background = 2131099796;

    public static int icons = 2131099797;

    public static int mini_upcoming_background = 2131100397;

    public static int orange = 2131100473;

    public static int orange_dark = 2131100474;

    public static int orange_highlight = 2131100475;

    public static int piggyPink = 2131100476;

    public static int pink = 2131100477;

    public static int primary = 2131100478;

    public static int primary_dark = 2131100479;

    public static int primary_light = 2131100482;

    public static int primary_text = 2131100485;

    public static int purple = 2131100490;

    public static int purple_200 = 2131100491;

    public static int purple_500 = 2131100492;

    public static int purple_700 = 2131100493;

    public static int secondary = 2131100496;

    public static int secondary_text = 2131100497;

    public static int teal_200 = 2131100508;

    public static int teal_700 = 2131100509;

    public static int transparent = 2131100512;

    public static int violet = 2131100513;

    public static int white = 2131100514;

    private color() {}
  }

  public static final class dimen {
    public static int activity_horizontal_margin = 2131165265;

    public static int activity_vertical_margin = 2131165266;

    public static int browse_row_popup_menu_margin_right = 2131165270;

    public static int list_item_image_max_width = 2131165421;

    public static int list_item_max_height = 2131165422;

    public static int list_item_translation_z = 2131165423;

    public static int queue_drag_margin_right = 2131166085;

    public static int showcase_radius = 2131166086;

    private dimen() {}
  }

  public static final class drawable {
    public static int android_icon = 2131230840;

    public static int apptheme_scrubber_control_disabled_holo = 2131230841;

    public static int apptheme_scrubber_control_focused_holo = 2131230842;

    public static int apptheme_scrubber_control_normal_holo = 2131230843;

    public static int apptheme_scrubber_control_pressed_holo = 2131230844;

    public static int apptheme_scrubber_control_selector_holo_light = 2131230845;

    public static int apptheme_scrubber_primary_holo = 2131230846;

    public static int apptheme_scrubber_progress_horizontal_holo_light = 2131230847;

    public static int apptheme_scrubber_secondary_holo = 2131230848;

    public static int apptheme_scrubber_track_holo_light = 2131230849;

    public static int banner = 2131230852;

    public static int bg_outline = 2131230853;

    public static int bubble_player_icon = 2131230863;

    public static int click = 2131230920;

    public static int focused_background = 2131231027;

    public static int focused_button_background = 2131231028;

    public static int ic_arrow_back = 2131231031;

    public static int ic_brightness = 2131231035;

    public static int ic_cast = 2131231042;

    public static int ic_copyright = 2131231046;

    public static int ic_crop = 2131231047;

    public static int ic_drag_handle = 2131231050;

    public static int ic_event = 2131231051;

    public static int ic_favorite = 2131231052;

    public static int ic_favorite_border = 2131231053;

    public static int ic_feedback = 2131231054;

    public static int ic_fill = 2131231055;

    public static int ic_fit = 2131231056;

    public static int ic_info = 2131231089;

    public static int ic_install = 2131231090;

    public static int ic_launcher_background = 2131231092;

    public static int ic_launcher_foreground = 2131231093;

    public static int ic_launcher_logo = 2131231094;

    public static int ic_live_tv = 2131231095;

    public static int ic_logo = 2131231096;

    public static int ic_mute = 2131231241;

    public static int ic_next = 2131231242;

    public static int ic_pause = 2131231244;

    public static int ic_play = 2131231245;

    public static int ic_play_video = 2131231246;

    public static int ic_playlist_play = 2131231247;

    public static int ic_previous = 2131231248;

    public static int ic_privacy_tip = 2131231249;

    public static int ic_replay = 2131231250;

    public static int ic_round_search = 2131231251;

    public static int ic_scale_fit = 2131231252;

    public static int ic_scale_zoom = 2131231253;

    public static int ic_search = 2131231254;

    public static int ic_settings = 2131231256;

    public static int ic_settings_side = 2131231257;

    public static int ic_share = 2131231258;

    public static int ic_un_mute = 2131231259;

    public static int ic_volume = 2131231269;

    public static int info = 2131231272;

    public static int item_selector = 2131231273;

    public static int local_cast_icon = 2131231274;

    public static int raltavex_logo = 2131231363;

    public static int mute = 2131231364;

    public static int mx_player_icon = 2131231365;

    public static int normal_background = 2131231367;

    public static int round = 2131231422;

    public static int rounded_image = 2131231423;

    public static int search_bg = 2131231425;

    public static int ss_grid = 2131231426;

    public static int ss_tab = 2131231427;

    public static int tab_bg = 2131231428;

    public static int telegram = 2131231429;

    public static int video_player_icon = 2131231433;

    public static int vlc_icon = 2131231434;

    public static int web_cast_icon = 2131231435;

    public static int wuffy_icon = 2131231436;

    public static int xyz_icon = 2131231437;

    private drawable() {}
  }

  public static final class id {
    public static int action_search = 2131361860;

    public static int adjust = 2131361872;

    public static int always = 2131361879;

    public static int alwaysAsk = 2131361880;

    public static int androidPlayer = 2131361881;

    public static int backBtn = 2131361894;

    public static int bottomController = 2131361911;

    public static int brightnessIcon = 2131361916;

    public static int btnMediaRoute = 2131361922;

    public static int bubblePlayer = 2131361923;

    public static int buttnlayout = 2131361924;

    public static int cancel = 2131361934;

    public static int cast = 2131361940;

    public static int castButton = 2131361941;

    public static int cast_mini_controller = 2131361954;

    public static int channel = 2131361965;

    public static int count = 2131361990;

    public static int cropButton = 2131361993;

    public static int drag = 2131362019;

    public static int draw_layout = 2131362028;

    public static int et_password = 2131362047;

    public static int evts_per_cats_no_data_txt = 2131362048;

    public static int favrt = 2131362104;

    public static int fragment_container = 2131362121;

    public static int head = 2131362134;

    public static int hideCategory = 2131362136;

    public static int image = 2131362150;

    public static int indeterminateBar = 2131362157;

    public static int justOnce = 2131362166;

    public static int layout = 2131362168;

    public static int legacyView = 2131362172;

    public static int legacyViewCheck = 2131362173;

    public static int legacy_view_grid = 2131362174;

    public static int legacy_view_tab = 2131362175;

    public static int linkText = 2131362180;

    public static int links = 2131362181;

    public static int localPlayer = 2131362188;

    public static int lockCheck = 2131362189;

    public static int lockSetting = 2131362190;

    public static int lyt_root = 2131362191;

    public static int media_route_menu_item = 2131362220;

    public static int muteUnmuteButton = 2131362320;

    public static int mxPlayer = 2131362321;

    public static int name = 2131362322;

    public static int nav_channels = 2131362323;

    public static int nav_events = 2131362324;

    public static int nav_favourites = 2131362325;

    public static int nav_feedback = 2131362326;

    public static int nav_header = 2131362327;

    public static int nav_last_played = 2131362328;

    public static int nav_menu_view = 2131362329;

    public static int nav_privacy = 2131362330;

    public static int nav_settings = 2131362331;

    public static int nav_settings_top = 2131362332;

    public static int nav_share = 2131362333;

    public static int nav_telegram = 2131362334;

    public static int nav_version_info = 2131362335;

    public static int nav_view = 2131362336;

    public static int nav_website = 2131362337;

    public static int noResults = 2131362348;

    public static int ok = 2131362358;

    public static int password = 2131362390;

    public static int passwordEt = 2131362391;

    public static int playPauseBtn = 2131362398;

    public static int playerCardView = 2131362399;

    public static int playerIcon = 2131362400;

    public static int playerName = 2131362401;

    public static int player_view = 2131362402;

    public static int playername = 2131362403;

    public static int playersRecyclerView = 2131362404;

    public static int progressBar = 2131362410;

    public static int radiogroup = 2131362414;

    public static int recycler = 2131362417;

    public static int recyclerView = 2131362418;

    public static int scalingModeText = 2131362431;

    public static int search = 2131362438;

    public static int suggestions = 2131362498;

    public static int suggestionsTabbed = 2131362499;

    public static int tablayout = 2131362504;

    public static int tabs = 2131362505;

    public static int tabsRC = 2131362506;

    public static int text = 2131362520;

    public static int title = 2131362540;

    public static int toolbar = 2131362545;

    public static int topController = 2131362549;

    public static int videoPlayer = 2131362569;

    public static int videoTitle = 2131362570;

    public static int viewpager = 2131362578;

    public static int vlcPlayer = 2131362581;

    public static int volumeIcon = 2131362582;

    public static int webPlayer = 2131362584;

    public static int wuffyPlayer = 2131362594;

    public static int xyzPlayer = 2131362597;

    private id() {}
  }

  public static final class layout {
    public static int activity_adjust_tabs = 2131558428;

    public static int activity_channels = 2131558429;

    public static int activity_events = 2131558430;

    public static int activity_events_cat = 2131558431;

    public static int activity_events_per_cat = 2131558432;

    public static int activity_main = 2131558433;

    public static int activity_search = 2131558434;

    public static int activity_search_result = 2131558435;

    public static int activity_search_results = 2131558436;

    public static int activity_settings = 2131558437;

    public static int activity_splash_screen = 2131558438;

    public static int activity_video_player = 2131558439;

    public static int chanel_card = 2131558452;

    public static int chanel_card_dark = 2131558453;

    public static int countries_wise = 2131558454;

    public static int countries_wise_dark = 2131558455;

    public static int drag_tabs_layout = 2131558472;

    public static int fragment_all_channels = 2131558483;

    public static int fragment_common = 2131558484;

    public static int fragment_common_event = 2131558485;

    public static int fragment_events = 2131558486;

    public static int fragment_favourites = 2131558487;

    public static int fragment_grid_dark = 2131558488;

    public static int fragment_last_played = 2131558489;

    public static int fragment_news = 2131558490;

    public static int fragment_sports = 2131558491;

    public static int hide_category_layout = 2131558492;

    public static int layout_playercontrols = 2131558496;

    public static int links = 2131558497;

    public static int links_dark = 2131558498;

    public static int nav_header = 2131558567;

    public static int password_layout = 2131558584;

    public static int player_item = 2131558585;

    public static int players = 2131558586;

    public static int popup_view_selector_layout = 2131558587;

    public static int stream_links = 2131558591;

    public static int video_players = 2131558593;

    private layout() {}
  }

  public static final class menu {
    public static int expanded_controller = 2131689472;

    public static int navigation_menu = 2131689473;

    public static int navigation_setting = 2131689474;

    private menu() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131755008;

    public static int ic_launcher_logo = 2131755009;

    public static int ic_launcher_logo_foreground = 2131755010;

    public static int ic_launcher_logo_round = 2131755011;

    public static int ic_launcher_round = 2131755012;

    private mipmap() {}
  }

  public static final class string {
    public static int app_id = 2131951644;

    public static int app_name = 2131951645;

    public static int app_version = 2131951646;

    public static int back_btn = 2131951648;

    public static int com_google_firebase_crashlytics_mapping_file_id = 2131951712;

    public static int duration = 2131951732;

    public static int gcm_defaultSenderId = 2131951794;

    public static int google_api_key = 2131951795;

    public static int google_app_id = 2131951796;

    public static int google_crash_reporting_api_key = 2131951797;

    public static int google_storage_bucket = 2131951798;

    public static int hello_blank_fragment = 2131951799;

    public static int iron_source_ad_app_id = 2131951803;

    public static int loading = 2131951805;

    public static int lock = 2131951810;

    public static int media_route_menu_title = 2131951850;

    public static int menu = 2131951851;

    public static int navigation_drawer_close = 2131951950;

    public static int navigation_drawer_open = 2131951951;

    public static int play_btn = 2131951962;

    public static int prev_btn = 2131951963;

    public static int project_id = 2131951964;

    public static int search_hint = 2131951965;

    public static int search_label = 2131951966;

    public static int semi_colon = 2131951971;

    public static int version = 2131951975;

    public static int video_name = 2131951976;

    private string() {}
  }

  public static final class style {
    public static int AppThemeDialog = 2132017163;

    public static int CardViewStyle = 2132017443;

    public static int CustomCastExpandedController = 2132017447;

    public static int CustomCastIntroOverlay = 2132017448;

    public static int CustomCastMiniController = 2132017449;

    public static int CustomMediaRouteButtonStyle = 2132017451;

    public static int CustomMediaRouterTheme = 2132017452;

    public static int TextAppearance_CustomCastIntroOverlay_Button = 2132017677;

    public static int TextAppearance_CustomCastIntroOverlay_Title = 2132017678;

    public static int Theme_CastVideosDark = 2132017777;

    public static int Theme_CastVideosTheme = 2132017778;

    public static int Theme_TvPlayer = 2132017866;

    public static int YellowSeekBar = 2132018369;

    public static int myRecyclerViewStyle = 2132018370;

    private style() {}
  }

  public static final class xml {
    public static int backup_rules = 2132148224;

    public static int data_extraction_rules = 2132148225;

    public static int file_paths = 2132148226;

    public static int network_security_config = 2132148229;

    public static int searchable = 2132148230;

    private xml() {}
  }
}
