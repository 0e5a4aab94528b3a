/*
 * Maps the FwAppTheme attribute group onto an array of attribute identifiers, plus one index
 * constant per attribute. The array holds the same 33 values as the fields of R$attr, in the same
 * order. Each FwAppTheme_<name> constant is the position of R$attr.<name> in that array. For
 * example, FwAppTheme_fwColorGray1 is 8, and FwAppTheme[8] is 2130969218, which equals
 * R$attr.fwColorGray1.
 */
package net.cydalio.themes;

public final class R$styleable {
    /**
     * Order is the contract here: the index constants below are hard-coded positions. Inserting,
     * removing or reordering an entry without renumbering them makes every later index read a
     * different attribute.
     */
    public static int[] FwAppTheme = {2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242};
    /**
     * Indexes start at 0, so the first attribute, fwActionSheetBgColor, maps to the first array
     * element, 2130969210.
     */
    public static int FwAppTheme_fwActionSheetBgColor = 0;
    public static int FwAppTheme_fwActionSheetButtonBgColor = 1;
    public static int FwAppTheme_fwActionSheetHandleBgColor = 2;
    public static int FwAppTheme_fwBackgroundColor = 3;
    public static int FwAppTheme_fwColorBlue1 = 4;
    public static int FwAppTheme_fwColorBlue3 = 5;
    public static int FwAppTheme_fwColorError = 6;
    public static int FwAppTheme_fwColorFillSelected = 7;
    public static int FwAppTheme_fwColorGray1 = 8;
    public static int FwAppTheme_fwColorGray2 = 9;
    public static int FwAppTheme_fwColorGray3 = 10;
    public static int FwAppTheme_fwColorGray5 = 11;
    public static int FwAppTheme_fwColorMaterialBackground = 12;
    public static int FwAppTheme_fwColorModalBackground = 13;
    public static int FwAppTheme_fwColorModalForeground = 14;
    public static int FwAppTheme_fwColorRed3 = 15;
    public static int FwAppTheme_fwDisabledIconColor = 16;
    public static int FwAppTheme_fwEmailVerificationIcon = 17;
    public static int FwAppTheme_fwForegroundColor = 18;
    public static int FwAppTheme_fwIncomingBubbleTextBgColor = 19;
    public static int FwAppTheme_fwMaterialDialogTheme = 20;
    public static int FwAppTheme_fwPhotoLinkBgColor = 21;
    public static int FwAppTheme_fwPrimaryBorderColor = 22;
    public static int FwAppTheme_fwPrimaryColor = 23;
    public static int FwAppTheme_fwPrimaryIconColor = 24;
    public static int FwAppTheme_fwSecondaryColor = 25;
    public static int FwAppTheme_fwSignatureDialogTheme = 26;
    public static int FwAppTheme_fwSignatureStrokeColor = 27;
    public static int FwAppTheme_fwSnackbarMaterialTheme = 28;
    public static int FwAppTheme_fwTaskIconBorderColor = 29;
    public static int FwAppTheme_fwTertiaryColor = 30;
    public static int FwAppTheme_fwTextColorHint = 31;
    /**
     * The highest index is 32, one less than the array length of 33.
     */
    public static int FwAppTheme_fwThemeName = 32;

    private R$styleable() {
    }
}
