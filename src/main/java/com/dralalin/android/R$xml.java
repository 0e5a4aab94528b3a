/*
 * Holds ids of XML resources, all of type 0x16; entries 1 and 4 through 8 appear, so the ids are
 * not consecutive and must be read by field name.
 */
package com.dralalin.android;

public final class R$xml {
  public static int image_share_filepaths = 0x7f160001;

  public static int standalone_badge = 0x7f160004;

  public static int standalone_badge_gravity_bottom_end = 0x7f160005;

  public static int standalone_badge_gravity_bottom_start = 0x7f160006;

  public static int standalone_badge_gravity_top_start = 0x7f160007;

  public static int standalone_badge_offset = 0x7f160008;

  private R$xml() {}
}
