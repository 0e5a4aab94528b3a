/*
 * Holds view identifiers for file upload views; buttons_container, negative_button and
 * positive_button equal the dialog id class values, so both resolve to one view.
 */
package net.cydalio.filestack;

public final class R$id {
  public static int buttons_container = 0x7f0b0185;

  public static int done_image_view = 0x7f0b0317;

  public static int file_name = 0x7f0b037e;

  public static int filestack_files_view = 0x7f0b0381;

  public static int filestack_messages_tv = 0x7f0b0382;

  public static int negative_button = 0x7f0b0533;

  public static int positive_button = 0x7f0b05ca;

  public static int uploading_progress_bar = 0x7f0b092d;

  private R$id() {
  }
}
