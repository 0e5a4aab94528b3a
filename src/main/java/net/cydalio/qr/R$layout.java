package net.cydalio.qr;

/**
 * Holds the single layout handle for the scanner activity screen.
 */
public final class R$layout {
  public static int activity_qr_scanner = 0x7f0e0029;

  private R$layout() {
  }
}
