/*
 * Holds the integer resource ids of layouts as static fields, so code can name a layout by field
 * rather than by number and pass that int wherever the platform takes a layout id. Every value
 * reads as 0x7f0e plus a four-hex-digit entry index. The values rise in the order the fields are
 * listed, with gaps between some neighbours. There are no methods and no state besides these
 * fields.
 */
package com.dralalin.android;

/**
 * The fields are public static but not final, so they are not compile-time constants: they cannot
 * be used as switch case labels, they are read at run time, and any code that can see them could
 * reassign one.
 */
public final class R$layout {
  /**
   * Split by the platform's 0xPPTTEEEE form, 0x7f0e0000 is package 0x7f, type 0x0e, entry 0, the
   * lowest here; each following abc_ field adds one, up to 0x001b (27) at abc_tooltip.
   */
  public static int abc_action_bar_title_item = 0x7f0e0000;

  public static int abc_action_bar_up_container = 0x7f0e0001;

  public static int abc_action_menu_item_layout = 0x7f0e0002;

  public static int abc_action_menu_layout = 0x7f0e0003;

  public static int abc_action_mode_bar = 0x7f0e0004;

  public static int abc_action_mode_close_item_material = 0x7f0e0005;

  public static int abc_activity_chooser_view = 0x7f0e0006;

  public static int abc_activity_chooser_view_list_item = 0x7f0e0007;

  public static int abc_alert_dialog_button_bar_material = 0x7f0e0008;

  public static int abc_alert_dialog_material = 0x7f0e0009;

  public static int abc_alert_dialog_title_material = 0x7f0e000a;

  public static int abc_cascading_menu_item_layout = 0x7f0e000b;

  public static int abc_dialog_title_material = 0x7f0e000c;

  public static int abc_expanded_menu_layout = 0x7f0e000d;

  public static int abc_list_menu_item_checkbox = 0x7f0e000e;

  public static int abc_list_menu_item_icon = 0x7f0e000f;

  public static int abc_list_menu_item_layout = 0x7f0e0010;

  public static int abc_list_menu_item_radio = 0x7f0e0011;

  public static int abc_popup_menu_header_item_layout = 0x7f0e0012;

  public static int abc_popup_menu_item_layout = 0x7f0e0013;

  public static int abc_screen_content_include = 0x7f0e0014;

  public static int abc_screen_simple = 0x7f0e0015;

  public static int abc_screen_simple_overlay_action_mode = 0x7f0e0016;

  public static int abc_screen_toolbar = 0x7f0e0017;

  public static int abc_search_dropdown_item_icons_2line = 0x7f0e0018;

  public static int abc_search_view = 0x7f0e0019;

  public static int abc_select_dialog_material = 0x7f0e001a;

  public static int abc_tooltip = 0x7f0e001b;

  /**
   * The entry jumps from 0x001b to 0x0031 (49), so layout ids are not a dense range and one id
   * must never be computed by adding an offset to another.
   */
  public static int browser_actions_context_menu_page = 0x7f0e0031;

  public static int browser_actions_context_menu_row = 0x7f0e0032;

  /**
   * custom_dialog is entry 0x78 (120), and design_bottom_navigation_item picks up two later at
   * 0x7a.
   */
  public static int custom_dialog = 0x7f0e0078;

  public static int design_bottom_navigation_item = 0x7f0e007a;

  public static int design_bottom_sheet_dialog = 0x7f0e007b;

  public static int design_layout_snackbar = 0x7f0e007c;

  public static int design_layout_snackbar_include = 0x7f0e007d;

  public static int design_layout_tab_icon = 0x7f0e007e;

  public static int design_layout_tab_text = 0x7f0e007f;

  public static int design_menu_item_action_area = 0x7f0e0080;

  public static int design_navigation_item = 0x7f0e0081;

  public static int design_navigation_item_header = 0x7f0e0082;

  public static int design_navigation_item_separator = 0x7f0e0083;

  public static int design_navigation_item_subheader = 0x7f0e0084;

  public static int design_navigation_menu = 0x7f0e0085;

  public static int design_navigation_menu_item = 0x7f0e0086;

  public static int design_text_input_end_icon = 0x7f0e0087;

  public static int design_text_input_start_icon = 0x7f0e0088;

  /**
   * The filestack__ fields take nine consecutive entries, 0xe0 (224) to 0xe8 (232); the double
   * underscore belongs to each name and must be kept when referring to them.
   */
  public static int filestack__activity_filestack = 0x7f0e00e0;

  public static int filestack__cloud_grid_item = 0x7f0e00e1;

  public static int filestack__cloud_list_item = 0x7f0e00e2;

  public static int filestack__fragment_auth = 0x7f0e00e3;

  public static int filestack__fragment_camera = 0x7f0e00e4;

  public static int filestack__fragment_cloud_list = 0x7f0e00e5;

  public static int filestack__fragment_local_files = 0x7f0e00e6;

  public static int filestack__local_files_list_item = 0x7f0e00e7;

  public static int filestack__nav_header_filestack = 0x7f0e00e8;

  /**
   * From 0x017e (382) on, the entry needs more than one byte, which the four-digit low half of the
   * id holds without touching the 0x0e type byte.
   */
  public static int material_chip_input_combo = 0x7f0e017e;

  public static int material_clock_display = 0x7f0e017f;

  public static int material_clock_display_divider = 0x7f0e0180;

  public static int material_clock_period_toggle = 0x7f0e0181;

  public static int material_clock_period_toggle_land = 0x7f0e0182;

  public static int material_clockface_textview = 0x7f0e0183;

  public static int material_clockface_view = 0x7f0e0184;

  public static int material_radial_view_group = 0x7f0e0185;

  public static int material_textinput_timepicker = 0x7f0e0186;

  public static int material_time_chip = 0x7f0e0187;

  public static int material_time_input = 0x7f0e0188;

  public static int material_timepicker = 0x7f0e0189;

  public static int material_timepicker_dialog = 0x7f0e018a;

  public static int material_timepicker_textinput_display = 0x7f0e018b;

  /**
   * mtrl_alert_dialog at 0x0192 follows material_timepicker_textinput_display at 0x018b, a step of
   * seven rather than one.
   */
  public static int mtrl_alert_dialog = 0x7f0e0192;

  public static int mtrl_alert_dialog_actions = 0x7f0e0193;

  public static int mtrl_alert_dialog_title = 0x7f0e0194;

  public static int mtrl_alert_select_dialog_item = 0x7f0e0195;

  public static int mtrl_alert_select_dialog_multichoice = 0x7f0e0196;

  public static int mtrl_alert_select_dialog_singlechoice = 0x7f0e0197;

  public static int mtrl_calendar_day = 0x7f0e0198;

  public static int mtrl_calendar_day_of_week = 0x7f0e0199;

  public static int mtrl_calendar_days_of_week = 0x7f0e019a;

  public static int mtrl_calendar_horizontal = 0x7f0e019b;

  public static int mtrl_calendar_month = 0x7f0e019c;

  public static int mtrl_calendar_month_labeled = 0x7f0e019d;

  public static int mtrl_calendar_month_navigation = 0x7f0e019e;

  public static int mtrl_calendar_months = 0x7f0e019f;

  public static int mtrl_calendar_vertical = 0x7f0e01a0;

  public static int mtrl_calendar_year = 0x7f0e01a1;

  public static int mtrl_layout_snackbar = 0x7f0e01a2;

  public static int mtrl_layout_snackbar_include = 0x7f0e01a3;

  /**
   * mtrl_picker_actions is 0x01a5 while the field before it is 0x01a3, so adjacent fields can
   * differ by two.
   */
  public static int mtrl_picker_actions = 0x7f0e01a5;

  public static int mtrl_picker_dialog = 0x7f0e01a6;

  public static int mtrl_picker_fullscreen = 0x7f0e01a7;

  public static int mtrl_picker_header_dialog = 0x7f0e01a8;

  public static int mtrl_picker_header_fullscreen = 0x7f0e01a9;

  public static int mtrl_picker_header_selection_text = 0x7f0e01aa;

  public static int mtrl_picker_header_title_text = 0x7f0e01ab;

  public static int mtrl_picker_header_toggle = 0x7f0e01ac;

  public static int mtrl_picker_text_input_date = 0x7f0e01ad;

  public static int mtrl_picker_text_input_date_range = 0x7f0e01ae;

  public static int notification_action = 0x7f0e01af;

  public static int notification_action_tombstone = 0x7f0e01b0;

  /**
   * Within the notification_ prefix the entries step from 0x01b0 to 0x01b7 and from 0x01b8 to
   * 0x01bc, so sharing a prefix does not mean sharing a contiguous block.
   */
  public static int notification_template_custom_big = 0x7f0e01b7;

  public static int notification_template_icon_group = 0x7f0e01b8;

  public static int notification_template_part_chronometer = 0x7f0e01bc;

  public static int notification_template_part_time = 0x7f0e01bd;

  public static int select_dialog_item_material = 0x7f0e01f3;

  public static int select_dialog_multichoice_material = 0x7f0e01f4;

  public static int select_dialog_singlechoice_material = 0x7f0e01f5;

  public static int support_simple_spinner_dropdown_item = 0x7f0e0204;

  public static int test_action_chip = 0x7f0e020c;

  public static int test_chip_zero_corner_radius = 0x7f0e020d;

  public static int test_design_checkbox = 0x7f0e020e;

  public static int test_design_radiobutton = 0x7f0e020f;

  public static int test_reflow_chipgroup = 0x7f0e0211;

  public static int test_toolbar = 0x7f0e0212;

  public static int test_toolbar_custom_background = 0x7f0e0213;

  public static int test_toolbar_elevation = 0x7f0e0214;

  public static int test_toolbar_surface = 0x7f0e0215;

  /**
   * The five text_view_ fields take consecutive entries 0x0216 to 0x021a, and 0x7f0e021a (538) is
   * the highest layout id in this class.
   */
  public static int text_view_with_line_height_from_appearance = 0x7f0e0216;

  public static int text_view_with_line_height_from_layout = 0x7f0e0217;

  public static int text_view_with_line_height_from_style = 0x7f0e0218;

  public static int text_view_with_theme_line_height = 0x7f0e0219;

  public static int text_view_without_line_height = 0x7f0e021a;

  /**
   * As the only constructor and private, it stops any R$layout object from being created outside
   * the class, while final on the class stops subclassing.
   */
  private R$layout() {}
}
