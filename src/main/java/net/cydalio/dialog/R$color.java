/*
 * Holds integer handles for three color resources, passed to Android color lookups.
 */
package net.cydalio.dialog;

public final class R$color {
  public static int fw_dialog_button_color_stateful = 0x7f060114;

  public static int fw_loading_spinner_blue_progress = 0x7f060138;

  public static int fw_loading_spinner_light_blue_progress = 0x7f060139;

  private R$color() {
  }
}
