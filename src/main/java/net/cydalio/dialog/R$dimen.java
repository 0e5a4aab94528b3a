/*
 * Holds integer handles for dimension resources used in dialogs, lists, empty states and progress
 * views. Each value is only a lookup key; the actual size comes from Android resource resolution
 * at run time.
 */
package net.cydalio.dialog;

public final class R$dimen {
  /**
   * The fields are public static but not final, so they are not compile-time constants and cannot
   * serve as switch case labels.
   */
  public static int fw_bottom_sheet_max_width = 0x7f07014f;

  /**
   * Button height, minimum width, padding and spacing are four separate keys, so each size changes
   * through its own resource.
   */
  public static int fw_d_button_height = 0x7f070173;

  public static int fw_d_button_minWidth = 0x7f070174;

  public static int fw_d_button_padding = 0x7f070175;

  public static int fw_d_button_spacing = 0x7f070176;

  public static int fw_d_buttons_container_height = 0x7f070177;

  public static int fw_d_buttons_container_horizontal_padding = 0x7f070178;

  public static int fw_d_buttons_container_margin = 0x7f070179;

  public static int fw_d_list_vertical_padding = 0x7f07017a;

  public static int fw_d_padding_around_content = 0x7f07017b;

  public static int fw_d_padding_between_title_and_body = 0x7f07017c;

  /**
   * Top and bottom insets are distinct keys, so each side resolves on its own.
   */
  public static int fw_dialog_inset_bottom = 0x7f07018d;

  public static int fw_dialog_inset_top = 0x7f07018e;

  public static int fw_dialog_name_value_enveloping_padding = 0x7f07018f;

  public static int fw_dialog_name_value_min_height = 0x7f070190;

  public static int fw_dialog_name_value_text_size_name = 0x7f070191;

  public static int fw_dialog_name_value_text_size_value = 0x7f070192;

  public static int fw_dialog_name_value_text_spacing = 0x7f070193;

  public static int fw_downloading_dialog_desc_top_padding = 0x7f070197;

  public static int fw_downloading_dialog_text_size = 0x7f070198;

  /**
   * The empty-state image uses separate height and width keys, so its shape depends on both
   * resources together.
   */
  public static int fw_empty_state_image_height = 0x7f07019e;

  public static int fw_empty_state_image_width = 0x7f07019f;

  public static int fw_empty_state_padding = 0x7f0701a1;

  public static int fw_empty_state_text_and_image_space_height = 0x7f0701a3;

  public static int fw_empty_state_text_and_image_space_width = 0x7f0701a4;

  public static int fw_empty_state_text_size = 0x7f0701a6;

  /**
   * A key yields a pixel size through a call such as Resources.getDimensionPixelSize, which scales
   * the value for screen density.
   */
  public static int fw_list_dialog_fragment_entry_height = 0x7f07022d;

  public static int fw_list_dialog_fragment_entry_horizontal_padding = 0x7f07022e;

  public static int fw_list_dialog_fragment_entry_text_size = 0x7f07022f;

  public static int fw_progress_dialog_content_padding = 0x7f0702d0;

  public static int fw_progress_dialog_content_text_size = 0x7f0702d1;

  public static int fw_searchable_title_left_padding = 0x7f070317;

  public static int fw_searchable_title_right_padding = 0x7f070318;

  public static int fw_searchable_title_top_padding = 0x7f070319;

  /**
   * The private constructor blocks instantiation, so all access goes through the static fields.
   */
  private R$dimen() {
  }
}
