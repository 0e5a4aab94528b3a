/*
 * Holds integer identifiers for seven array resources, one per preset group, kept as static
 * fields; the private constructor stops the class from being instantiated.
 */
package net.cydalio.themes;

public final class R$array {
    public static int soldebex_cloud_presets = 2130903064;
    public static int soldebex_free_text_presets = 2130903065;
    public static int soldebex_freehand_presets = 2130903066;
    public static int soldebex_line_presets = 2130903067;
    public static int soldebex_rect_presets = 2130903068;
    public static int soldebex_signature_presets = 2130903069;
    public static int soldebex_strikeout_presets = 2130903070;

    private R$array() {
    }
}
