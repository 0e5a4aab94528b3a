/*
 * Holds string resource handles for settings text. It covers the fw_desc_tool_ entries for colors,
 * lines, links, markup, measuring, shapes, text sizes and actions, plus four on, off, sunset and
 * system-setting entries.
 */
package net.cydalio.settings;

public final class R$string {
  /**
   * The forty fw_desc_tool_ entries run alphabetically with consecutive values from 0x7f1303c6 to
   * 0x7f1303ed. For example, black is 0x7f1303c6 and the eleventh color, yellow, is 0x7f1303d0.
   */
  public static int fw_desc_tool_color_black = 0x7f1303c6;

  public static int fw_desc_tool_color_dark_blue = 0x7f1303c7;

  public static int fw_desc_tool_color_dark_green = 0x7f1303c8;

  public static int fw_desc_tool_color_light_blue = 0x7f1303c9;

  public static int fw_desc_tool_color_light_green = 0x7f1303ca;

  public static int fw_desc_tool_color_orange = 0x7f1303cb;

  public static int fw_desc_tool_color_pink = 0x7f1303cc;

  public static int fw_desc_tool_color_private = 0x7f1303cd;

  public static int fw_desc_tool_color_red = 0x7f1303ce;

  public static int fw_desc_tool_color_white = 0x7f1303cf;

  public static int fw_desc_tool_color_yellow = 0x7f1303d0;

  /**
   * Six line entries follow the colors: arrow, two highlights, line, multi-line and stroke, from
   * 0x7f1303d1 to 0x7f1303d6.
   */
  public static int fw_desc_tool_line_arrow = 0x7f1303d1;

  public static int fw_desc_tool_line_highlight_thick = 0x7f1303d2;

  public static int fw_desc_tool_line_highlight_thin = 0x7f1303d3;

  public static int fw_desc_tool_line_line = 0x7f1303d4;

  public static int fw_desc_tool_line_multi_line = 0x7f1303d5;

  public static int fw_desc_tool_line_stroke = 0x7f1303d6;

  public static int fw_desc_tool_link_file = 0x7f1303d7;

  public static int fw_desc_tool_link_form = 0x7f1303d8;

  public static int fw_desc_tool_link_photo = 0x7f1303d9;

  public static int fw_desc_tool_link_plan = 0x7f1303da;

  public static int fw_desc_tool_markup_symbol = 0x7f1303db;

  public static int fw_desc_tool_measure_calibrate = 0x7f1303dc;

  public static int fw_desc_tool_measure_line = 0x7f1303dd;

  public static int fw_desc_tool_measure_multi_line = 0x7f1303de;

  public static int fw_desc_tool_measure_polygon = 0x7f1303df;

  public static int fw_desc_tool_move = 0x7f1303e0;

  public static int fw_desc_tool_pin = 0x7f1303e1;

  public static int fw_desc_tool_shape_cloud = 0x7f1303e2;

  public static int fw_desc_tool_shape_ellipse = 0x7f1303e3;

  public static int fw_desc_tool_shape_polygon = 0x7f1303e4;

  public static int fw_desc_tool_shape_rectangle = 0x7f1303e5;

  public static int fw_desc_tool_shape_triangle = 0x7f1303e6;

  /**
   * The five text-size entries are sorted by name, not by size. The order runs extra_large,
   * extra_small, large, medium and small.
   */
  public static int fw_desc_tool_text_extra_large = 0x7f1303e7;

  public static int fw_desc_tool_text_extra_small = 0x7f1303e8;

  public static int fw_desc_tool_text_large = 0x7f1303e9;

  public static int fw_desc_tool_text_medium = 0x7f1303ea;

  public static int fw_desc_tool_text_small = 0x7f1303eb;

  public static int fw_desc_tool_trash = 0x7f1303ec;

  public static int fw_desc_tool_undo = 0x7f1303ed;

  /**
   * These four entries fall outside the consecutive tool run, and each has its own value.
   */
  public static int fw_off = 0x7f130598;

  public static int fw_on = 0x7f13059a;

  public static int fw_turn_on_at_sunset = 0x7f130738;

  public static int fw_use_system_setting = 0x7f13076c;

  /**
   * The private constructor blocks instantiation, so all access goes through the static fields.
   */
  private R$string() {
  }
}
