/*
 * Lists the two attribute ids of FwImageView; FwImageView_harnessHeight (0) and
 * FwImageView_harnessWidth (1) index that array.
 */
package net.cydalio.app;

public final class R$styleable {
    public static int[] FwImageView = {2130969260, 2130969261};
    public static int FwImageView_harnessHeight = 0;
    public static int FwImageView_harnessWidth = 1;

    private R$styleable() {
    }
}
