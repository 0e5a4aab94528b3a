/*
 * Holds dialog string handles; fw_cancel and fw_confirm match the filestack string class values.
 */
package net.cydalio.dialog;

public final class R$string {
  public static int fw_cancel = 0x7f1302f8;

  public static int fw_clear = 0x7f13034c;

  public static int fw_confirm = 0x7f13035e;

  public static int fw_done = 0x7f1303fe;

  public static int fw_empty_state_image = 0x7f130422;

  private R$string() {
  }
}
