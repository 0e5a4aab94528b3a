/*
 * Declares integer identifiers for the package's style and theme resources as static fields. An
 * underscore in a field name stands for a dot in the style's resource name, so
 * FwAppTheme_Base_Dark names the style FwAppTheme.Base.Dark. Most themes come as _Dark and _Light
 * pairs. The Soldebex...PresetStyle entries form numbered sets, one set per annotation kind.
 */
package net.cydalio.themes;

public final class R$style {
    public static int FwAccentColoredUnelevatedButtonThemeOverlay = 2132017485;
    /**
     * Alert dialog themes: Dark and Light each have a plain form plus Picker, Signature and
     * Transparent variants, eight in all. A new variant keeps the pairs even only if it is added
     * under both Dark and Light.
     */
    public static int FwAppAlertDialogTheme_Dark = 2132017486;
    public static int FwAppAlertDialogTheme_Dark_Picker = 2132017487;
    public static int FwAppAlertDialogTheme_Dark_Signature = 2132017488;
    public static int FwAppAlertDialogTheme_Dark_Transparent = 2132017489;
    public static int FwAppAlertDialogTheme_Light = 2132017490;
    public static int FwAppAlertDialogTheme_Light_Picker = 2132017491;
    public static int FwAppAlertDialogTheme_Light_Signature = 2132017492;
    public static int FwAppAlertDialogTheme_Light_Transparent = 2132017493;
    public static int FwAppAlertMaterialDialogTheme_Dark = 2132017494;
    public static int FwAppAlertMaterialDialogTheme_Light = 2132017495;
    public static int FwAppBarTextAppearance_Subtitle = 2132017496;
    public static int FwAppBarTextAppearance_Title = 2132017497;
    /**
     * Base app theme, with Dark, Light and Fullscreen entries under it by name. Fullscreen is the
     * one of the three without an opposite-palette partner.
     */
    public static int FwAppTheme_Base = 2132017498;
    public static int FwAppTheme_Base_Dark = 2132017499;
    public static int FwAppTheme_Base_Fullscreen = 2132017500;
    public static int FwAppTheme_Base_Light = 2132017501;
    /**
     * The time picker style comes only in a Dark form; no Light counterpart is declared.
     */
    public static int FwAppTimePicker_Dark = 2132017502;
    public static int FwAppToolbar = 2132017503;
    public static int FwBottomSheetDialogTheme_Dark = 2132017505;
    public static int FwBottomSheetDialogTheme_Light = 2132017506;
    public static int FwBoxedButtonThemeOverlay = 2132017507;
    public static int FwCautionColoredButtonThemeOverlay = 2132017513;
    public static int FwSoldeBexTheme = 2132017550;
    public static int FwPopupTheme = 2132017566;
    /**
     * Snackbar themes, one per palette, following the Dark and Light pairing used for dialogs and
     * bottom sheets above.
     */
    public static int FwSnackbarMaterialTheme_Dark = 2132017625;
    public static int FwSnackbarMaterialTheme_Light = 2132017626;
    public static int FwTaskAppBarTextAppearance_Title = 2132017641;
    public static int FwTaskAppBarTextAppearance_Title_Hint = 2132017642;
    public static int FwTextButtonThemeOverlay = 2132017673;
    public static int FwTextInputLayoutBase = 2132017674;
    public static int FwTextInputLayoutTheme = 2132017675;
    public static int FwTransparentBottomSheet = 2132017677;
    /**
     * Annotation preset styles follow, numbered from 1 within each kind, 36 styles in all. Annot
     * has 7 and Freehand has 5. Cloud, FreeText, Line, Rect, Signature and Strikeout have 4 each.
     * The seven kinds other than Annot share their names with the seven _presets arrays in
     * R$array.
     */
    public static int SoldebexAnnotPresetStyle1 = 2132017742;
    public static int SoldebexAnnotPresetStyle2 = 2132017743;
    public static int SoldebexAnnotPresetStyle3 = 2132017744;
    public static int SoldebexAnnotPresetStyle4 = 2132017745;
    public static int SoldebexAnnotPresetStyle5 = 2132017746;
    public static int SoldebexAnnotPresetStyle6 = 2132017747;
    public static int SoldebexAnnotPresetStyle7 = 2132017748;
    public static int SoldebexCloudPresetStyle1 = 2132017749;
    public static int SoldebexCloudPresetStyle2 = 2132017750;
    public static int SoldebexCloudPresetStyle3 = 2132017751;
    public static int SoldebexCloudPresetStyle4 = 2132017752;
    public static int SoldebexFreeTextPresetStyle1 = 2132017753;
    public static int SoldebexFreeTextPresetStyle2 = 2132017754;
    public static int SoldebexFreeTextPresetStyle3 = 2132017755;
    public static int SoldebexFreeTextPresetStyle4 = 2132017756;
    public static int SoldebexFreehandPresetStyle1 = 2132017757;
    public static int SoldebexFreehandPresetStyle2 = 2132017758;
    public static int SoldebexFreehandPresetStyle3 = 2132017759;
    public static int SoldebexFreehandPresetStyle4 = 2132017760;
    public static int SoldebexFreehandPresetStyle5 = 2132017761;
    public static int SoldebexLinePresetStyle1 = 2132017762;
    public static int SoldebexLinePresetStyle2 = 2132017763;
    public static int SoldebexLinePresetStyle3 = 2132017764;
    public static int SoldebexLinePresetStyle4 = 2132017765;
    public static int SoldebexRectPresetStyle1 = 2132017766;
    public static int SoldebexRectPresetStyle2 = 2132017767;
    public static int SoldebexRectPresetStyle3 = 2132017768;
    public static int SoldebexRectPresetStyle4 = 2132017769;
    public static int SoldebexSignaturePresetStyle1 = 2132017770;
    public static int SoldebexSignaturePresetStyle2 = 2132017771;
    public static int SoldebexSignaturePresetStyle3 = 2132017772;
    public static int SoldebexSignaturePresetStyle4 = 2132017773;
    public static int SoldebexStrikeoutPresetStyle1 = 2132017774;
    public static int SoldebexStrikeoutPresetStyle2 = 2132017775;
    public static int SoldebexStrikeoutPresetStyle3 = 2132017776;
    public static int SoldebexStrikeoutPresetStyle4 = 2132017777;
    /**
     * The toolbar and window-animation styles carry neither the Fw nor the Soldebex prefix, unlike
     * every other entry here.
     */
    public static int ToolbarPopupTheme = 2132018130;
    public static int ToolbarTheme = 2132018133;
    public static int WindowAnimationTransition = 2132018349;

    private R$style() {
    }
}
