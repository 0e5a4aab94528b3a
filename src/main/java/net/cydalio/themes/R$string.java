/*
 * Holds identifiers for three string resources, two of them for the dark and light theme names.
 */
package net.cydalio.themes;

public final class R$string {
    public static int fw_percent = 2131953077;
    public static int theme_dark = 2131954974;
    public static int theme_light = 2131954975;

    private R$string() {
    }
}
