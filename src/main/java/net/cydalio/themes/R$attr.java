package net.cydalio.themes;

public final class R$attr {
    /**
     * First of 33 theme attribute identifiers. The values run consecutively from 2130969210 here
     * to 2130969242 on the last field, one per line. R$styleable.FwAppTheme repeats exactly these
     * values in the same order, which is what lets its index constants line up with these fields.
     */
    public static int fwActionSheetBgColor = 2130969210;
    public static int fwActionSheetButtonBgColor = 2130969211;
    public static int fwActionSheetHandleBgColor = 2130969212;
    public static int fwBackgroundColor = 2130969213;
    public static int fwColorBlue1 = 2130969214;
    public static int fwColorBlue3 = 2130969215;
    public static int fwColorError = 2130969216;
    public static int fwColorFillSelected = 2130969217;
    public static int fwColorGray1 = 2130969218;
    public static int fwColorGray2 = 2130969219;
    public static int fwColorGray3 = 2130969220;
    public static int fwColorGray5 = 2130969221;
    public static int fwColorMaterialBackground = 2130969222;
    public static int fwColorModalBackground = 2130969223;
    public static int fwColorModalForeground = 2130969224;
    public static int fwColorRed3 = 2130969225;
    public static int fwDisabledIconColor = 2130969226;
    public static int fwEmailVerificationIcon = 2130969227;
    public static int fwForegroundColor = 2130969228;
    public static int fwIncomingBubbleTextBgColor = 2130969229;
    public static int fwMaterialDialogTheme = 2130969230;
    public static int fwPhotoLinkBgColor = 2130969231;
    public static int fwPrimaryBorderColor = 2130969232;
    public static int fwPrimaryColor = 2130969233;
    public static int fwPrimaryIconColor = 2130969234;
    public static int fwSecondaryColor = 2130969235;
    public static int fwSignatureDialogTheme = 2130969236;
    public static int fwSignatureStrokeColor = 2130969237;
    public static int fwSnackbarMaterialTheme = 2130969238;
    public static int fwTaskIconBorderColor = 2130969239;
    public static int fwTertiaryColor = 2130969240;
    public static int fwTextColorHint = 2130969241;
    /**
     * This is the last attribute, at position 32, which is the value of
     * R$styleable.FwAppTheme_fwThemeName. Adding or reordering attributes here shifts positions in
     * both classes together.
     */
    public static int fwThemeName = 2130969242;

    private R$attr() {
    }
}
