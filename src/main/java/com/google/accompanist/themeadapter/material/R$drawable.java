/*
 * Maps drawable names to int ids held in public static fields of one final holder class, so code
 * in this package can refer to a drawable by a field such as R$drawable.mtrl_ic_error instead of a
 * bare number. The class has no behaviour: a caller only reads a field. Every value shown starts
 * with the same 0x7f08 upper half, and the values rise in declaration order, so name order and id
 * order agree across the whole file. The private constructor makes the type a pure namespace of
 * ids.
 */
package com.google.accompanist.themeadapter.material;

/**
 * Declared final with a private constructor, so it can be neither subclassed nor instantiated, and
 * all access goes through its static fields.
 */
public final class R$drawable {
  /**
   * The fields are static but not final, so they are not compile-time constants. The compiler will
   * not inline them, they cannot serve as case labels in a switch, and any code could reassign
   * one, which would change the id every later reader sees.
   */
  public static int abc_ab_share_pack_mtrl_alpha = 0x7f08000b;

  public static int abc_action_bar_item_background_material = 0x7f08000c;

  public static int abc_btn_borderless_material = 0x7f08000d;

  public static int abc_btn_check_material = 0x7f08000e;

  public static int abc_btn_check_material_anim = 0x7f08000f;

  public static int abc_btn_check_to_on_mtrl_000 = 0x7f080010;

  public static int abc_btn_check_to_on_mtrl_015 = 0x7f080011;

  public static int abc_btn_colored_material = 0x7f080012;

  public static int abc_btn_default_mtrl_shape = 0x7f080013;

  public static int abc_btn_radio_material = 0x7f080014;

  public static int abc_btn_radio_material_anim = 0x7f080015;

  public static int abc_btn_radio_to_on_mtrl_000 = 0x7f080016;

  public static int abc_btn_radio_to_on_mtrl_015 = 0x7f080017;

  public static int abc_btn_switch_to_on_mtrl_00001 = 0x7f080018;

  public static int abc_btn_switch_to_on_mtrl_00012 = 0x7f080019;

  public static int abc_cab_background_internal_bg = 0x7f08001a;

  public static int abc_cab_background_top_material = 0x7f08001b;

  public static int abc_cab_background_top_mtrl_alpha = 0x7f08001c;

  public static int abc_control_background_material = 0x7f08001d;

  public static int abc_dialog_material_background = 0x7f08001e;

  public static int abc_edit_text_material = 0x7f08001f;

  public static int abc_ic_ab_back_material = 0x7f080020;

  public static int abc_ic_arrow_drop_right_black_24dp = 0x7f080021;

  public static int abc_ic_clear_material = 0x7f080022;

  public static int abc_ic_commit_search_api_mtrl_alpha = 0x7f080023;

  public static int abc_ic_go_search_api_material = 0x7f080024;

  public static int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080025;

  public static int abc_ic_menu_cut_mtrl_alpha = 0x7f080026;

  /**
   * Values are distinct within this class, and neighbours often differ by exactly one: this field
   * is 0x7f080027, abc_ic_menu_cut_mtrl_alpha above it is 0x7f080026, and
   * abc_ic_menu_paste_mtrl_am_alpha below it is 0x7f080028.
   */
  public static int abc_ic_menu_overflow_material = 0x7f080027;

  public static int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080028;

  public static int abc_ic_menu_selectall_mtrl_alpha = 0x7f080029;

  public static int abc_ic_menu_share_mtrl_alpha = 0x7f08002a;

  public static int abc_ic_search_api_material = 0x7f08002b;

  public static int abc_ic_voice_search_api_material = 0x7f08002c;

  public static int abc_item_background_holo_dark = 0x7f08002d;

  public static int abc_item_background_holo_light = 0x7f08002e;

  public static int abc_list_divider_material = 0x7f08002f;

  public static int abc_list_divider_mtrl_alpha = 0x7f080030;

  public static int abc_list_focused_holo = 0x7f080031;

  public static int abc_list_longpressed_holo = 0x7f080032;

  public static int abc_list_pressed_holo_dark = 0x7f080033;

  public static int abc_list_pressed_holo_light = 0x7f080034;

  public static int abc_list_selector_background_transition_holo_dark = 0x7f080035;

  public static int abc_list_selector_background_transition_holo_light = 0x7f080036;

  public static int abc_list_selector_disabled_holo_dark = 0x7f080037;

  public static int abc_list_selector_disabled_holo_light = 0x7f080038;

  public static int abc_list_selector_holo_dark = 0x7f080039;

  public static int abc_list_selector_holo_light = 0x7f08003a;

  public static int abc_menu_hardkey_panel_mtrl_mult = 0x7f08003b;

  public static int abc_popup_background_mtrl_mult = 0x7f08003c;

  public static int abc_ratingbar_indicator_material = 0x7f08003d;

  public static int abc_ratingbar_material = 0x7f08003e;

  public static int abc_ratingbar_small_material = 0x7f08003f;

  public static int abc_scrubber_control_off_mtrl_alpha = 0x7f080040;

  public static int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080041;

  public static int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080042;

  public static int abc_scrubber_primary_mtrl_alpha = 0x7f080043;

  public static int abc_scrubber_track_mtrl_alpha = 0x7f080044;

  public static int abc_seekbar_thumb_material = 0x7f080045;

  public static int abc_seekbar_tick_mark_material = 0x7f080046;

  public static int abc_seekbar_track_material = 0x7f080047;

  public static int abc_spinner_mtrl_am_alpha = 0x7f080048;

  public static int abc_spinner_textfield_background_material = 0x7f080049;

  public static int abc_star_black_48dp = 0x7f08004a;

  public static int abc_star_half_black_48dp = 0x7f08004b;

  public static int abc_switch_thumb_material = 0x7f08004c;

  public static int abc_switch_track_mtrl_alpha = 0x7f08004d;

  public static int abc_tab_indicator_material = 0x7f08004e;

  public static int abc_tab_indicator_mtrl_alpha = 0x7f08004f;

  public static int abc_text_cursor_material = 0x7f080050;

  public static int abc_text_select_handle_left_mtrl = 0x7f080051;

  public static int abc_text_select_handle_middle_mtrl = 0x7f080052;

  public static int abc_text_select_handle_right_mtrl = 0x7f080053;

  public static int abc_textfield_activated_mtrl_alpha = 0x7f080054;

  public static int abc_textfield_default_mtrl_alpha = 0x7f080055;

  public static int abc_textfield_search_activated_mtrl_alpha = 0x7f080056;

  public static int abc_textfield_search_default_mtrl_alpha = 0x7f080057;

  public static int abc_textfield_search_material = 0x7f080058;

  /**
   * The unbroken run of consecutive values ends here at 0x7f080059, and the next field jumps to
   * 0x7f080089, so callers must not work out one id from another by adding an offset.
   */
  public static int abc_vector_test = 0x7f080059;

  public static int avd_hide_password = 0x7f080089;

  public static int avd_show_password = 0x7f08008a;

  public static int btn_checkbox_checked_mtrl = 0x7f080092;

  public static int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080093;

  public static int btn_checkbox_unchecked_mtrl = 0x7f080094;

  public static int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080095;

  public static int btn_radio_off_mtrl = 0x7f080096;

  public static int btn_radio_off_to_on_mtrl_animation = 0x7f080097;

  public static int btn_radio_on_mtrl = 0x7f080098;

  public static int btn_radio_on_to_off_mtrl_animation = 0x7f080099;

  /**
   * Another jump keeps the ascending order but breaks the step of one:
   * btn_radio_on_to_off_mtrl_animation is 0x7f080099, while this field is 0x7f0800e1.
   */
  public static int design_fab_background = 0x7f0800e1;

  public static int design_ic_visibility = 0x7f0800e2;

  public static int design_ic_visibility_off = 0x7f0800e3;

  public static int design_password_eye = 0x7f0800e4;

  public static int design_snackbar_background = 0x7f0800e5;

  /**
   * From here the ids move into the 0x7f0802xx range, and ic_call_answer through
   * ic_call_decline_low run from 0x7f08029d to 0x7f0802a2 without a break.
   */
  public static int ic_call_answer = 0x7f08029d;

  public static int ic_call_answer_low = 0x7f08029e;

  public static int ic_call_answer_video = 0x7f08029f;

  public static int ic_call_answer_video_low = 0x7f0802a0;

  public static int ic_call_decline = 0x7f0802a1;

  public static int ic_call_decline_low = 0x7f0802a2;

  /**
   * ic_clock_black_24dp at 0x7f0802b2 and ic_keyboard_black_24dp at 0x7f0802ec are far apart.
   * ic_mtrl_checked_circle and the three chip entries after it then step by one from 0x7f0802f9 to
   * 0x7f0802fc.
   */
  public static int ic_clock_black_24dp = 0x7f0802b2;

  public static int ic_keyboard_black_24dp = 0x7f0802ec;

  public static int ic_mtrl_checked_circle = 0x7f0802f9;

  public static int ic_mtrl_chip_checked_black = 0x7f0802fa;

  public static int ic_mtrl_chip_checked_circle = 0x7f0802fb;

  public static int ic_mtrl_chip_close_circle = 0x7f0802fc;

  public static int material_cursor_drawable = 0x7f08036e;

  public static int material_ic_calendar_black_24dp = 0x7f08036f;

  public static int material_ic_clear_black_24dp = 0x7f080370;

  public static int material_ic_edit_black_24dp = 0x7f080371;

  public static int material_ic_keyboard_arrow_left_black_24dp = 0x7f080372;

  public static int material_ic_keyboard_arrow_next_black_24dp = 0x7f080373;

  public static int material_ic_keyboard_arrow_previous_black_24dp = 0x7f080374;

  public static int material_ic_keyboard_arrow_right_black_24dp = 0x7f080375;

  public static int material_ic_menu_arrow_down_black_24dp = 0x7f080376;

  public static int material_ic_menu_arrow_up_black_24dp = 0x7f080377;

  /**
   * mtrl_dialog_background is 0x7f080381, and the following mtrl_ entries step by one up to
   * mtrl_popupmenu_background at 0x7f080388. mtrl_tabs_default_indicator then skips to 0x7f08038a.
   */
  public static int mtrl_dialog_background = 0x7f080381;

  public static int mtrl_dropdown_arrow = 0x7f080382;

  public static int mtrl_ic_arrow_drop_down = 0x7f080383;

  public static int mtrl_ic_arrow_drop_up = 0x7f080384;

  public static int mtrl_ic_cancel = 0x7f080385;

  public static int mtrl_ic_error = 0x7f080386;

  public static int mtrl_navigation_bar_item_background = 0x7f080387;

  public static int mtrl_popupmenu_background = 0x7f080388;

  public static int mtrl_tabs_default_indicator = 0x7f08038a;

  /**
   * navigation_empty_icon at 0x7f08038e starts an unbroken run that ends at
   * notify_panel_notification_icon_bg at 0x7f08039b and covers every notification_ name in
   * between.
   */
  public static int navigation_empty_icon = 0x7f08038e;

  public static int notification_action_background = 0x7f08038f;

  public static int notification_bg = 0x7f080390;

  public static int notification_bg_low = 0x7f080391;

  public static int notification_bg_low_normal = 0x7f080392;

  public static int notification_bg_low_pressed = 0x7f080393;

  public static int notification_bg_normal = 0x7f080394;

  public static int notification_bg_normal_pressed = 0x7f080395;

  public static int notification_icon_background = 0x7f080396;

  public static int notification_oversize_large_icon_bg = 0x7f080397;

  public static int notification_template_icon_bg = 0x7f080398;

  public static int notification_template_icon_low_bg = 0x7f080399;

  public static int notification_tile_bg = 0x7f08039a;

  public static int notify_panel_notification_icon_bg = 0x7f08039b;

  /**
   * test_level_drawable at 0x7f0803d9 and the two tooltip frames at 0x7f0803de and 0x7f0803df
   * close the list, so 0x7f0803df is the largest value in this class.
   */
  public static int test_level_drawable = 0x7f0803d9;

  public static int tooltip_frame_dark = 0x7f0803de;

  public static int tooltip_frame_light = 0x7f0803df;

  /**
   * Private and empty, so no instance can be created and the ids are read only through the class
   * name.
   */
  private R$drawable() {
  }
}
