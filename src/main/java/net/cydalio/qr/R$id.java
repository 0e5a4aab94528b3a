/*
 * Holds view identifiers for the barcode scanner view and its toolbar.
 */
package net.cydalio.qr;

public final class R$id {
  public static int barcode_scanner = 0x7f0b0139;

  public static int qr_toolbar = 0x7f0b0657;

  private R$id() {
  }
}
