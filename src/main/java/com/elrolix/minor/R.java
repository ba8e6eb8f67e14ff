package com.elrolix.minor;

public final class R {
  private R() {}

  public static final class anim {
    public static final int item_animation_fall_down = 0x7f01001d;

    public static final int item_animation_from_bottom = 0x7f01001e;

    public static final int item_animation_from_left = 0x7f01001f;

    public static final int item_animation_from_right = 0x7f010020;

    public static final int layout_animation_fall_down = 0x7f010021;

    public static final int layout_animation_from_bottom = 0x7f010022;

    public static final int layout_animation_slide_left = 0x7f010023;

    public static final int layout_animation_slide_right = 0x7f010024;

    public static final int pulse = 0x7f010038;

    private anim() {}
  }

  public static final class array {
    public static final int array_dot_active = 0x7f030000;

    public static final int array_dot_inactive = 0x7f030001;

    public static final int days_of_week = 0x7f030002;

    public static final int games = 0x7f030003;

    public static final int lightOption = 0x7f030004;

    public static final int planets_array = 0x7f030005;

    public static final int supported_language_edumes = 0x7f030006;

    public static final int vibrateOption = 0x7f030007;

    private array() {}
  }

  public static final class attr {
    public static final int cardStyle = 0x7f0400b2;

    public static final int metaButtonBarButtonStyle = 0x7f04034c;

    public static final int metaButtonBarStyle = 0x7f04034d;

    public static final int mstbColorNotPressedBackground = 0x7f04038a;

    public static final int mstbColorNotPressedBackgroundResource = 0x7f04038b;

    public static final int mstbColorNotPressedText = 0x7f04038c;

    public static final int mstbColorPressedBackground = 0x7f04038d;

    public static final int mstbColorPressedBackgroundResource = 0x7f04038e;

    public static final int mstbColorPressedText = 0x7f04038f;

    public static final int mstbPrimaryColor = 0x7f040390;

    public static final int mstbSecondaryColor = 0x7f040391;

    public static final int patternViewStyle = 0x7f0403c0;

    public static final int pl_aspect = 0x7f0403c8;

    public static final int pl_errorColor = 0x7f0403c9;

    public static final int pl_regularColor = 0x7f0403ca;

    public static final int pl_successColor = 0x7f0403cb;

    public static final int values = 0x7f04055c;

    private attr() {}
  }

  public static final class color {
    public static final int Black = 0x7f060000;

    public static final int Blue = 0x7f060001;

    public static final int CornflowerBlue = 0x7f060002;

    public static final int DodgerBlue = 0x7f060003;

    public static final int Firebrick = 0x7f060004;

    public static final int ForestGreen = 0x7f060005;

    public static final int Gray = 0x7f060006;

    public static final int LawnGreen = 0x7f060007;

    public static final int MediumPurple = 0x7f060008;

    public static final int PaleGreen = 0x7f060009;

    public static final int Purple = 0x7f06000a;

    public static final int RoyalBlue = 0x7f06000b;

    public static final int Salmon = 0x7f06000c;

    public static final int SkyBlue = 0x7f06000d;

    public static final int SteelBlue = 0x7f06000e;

    public static final int Tomato = 0x7f06000f;

    public static final int Violet = 0x7f060010;

    public static final int White = 0x7f060011;

    public static final int aa = 0x7f060012;

    public static final int app_status_removed = 0x7f060030;

    public static final int black = 0x7f060035;

    public static final int black_overlay = 0x7f060036;

    public static final int blueEnd = 0x7f060037;

    public static final int blueMid = 0x7f060038;

    public static final int blueStart = 0x7f060039;

    public static final int button_secondary_color = 0x7f060042;

    public static final int caldroid_gray = 0x7f060043;

    public static final int colorAccent = 0x7f06004a;

    public static final int colorBlueHeading = 0x7f06004b;

    public static final int colorChild = 0x7f06004c;

    public static final int colorLightGray = 0x7f06004d;

    public static final int colorNavyBlue = 0x7f06004e;

    public static final int colorParent = 0x7f06004f;

    public static final int colorPrimary = 0x7f060050;

    public static final int colorPrimaryDark = 0x7f060051;

    public static final int colorSeaGreen = 0x7f060052;

    public static final int color_dark_green = 0x7f060053;

    public static final int color_dark_red = 0x7f060054;

    public static final int color_light_red = 0x7f060055;

    public static final int color_primary_rascal_red = 0x7f060056;

    public static final int dot_dark_screen = 0x7f06008c;

    public static final int dot_light_screen = 0x7f06008d;

    public static final int ic_launcher_background = 0x7f060094;

    public static final int layout_backgroud_color = 0x7f060095;

    public static final int layout_contact_backgroud_color0 = 0x7f060096;

    public static final int layout_contact_backgroud_color1 = 0x7f060097;

    public static final int layout_contact_backgroud_color2 = 0x7f060098;

    public static final int layout_contact_backgroud_color3 = 0x7f060099;

    public static final int layout_contact_backgroud_color4 = 0x7f06009a;

    public static final int layout_contact_backgroud_color5 = 0x7f06009b;

    public static final int layout_contact_backgroud_color6 = 0x7f06009c;

    public static final int layout_contact_backgroud_color7 = 0x7f06009d;

    public static final int layout_contact_backgroud_color8 = 0x7f06009e;

    public static final int layout_contact_backgroud_color9 = 0x7f06009f;

    public static final int lighter_gray = 0x7f0600a0;

    public static final int mstb_gray = 0x7f0602f8;

    public static final int mstb_green = 0x7f0602f9;

    public static final int smoke_white = 0x7f0604ab;

    public static final int soft_grey_split = 0x7f0604ac;

    public static final int stroke_color = 0x7f0604ad;

    public static final int transparent = 0x7f0604b6;

    public static final int transperent = 0x7f0604b7;

    public static final int transperent_blue = 0x7f0604b8;

    public static final int white = 0x7f0604d2;

    private color() {}
  }

  public static final class dimen {
    public static final int activity_horizontal_margin = 0x7f070051;

    public static final int activity_vertical_margin = 0x7f070052;

    public static final int button_elevation_material = 0x7f070054;

    public static final int button_height = 0x7f070055;

    public static final int button_internal_padding = 0x7f070056;

    public static final int button_min_height = 0x7f070057;

    public static final int button_pressed_z_material = 0x7f070058;

    public static final int button_text_padding = 0x7f070059;

    public static final int button_text_size = 0x7f07005a;

    public static final int card_corner_radius_appLimit = 0x7f07005b;

    public static final int card_corner_radius_blocking_app_notifications = 0x7f07005c;

    public static final int card_elevation_app_block_all_fragment = 0x7f07005d;

    public static final int card_elevation_blocking_app_notifications = 0x7f07005e;

    public static final int card_margin_blocking_app_notifications = 0x7f07005f;

    public static final int card_padding_blocking_app_notifications = 0x7f070060;

    public static final int card_verical_margin_app_limit = 0x7f070061;

    public static final int content_padding_card_app_block_all_fragment = 0x7f07006d;

    public static final int corner_radius_card_app_block_all_fragment = 0x7f07006e;

    public static final int desc_padding = 0x7f070070;

    public static final int dots_height = 0x7f0700a3;

    public static final int dots_margin_bottom = 0x7f0700a4;

    public static final int height_view_app_block_all_fragments = 0x7f0700a8;

    public static final int imgView_set_time_all_blocking_fragments = 0x7f0700b0;

    public static final int imgView_size_all_blocking_fragments = 0x7f0700b1;

    public static final int margin_allowed_img_add_right = 0x7f070239;

    public static final int margin_allowed_img_icon_left = 0x7f07023a;

    public static final int margin_allowed_text_left_start = 0x7f07023b;

    public static final int margin_card_all_blocking_fragments = 0x7f07023c;

    public static final int margin_downtime_heading_text = 0x7f07023d;

    public static final int margin_downtime_switch_layout = 0x7f07023e;

    public static final int margin_horizontal_view_app_block_all_fragment = 0x7f07023f;

    public static final int margin_main_layout_all_blocking_fragments = 0x7f070240;

    public static final int margin_vertical_recycler_all_blocking_fragment = 0x7f070241;

    public static final int nav_header_height = 0x7f07032d;

    public static final int permission_desc_textSize = 0x7f07033d;

    public static final int permission_icon_height = 0x7f07033e;

    public static final int permission_icon_width = 0x7f07033f;

    public static final int permission_image_height = 0x7f070340;

    public static final int permission_image_width = 0x7f070341;

    public static final int permission_img_icon_marginBottom = 0x7f070342;

    public static final int permission_img_icon_marginTop = 0x7f070343;

    public static final int permission_label_marginEnd = 0x7f070344;

    public static final int permission_label_marginLeft = 0x7f070345;

    public static final int permission_label_marginRight = 0x7f070346;

    public static final int permission_label_marginStart = 0x7f070347;

    public static final int permission_label_marginTop = 0x7f070348;

    public static final int permission_label_textSize = 0x7f070349;

    public static final int permission_steps_desc_textSize = 0x7f07034a;

    public static final int pl_pattern_dot_line_width = 0x7f07034b;

    public static final int pl_pattern_dot_size = 0x7f07034c;

    public static final int pl_pattern_dot_size_activated = 0x7f07034d;

    public static final int slide_desc = 0x7f070363;

    public static final int slide_title = 0x7f070364;

    public static final int text_allowed_app_name_size = 0x7f07036a;

    public static final int text_appBlock_title_size = 0x7f07036b;

    public static final int text_appLimit_app_icon_size = 0x7f07036c;

    public static final int text_appLimit_category_name_size = 0x7f07036d;

    public static final int width_allowed_img_icon = 0x7f07038c;

    private dimen() {}
  }

  public static final class drawable {
    public static final int app_usage_image = 0x7f08007f;

    public static final int attachment_selector = 0x7f080080;

    public static final int bg_account_white_edges = 0x7f080083;

    public static final int bg_black_border_no_padding = 0x7f080084;

    public static final int bg_card_white = 0x7f080085;

    public static final int bg_device_status_item_background = 0x7f080086;

    public static final int bg_disabled_gray_background = 0x7f080087;

    public static final int bg_normal_red_background = 0x7f080088;

    public static final int bg_regular_black_border = 0x7f080089;

    public static final int bg_regular_black_radio = 0x7f08008a;

    public static final int bg_regular_black_round = 0x7f08008b;

    public static final int bg_selected_blue_background = 0x7f08008c;

    public static final int bg_selected_blue_radio = 0x7f08008d;

    public static final int bg_white_edges_withboader = 0x7f08008e;

    public static final int button_not_pressed = 0x7f080097;

    public static final int button_pressed = 0x7f080098;

    public static final int button_section_shape = 0x7f080099;

    public static final int ch_checked = 0x7f08009a;

    public static final int ch_disabled_checkbox = 0x7f08009b;

    public static final int ch_unchecked = 0x7f08009c;

    public static final int circular_background = 0x7f08009d;

    public static final int cursor_color = 0x7f0800b1;

    public static final int custom_checkbox = 0x7f0800b2;

    public static final int custom_ripple_effect_recycler_view = 0x7f0800b3;

    public static final int custom_round_checkbox = 0x7f0800b4;

    public static final int drawable_draw_over_apps = 0x7f0800ba;

    public static final int drawable_tab_background = 0x7f0800bb;

    public static final int gradient_background = 0x7f0800be;

    public static final int gradient_button_subcription_expire = 0x7f0800bf;

    public static final int gradient_button_subcription_not_expire = 0x7f0800c0;

    public static final int greenprogress = 0x7f0800c1;

    public static final int ic_accessibility = 0x7f0800c2;

    public static final int ic_accessibility_permission = 0x7f0800c3;

    public static final int ic_accuracy_24dp = 0x7f0800c4;

    public static final int ic_action_search = 0x7f0800c5;

    public static final int ic_add = 0x7f0800c6;

    public static final int ic_add_circle = 0x7f0800c7;

    public static final int ic_add_geofence = 0x7f0800c8;

    public static final int ic_add_new_task = 0x7f0800c9;

    public static final int ic_address_48dp = 0x7f0800ca;

    public static final int ic_alert_range = 0x7f0800cb;

    public static final int ic_allowed_blue = 0x7f0800cc;

    public static final int ic_android_error = 0x7f0800cd;

    public static final int ic_app_usage = 0x7f0800ce;

    public static final int ic_app_usage_new = 0x7f0800cf;

    public static final int ic_apps = 0x7f0800d0;

    public static final int ic_arrow = 0x7f0800d1;

    public static final int ic_arrow_back_white_24dp = 0x7f0800d3;

    public static final int ic_arrow_down = 0x7f0800d4;

    public static final int ic_arrow_right = 0x7f0800d6;

    public static final int ic_arrow_right_blue = 0x7f0800d7;

    public static final int ic_calendar_date_time = 0x7f0800d8;

    public static final int ic_call = 0x7f0800d9;

    public static final int ic_call_missed_24dp = 0x7f0800e0;

    public static final int ic_cancel = 0x7f0800e1;

    public static final int ic_cancel_dark_red = 0x7f0800e2;

    public static final int ic_cat_art_and_design = 0x7f0800e3;

    public static final int ic_cat_augmented_reality = 0x7f0800e4;

    public static final int ic_cat_auto_and_vehicles = 0x7f0800e5;

    public static final int ic_cat_beauty = 0x7f0800e6;

    public static final int ic_cat_books_and_references = 0x7f0800e7;

    public static final int ic_cat_business = 0x7f0800e8;

    public static final int ic_cat_comics = 0x7f0800e9;

    public static final int ic_cat_communication = 0x7f0800ea;

    public static final int ic_cat_dating = 0x7f0800eb;

    public static final int ic_cat_day_dreaming = 0x7f0800ec;

    public static final int ic_cat_education = 0x7f0800ed;

    public static final int ic_cat_entertainment = 0x7f0800ee;

    public static final int ic_cat_event = 0x7f0800ef;

    public static final int ic_cat_finance = 0x7f0800f0;

    public static final int ic_cat_food_and_drink = 0x7f0800f1;

    public static final int ic_cat_game = 0x7f0800f2;

    public static final int ic_cat_health_and_fitness = 0x7f0800f3;

    public static final int ic_cat_house_and_home = 0x7f0800f4;

    public static final int ic_cat_library_and_demo = 0x7f0800f5;

    public static final int ic_cat_lifestyle = 0x7f0800f6;

    public static final int ic_cat_maps_and_navigation = 0x7f0800f7;

    public static final int ic_cat_medical = 0x7f0800f8;

    public static final int ic_cat_music_and_audio = 0x7f0800f9;

    public static final int ic_cat_news_and_magazines = 0x7f0800fa;

    public static final int ic_cat_parenting = 0x7f0800fb;

    public static final int ic_cat_personalization = 0x7f0800fc;

    public static final int ic_cat_photography = 0x7f0800fd;

    public static final int ic_cat_productivity_and_tool = 0x7f0800fe;

    public static final int ic_cat_shopping = 0x7f0800ff;

    public static final int ic_cat_social = 0x7f080100;

    public static final int ic_cat_sports = 0x7f080101;

    public static final int ic_cat_tools = 0x7f080102;

    public static final int ic_cat_travel_and_local = 0x7f080103;

    public static final int ic_cat_video_and_editors = 0x7f080104;

    public static final int ic_cat_wear_os_by_google = 0x7f080105;

    public static final int ic_cat_weather = 0x7f080106;

    public static final int ic_check = 0x7f080107;

    public static final int ic_checkbox_marked_circle = 0x7f080108;

    public static final int ic_checklist_task = 0x7f080109;

    public static final int ic_child = 0x7f08010a;

    public static final int ic_close_black = 0x7f08010d;

    public static final int ic_close_white = 0x7f08010e;

    public static final int ic_contact = 0x7f08010f;

    public static final int ic_contacts_new = 0x7f080110;

    public static final int ic_dashboard_black_24dp = 0x7f080111;

    public static final int ic_declined_red = 0x7f080112;

    public static final int ic_default_app = 0x7f080113;

    public static final int ic_default_category = 0x7f080114;

    public static final int ic_delete = 0x7f080115;

    public static final int ic_delete_24 = 0x7f080116;

    public static final int ic_delete_forever = 0x7f080117;

    public static final int ic_device_access_location_off = 0x7f080118;

    public static final int ic_device_admin = 0x7f080119;

    public static final int ic_device_admin_1 = 0x7f08011a;

    public static final int ic_device_admin_permission = 0x7f08011b;

    public static final int ic_device_status_android_os = 0x7f08011c;

    public static final int ic_device_status_device_id = 0x7f08011d;

    public static final int ic_device_status_model = 0x7f08011e;

    public static final int ic_download_24dp = 0x7f08011f;

    public static final int ic_draw_apps_permission = 0x7f080120;

    public static final int ic_draw_over_apps = 0x7f080121;

    public static final int ic_edit = 0x7f080122;

    public static final int ic_edit_location = 0x7f080123;

    public static final int ic_email = 0x7f080124;

    public static final int ic_error_red = 0x7f080125;

    public static final int ic_feature_default = 0x7f080126;

    public static final int ic_file_download = 0x7f080127;

    public static final int ic_filter = 0x7f080128;

    public static final int ic_fingerprint_black_48dp = 0x7f080129;

    public static final int ic_gallery_empty2 = 0x7f08012a;

    public static final int ic_geo_in_24 = 0x7f08012b;

    public static final int ic_geofence = 0x7f08012c;

    public static final int ic_gps_fixed_black = 0x7f08012d;

    public static final int ic_gray_dot_24dp = 0x7f08012e;

    public static final int ic_green_dot_24dp = 0x7f08012f;

    public static final int ic_help_outline = 0x7f080130;

    public static final int ic_home_black_24dp = 0x7f080131;

    public static final int ic_icon_map_locate = 0x7f080132;

    public static final int ic_info_30dp = 0x7f080133;

    public static final int ic_info_blue = 0x7f080134;

    public static final int ic_installed = 0x7f080135;

    public static final int ic_intro_sc1 = 0x7f080136;

    public static final int ic_intro_sc3 = 0x7f080137;

    public static final int ic_intro_sc4 = 0x7f080138;

    public static final int ic_kids = 0x7f08013a;

    public static final int ic_language = 0x7f08013b;

    public static final int ic_language_24dp = 0x7f08013c;

    public static final int ic_layers = 0x7f08013d;

    public static final int ic_location = 0x7f08013e;

    public static final int ic_location_marker = 0x7f08013f;

    public static final int ic_location_zoomed_gif = 0x7f080140;

    public static final int ic_locations = 0x7f080141;

    public static final int ic_lock_24dp = 0x7f080142;

    public static final int ic_menu_settings_48dp = 0x7f080146;

    public static final int ic_message = 0x7f080147;

    public static final int ic_mms_24dp = 0x7f080148;

    public static final int ic_nav_logout = 0x7f08014d;

    public static final int ic_nav_rating = 0x7f08014e;

    public static final int ic_nav_setting = 0x7f08014f;

    public static final int ic_next = 0x7f080150;

    public static final int ic_no_preview = 0x7f080151;

    public static final int ic_notification = 0x7f080152;

    public static final int ic_notification_important_24 = 0x7f080153;

    public static final int ic_notifications_black_24dp = 0x7f080154;

    public static final int ic_ok_done = 0x7f080155;

    public static final int ic_other = 0x7f080156;

    public static final int ic_parents_icon = 0x7f080157;

    public static final int ic_passwod_hiddden = 0x7f080158;

    public static final int ic_password_show = 0x7f080159;

    public static final int ic_pause_circle_24dp = 0x7f08015a;

    public static final int ic_phone = 0x7f08015b;

    public static final int ic_phone_incoming = 0x7f08015c;

    public static final int ic_phone_outgoing = 0x7f08015d;

    public static final int ic_place_48dp = 0x7f08015e;

    public static final int ic_play_circle_24dp = 0x7f08015f;

    public static final int ic_previous = 0x7f080160;

    public static final int ic_privacy = 0x7f080161;

    public static final int ic_red_dot_24dp = 0x7f080162;

    public static final int ic_refresh = 0x7f080163;

    public static final int ic_remove_circle = 0x7f080164;

    public static final int ic_remove_disabled = 0x7f080165;

    public static final int ic_remove_line = 0x7f080166;

    public static final int ic_removed = 0x7f080167;

    public static final int ic_request = 0x7f080168;

    public static final int ic_requested_blue = 0x7f080169;

    public static final int ic_save_circle = 0x7f08016a;

    public static final int ic_save_text = 0x7f08016b;

    public static final int ic_save_txt_white = 0x7f08016c;

    public static final int ic_screentime = 0x7f08016d;

    public static final int ic_search_black = 0x7f08016e;

    public static final int ic_setting_gps = 0x7f080170;

    public static final int ic_setting_monitoring_period = 0x7f080171;

    public static final int ic_setting_notification = 0x7f080172;

    public static final int ic_sf_icon = 0x7f080173;

    public static final int ic_sf_icon_data_usage_24px = 0x7f080174;

    public static final int ic_sf_icon_edit_24px = 0x7f080175;

    public static final int ic_sf_icon_features_24px = 0x7f080176;

    public static final int ic_sf_icon_notification_24dp = 0x7f080177;

    public static final int ic_sf_noti_icon = 0x7f080178;

    public static final int ic_share_black_24dp = 0x7f080179;

    public static final int ic_speed = 0x7f08017a;

    public static final int ic_task_list = 0x7f08017b;

    public static final int ic_time_48dp = 0x7f08017c;

    public static final int ic_time_gray_24dp = 0x7f08017d;

    public static final int ic_time_select = 0x7f08017e;

    public static final int ic_twitter = 0x7f08017f;

    public static final int ic_unknown_person = 0x7f080180;

    public static final int ic_usage_permission = 0x7f080181;

    public static final int ic_used_gray = 0x7f080182;

    public static final int ic_using_green = 0x7f080183;

    public static final int ic_yellow_dot_24dp = 0x7f080184;

    public static final int icon_road = 0x7f080185;

    public static final int img_delete = 0x7f080186;

    public static final int list_pressed_holo_light = 0x7f080188;

    public static final int mms_green_progress = 0x7f08019e;

    public static final int outline_notifications_active_24 = 0x7f0801d2;

    public static final int progressdialog = 0x7f0801d7;

    public static final int pull_down_giphy = 0x7f0801d8;

    public static final int quick_edit_large_shadow = 0x7f0801dd;

    public static final int round_image = 0x7f0801de;

    public static final int round_image_blue = 0x7f0801df;

    public static final int round_unread_count_bg_primary = 0x7f0801e0;

    public static final int selector_button_gray_blue = 0x7f0801e1;

    public static final int sf_logo = 0x7f0801e2;

    public static final int sf_square_icon = 0x7f0801e3;

    public static final int side_nav_bar = 0x7f0801e4;

    public static final int sos_disable = 0x7f0801e5;

    public static final int tab_color = 0x7f0801e6;

    public static final int tap_circle = 0x7f0801e7;

    public static final int transparent_backgound_normal = 0x7f0801eb;

    public static final int warning = 0x7f0801ff;

    private drawable() {}
  }

  public static final class id {
    public static final int accuracy_checkin = 0x7f090030;

    public static final int action_add_geofence = 0x7f090035;

    public static final int action_delete = 0x7f09003f;

    public static final int action_done = 0x7f090041;

    public static final int action_draw_location_path = 0x7f090042;

    public static final int action_edit = 0x7f090043;

    public static final int action_edit_child_name = 0x7f090044;

    public static final int action_filter = 0x7f090045;

    public static final int action_geo_info = 0x7f090046;

    public static final int action_permission_info = 0x7f09004d;

    public static final int action_refresh = 0x7f09004e;

    public static final int action_reset = 0x7f09004f;

    public static final int action_search = 0x7f090050;

    public static final int action_search_place = 0x7f090051;

    public static final int action_setting = 0x7f090052;

    public static final int action_submit = 0x7f090053;

    public static final int activitytitle = 0x7f090057;

    public static final int add_update_geo = 0x7f090059;

    public static final int address = 0x7f09005a;

    public static final int address_checkin = 0x7f09005b;

    public static final int advanced_settings_layout = 0x7f09005e;

    public static final int alert_list_layout = 0x7f090060;

    public static final int allow_permission_button = 0x7f090064;

    public static final int allow_permission_settings_button = 0x7f090065;

    public static final int alpha_name_text = 0x7f090066;

    public static final int appBarLayout = 0x7f09006d;

    public static final int appIcon = 0x7f09006e;

    public static final int app_details = 0x7f09006f;

    public static final int app_icon = 0x7f090070;

    public static final int app_usage_container = 0x7f090071;

    public static final int app_usage_toggle_button = 0x7f090072;

    public static final int appbar = 0x7f090073;

    public static final int applimit_customDays = 0x7f090074;

    public static final int applimit_customTime = 0x7f090075;

    public static final int appusage_date = 0x7f090076;

    public static final int appusage_name = 0x7f090077;

    public static final int appusage_package_details_layout = 0x7f090078;

    public static final int appusage_package_installtime = 0x7f090079;

    public static final int appusage_package_name = 0x7f09007a;

    public static final int appusage_package_status = 0x7f09007b;

    public static final int appusage_package_usetime = 0x7f09007c;

    public static final int bottomBar = 0x7f09008b;

    public static final int bt_continue = 0x7f090090;

    public static final int bt_goto_settings = 0x7f090091;

    public static final int bt_goto_settings_draw_apps = 0x7f090092;

    public static final int btn_add_delete = 0x7f090093;

    public static final int btn_add_limit = 0x7f090094;

    public static final int btn_add_more_limit = 0x7f090095;

    public static final int btn_add_task = 0x7f090096;

    public static final int btn_allow_always = 0x7f090097;

    public static final int btn_allow_now = 0x7f090098;

    public static final int btn_appLimit_category_info = 0x7f090099;

    public static final int btn_cancel = 0x7f09009a;

    public static final int btn_close_limit = 0x7f09009b;

    public static final int btn_complete_task = 0x7f09009c;

    public static final int btn_custom = 0x7f09009d;

    public static final int btn_decline = 0x7f09009e;

    public static final int btn_delete = 0x7f09009f;

    public static final int btn_delete_limit = 0x7f0900a0;

    public static final int btn_delete_task = 0x7f0900a1;

    public static final int btn_fifteen = 0x7f0900a2;

    public static final int btn_five = 0x7f0900a3;

    public static final int btn_help = 0x7f0900a4;

    public static final int btn_next = 0x7f0900a5;

    public static final int btn_ok = 0x7f0900a6;

    public static final int btn_password_visibility = 0x7f0900a7;

    public static final int btn_password_visibility1 = 0x7f0900a8;

    public static final int btn_password_visibility2 = 0x7f0900a9;

    public static final int btn_permission_allow = 0x7f0900aa;

    public static final int btn_permission_skip = 0x7f0900ab;

    public static final int btn_previous = 0x7f0900ac;

    public static final int btn_profile_child = 0x7f0900ad;

    public static final int btn_profile_parent = 0x7f0900ae;

    public static final int btn_request = 0x7f0900af;

    public static final int btn_save_limit = 0x7f0900b0;

    public static final int btn_select_all_apps = 0x7f0900b1;

    public static final int btn_submit = 0x7f0900b2;

    public static final int btn_task_request_approved = 0x7f0900b3;

    public static final int btn_task_request_declined = 0x7f0900b4;

    public static final int btn_ten = 0x7f0900b5;

    public static final int btn_thirty = 0x7f0900b6;

    public static final int btn_use_now = 0x7f0900b7;

    public static final int button_layout_1 = 0x7f0900b9;

    public static final int button_layout_2 = 0x7f0900ba;

    public static final int call_duration_text = 0x7f0900bd;

    public static final int call_icon = 0x7f0900be;

    public static final int call_log_list = 0x7f0900bf;

    public static final int call_log_name = 0x7f0900c0;

    public static final int call_log_number = 0x7f0900c1;

    public static final int call_log_profile = 0x7f0900c2;

    public static final int call_name_text = 0x7f0900c3;

    public static final int call_number_text = 0x7f0900c4;

    public static final int call_read_status = 0x7f0900c5;

    public static final int call_status = 0x7f0900c6;

    public static final int call_status_img = 0x7f0900c7;

    public static final int call_time_text = 0x7f0900c8;

    public static final int call_unread_count = 0x7f0900c9;

    public static final int cardDownTime = 0x7f0900cc;

    public static final int cardView_add_category = 0x7f0900cd;

    public static final int cardView_no_limit_yet = 0x7f0900ce;

    public static final int card_add_geofence = 0x7f0900cf;

    public static final int card_add_new_task = 0x7f0900d0;

    public static final int card_allowed_always_applications = 0x7f0900d1;

    public static final int card_child_details = 0x7f0900d2;

    public static final int card_downtime_days = 0x7f0900d3;

    public static final int card_incoming_request = 0x7f0900d4;

    public static final int card_installed_applications = 0x7f0900d5;

    public static final int card_permission_alert = 0x7f0900d6;

    public static final int card_profile = 0x7f0900d7;

    public static final int cardview_call = 0x7f0900d8;

    public static final int category_limit_recycler_view = 0x7f0900da;

    public static final int ch_desc = 0x7f0900e0;

    public static final int change_pass = 0x7f0900e4;

    public static final int check_advanced_task_settings = 0x7f0900e5;

    public static final int check_dont_ask = 0x7f0900e6;

    public static final int check_privacy_policy = 0x7f0900e7;

    public static final int checkbox_all_category_apps = 0x7f0900e9;

    public static final int checkbox_app_limit_category = 0x7f0900ea;

    public static final int checkbox_delete = 0x7f0900eb;

    public static final int checkbox_privacy_policy = 0x7f0900ec;

    public static final int checkin_map = 0x7f0900ee;

    public static final int child_image = 0x7f0900ef;

    public static final int child_intro_text = 0x7f0900f0;

    public static final int child_name = 0x7f0900f1;

    public static final int coach_mark_master_view_geo = 0x7f0900f9;

    public static final int conf_new_password = 0x7f0900fc;

    public static final int conf_new_password_layout = 0x7f0900fd;

    public static final int contact_email_text = 0x7f090100;

    public static final int contact_name_text = 0x7f090101;

    public static final int contact_number1_text = 0x7f090102;

    public static final int contact_number2_text = 0x7f090103;

    public static final int contact_number_text = 0x7f090104;

    public static final int container = 0x7f090105;

    public static final int coordinatorLayout = 0x7f09010d;

    public static final int daily_scrollView = 0x7f090115;

    public static final int dashboard_android_detail = 0x7f090117;

    public static final int dashboard_device_status_cellnumber = 0x7f090118;

    public static final int dashboard_device_status_imsi_number = 0x7f090119;

    public static final int dashboard_device_status_last_event = 0x7f09011a;

    public static final int dashboard_device_status_operator = 0x7f09011b;

    public static final int dashboard_deviceid_detail = 0x7f09011c;

    public static final int dashboard_item_icon = 0x7f09011d;

    public static final int dashboard_item_title = 0x7f09011e;

    public static final int dashboard_model_detail = 0x7f09011f;

    public static final int date_select = 0x7f090121;

    public static final int date_textview = 0x7f090122;

    public static final int device_active_status = 0x7f09012e;

    public static final int devicename = 0x7f09012f;

    public static final int downtime_customDays = 0x7f090138;

    public static final int downtime_customFromTime = 0x7f090139;

    public static final int downtime_customToTime = 0x7f09013a;

    public static final int drawar_list_view = 0x7f090143;

    public static final int drawer_layout = 0x7f090144;

    public static final int edit_task_bonus_time = 0x7f09014c;

    public static final int edit_task_desc = 0x7f09014d;

    public static final int edit_task_title = 0x7f09014e;

    public static final int email = 0x7f090151;

    public static final int et_end_date_task = 0x7f090159;

    public static final int et_geofence_name = 0x7f09015a;

    public static final int et_search_string = 0x7f09015b;

    public static final int et_start_date_task = 0x7f09015c;

    public static final int existinguser = 0x7f09015d;

    public static final int feature_image = 0x7f090162;

    public static final int feature_name = 0x7f090163;

    public static final int filter_time_radio_button = 0x7f090168;

    public static final int filter_usage_radio_button = 0x7f090169;

    public static final int finger_print = 0x7f09016a;

    public static final int footer = 0x7f090173;

    public static final int footer_relative = 0x7f090174;

    public static final int fragment_always_allowed = 0x7f090176;

    public static final int fragment_app_limit = 0x7f090177;

    public static final int fragment_downtime = 0x7f090179;

    public static final int geofence_add = 0x7f09017c;

    public static final int geofence_delete = 0x7f09017d;

    public static final int geofence_lat_long = 0x7f09017e;

    public static final int geofence_map = 0x7f09017f;

    public static final int geofence_map_view = 0x7f090180;

    public static final int geofence_name = 0x7f090181;

    public static final int google_policy = 0x7f090186;

    public static final int google_policy_link = 0x7f090187;

    public static final int got_it = 0x7f090188;

    public static final int gridview_features = 0x7f09018b;

    public static final int group_menu_app_usage = 0x7f09018d;

    public static final int header = 0x7f090190;

    public static final int header_panel_number = 0x7f090191;

    public static final int header_panel_percentage = 0x7f090192;

    public static final int header_panel_progressbar = 0x7f090193;

    public static final int header_panel_text = 0x7f090194;

    public static final int header_panel_title = 0x7f090195;

    public static final int heading_select_time = 0x7f090197;

    public static final int hint_msg_child = 0x7f09019a;

    public static final int id_horizontal_divider = 0x7f0901a4;

    public static final int imageButton = 0x7f0901a9;

    public static final int imageView1 = 0x7f0901aa;

    public static final int imageView3 = 0x7f0901ab;

    public static final int imageView4 = 0x7f0901ac;

    public static final int imageView5 = 0x7f0901ad;

    public static final int imageView6 = 0x7f0901ae;

    public static final int image_drawer_changer = 0x7f0901af;

    public static final int imagenotileft = 0x7f0901b5;

    public static final int images = 0x7f0901b6;

    public static final int imgApp = 0x7f0901b7;

    public static final int img_add_image_child = 0x7f0901b8;

    public static final int img_add_image_parent = 0x7f0901b9;

    public static final int img_allowed_apps_icon = 0x7f0901ba;

    public static final int img_app_icon = 0x7f0901bb;

    public static final int img_app_logo = 0x7f0901bc;

    public static final int img_app_status_icon = 0x7f0901bd;

    public static final int img_attach_image = 0x7f0901be;

    public static final int img_child_show_here = 0x7f0901bf;

    public static final int img_close_child = 0x7f0901c0;

    public static final int img_close_parent = 0x7f0901c1;

    public static final int img_close_search_app = 0x7f0901c2;

    public static final int img_delete = 0x7f0901c3;

    public static final int img_delete_geofence = 0x7f0901c4;

    public static final int img_delete_rule = 0x7f0901c5;

    public static final int img_edit_rule = 0x7f0901c6;

    public static final int img_icon = 0x7f0901c7;

    public static final int img_parent_show_here = 0x7f0901c8;

    public static final int img_permission_icon = 0x7f0901c9;

    public static final int img_permission_status = 0x7f0901ca;

    public static final int img_request_status = 0x7f0901cb;

    public static final int img_requested_app_icon = 0x7f0901cc;

    public static final int img_search_app = 0x7f0901cd;

    public static final int img_search_end = 0x7f0901ce;

    public static final int img_search_start = 0x7f0901cf;

    public static final int info_task_advance_settings = 0x7f0901d4;

    public static final int label_location_accuracy = 0x7f0901dc;

    public static final int label_location_speed = 0x7f0901dd;

    public static final int latlng_checkin = 0x7f0901df;

    public static final int layoutDots = 0x7f0901e1;

    public static final int layout_add_limit = 0x7f0901e2;

    public static final int layout_appLimit_customized_time = 0x7f0901e3;

    public static final int layout_appLimit_daily = 0x7f0901e4;

    public static final int layout_app_usage_access = 0x7f0901e5;

    public static final int layout_applications_label = 0x7f0901e6;

    public static final int layout_apps = 0x7f0901e7;

    public static final int layout_background_request = 0x7f0901e9;

    public static final int layout_bonus_time = 0x7f0901ea;

    public static final int layout_bonus_time_selection = 0x7f0901eb;

    public static final int layout_btn_save_cancel = 0x7f0901ec;

    public static final int layout_cat = 0x7f0901ed;

    public static final int layout_check_box_advanced_task = 0x7f0901ee;

    public static final int layout_correct_password = 0x7f0901ef;

    public static final int layout_dont_show_select_switch = 0x7f0901f0;

    public static final int layout_downtime_customized = 0x7f0901f1;

    public static final int layout_downtime_daily = 0x7f0901f2;

    public static final int layout_downtime_details = 0x7f0901f3;

    public static final int layout_draw_over_other_apps = 0x7f0901f4;

    public static final int layout_empty_list = 0x7f0901f5;

    public static final int layout_empty_requests = 0x7f0901f6;

    public static final int layout_empty_tasks = 0x7f0901f7;

    public static final int layout_end_date = 0x7f0901f8;

    public static final int layout_header_bottom = 0x7f0901f9;

    public static final int layout_headings = 0x7f0901fa;

    public static final int layout_image_attachment_child = 0x7f0901fb;

    public static final int layout_image_attachment_parent = 0x7f0901fc;

    public static final int layout_limit_rules = 0x7f0901fd;

    public static final int layout_location_allow_btn = 0x7f0901fe;

    public static final int layout_login_password = 0x7f0901ff;

    public static final int layout_main = 0x7f090200;

    public static final int layout_need_help = 0x7f090201;

    public static final int layout_new_limit = 0x7f090202;

    public static final int layout_parent_task_approval = 0x7f090203;

    public static final int layout_password1 = 0x7f090204;

    public static final int layout_password2 = 0x7f090205;

    public static final int layout_permission_main = 0x7f090206;

    public static final int layout_profile = 0x7f090207;

    public static final int layout_range = 0x7f090208;

    public static final int layout_reach_home = 0x7f090209;

    public static final int layout_recyclerView_apps = 0x7f09020a;

    public static final int layout_request_details = 0x7f09020b;

    public static final int layout_request_list = 0x7f09020c;

    public static final int layout_request_status = 0x7f09020d;

    public static final int layout_request_time = 0x7f09020e;

    public static final int layout_search_app = 0x7f090211;

    public static final int layout_select_end_date = 0x7f090212;

    public static final int layout_select_start_date = 0x7f090213;

    public static final int layout_task = 0x7f090214;

    public static final int layout_task_desc = 0x7f090215;

    public static final int layout_time = 0x7f090216;

    public static final int layout_use_now = 0x7f090217;

    public static final int left_drawer = 0x7f09021a;

    public static final int left_drawer_userlist = 0x7f09021b;

    public static final int license_agreement_accept = 0x7f09021d;

    public static final int license_agreement_webview = 0x7f09021e;

    public static final int linearLayout1 = 0x7f090223;

    public static final int linear_contact = 0x7f090224;

    public static final int linear_device_permissions = 0x7f090225;

    public static final int linear_device_status = 0x7f090226;

    public static final int linear_layout_app_limit = 0x7f090227;

    public static final int linear_layout_limit_rules = 0x7f090228;

    public static final int linear_layout_limit_selection = 0x7f090229;

    public static final int linear_location = 0x7f09022a;

    public static final int linear_phone = 0x7f09022b;

    public static final int linear_user_detail = 0x7f09022c;

    public static final int linearlayout = 0x7f09022d;

    public static final int linearlayout_app_summary = 0x7f09022e;

    public static final int linearlayout_call_summary = 0x7f09022f;

    public static final int linearlayout_location_summary = 0x7f090230;

    public static final int linearlayout_number = 0x7f090231;

    public static final int linearlayout_progress = 0x7f090232;

    public static final int linearlayout_sms_summary = 0x7f090233;

    public static final int linearlayout_title = 0x7f090234;

    public static final int linearlayout_web_summary = 0x7f090235;

    public static final int liner2 = 0x7f090236;

    public static final int location_accuracy = 0x7f09023a;

    public static final int location_details_map = 0x7f09023b;

    public static final int location_latitude = 0x7f09023c;

    public static final int location_longitude = 0x7f09023d;

    public static final int location_place = 0x7f09023e;

    public static final int location_read_status = 0x7f09023f;

    public static final int location_time = 0x7f090240;

    public static final int location_title = 0x7f090241;

    public static final int lock_height = 0x7f090242;

    public static final int lock_width = 0x7f090243;

    public static final int login_friendly_name = 0x7f090244;

    public static final int login_hint = 0x7f090245;

    public static final int login_password = 0x7f090246;

    public static final int login_submit = 0x7f090247;

    public static final int login_username = 0x7f090248;

    public static final int logo = 0x7f090249;

    public static final int main_content = 0x7f09024c;

    public static final int map = 0x7f09024d;

    public static final int map_adapter = 0x7f09024e;

    public static final int map_rootlayout = 0x7f09024f;

    public static final int may_be_later = 0x7f090269;

    public static final int menu_device_info = 0x7f09026c;

    public static final int menu_group_task = 0x7f09026d;

    public static final int menu_icon = 0x7f09026e;

    public static final int menu_title = 0x7f090270;

    public static final int middle = 0x7f090272;

    public static final int monthly_scrollView = 0x7f09027a;

    public static final int msg = 0x7f09027c;

    public static final int mstb_button_view = 0x7f09027d;

    public static final int nav_header = 0x7f090297;

    public static final int nav_host_fragment = 0x7f090298;

    public static final int nav_view = 0x7f09029a;

    public static final int navigation_home = 0x7f0902a2;

    public static final int navigation_request = 0x7f0902a3;

    public static final int navigation_task_list = 0x7f0902a4;

    public static final int new_password = 0x7f0902a8;

    public static final int new_password_layout = 0x7f0902a9;

    public static final int newuser = 0x7f0902aa;

    public static final int next_datebutton = 0x7f0902ab;

    public static final int next_location = 0x7f0902ac;

    public static final int old_password = 0x7f0902b6;

    public static final int old_password_layout = 0x7f0902b7;

    public static final int password = 0x7f0902d1;

    public static final int password1 = 0x7f0902d2;

    public static final int password2 = 0x7f0902d3;

    public static final int pattern_lock_fragment = 0x7f0902d7;

    public static final int permission_contact_img = 0x7f0902da;

    public static final int permission_location_img = 0x7f0902db;

    public static final int permission_phone_img = 0x7f0902dc;

    public static final int pie_chat_daily = 0x7f0902dd;

    public static final int pie_chat_monthly = 0x7f0902de;

    public static final int pie_chat_weekly = 0x7f0902df;

    public static final int pl_button_container = 0x7f0902e1;

    public static final int pl_button_view = 0x7f0902e2;

    public static final int pl_left_button = 0x7f0902e3;

    public static final int pl_message_text = 0x7f0902e4;

    public static final int pl_pattern = 0x7f0902e5;

    public static final int pl_right_button = 0x7f0902e6;

    public static final int policy_textview = 0x7f0902f9;

    public static final int postempty = 0x7f0902fd;

    public static final int postempty_image = 0x7f0902fe;

    public static final int previous_datebutton = 0x7f090303;

    public static final int previous_location = 0x7f090304;

    public static final int privacy_policy = 0x7f090305;

    public static final int problem_attach_logs = 0x7f090306;

    public static final int problem_description = 0x7f090307;

    public static final int problem_faq = 0x7f090308;

    public static final int problem_send_query = 0x7f090309;

    public static final int problem_subject = 0x7f09030a;

    public static final int progressBar1 = 0x7f09030b;

    public static final int radioGroupDays = 0x7f09030f;

    public static final int radio_custom = 0x7f090310;

    public static final int radio_daily = 0x7f090311;

    public static final int radio_user_selection = 0x7f090312;

    public static final int recyclerCustomDays = 0x7f090315;

    public static final int recyclerCustomTime = 0x7f090316;

    public static final int recyclerView_custom_apps_limit = 0x7f090317;

    public static final int recycler_always_allowed = 0x7f090318;

    public static final int recycler_app_limit_rules = 0x7f090319;

    public static final int recycler_app_usage_header_panel = 0x7f09031a;

    public static final int recycler_apphistory = 0x7f09031b;

    public static final int recycler_appitem = 0x7f09031c;

    public static final int recycler_call_header_panel = 0x7f09031d;

    public static final int recycler_callhistory = 0x7f09031e;

    public static final int recycler_contactlist = 0x7f09031f;

    public static final int recycler_header_panel = 0x7f090320;

    public static final int recycler_limit_installed_apps = 0x7f090321;

    public static final int recycler_location_list = 0x7f090322;

    public static final int recycler_locationlist = 0x7f090323;

    public static final int recycler_permissions = 0x7f090324;

    public static final int recycler_pie_chat_daily = 0x7f090325;

    public static final int recycler_pie_chat_monthly = 0x7f090326;

    public static final int recycler_pie_chat_weekly = 0x7f090327;

    public static final int recycler_requests_list = 0x7f090328;

    public static final int recycler_sms_header_panel = 0x7f090329;

    public static final int recycler_task_list = 0x7f09032a;

    public static final int recycler_web_header_panel = 0x7f09032c;

    public static final int register = 0x7f09032d;

    public static final int relative_android = 0x7f09032e;

    public static final int relative_cellnumber = 0x7f09032f;

    public static final int relative_deviceid = 0x7f090330;

    public static final int relative_imsi_number = 0x7f090331;

    public static final int relative_last_event = 0x7f090332;

    public static final int relative_model = 0x7f090333;

    public static final int relative_operator = 0x7f090334;

    public static final int round_image_drawer = 0x7f09033c;

    public static final int scrollView1 = 0x7f09034b;

    public static final int scrollview = 0x7f09034d;

    public static final int seekBar1 = 0x7f090358;

    public static final int seekBar_location = 0x7f090359;

    public static final int setting_fragment = 0x7f09035f;

    public static final int sf_icon_image = 0x7f090360;

    public static final int sf_icon_text = 0x7f090361;

    public static final int show_child_images = 0x7f090368;

    public static final int show_parent_images = 0x7f090369;

    public static final int signin = 0x7f09036a;

    public static final int sos_disable = 0x7f090375;

    public static final int square = 0x7f09037f;

    public static final int summery = 0x7f090392;

    public static final int switch_downTime = 0x7f090395;

    public static final int switch_permission = 0x7f090396;

    public static final int switch_rule_enabled = 0x7f090397;

    public static final int switch_task_end_date = 0x7f090398;

    public static final int tabLayout = 0x7f090399;

    public static final int text = 0x7f0903a9;

    public static final int textView = 0x7f0903b0;

    public static final int textView1 = 0x7f0903b1;

    public static final int textView2 = 0x7f0903b2;

    public static final int textView_empty_view = 0x7f0903b3;

    public static final int text_alert = 0x7f0903b4;

    public static final int text_app_title = 0x7f0903b5;

    public static final int text_app_version = 0x7f0903b6;

    public static final int text_cat_title = 0x7f0903b7;

    public static final int text_family_drawer = 0x7f0903b8;

    public static final int text_forgot_pass = 0x7f0903b9;

    public static final int text_label_permission = 0x7f0903bd;

    public static final int text_last_time = 0x7f0903be;

    public static final int text_link = 0x7f0903bf;

    public static final int text_location_desc2 = 0x7f0903c0;

    public static final int text_login = 0x7f0903c1;

    public static final int text_msg = 0x7f0903c2;

    public static final int text_name_drawer = 0x7f0903c3;

    public static final int text_not_android_10 = 0x7f0903c4;

    public static final int text_permission_desc = 0x7f0903c5;

    public static final int text_permission_label = 0x7f0903c6;

    public static final int text_permission_note = 0x7f0903c7;

    public static final int text_permission_steps = 0x7f0903c8;

    public static final int text_signup = 0x7f0903c9;

    public static final int text_success = 0x7f0903ca;

    public static final int text_time_title = 0x7f0903cb;

    public static final int text_warning = 0x7f0903cf;

    public static final int timeCardAppLimit = 0x7f0903d7;

    public static final int time_checkin = 0x7f0903d8;

    public static final int time_picker = 0x7f0903d9;

    public static final int title = 0x7f0903da;

    public static final int title_select_time = 0x7f0903dc;

    public static final int title_tabs = 0x7f0903dd;

    public static final int toolbar = 0x7f0903e0;

    public static final int topBar = 0x7f0903e3;

    public static final int touch_image_view = 0x7f0903e5;

    public static final int txtAppName = 0x7f0903f2;

    public static final int txtCustomSummary = 0x7f0903f3;

    public static final int txtDailySummary = 0x7f0903f4;

    public static final int txtFromTime = 0x7f0903f5;

    public static final int txtToTime = 0x7f0903f6;

    public static final int txtUserInfo = 0x7f0903f7;

    public static final int txt_allowed_appName = 0x7f0903f8;

    public static final int txt_appLimit_duration = 0x7f0903f9;

    public static final int txt_app_limit_category = 0x7f0903fa;

    public static final int txt_app_name = 0x7f0903fb;

    public static final int txt_app_time = 0x7f0903fc;

    public static final int txt_applications_label = 0x7f0903fd;

    public static final int txt_bonus_time = 0x7f0903fe;

    public static final int txt_child_name = 0x7f0903ff;

    public static final int txt_delete_desc = 0x7f090400;

    public static final int txt_delete_title = 0x7f090401;

    public static final int txt_downtime_details = 0x7f090402;

    public static final int txt_label_task_bonus = 0x7f090403;

    public static final int txt_label_task_desc = 0x7f090404;

    public static final int txt_label_task_title = 0x7f090405;

    public static final int txt_location_speed = 0x7f090406;

    public static final int txt_need_help = 0x7f090407;

    public static final int txt_note_label = 0x7f090408;

    public static final int txt_permission_desc = 0x7f090409;

    public static final int txt_permission_name = 0x7f09040a;

    public static final int txt_permission_status = 0x7f09040b;

    public static final int txt_request_feature_not_support = 0x7f09040c;

    public static final int txt_request_label = 0x7f09040d;

    public static final int txt_request_status = 0x7f09040e;

    public static final int txt_request_time = 0x7f09040f;

    public static final int txt_rule_id = 0x7f090410;

    public static final int txt_selected_app = 0x7f090411;

    public static final int txt_selected_cat = 0x7f090412;

    public static final int txt_task_feature_not_support = 0x7f090413;

    public static final int txt_task_note_child = 0x7f090414;

    public static final int txt_task_status = 0x7f090415;

    public static final int txt_task_title = 0x7f090416;

    public static final int txt_time_duration = 0x7f090417;

    public static final int txt_warning = 0x7f090418;

    public static final int unread_count = 0x7f09041f;

    public static final int varification_code = 0x7f090422;

    public static final int verify_email = 0x7f090423;

    public static final int view = 0x7f090425;

    public static final int viewPager = 0x7f090426;

    public static final int view_1 = 0x7f090427;

    public static final int view_2 = 0x7f090428;

    public static final int view_3 = 0x7f090429;

    public static final int view_4 = 0x7f09042a;

    public static final int view_5 = 0x7f09042b;

    public static final int view_app = 0x7f09042c;

    public static final int view_details_button = 0x7f09042d;

    public static final int view_divider = 0x7f09042e;

    public static final int view_location = 0x7f09042f;

    public static final int view_pager = 0x7f090432;

    public static final int view_phone = 0x7f090433;

    public static final int weekly_scrollView = 0x7f09043b;

    private id() {}
  }

  public static final class integer {
    public static final int anim_duration_long = 0x7f0a0002;

    public static final int anim_duration_medium = 0x7f0a0003;

    private integer() {}
  }

  public static final class layout {
    public static final int activity_add_geofence = 0x7f0c001c;

    public static final int activity_alert_info = 0x7f0c001d;

    public static final int activity_allow_permission = 0x7f0c001e;

    public static final int activity_app_blocking_feature = 0x7f0c001f;

    public static final int activity_app_usage = 0x7f0c0020;

    public static final int activity_app_usages = 0x7f0c0021;

    public static final int activity_app_usages_new = 0x7f0c0022;

    public static final int activity_blank = 0x7f0c0023;

    public static final int activity_call_detail_new = 0x7f0c0024;

    public static final int activity_call_history = 0x7f0c0025;

    public static final int activity_change_password = 0x7f0c0026;

    public static final int activity_child_home = 0x7f0c0027;

    public static final int activity_child_navigater = 0x7f0c0028;

    public static final int activity_contact_list = 0x7f0c0029;

    public static final int activity_contact_us = 0x7f0c002a;

    public static final int activity_dashboard = 0x7f0c002b;

    public static final int activity_delete_account = 0x7f0c002c;

    public static final int activity_draw_location_path = 0x7f0c002d;

    public static final int activity_empty = 0x7f0c002e;

    public static final int activity_feature_added = 0x7f0c002f;

    public static final int activity_feature_removed = 0x7f0c0030;

    public static final int activity_feature_tab = 0x7f0c0031;

    public static final int activity_geofence_list = 0x7f0c0032;

    public static final int activity_incoming_request_details = 0x7f0c0033;

    public static final int activity_incoming_request_list = 0x7f0c0034;

    public static final int activity_introduction_new = 0x7f0c0035;

    public static final int activity_license_agreement = 0x7f0c0036;

    public static final int activity_location_history = 0x7f0c0037;

    public static final int activity_location_list = 0x7f0c0038;

    public static final int activity_login = 0x7f0c0039;

    public static final int activity_map = 0x7f0c003a;

    public static final int activity_notification_permission = 0x7f0c003b;

    public static final int activity_panic_mode = 0x7f0c003c;

    public static final int activity_permission = 0x7f0c003d;

    public static final int activity_purchase = 0x7f0c003e;

    public static final int activity_select_profile = 0x7f0c003f;

    public static final int activity_setting = 0x7f0c0040;

    public static final int activity_sf_feature = 0x7f0c0041;

    public static final int activity_show_permission = 0x7f0c0042;

    public static final int activity_sms_history = 0x7f0c0043;

    public static final int activity_task_list = 0x7f0c0044;

    public static final int activity_usage_permission = 0x7f0c0045;

    public static final int adduser = 0x7f0c0046;

    public static final int alert_registered = 0x7f0c0047;

    public static final int appusage_filter = 0x7f0c0048;

    public static final int child_name_dialog = 0x7f0c0049;

    public static final int child_navigater_slide1 = 0x7f0c004a;

    public static final int child_navigater_slide2 = 0x7f0c004b;

    public static final int coach_mark_geofence = 0x7f0c004c;

    public static final int drawer_list_item = 0x7f0c005d;

    public static final int email_verify_alert = 0x7f0c005e;

    public static final int features_grid_item = 0x7f0c0060;

    public static final int features_grid_view = 0x7f0c0061;

    public static final int fragment_appblock_always_allowed = 0x7f0c0062;

    public static final int fragment_appblock_app_limit = 0x7f0c0063;

    public static final int fragment_appblock_downtime = 0x7f0c0064;

    public static final int fragment_daily_app_usages = 0x7f0c0065;

    public static final int fragment_dashboard = 0x7f0c0066;

    public static final int fragment_home_sos = 0x7f0c0067;

    public static final int fragment_location_list = 0x7f0c0068;

    public static final int fragment_map = 0x7f0c0069;

    public static final int fragment_monthly_app_usages = 0x7f0c006a;

    public static final int fragment_request_details = 0x7f0c006b;

    public static final int fragment_request_list = 0x7f0c006c;

    public static final int fragment_task_list = 0x7f0c006d;

    public static final int fragment_task_view_edit = 0x7f0c006e;

    public static final int fragment_weekly_app_usages = 0x7f0c006f;

    public static final int item_alpha = 0x7f0c0073;

    public static final int item_applimit_custom_time = 0x7f0c0074;

    public static final int item_custom_always_allowed_app = 0x7f0c0075;

    public static final int item_custom_app_limit_rules = 0x7f0c0076;

    public static final int item_custom_applimit_applications = 0x7f0c0077;

    public static final int item_custom_applimit_category = 0x7f0c0078;

    public static final int item_custom_location_service = 0x7f0c0079;

    public static final int item_downtime_custom_selection = 0x7f0c007a;

    public static final int item_incoming_requests_layout = 0x7f0c007b;

    public static final int item_layout_task_list = 0x7f0c007c;

    public static final int item_permissions_preview = 0x7f0c007d;

    public static final int item_permissions_preview_child = 0x7f0c007e;

    public static final int item_time_selector = 0x7f0c007f;

    public static final int layout_custom_apps = 0x7f0c0080;

    public static final int layout_custom_daytime_selection = 0x7f0c0081;

    public static final int layout_incoming_requests = 0x7f0c0082;

    public static final int layout_notification_appblock = 0x7f0c0083;

    public static final int layout_permission_confirmation = 0x7f0c0084;

    public static final int listitem_app_header_panel = 0x7f0c0085;

    public static final int listitem_appusage = 0x7f0c0086;

    public static final int listitem_appusage_item = 0x7f0c0087;

    public static final int listitem_appusage_new = 0x7f0c0088;

    public static final int listitem_call_new = 0x7f0c0089;

    public static final int listitem_calllog_adapter_new = 0x7f0c008a;

    public static final int listitem_contact = 0x7f0c008b;

    public static final int listitem_geofence = 0x7f0c008c;

    public static final int listitem_header_panel_new = 0x7f0c008d;

    public static final int listitem_location_new = 0x7f0c008e;

    public static final int location_history_item = 0x7f0c008f;

    public static final int login = 0x7f0c0090;

    public static final int marker_info_view = 0x7f0c0096;

    public static final int nav_header_sf_feature = 0x7f0c00c5;

    public static final int pattern_lock_activity = 0x7f0c00d5;

    public static final int pl_base_pattern_activity = 0x7f0c00d6;

    public static final int sos_screen = 0x7f0c00f2;

    public static final int tool_bar = 0x7f0c00f4;

    public static final int view_center_toggle_button = 0x7f0c00fc;

    public static final int view_images = 0x7f0c00fd;

    public static final int view_left_toggle_button = 0x7f0c00fe;

    public static final int view_multi_state_toggle_button = 0x7f0c00ff;

    public static final int view_right_toggle_button = 0x7f0c0100;

    public static final int view_single_toggle_button = 0x7f0c0101;

    public static final int welcome = 0x7f0c0102;

    private layout() {}
  }

  public static final class menu {
    public static final int appusage_menu = 0x7f0e0000;

    public static final int bottom_nav_menu = 0x7f0e0001;

    public static final int call_menu = 0x7f0e0002;

    public static final int contact_menu = 0x7f0e0003;

    public static final int draw_location_path = 0x7f0e0004;

    public static final int edit_child_name = 0x7f0e0005;

    public static final int geofence_info_menu = 0x7f0e0006;

    public static final int menu_child_setting = 0x7f0e0007;

    public static final int menu_incoming_requests = 0x7f0e0008;

    public static final int menu_settings = 0x7f0e0009;

    public static final int menu_task_activity = 0x7f0e000a;

    public static final int panic_menu = 0x7f0e000b;

    public static final int permission_info_menu = 0x7f0e000c;

    public static final int search_menu = 0x7f0e000d;

    public static final int setting_menu = 0x7f0e000e;

    private menu() {}
  }

  public static final class mipmap {
    public static final int ic_launcher = 0x7f0f0000;

    public static final int ic_launcher_foreground = 0x7f0f0001;

    public static final int ic_launcher_round = 0x7f0f0002;

    private mipmap() {}
  }

  public static final class string {
    public static final int Allowed = 0x7f120000;

    public static final int accessibility = 0x7f120022;

    public static final int accessibility_service_description = 0x7f120023;

    public static final int accuracy_within = 0x7f120024;

    public static final int acquiring_log_progress_dialog_message = 0x7f120025;

    public static final int action_dashboard = 0x7f120026;

    public static final int action_settings = 0x7f120027;

    public static final int action_undone = 0x7f120028;

    public static final int activity_app_block = 0x7f120029;

    public static final int add_child_dec = 0x7f12002a;

    public static final int add_child_title = 0x7f12002b;

    public static final int add_delete = 0x7f12002c;

    public static final int add_from_installed_list = 0x7f12002d;

    public static final int add_geofence = 0x7f12002e;

    public static final int add_geofence_msg = 0x7f12002f;

    public static final int add_geofence_title = 0x7f120030;

    public static final int add_limit_now_text = 0x7f120031;

    public static final int add_new_limit = 0x7f120032;

    public static final int add_new_task = 0x7f120033;

    public static final int add_subject = 0x7f120034;

    public static final int add_to_allowed_always = 0x7f120035;

    public static final int added_to_always_allowed_child = 0x7f120036;

    public static final int added_to_always_allowed_parent = 0x7f120037;

    public static final int address_not_found = 0x7f120038;

    public static final int admin_active_title = 0x7f120039;

    public static final int admin_desc = 0x7f12003a;

    public static final int admin_disable = 0x7f12003b;

    public static final int admin_disale_request = 0x7f12003c;

    public static final int admin_enable = 0x7f12003d;

    public static final int admin_pass_change = 0x7f12003e;

    public static final int admin_title = 0x7f12003f;

    public static final int advanced_settings = 0x7f120040;

    public static final int alert_message = 0x7f120041;

    public static final int alert_ring = 0x7f120042;

    public static final int alert_ring_msg = 0x7f120043;

    public static final int alert_ring_title = 0x7f120044;

    public static final int all = 0x7f120045;

    public static final int all_cat_title = 0x7f120046;

    public static final int all_field_required = 0x7f120047;

    public static final int all_location = 0x7f120048;

    public static final int allow = 0x7f120049;

    public static final int allow_now = 0x7f12004a;

    public static final int allow_permission_from_settings = 0x7f12004b;

    public static final int allowed = 0x7f12004c;

    public static final int already_allowed_permission_msg = 0x7f12004d;

    public static final int already_allowed_permission_title = 0x7f12004e;

    public static final int already_requested_for_app = 0x7f12004f;

    public static final int already_responded_for_app = 0x7f120050;

    public static final int alwaysAllowed = 0x7f120051;

    public static final int alwaysAllowed_introduction = 0x7f120052;

    public static final int always_allowed_apps = 0x7f120053;

    public static final int android = 0x7f120054;

    public static final int appLimit = 0x7f120056;

    public static final int appLimit_introduction = 0x7f120057;

    public static final int app_language = 0x7f120058;

    public static final int app_limit_instruction_txt = 0x7f120059;

    public static final int app_name = 0x7f12005a;

    public static final int app_notification = 0x7f12005b;

    public static final int app_notification_title = 0x7f12005c;

    public static final int app_others_selected = 0x7f12005d;

    public static final int app_share_des = 0x7f12005e;

    public static final int app_title = 0x7f12005f;

    public static final int app_usage_desc = 0x7f120060;

    public static final int app_usage_summary = 0x7f120061;

    public static final int app_usage_title = 0x7f120062;

    public static final int app_usages = 0x7f120063;

    public static final int applications = 0x7f120065;

    public static final int approve = 0x7f120066;

    public static final int approved = 0x7f120067;

    public static final int apps = 0x7f120068;

    public static final int ask_parents = 0x7f120069;

    public static final int assigned = 0x7f12006a;

    public static final int attach_logs = 0x7f12006b;

    public static final int be_careful = 0x7f12006c;

    public static final int blocked_app_appLimit = 0x7f12006d;

    public static final int blocked_app_downTime = 0x7f12006e;

    public static final int blokedcall_msg = 0x7f12006f;

    public static final int bonus_time = 0x7f120070;

    public static final int call_details = 0x7f120077;

    public static final int call_summary = 0x7f12007f;

    public static final int calllogs = 0x7f120080;

    public static final int calls = 0x7f120081;

    public static final int cancel = 0x7f120082;

    public static final int cannot_send_request = 0x7f120083;

    public static final int cat_art_and_design = 0x7f120084;

    public static final int cat_augmented_reality = 0x7f120085;

    public static final int cat_auto_and_vehicles = 0x7f120086;

    public static final int cat_beauty = 0x7f120087;

    public static final int cat_books_and_references = 0x7f120088;

    public static final int cat_business = 0x7f120089;

    public static final int cat_comics = 0x7f12008a;

    public static final int cat_communication = 0x7f12008b;

    public static final int cat_dating = 0x7f12008c;

    public static final int cat_daydream = 0x7f12008d;

    public static final int cat_education = 0x7f12008e;

    public static final int cat_entertainment = 0x7f12008f;

    public static final int cat_events = 0x7f120090;

    public static final int cat_finance = 0x7f120091;

    public static final int cat_food_and_drink = 0x7f120092;

    public static final int cat_health_and_fitness = 0x7f120093;

    public static final int cat_house_and_home = 0x7f120094;

    public static final int cat_libraries_and_demo = 0x7f120095;

    public static final int cat_lifestyle = 0x7f120096;

    public static final int cat_maps_and_navigation = 0x7f120097;

    public static final int cat_medical = 0x7f120098;

    public static final int cat_music_and_audio = 0x7f120099;

    public static final int cat_news_and_magazines = 0x7f12009a;

    public static final int cat_parenting = 0x7f12009b;

    public static final int cat_personalization = 0x7f12009c;

    public static final int cat_photography = 0x7f12009d;

    public static final int cat_productivity = 0x7f12009e;

    public static final int cat_shopping = 0x7f12009f;

    public static final int cat_social = 0x7f1200a0;

    public static final int cat_sports = 0x7f1200a1;

    public static final int cat_tools = 0x7f1200a2;

    public static final int cat_travel_and_local = 0x7f1200a3;

    public static final int cat_video_player_and_editors = 0x7f1200a4;

    public static final int cat_wear_os_by_google = 0x7f1200a5;

    public static final int cat_weather = 0x7f1200a6;

    public static final int category = 0x7f1200a7;

    public static final int cell_data = 0x7f1200a8;

    public static final int cellnumber = 0x7f1200a9;

    public static final int center = 0x7f1200aa;

    public static final int change_friendly_name = 0x7f1200ab;

    public static final int change_pass_title = 0x7f1200ac;

    public static final int change_password = 0x7f1200ad;

    public static final int check_use_now_feature = 0x7f1200b1;

    public static final int child = 0x7f1200b2;

    public static final int child_attachment = 0x7f1200b3;

    public static final int child_completed_task_msg = 0x7f1200b4;

    public static final int child_not_found = 0x7f1200b5;

    public static final int choose_from_gallery = 0x7f1200b6;

    public static final int chooser_title = 0x7f1200b7;

    public static final int click_on_already_user = 0x7f1200b9;

    public static final int click_on_login = 0x7f1200ba;

    public static final int close = 0x7f1200bb;

    public static final int com_google_firebase_crashlytics_mapping_file_id = 0x7f1200bc;

    public static final int configure_permission = 0x7f1200cf;

    public static final int configure_permission_later = 0x7f1200d0;

    public static final int configured_permissions = 0x7f1200d1;

    public static final int confirm_delete = 0x7f1200d2;

    public static final int confirm_move_fwd_msg = 0x7f1200d3;

    public static final int confirm_password_hint = 0x7f1200d4;

    public static final int confirm_pattern_title = 0x7f1200d5;

    public static final int confirm_save = 0x7f1200d6;

    public static final int confirm_save_rule = 0x7f1200d7;

    public static final int confirm_save_settings = 0x7f1200d8;

    public static final int confirmpass_not_match = 0x7f1200d9;

    public static final int conform_login_Email = 0x7f1200da;

    public static final int conform_password = 0x7f1200db;

    public static final int contact_list = 0x7f1200dc;

    public static final int contact_us = 0x7f1200dd;

    public static final int contacts = 0x7f1200de;

    public static final int continues = 0x7f1200df;

    public static final int crash_toast_text = 0x7f1200e1;

    public static final int create_new_limit = 0x7f1200e2;

    public static final int current_pass_not_match = 0x7f1200e3;

    public static final int currentpass_newpass_same = 0x7f1200e4;

    public static final int custom = 0x7f1200e5;

    public static final int customized = 0x7f1200e6;

    public static final int daily = 0x7f1200e7;

    public static final int daily_app_usages = 0x7f1200e8;

    public static final int data_usage = 0x7f1200e9;

    public static final int day_ago = 0x7f1200ea;

    public static final int days = 0x7f1200eb;

    public static final int days_ago = 0x7f1200ec;

    public static final int decline = 0x7f1200ed;

    public static final int declined = 0x7f1200ee;

    public static final int default_web_client_id = 0x7f1200ef;

    public static final int delete = 0x7f1200f0;

    public static final int delete_account = 0x7f1200f1;

    public static final int delete_geofence = 0x7f1200f2;

    public static final int delete_limit_msg = 0x7f1200f3;

    public static final int delete_limit_title = 0x7f1200f4;

    public static final int delete_task_msg = 0x7f1200f5;

    public static final int delete_task_title = 0x7f1200f6;

    public static final int deleted_successfully = 0x7f1200f7;

    public static final int desc_camera_prominent_disclosure = 0x7f1200f8;

    public static final int desc_contacts_1 = 0x7f1200f9;

    public static final int desc_contacts_2 = 0x7f1200fa;

    public static final int desc_contacts_3 = 0x7f1200fb;

    public static final int desc_contacts_4 = 0x7f1200fc;

    public static final int desc_device_admin = 0x7f1200fd;

    public static final int desc_device_admin_updated = 0x7f1200fe;

    public static final int desc_draw_apps_1 = 0x7f1200ff;

    public static final int desc_location_1 = 0x7f120100;

    public static final int desc_location_2 = 0x7f120101;

    public static final int desc_location_note = 0x7f120102;

    public static final int desc_location_updated = 0x7f120103;

    public static final int desc_usage_2 = 0x7f120104;

    public static final int desc_usage_3 = 0x7f120105;

    public static final int describe_problem = 0x7f120106;

    public static final int deselect_all = 0x7f120108;

    public static final int details = 0x7f12010a;

    public static final int device_admin = 0x7f12010b;

    public static final int device_id = 0x7f12010c;

    public static final int device_info = 0x7f12010d;

    public static final int device_info_fmt = 0x7f12010e;

    public static final int device_status = 0x7f12010f;

    public static final int dialog_please_wait = 0x7f120110;

    public static final int dialog_processing = 0x7f120111;

    public static final int dialog_regesting_title = 0x7f120112;

    public static final int dialog_uploading_image = 0x7f120113;

    public static final int dialog_userinfo_regesting_title = 0x7f120114;

    public static final int discard_msg = 0x7f120115;

    public static final int done = 0x7f120116;

    public static final int dont_ask_again = 0x7f120117;

    public static final int downTime = 0x7f120118;

    public static final int downtime_details = 0x7f120119;

    public static final int downtime_introduction = 0x7f12011a;

    public static final int draw_app_desc = 0x7f12011b;

    public static final int draw_apps = 0x7f12011c;

    public static final int draw_location_path = 0x7f12011d;

    public static final int duration = 0x7f12011e;

    public static final int edit = 0x7f12011f;

    public static final int edit_geofence = 0x7f120120;

    public static final int email_conform_msg = 0x7f120121;

    public static final int email_conform_title = 0x7f120122;

    public static final int email_not_verified = 0x7f120123;

    public static final int email_ud_not_verified = 0x7f120124;

    public static final int email_varification_msg = 0x7f120125;

    public static final int empty = 0x7f120126;

    public static final int empty_geofence = 0x7f120127;

    public static final int empty_geofence_link = 0x7f120128;

    public static final int enable = 0x7f120129;

    public static final int enable_draw_over_apps = 0x7f12012a;

    public static final int enable_gps_msg = 0x7f12012b;

    public static final int enable_location_permission = 0x7f12012c;

    public static final int enable_location_service = 0x7f12012d;

    public static final int enable_permission_accessibility_msg = 0x7f12012e;

    public static final int enable_permission_device_admin_msg = 0x7f12012f;

    public static final int enable_permission_draw_apps_msg = 0x7f120130;

    public static final int enable_permission_msg = 0x7f120131;

    public static final int enable_permission_title = 0x7f120132;

    public static final int enable_permission_usage_msg = 0x7f120133;

    public static final int enable_usage_access = 0x7f120134;

    public static final int end_date = 0x7f120135;

    public static final int enter_child_new_name = 0x7f120136;

    public static final int enter_geofence_name = 0x7f120137;

    public static final int enter_valid_end_time = 0x7f120138;

    public static final int enter_valid_start_time = 0x7f120139;

    public static final int enter_varification_code = 0x7f12013a;

    public static final int enter_your_account_information = 0x7f12013b;

    public static final int error_blank_pass = 0x7f12013d;

    public static final int error_email_not_match = 0x7f12013e;

    public static final int error_invalid_email = 0x7f120140;

    public static final int error_invalid_user = 0x7f120141;

    public static final int error_pass_not_match = 0x7f120142;

    public static final int error_uploading_image = 0x7f120143;

    public static final int eula_accept = 0x7f120144;

    public static final int eula_refuse = 0x7f120145;

    public static final int eula_title = 0x7f120146;

    public static final int every = 0x7f120147;

    public static final int everyday = 0x7f120148;

    public static final int everyday_mail_notification = 0x7f120149;

    public static final int exit = 0x7f12014a;

    public static final int fail = 0x7f12014f;

    public static final int fail_error = 0x7f120150;

    public static final int failed_adding_geofence = 0x7f120151;

    public static final int failed_preview = 0x7f120152;

    public static final int failed_save_settings = 0x7f120153;

    public static final int failed_to_get_log_message = 0x7f120154;

    public static final int failed_update_settings = 0x7f120155;

    public static final int features = 0x7f120157;

    public static final int featuresalertmsg = 0x7f120158;

    public static final int fifteen_min = 0x7f120159;

    public static final int filter = 0x7f12015a;

    public static final int filter_time = 0x7f12015b;

    public static final int filter_usage = 0x7f12015c;

    public static final int firebase_database_url = 0x7f12015d;

    public static final int five_min = 0x7f12015e;

    public static final int follow_us = 0x7f12015f;

    public static final int forgot_pass = 0x7f120160;

    public static final int forgot_pass_u = 0x7f120161;

    public static final int from = 0x7f120162;

    public static final int game = 0x7f120163;

    public static final int gcm_defaultSenderId = 0x7f120164;

    public static final int geofence = 0x7f120165;

    public static final int google_api_key = 0x7f120166;

    public static final int google_app_id = 0x7f120167;

    public static final int google_calllog_policy = 0x7f120168;

    public static final int google_crash_reporting_api_key = 0x7f120169;

    public static final int google_maps_key = 0x7f12016a;

    public static final int google_policy_link = 0x7f12016b;

    public static final int google_policy_text = 0x7f12016c;

    public static final int google_sms_policy = 0x7f12016d;

    public static final int google_storage_bucket = 0x7f12016e;

    public static final int got_it = 0x7f12016f;

    public static final int goto_setting = 0x7f120170;

    public static final int gps = 0x7f120171;

    public static final int gps_distance_interval = 0x7f120172;

    public static final int gps_scan_interval = 0x7f120173;

    public static final int gpsdistanceintervalmsg = 0x7f120174;

    public static final int gpsscanintervalmsg = 0x7f120175;

    public static final int great_lets_explore = 0x7f120176;

    public static final int hello = 0x7f120177;

    public static final int hint_msg_enter_description = 0x7f120179;

    public static final int hint_msg_enter_title = 0x7f12017a;

    public static final int hint_no_incoming_requests = 0x7f12017b;

    public static final int hint_no_tasks_child = 0x7f12017c;

    public static final int hint_no_tasks_parent = 0x7f12017d;

    public static final int home = 0x7f12017e;

    public static final int hour_ago = 0x7f12017f;

    public static final int hours_ago = 0x7f120180;

    public static final int hrs = 0x7f120181;

    public static final int image_not_found = 0x7f120183;

    public static final int imsi_number = 0x7f120184;

    public static final int incoming_msg = 0x7f120185;

    public static final int incoming_request = 0x7f120186;

    public static final int incoming_request_details = 0x7f120187;

    public static final int incorrect_password = 0x7f120188;

    public static final int individual_feature = 0x7f120189;

    public static final int input_error = 0x7f12018a;

    public static final int inside_geoplace = 0x7f12018b;

    public static final int install_app = 0x7f12018c;

    public static final int install_app_des = 0x7f12018d;

    public static final int installed = 0x7f12018e;

    public static final int installed_apps = 0x7f12018f;

    public static final int instant_mail_notification = 0x7f120190;

    public static final int intro_note = 0x7f120191;

    public static final int invalid = 0x7f120192;

    public static final int invalid_time = 0x7f120193;

    public static final int just_now = 0x7f120195;

    public static final int km_per_hour = 0x7f120196;

    public static final int label_accessibility = 0x7f120197;

    public static final int label_app_usage = 0x7f120198;

    public static final int label_camera_prominent_disclosure = 0x7f120199;

    public static final int label_contact_permission = 0x7f12019a;

    public static final int label_device_admin = 0x7f12019b;

    public static final int label_draw_apps = 0x7f12019c;

    public static final int label_location_permission = 0x7f12019d;

    public static final int label_location_permission_disclosure = 0x7f12019e;

    public static final int label_notification_permission = 0x7f12019f;

    public static final int last_event = 0x7f1201a0;

    public static final int later = 0x7f1201a1;

    public static final int latitude = 0x7f1201a2;

    public static final int left = 0x7f1201a3;

    public static final int license_agreement = 0x7f1201a4;

    public static final int light = 0x7f1201a5;

    public static final int list_history = 0x7f1201a6;

    public static final int loading = 0x7f1201a7;

    public static final int loading_address = 0x7f1201a8;

    public static final int location_history = 0x7f1201a9;

    public static final int location_prominent_disclosure = 0x7f1201aa;

    public static final int location_service_disable = 0x7f1201ab;

    public static final int location_summary = 0x7f1201ac;

    public static final int locations = 0x7f1201ad;

    public static final int log_in = 0x7f1201ae;

    public static final int login = 0x7f1201af;

    public static final int login_Email = 0x7f1201b0;

    public static final int login_Email_hint = 0x7f1201b1;

    public static final int login_again = 0x7f1201b2;

    public static final int login_device_name = 0x7f1201b3;

    public static final int login_fail = 0x7f1201b4;

    public static final int login_msg = 0x7f1201b5;

    public static final int login_reg_email_hint = 0x7f1201b6;

    public static final int login_reg_success = 0x7f1201b7;

    public static final int login_registeredpassword_hint = 0x7f1201b8;

    public static final int login_title = 0x7f1201b9;

    public static final int logout = 0x7f1201ba;

    public static final int logout_message = 0x7f1201bb;

    public static final int logout_success = 0x7f1201bc;

    public static final int longitide = 0x7f1201bd;

    public static final int main_title = 0x7f1201ce;

    public static final int manipulate_permission_msg = 0x7f1201cf;

    public static final int manipulate_permission_msg_child = 0x7f1201d0;

    public static final int manipulate_permission_title = 0x7f1201d1;

    public static final int manipulate_permission_title_child = 0x7f1201d2;

    public static final int map_history = 0x7f1201d3;

    public static final int match_not_found = 0x7f1201d4;

    public static final int may_be_later = 0x7f1201eb;

    public static final int me = 0x7f1201ec;

    public static final int menu = 0x7f1201ed;

    public static final int message_add_app_to_screen_time = 0x7f1201ee;

    public static final int message_subject = 0x7f1201ef;

    public static final int message_time_not_allowed = 0x7f1201f0;

    public static final int messages = 0x7f1201f1;

    public static final int meters = 0x7f1201f2;

    public static final int mins = 0x7f1201f3;

    public static final int minute_ago = 0x7f1201f4;

    public static final int minutes_ago = 0x7f1201f5;

    public static final int missedcall_msg = 0x7f1201f6;

    public static final int missing_configure_permission = 0x7f1201f7;

    public static final int model = 0x7f1201f8;

    public static final int monitoring_period = 0x7f1201f9;

    public static final int monthly = 0x7f1201fa;

    public static final int monthly_app_usages = 0x7f1201fb;

    public static final int msg_use_now = 0x7f1201fc;

    public static final int navigation_drawer_close = 0x7f12023d;

    public static final int navigation_drawer_open = 0x7f12023e;

    public static final int need_help = 0x7f12023f;

    public static final int new_password_hint = 0x7f120240;

    public static final int new_state = 0x7f120241;

    public static final int next = 0x7f120242;

    public static final int no = 0x7f120243;

    public static final int no_app_summary_found = 0x7f120244;

    public static final int no_app_usage = 0x7f120245;

    public static final int no_application_found = 0x7f120246;

    public static final int no_call = 0x7f120247;

    public static final int no_call_summary_found = 0x7f120248;

    public static final int no_contact = 0x7f120249;

    public static final int no_contact_permission = 0x7f12024a;

    public static final int no_incoming_requests = 0x7f12024b;

    public static final int no_internet_conn_message_dialog = 0x7f12024c;

    public static final int no_internet_conn_title_dialog = 0x7f12024d;

    public static final int no_items_found = 0x7f12024e;

    public static final int no_location = 0x7f12024f;

    public static final int no_location_history_for_day = 0x7f120250;

    public static final int no_location_permission = 0x7f120251;

    public static final int no_messages = 0x7f120252;

    public static final int no_sms_summary_found = 0x7f120253;

    public static final int no_task = 0x7f120254;

    public static final int no_thanks = 0x7f120255;

    public static final int not_opening_dialog_box = 0x7f120256;

    public static final int not_reviewed_requst_by_parent = 0x7f120257;

    public static final int not_reviewed_requst_by_you = 0x7f120258;

    public static final int noti_request_child_approved_msg = 0x7f12025a;

    public static final int noti_request_child_approved_title = 0x7f12025b;

    public static final int noti_request_child_declined_msg = 0x7f12025c;

    public static final int noti_request_child_declined_title = 0x7f12025d;

    public static final int noti_request_child_submitted_msg = 0x7f12025e;

    public static final int noti_request_child_used_msg = 0x7f12025f;

    public static final int noti_request_child_used_title = 0x7f120260;

    public static final int noti_request_child_using_msg = 0x7f120261;

    public static final int noti_request_child_using_title = 0x7f120262;

    public static final int noti_request_delete_msg = 0x7f120263;

    public static final int noti_request_delete_title = 0x7f120264;

    public static final int noti_request_parent_msg = 0x7f120265;

    public static final int noti_request_parent_title = 0x7f120266;

    public static final int noti_task_added_parent_msg = 0x7f120267;

    public static final int noti_task_added_parent_title = 0x7f120268;

    public static final int noti_task_child_submitted_title = 0x7f120269;

    public static final int noti_task_child_used_msg = 0x7f12026a;

    public static final int noti_task_child_used_title = 0x7f12026b;

    public static final int noti_task_child_using_msg = 0x7f12026c;

    public static final int noti_task_child_using_title = 0x7f12026d;

    public static final int noti_task_declined_parent_msg = 0x7f12026e;

    public static final int noti_task_declined_parent_title = 0x7f12026f;

    public static final int noti_task_delete_msg = 0x7f120270;

    public static final int noti_task_delete_title = 0x7f120271;

    public static final int noti_task_parent_approved_msg = 0x7f120272;

    public static final int noti_task_parent_approved_title = 0x7f120273;

    public static final int noti_task_parent_msg = 0x7f120274;

    public static final int noti_task_parent_title = 0x7f120275;

    public static final int notification = 0x7f120276;

    public static final int notification_permission_desc = 0x7f120277;

    public static final int notification_tone = 0x7f120278;

    public static final int off = 0x7f120279;

    public static final int ok = 0x7f12027a;

    public static final int old_password_hint = 0x7f12027b;

    public static final int on = 0x7f12027c;

    public static final int once_only = 0x7f12027d;

    public static final int operator = 0x7f12027e;

    public static final int os_version = 0x7f12027f;

    public static final int others = 0x7f120280;

    public static final int outgoing_msg = 0x7f120281;

    public static final int panic_alert = 0x7f120282;

    public static final int panic_alert_sent_successfully = 0x7f120283;

    public static final int panic_by = 0x7f120284;

    public static final int parent = 0x7f120285;

    public static final int parent_attachment = 0x7f120286;

    public static final int password = 0x7f120287;

    public static final int pattern_cleared = 0x7f12028d;

    public static final int pattern_lock_title = 0x7f12028e;

    public static final int pattern_reset = 0x7f12028f;

    public static final int permanent_deletion = 0x7f120290;

    public static final int permanent_deletion_desc = 0x7f120291;

    public static final int permission_app_usage = 0x7f120292;

    public static final int permission_contact = 0x7f120293;

    public static final int permission_location = 0x7f120294;

    public static final int permission_location_desc = 0x7f120295;

    public static final int permission_location_note = 0x7f120296;

    public static final int permission_notification = 0x7f120297;

    public static final int permission_phone = 0x7f120298;

    public static final int permission_request = 0x7f120299;

    public static final int permission_request_desc_1 = 0x7f12029a;

    public static final int permission_request_desc_2 = 0x7f12029b;

    public static final int permission_request_desc_3 = 0x7f12029c;

    public static final int permission_storage = 0x7f12029d;

    public static final int permissions = 0x7f12029e;

    public static final int phone = 0x7f12029f;

    public static final int phone_package = 0x7f1202a0;

    public static final int pick_date = 0x7f1202a1;

    public static final int pl_access_pattern_area = 0x7f1202a2;

    public static final int pl_access_pattern_cell_added = 0x7f1202a3;

    public static final int pl_access_pattern_cell_added_verbose = 0x7f1202a4;

    public static final int pl_access_pattern_cleared = 0x7f1202a5;

    public static final int pl_access_pattern_detected = 0x7f1202a6;

    public static final int pl_access_pattern_start = 0x7f1202a7;

    public static final int pl_cancel = 0x7f1202a8;

    public static final int pl_confirm = 0x7f1202a9;

    public static final int pl_confirm_pattern = 0x7f1202aa;

    public static final int pl_continue = 0x7f1202ab;

    public static final int pl_draw_pattern = 0x7f1202ac;

    public static final int pl_draw_pattern_to_unlock = 0x7f1202ad;

    public static final int pl_forgot_pattern = 0x7f1202ae;

    public static final int pl_pattern_confirmed = 0x7f1202af;

    public static final int pl_pattern_recorded = 0x7f1202b0;

    public static final int pl_pattern_too_short = 0x7f1202b1;

    public static final int pl_recording_pattern = 0x7f1202b2;

    public static final int pl_redraw = 0x7f1202b3;

    public static final int pl_wrong_pattern = 0x7f1202b4;

    public static final int place = 0x7f1202b5;

    public static final int please_choose_profiletype = 0x7f1202be;

    public static final int pref_dialog_message_clear_pattern = 0x7f1202bf;

    public static final int pref_summary_pattern_visible_off = 0x7f1202c0;

    public static final int pref_summary_pattern_visible_on = 0x7f1202c1;

    public static final int pref_summary_set_pattern_has = 0x7f1202c2;

    public static final int pref_summary_set_pattern_none = 0x7f1202c3;

    public static final int pref_title_clear_pattern = 0x7f1202c4;

    public static final int pref_title_pattern_lock = 0x7f1202c5;

    public static final int pref_title_pattern_visible = 0x7f1202c6;

    public static final int pref_title_set_pattern = 0x7f1202c7;

    public static final int previous = 0x7f1202c9;

    public static final int privacy_intro_note = 0x7f1202ca;

    public static final int privacy_policy = 0x7f1202cb;

    public static final int privacy_policy_eula = 0x7f1202cc;

    public static final int privacy_policy_title = 0x7f1202cd;

    public static final int proceed_and_save = 0x7f1202ce;

    public static final int project_id = 0x7f1202cf;

    public static final int range = 0x7f1202d0;

    public static final int rate_app_dialog_msg = 0x7f1202d1;

    public static final int rate_app_dialog_title = 0x7f1202d2;

    public static final int rate_now = 0x7f1202d3;

    public static final int rating = 0x7f1202d4;

    public static final int reached_at_point = 0x7f1202d5;

    public static final int read_faq_first = 0x7f1202d6;

    public static final int refreshed_list = 0x7f1202d7;

    public static final int reg_success = 0x7f1202d8;

    public static final int register = 0x7f1202d9;

    public static final int register_firstname = 0x7f1202da;

    public static final int register_lastname = 0x7f1202db;

    public static final int register_name = 0x7f1202dc;

    public static final int register_title = 0x7f1202dd;

    public static final int rejectedcall_msg = 0x7f1202de;

    public static final int repeat_every = 0x7f1202df;

    public static final int report = 0x7f1202e0;

    public static final int request = 0x7f1202e1;

    public static final int request_allowed_by_you = 0x7f1202e2;

    public static final int request_declined_by_parent = 0x7f1202e3;

    public static final int request_declined_by_you = 0x7f1202e4;

    public static final int request_feature_not_supported = 0x7f1202e5;

    public static final int request_note = 0x7f1202e6;

    public static final int request_sent = 0x7f1202e7;

    public static final int requested = 0x7f1202e8;

    public static final int requested_on = 0x7f1202e9;

    public static final int required_all_field = 0x7f1202ea;

    public static final int required_permission = 0x7f1202eb;

    public static final int required_permission_msg = 0x7f1202ec;

    public static final int reset = 0x7f1202ed;

    public static final int reset_image = 0x7f1202ee;

    public static final int reset_pattern_message = 0x7f1202ef;

    public static final int reset_pattern_title = 0x7f1202f0;

    public static final int reward_time = 0x7f1202f1;

    public static final int right = 0x7f1202f2;

    public static final int rule = 0x7f1202f3;

    public static final int same_start_end_time = 0x7f1202f4;

    public static final int save = 0x7f1202f5;

    public static final int screenTime = 0x7f1202f6;

    public static final int screenTime_introduction = 0x7f1202f7;

    public static final int search_go = 0x7f1202f8;

    public static final int search_hint_txt = 0x7f1202f9;

    public static final int select_all = 0x7f1202fe;

    public static final int select_applications = 0x7f1202ff;

    public static final int select_category = 0x7f120300;

    public static final int select_custom_apps = 0x7f120301;

    public static final int select_days = 0x7f120302;

    public static final int select_duration = 0x7f120303;

    public static final int select_end_date = 0x7f120304;

    public static final int select_filter = 0x7f120305;

    public static final int select_image = 0x7f120306;

    public static final int select_location = 0x7f120307;

    public static final int select_month = 0x7f120308;

    public static final int select_notification_tone = 0x7f120309;

    public static final int select_parent_message = 0x7f12030a;

    public static final int select_profile = 0x7f12030b;

    public static final int select_radius = 0x7f12030c;

    public static final int select_time = 0x7f12030d;

    public static final int select_time_duration = 0x7f12030e;

    public static final int selected_image = 0x7f12030f;

    public static final int send = 0x7f120310;

    public static final int server_error = 0x7f120311;

    public static final int set_pattern_title = 0x7f120312;

    public static final int setting_navigation = 0x7f120313;

    public static final int setting_not_update = 0x7f120314;

    public static final int settings_stored_already = 0x7f120315;

    public static final int share_app = 0x7f120316;

    public static final int show_calls_notification = 0x7f120317;

    public static final int show_location_notification = 0x7f120318;

    public static final int show_permission_info = 0x7f120319;

    public static final int sign_up = 0x7f12031c;

    public static final int sign_up_msg = 0x7f12031d;

    public static final int signing_title = 0x7f12031e;

    public static final int skip = 0x7f12031f;

    public static final int sms_summary = 0x7f120320;

    public static final int some_features_added = 0x7f120321;

    public static final int some_features_removed = 0x7f120322;

    public static final int sos_disable = 0x7f120323;

    public static final int start = 0x7f120324;

    public static final int start_date = 0x7f120325;

    public static final int status = 0x7f120326;

    public static final int steps_allow_draw_app = 0x7f120328;

    public static final int steps_allow_draw_apps = 0x7f120329;

    public static final int steps_enable_settings = 0x7f12032a;

    public static final int stop_ring = 0x7f12032b;

    public static final int submit = 0x7f12032c;

    public static final int submitted = 0x7f12032d;

    public static final int submitted_response = 0x7f12032e;

    public static final int success_save_settings = 0x7f12032f;

    public static final int successfully = 0x7f120330;

    public static final int successfully_added_geofence = 0x7f120331;

    public static final int successfully_added_limit = 0x7f120332;

    public static final int successfully_updated_limit = 0x7f120333;

    public static final int swipe_to_remove = 0x7f120335;

    public static final int sycintervalmsg = 0x7f120336;

    public static final int take_camera_picture = 0x7f120337;

    public static final int task = 0x7f120338;

    public static final int task_added_msg = 0x7f120339;

    public static final int task_completed = 0x7f12033a;

    public static final int task_delete_success = 0x7f12033b;

    public static final int task_feature_not_supported = 0x7f12033c;

    public static final int task_list = 0x7f12033d;

    public static final int task_list_activity = 0x7f12033e;

    public static final int task_not_added_msg = 0x7f12033f;

    public static final int task_not_deleted_msg = 0x7f120340;

    public static final int task_not_updated_msg = 0x7f120341;

    public static final int task_review_msg_parent = 0x7f120342;

    public static final int task_updated_msg = 0x7f120343;

    public static final int task_usage_note = 0x7f120344;

    public static final int task_used_by_child = 0x7f120345;

    public static final int task_used_child = 0x7f120346;

    public static final int task_using_already = 0x7f120347;

    public static final int task_using_by_child = 0x7f120348;

    public static final int task_using_child = 0x7f120349;

    public static final int ten_min = 0x7f12034a;

    public static final int text = 0x7f12034b;

    public static final int text_allow = 0x7f12034c;

    public static final int text_allow_now_and_add_to_always_allowed = 0x7f12034d;

    public static final int text_enable = 0x7f12034e;

    public static final int text_incoming_request = 0x7f12034f;

    public static final int text_repeat_after_days = 0x7f120350;

    public static final int thirty_min = 0x7f120351;

    public static final int time = 0x7f120352;

    public static final int time_11 = 0x7f120353;

    public static final int time_12 = 0x7f120354;

    public static final int time_duration = 0x7f120355;

    public static final int title_add_app_to_screen_time = 0x7f120357;

    public static final int title_child_detail = 0x7f120358;

    public static final int title_confirmation = 0x7f120359;

    public static final int title_dashboard = 0x7f12035a;

    public static final int title_feature = 0x7f12035b;

    public static final int to = 0x7f12035c;

    public static final int to_spaces = 0x7f12035d;

    public static final int toast_refresh_incoming_request = 0x7f12035e;

    public static final int toast_refresh_incoming_request_list = 0x7f12035f;

    public static final int toast_refresh_incoming_task_list = 0x7f120360;

    public static final int today = 0x7f120361;

    public static final int turn_on_location_service = 0x7f120362;

    public static final int txt_info_task_advance_settings = 0x7f120363;

    public static final int txt_show_repeat = 0x7f120364;

    public static final int unknown = 0x7f12036d;

    public static final int update = 0x7f12036e;

    public static final int usage = 0x7f12036f;

    public static final int use_now = 0x7f120370;

    public static final int used = 0x7f120371;

    public static final int used_time_by_child = 0x7f120372;

    public static final int used_time_by_you = 0x7f120373;

    public static final int user_already_exist = 0x7f120374;

    public static final int user_detail = 0x7f120375;

    public static final int user_not_found = 0x7f120376;

    public static final int username = 0x7f120377;

    public static final int using = 0x7f120378;

    public static final int using_time_now_by_child = 0x7f120379;

    public static final int using_time_now_by_you = 0x7f12037a;

    public static final int validate_pass = 0x7f12037d;

    public static final int verify = 0x7f12037e;

    public static final int verify_email = 0x7f12037f;

    public static final int verify_login_hint = 0x7f120380;

    public static final int verifying_password = 0x7f120381;

    public static final int version = 0x7f120382;

    public static final int vibrate = 0x7f120383;

    public static final int warning = 0x7f120384;

    public static final int website_summary = 0x7f120385;

    public static final int week_ago = 0x7f120386;

    public static final int weekly = 0x7f120387;

    public static final int weekly_app_usages = 0x7f120388;

    public static final int welcome_already_user = 0x7f120389;

    public static final int welcome_new_user = 0x7f12038a;

    public static final int what_geofence_msg = 0x7f12038b;

    public static final int what_geofence_title = 0x7f12038c;

    public static final int yes = 0x7f12038d;

    public static final int yesterday = 0x7f12038e;

    private string() {}
  }

  public static final class style {
    public static final int AppTheme = 0x7f13000b;

    public static final int AppThemeButton = 0x7f130011;

    public static final int AppTheme_AppBarOverlay = 0x7f13000c;

    public static final int AppTheme_Dark_Preference = 0x7f13000d;

    public static final int AppTheme_Light_Preference = 0x7f13000e;

    public static final int AppTheme_NoActionBar = 0x7f13000f;

    public static final int AppTheme_PopupOverlay = 0x7f130010;

    public static final int Base_PatternView = 0x7f13001d;

    public static final int CustomAlertDialogStyle = 0x7f13012b;

    public static final int MyAlertDialogStyle = 0x7f130140;

    public static final int MyDialogTheme = 0x7f130141;

    public static final int PatternView = 0x7f130142;

    public static final int PatternView_Light = 0x7f130143;

    public static final int PrimaryNormalText = 0x7f130176;

    public static final int Theme_Transparent = 0x7f1302ac;

    public static final int ToggleStyle = 0x7f13031f;

    public static final int ToolbarSubtitleAppearance = 0x7f130320;

    public static final int ToolbarTitle = 0x7f130321;

    public static final int WhiteBoldText = 0x7f130322;

    private style() {}
  }

  public static final class styleable {
    public static final int ButtonBarContainerTheme_metaButtonBarButtonStyle = 0x00000000;

    public static final int ButtonBarContainerTheme_metaButtonBarStyle = 0x00000001;

    public static final int MultiStateToggleButton_mstbColorNotPressedBackground = 0x00000000;

    public static final int MultiStateToggleButton_mstbColorNotPressedBackgroundResource = 0x00000001;

    public static final int MultiStateToggleButton_mstbColorNotPressedText = 0x00000002;

    public static final int MultiStateToggleButton_mstbColorPressedBackground = 0x00000003;

    public static final int MultiStateToggleButton_mstbColorPressedBackgroundResource = 0x00000004;

    public static final int MultiStateToggleButton_mstbColorPressedText = 0x00000005;

    public static final int MultiStateToggleButton_mstbPrimaryColor = 0x00000006;

    public static final int MultiStateToggleButton_mstbSecondaryColor = 0x00000007;

    public static final int MultiStateToggleButton_values = 0x00000008;

    public static final int PatternLockTheme_patternViewStyle = 0x00000000;

    public static final int PatternView_pl_aspect = 0x00000000;

    public static final int PatternView_pl_errorColor = 0x00000001;

    public static final int PatternView_pl_regularColor = 0x00000002;

    public static final int PatternView_pl_successColor = 0x00000003;

    public static final int cardStyle_cardStyle = 0x00000000;

    public static final int[] ButtonBarContainerTheme = {
      0x7f04034c,
      0x7f04034d
    };

    public static final int[] MultiStateToggleButton = {
      0x7f04038a,
      0x7f04038b,
      0x7f04038c,
      0x7f04038d,
      0x7f04038e,
      0x7f04038f,
      0x7f040390,
      0x7f040391,
      0x7f04055c
    };

    public static final int[] PatternLockTheme = {
      0x7f0403c0
    };

    public static final int[] PatternView = {
      0x7f0403c8,
      0x7f0403c9,
      0x7f0403ca,
      0x7f0403cb
    };

    public static final int[] cardStyle = {
      0x7f0400b2
    };

    private styleable() {}
  }

  public static final class xml {
    public static final int accessibility_service_config = 0x7f150000;

    public static final int admin = 0x7f150001;

    public static final int preferences_pattern_lock = 0x7f150003;

    public static final int provider_paths = 0x7f150004;

    public static final int setting_preference_fregment = 0x7f150005;

    private xml() {}
  }
}
