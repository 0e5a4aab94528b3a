/*
 * Builds the ColorStateList for buttons: enabled buttons get the secondary UI color and disabled
 * ones the tertiary.
 */
package net.cydalio.app.ui.lib

import android.content.res.ColorStateList

object ButtonColorStates {
    val instance: ButtonColorStates get() = this
    fun buildColorStateList(): ColorStateList {
        val states = arrayOf(
            intArrayOf(android.R.attr.state_enabled), intArrayOf(-android.R.attr.state_enabled))
        // Colors pair with states by index, so the enabled color must come first.
        val colors =
            intArrayOf(UiColors.getSecondaryColor(), UiColors.getTertiaryColor())

        return ColorStateList(states, colors)
    }
}
