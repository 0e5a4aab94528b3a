/*
 * Holds string resource handles for file picking and upload messages. fw_cancel and fw_confirm
 * carry the same values as in the dialog string class, so both constants fetch the same text.
 */
package net.cydalio.filestack;

public final class R$string {
  public static int fw_android_permission_denied_for_requested_action = 0x7f1302cd;

  public static int fw_cancel = 0x7f1302f8;

  public static int fw_confirm = 0x7f13035e;

  public static int fw_file_invalid_extension = 0x7f130496;

  public static int fw_file_picker_error = 0x7f13049a;

  public static int fw_file_replacement_msg = 0x7f13049b;

  public static int fw_file_replacement_title = 0x7f13049c;

  public static int fw_file_size_exceeded = 0x7f13049d;

  public static int fw_uploading = 0x7f130766;

  public static int fw_uploads = 0x7f13076b;

  /**
   * The private constructor blocks instantiation.
   */
  private R$string() {
  }
}
