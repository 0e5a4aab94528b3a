/*
 * Holds the integer resource ids of string resources as static fields, so code can fetch a string
 * through a call that takes a string id rather than a literal number. Every value has type byte
 * 0x13 under package 0x7f. The values rise in listing order, with large jumps between groups. No
 * methods or instance state exist, and the private constructor keeps the class from being
 * instantiated.
 */
package com.dralalin.android;

/**
 * As with the layout ids, these ints are not final: they are read at run time, cannot be switch
 * case labels, and may be reassigned by any code that can see them.
 */
public final class R$string {
  /**
   * 0x7f130000 decodes as package 0x7f, type 0x13, entry 0; the abc_ fields count up by one to
   * entry 0x1a (26) at abc_toolbar_collapse_description.
   */
  public static int abc_action_bar_home_description = 0x7f130000;

  public static int abc_action_bar_up_description = 0x7f130001;

  public static int abc_action_menu_overflow_description = 0x7f130002;

  public static int abc_action_mode_done = 0x7f130003;

  public static int abc_activity_chooser_view_see_all = 0x7f130004;

  public static int abc_activitychooserview_choose_application = 0x7f130005;

  public static int abc_capital_off = 0x7f130006;

  public static int abc_capital_on = 0x7f130007;

  public static int abc_menu_alt_shortcut_label = 0x7f130008;

  public static int abc_menu_ctrl_shortcut_label = 0x7f130009;

  public static int abc_menu_delete_shortcut_label = 0x7f13000a;

  public static int abc_menu_enter_shortcut_label = 0x7f13000b;

  public static int abc_menu_function_shortcut_label = 0x7f13000c;

  public static int abc_menu_meta_shortcut_label = 0x7f13000d;

  public static int abc_menu_shift_shortcut_label = 0x7f13000e;

  public static int abc_menu_space_shortcut_label = 0x7f13000f;

  public static int abc_menu_sym_shortcut_label = 0x7f130010;

  public static int abc_prepend_shortcut_label = 0x7f130011;

  public static int abc_search_hint = 0x7f130012;

  public static int abc_searchview_description_clear = 0x7f130013;

  public static int abc_searchview_description_query = 0x7f130014;

  public static int abc_searchview_description_search = 0x7f130015;

  public static int abc_searchview_description_submit = 0x7f130016;

  public static int abc_searchview_description_voice = 0x7f130017;

  public static int abc_shareactionprovider_share_with = 0x7f130018;

  public static int abc_shareactionprovider_share_with_application = 0x7f130019;

  public static int abc_toolbar_collapse_description = 0x7f13001a;

  /**
   * The entry index jumps from 0x001a to 0x009e (158) here, so string ids cannot be walked by
   * incrementing from the first one.
   */
  public static int appbar_scrolling_view_behavior = 0x7f13009e;

  public static int bottom_sheet_behavior = 0x7f1300aa;

  /**
   * bottom_sheet_behavior and bottomsheet_action_expand_halfway differ only by an underscore and
   * map to neighbouring ids 0x00aa and 0x00ab, so mixing them up still compiles and silently picks
   * the other string.
   */
  public static int bottomsheet_action_expand_halfway = 0x7f1300ab;

  public static int character_counter_content_description = 0x7f1300bc;

  public static int character_counter_overflowed_content_description = 0x7f1300bd;

  public static int character_counter_pattern = 0x7f1300be;

  public static int chip_text = 0x7f1300bf;

  public static int clear_text_end_icon_content_description = 0x7f1300c2;

  public static int copy_toast_msg = 0x7f130147;

  public static int error_icon_content_description = 0x7f130262;

  public static int exposed_dropdown_menu_content_description = 0x7f13026c;

  public static int fab_transformation_scrim_behavior = 0x7f13026e;

  public static int fab_transformation_sheet_behavior = 0x7f13026f;

  public static int fallback_menu_item_copy_link = 0x7f130271;

  public static int fallback_menu_item_open_in_browser = 0x7f130272;

  public static int fallback_menu_item_share_link = 0x7f130273;

  /**
   * The filestack__ strings run without gaps from 0x027a to 0x029a, 33 entries; the last twelve,
   * 0x028f to 0x029a, all share the filestack__source_ prefix.
   */
  public static int filestack__auth_action = 0x7f13027a;

  public static int filestack__auth_button = 0x7f13027b;

  public static int filestack__auth_description = 0x7f13027c;

  public static int filestack__auth_icon_description = 0x7f13027d;

  public static int filestack__auth_temp_success = 0x7f13027e;

  public static int filestack__auth_title = 0x7f13027f;

  public static int filestack__camera_take_photo = 0x7f130280;

  public static int filestack__camera_take_video = 0x7f130281;

  public static int filestack__local_files_select = 0x7f130282;

  public static int filestack__menu_about = 0x7f130283;

  public static int filestack__menu_logout = 0x7f130284;

  public static int filestack__menu_upload = 0x7f130285;

  public static int filestack__menu_view_grid = 0x7f130286;

  public static int filestack__menu_view_list = 0x7f130287;

  public static int filestack__nav_drawer_close = 0x7f130288;

  public static int filestack__nav_drawer_open = 0x7f130289;

  public static int filestack__notify_channel_upload_description = 0x7f13028a;

  public static int filestack__notify_channel_upload_name = 0x7f13028b;

  public static int filestack__picker_drawer_title = 0x7f13028c;

  public static int filestack__picker_title = 0x7f13028d;

  public static int filestack__redirect_uri = 0x7f13028e;

  public static int filestack__source_amazon_drive = 0x7f13028f;

  public static int filestack__source_box = 0x7f130290;

  public static int filestack__source_camera = 0x7f130291;

  public static int filestack__source_device = 0x7f130292;

  public static int filestack__source_dropbox = 0x7f130293;

  public static int filestack__source_facebook = 0x7f130294;

  public static int filestack__source_github = 0x7f130295;

  public static int filestack__source_gmail = 0x7f130296;

  public static int filestack__source_google_drive = 0x7f130297;

  public static int filestack__source_google_photos = 0x7f130298;

  public static int filestack__source_instagram = 0x7f130299;

  public static int filestack__source_onedrive = 0x7f13029a;

  /**
   * Entry 0x0b48 is 2888 in decimal, up from 0x029a (666) for the previous field, the largest jump
   * between neighbours in this class.
   */
  public static int hide_bottom_view_on_scroll_behavior = 0x7f130b48;

  public static int icon_content_description = 0x7f130b4d;

  public static int item_view_role_description = 0x7f130b57;

  /**
   * This string field has the same name as a field in R$layout (0x7f0e0180) but holds 0x7f130bcf;
   * only the enclosing class tells them apart, so callers must use the class that matches the kind
   * of resource they pass the id to.
   */
  public static int material_clock_display_divider = 0x7f130bcf;

  public static int material_clock_toggle_content_description = 0x7f130bd0;

  public static int material_hour_selection = 0x7f130bd1;

  public static int material_hour_suffix = 0x7f130bd2;

  public static int material_minute_selection = 0x7f130bd3;

  public static int material_minute_suffix = 0x7f130bd4;

  /**
   * From material_minute_suffix at 0x0bd4 the next id is 0x0bda, skipping five entries, and the
   * slider end field comes before the start field in id order.
   */
  public static int material_slider_range_end = 0x7f130bda;

  public static int material_slider_range_start = 0x7f130bdb;

  public static int material_timepicker_am = 0x7f130bdc;

  public static int material_timepicker_clock_mode_description = 0x7f130bdd;

  public static int material_timepicker_hour = 0x7f130bde;

  public static int material_timepicker_minute = 0x7f130bdf;

  public static int material_timepicker_pm = 0x7f130be0;

  public static int material_timepicker_select_time = 0x7f130be1;

  public static int material_timepicker_text_input_mode_description = 0x7f130be2;

  /**
   * The mtrl_ strings run without gaps from 0x0bf8 to 0x0c1a, 35 entries, carrying from 0x0bff to
   * 0x0c00 at mtrl_picker_confirm as an ordinary 16-bit count.
   */
  public static int mtrl_badge_numberless_content_description = 0x7f130bf8;

  public static int mtrl_chip_close_icon_content_description = 0x7f130bf9;

  public static int mtrl_exceed_max_badge_number_content_description = 0x7f130bfa;

  public static int mtrl_exceed_max_badge_number_suffix = 0x7f130bfb;

  public static int mtrl_picker_a11y_next_month = 0x7f130bfc;

  public static int mtrl_picker_a11y_prev_month = 0x7f130bfd;

  public static int mtrl_picker_announce_current_selection = 0x7f130bfe;

  public static int mtrl_picker_cancel = 0x7f130bff;

  public static int mtrl_picker_confirm = 0x7f130c00;

  public static int mtrl_picker_date_header_selected = 0x7f130c01;

  public static int mtrl_picker_date_header_title = 0x7f130c02;

  public static int mtrl_picker_date_header_unselected = 0x7f130c03;

  public static int mtrl_picker_day_of_week_column_header = 0x7f130c04;

  public static int mtrl_picker_invalid_format = 0x7f130c05;

  public static int mtrl_picker_invalid_format_example = 0x7f130c06;

  public static int mtrl_picker_invalid_format_use = 0x7f130c07;

  public static int mtrl_picker_invalid_range = 0x7f130c08;

  public static int mtrl_picker_navigate_to_year_description = 0x7f130c09;

  public static int mtrl_picker_out_of_range = 0x7f130c0a;

  public static int mtrl_picker_range_header_only_end_selected = 0x7f130c0b;

  public static int mtrl_picker_range_header_only_start_selected = 0x7f130c0c;

  public static int mtrl_picker_range_header_selected = 0x7f130c0d;

  public static int mtrl_picker_range_header_title = 0x7f130c0e;

  public static int mtrl_picker_range_header_unselected = 0x7f130c0f;

  public static int mtrl_picker_save = 0x7f130c10;

  public static int mtrl_picker_text_input_date_hint = 0x7f130c11;

  public static int mtrl_picker_text_input_date_range_end_hint = 0x7f130c12;

  public static int mtrl_picker_text_input_date_range_start_hint = 0x7f130c13;

  public static int mtrl_picker_text_input_day_abbr = 0x7f130c14;

  public static int mtrl_picker_text_input_month_abbr = 0x7f130c15;

  public static int mtrl_picker_text_input_year_abbr = 0x7f130c16;

  public static int mtrl_picker_toggle_to_calendar_input_mode = 0x7f130c17;

  public static int mtrl_picker_toggle_to_day_selection = 0x7f130c18;

  public static int mtrl_picker_toggle_to_text_input_mode = 0x7f130c19;

  public static int mtrl_picker_toggle_to_year_selection = 0x7f130c1a;

  public static int password_toggle_content_description = 0x7f130c68;

  /**
   * The four path_ fields use consecutive ids 0x0c69 to 0x0c6c, directly after
   * password_toggle_content_description at 0x0c68.
   */
  public static int path_password_eye = 0x7f130c69;

  public static int path_password_eye_mask_strike_through = 0x7f130c6a;

  public static int path_password_eye_mask_visible = 0x7f130c6b;

  public static int path_password_strike_through = 0x7f130c6c;

  public static int search_menu_title = 0x7f130cd7;

  /**
   * This is the highest string id here, 0x7f130d11, entry 3345.
   */
  public static int status_bar_notification_info_overflow = 0x7f130d11;

  /**
   * Being the only constructor and private, it prevents instances, so the fields are reached only
   * as R$string.name.
   */
  private R$string() {}
}
