/*
 * Holds the resource id of one menu, 0x7f0f0026: type 0x0f, entry 0x26 (38).
 */
package com.dralalin.android;

public final class R$menu {
  public static int filestack__menu = 0x7f0f0026;

  private R$menu() {}
}
