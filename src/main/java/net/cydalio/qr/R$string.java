/*
 * Holds string resource handles for the QR scanning screen, covering scan prompts, manual sticker
 * entry, link results and permission requests.
 */
package net.cydalio.qr;

public final class R$string {
  public static int add_hilti_qr_id_manually = 0x7f13004a;

  public static int add_sticker_id = 0x7f13004d;

  /**
   * cancel and confirm here differ in value from fw_cancel and fw_confirm in the other packages,
   * so they name different string resources.
   */
  public static int cancel = 0x7f1300b3;

  public static int cd_scanner_options = 0x7f1300bb;

  public static int confirm = 0x7f1300fa;

  public static int enter_sticker_id = 0x7f130259;

  public static int hilti_qr_code_link_error = 0x7f130b49;

  /**
   * The not-linked, error and linked results are separate keys, so each outcome shows its own
   * text.
   */
  public static int hilti_qr_code_not_linked = 0x7f130b4a;

  public static int hilti_qr_code_not_linked_try_again = 0x7f130b4b;

  public static int hilti_qr_code_sticker_linked = 0x7f130b4c;

  public static int not_hilti_qr_sticker = 0x7f130c1f;

  public static int not_hilti_qr_sticker_try_again = 0x7f130c20;

  public static int qr_cd_back = 0x7f130ca5;

  public static int qr_code_scan = 0x7f130ca6;

  public static int qr_code_scan_hilti = 0x7f130ca7;

  public static int qr_code_share = 0x7f130ca8;

  public static int qr_provide_requested_permissions = 0x7f130ca9;

  private R$string() {
  }
}
