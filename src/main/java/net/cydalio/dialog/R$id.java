/*
 * Holds integer view identifiers for views inside dialog layouts. A lookup such as findViewById
 * returns the view carrying the matching id, or null when the inflated layout has none.
 */
package net.cydalio.dialog;

public final class R$id {
  /**
   * Same value as buttons_container in the filestack id class, so either constant finds the same
   * view.
   */
  public static int buttons_container = 0x7f0b0185;

  public static int description = 0x7f0b02c5;

  public static int dialog_list_name_value_container = 0x7f0b02d9;

  public static int dialog_list_name_view = 0x7f0b02da;

  public static int dialog_list_value_view = 0x7f0b02db;

  public static int empty_state_container = 0x7f0b034d;

  public static int empty_state_text = 0x7f0b034e;

  public static int fw_empty_state_image = 0x7f0b03d1;

  public static int fw_empty_state_scrollview_container = 0x7f0b03d2;

  public static int fw_empty_state_text = 0x7f0b03d3;

  public static int linear_layout = 0x7f0b04a4;

  public static int list = 0x7f0b04a8;

  public static int loading_spinner = 0x7f0b04af;

  public static int loading_spinner_container = 0x7f0b04b0;

  /**
   * negative_button and positive_button also share their values with the filestack id class.
   */
  public static int negative_button = 0x7f0b0533;

  public static int percent = 0x7f0b05a7;

  public static int positive_button = 0x7f0b05ca;

  public static int progressBar = 0x7f0b05ec;

  public static int progress_content = 0x7f0b05f2;

  public static int search_view = 0x7f0b0706;

  public static int spaced_divider = 0x7f0b078c;

  public static int text = 0x7f0b0835;

  public static int title = 0x7f0b0887;

  public static int view_dialog_datepicker = 0x7f0b094a;

  public static int view_dialog_timepicker = 0x7f0b094b;

  /**
   * The private constructor blocks instantiation.
   */
  private R$id() {
  }
}
