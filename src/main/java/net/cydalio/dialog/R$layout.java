/*
 * Holds integer handles for dialog layout resources. Inflating a handle builds that view tree, and
 * its views are then found with the ids in the matching id class.
 */
package net.cydalio.dialog;

public final class R$layout {
  public static int dialog_datepicker = 0x7f0e008b;

  public static int dialog_fragment_buttons_container = 0x7f0e0090;

  public static int dialog_progress = 0x7f0e0097;

  /**
   * This key differs from dialog_progress, so the layout used depends on which constant the caller
   * passes.
   */
  public static int dialog_progress_only_spinner = 0x7f0e0098;

  public static int dialog_timepicker = 0x7f0e00a4;

  public static int divider_entry_dialog_list_item = 0x7f0e00a6;

  public static int entry_dialog_empty_state_image_with_text = 0x7f0e00b0;

  public static int entry_dialog_list_item = 0x7f0e00b1;

  public static int entry_empty_state_text = 0x7f0e00b2;

  public static int fw_dialog_list_with_name_and_value = 0x7f0e0123;

  /**
   * The two searchable-title list layouts are separate keys and are inflated independently.
   */
  public static int fw_dialog_list_with_searchable_title_and_empty_state_with_image_and_text = 0x7f0e0124;

  public static int fw_dialog_list_with_searchable_title_and_empty_state_with_text = 0x7f0e0125;

  public static int fw_dialog_loading = 0x7f0e0126;

  public static int fw_dialog_model_list = 0x7f0e0127;

  public static int searchable_title = 0x7f0e01f6;

  /**
   * The private constructor blocks instantiation.
   */
  private R$layout() {
  }
}
