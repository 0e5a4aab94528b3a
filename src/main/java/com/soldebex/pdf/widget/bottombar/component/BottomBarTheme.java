/*
 * Holds the five colors a bottom bar draws with, given directly or read from the current theme.
 * fromContext resolves all five from one styled attribute set, falling back per color to a color
 * resource, then recycles the array and builds an instance whose fields are final and so never
 * change afterwards.
 */
package com.soldebex.pdf.widget.bottombar.component;

import android.content.Context;
import android.content.res.TypedArray;

import androidx.annotation.ColorInt;

import com.soldebex.pdf.tools.R;

/**
 * Bottom Bar Theme.
 */
public class BottomBarTheme {
    @ColorInt
    public final int backgroundColor;
    @ColorInt
    public final int iconColor;
    @ColorInt
    public final int selectedBackgroundColor;
    @ColorInt
    public final int disabledIconColor;
    @ColorInt
    public final int selectedIconColor;

    public BottomBarTheme(@ColorInt int backgroundColor,
                   @ColorInt int iconColor,
                   @ColorInt int selectedBackgroundColor,
                   @ColorInt int disabledIconColor,
                   @ColorInt int selectedIconColor) {
        this.backgroundColor = backgroundColor;
        this.iconColor = iconColor;
        this.selectedBackgroundColor = selectedBackgroundColor;
        this.disabledIconColor = disabledIconColor;
        this.selectedIconColor = selectedIconColor;
    }

    /**
     * Extract theme attributes from a context.
     *
     * @param themedContext the context that has been theme overlaid
     * @return new bottom bar style
     */
    public static BottomBarTheme fromContext(Context themedContext) {
        // With a null attribute set no XML layout values take part; colors come from the style
        // named by the theme's pt_bottom_bar_style attribute, or from PTBottomBarTheme when that
        // attribute is not set in the theme.
        TypedArray styledAttributes = themedContext.obtainStyledAttributes(
                null,
                R.styleable.BottomBarTheme,
                R.attr.pt_bottom_bar_style,
                R.style.PTBottomBarTheme);

        // getColor returns the default argument only when the attribute is absent from the
        // resolved theme and style, so each color resource here is a per-attribute fallback.
        @ColorInt int backgroundColor = styledAttributes.getColor(
                R.styleable.BottomBarTheme_colorBackground,
                themedContext.getResources().getColor(R.color.bottombar_background));

        @ColorInt int iconColor = styledAttributes.getColor(
                R.styleable.BottomBarTheme_iconColor,
                themedContext.getResources().getColor(R.color.bottombar_icon));

        @ColorInt int selectedBackgroundColor = styledAttributes.getColor(
                R.styleable.BottomBarTheme_selectedBackgroundColor,
                themedContext.getResources().getColor(R.color.bottombar_selected_background));

        // The local is named disableIconColor but is passed in the disabledIconColor position of
        // the constructor.
        @ColorInt int disableIconColor = styledAttributes.getColor(
                R.styleable.BottomBarTheme_disabledIconColor,
                themedContext.getResources().getColor(R.color.bottombar_disabled_icon));

        @ColorInt int selectedIconColor = styledAttributes.getColor(
                R.styleable.BottomBarTheme_selectedIconColor,
                themedContext.getResources().getColor(R.color.bottombar_selected_icon));

        // Recycling must come after every read, since a TypedArray is not to be used once
        // recycled.
        styledAttributes.recycle();
        return new BottomBarTheme(backgroundColor, iconColor, selectedBackgroundColor,
                disableIconColor, selectedIconColor);
    }

}
