/*
 * Holds one plurals resource id, 0x7f11001c: type 0x11, entry 0x1c (28).
 */
package com.dralalin.android;

public final class R$plurals {
  public static int mtrl_badge_content_description = 0x7f11001c;

  private R$plurals() {}
}
