/*
 * Holds integer handles for three layouts: a button container, an upload item and an upload view.
 */
package net.cydalio.filestack;

public final class R$layout {
  public static int filestack_dialog_fragment_buttons_container = 0x7f0e00e9;

  public static int filestack_upload_item = 0x7f0e00ea;

  public static int filestack_upload_view = 0x7f0e00eb;

  private R$layout() {
  }
}
