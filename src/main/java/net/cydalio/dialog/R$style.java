/*
 * Holds integer handles for three style resources, used by resource lookups.
 */
package net.cydalio.dialog;

public final class R$style {
  public static int FwDialogButton = 0x7f140179;

  public static int FwEmptyStateText = 0x7f14017d;

  public static int FwListDialogEntryText = 0x7f140186;

  private R$style() {
  }
}
