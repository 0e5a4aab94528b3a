/*
 * Holds identifiers for four drawable resources, including dark and light variants of a bordered
 * mail image.
 */
package net.cydalio.themes;

public final class R$drawable {
    public static int fw_splash_screen_icon = 2131231287;
    public static int icon_eye = 2131231581;
    public static int mail_bordered_dark = 2131231593;
    public static int mail_bordered_light = 2131231594;

    private R$drawable() {
    }
}
