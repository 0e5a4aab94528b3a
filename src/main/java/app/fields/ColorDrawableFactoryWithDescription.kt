/*
 * Pairs a checkmark drawable factory with a description string for it.
 */
package app.fields

import net.cydalio.app.ui.lib.CheckmarkDrawableFactory

data class ColorDrawableFactoryWithDescription(
    val drawableFactory: CheckmarkDrawableFactory,
    val description: String
)
