/*
 * Placeholder provider that always returns null, so nothing is drawn.
 */
package app.ui.compose

import android.graphics.drawable.Drawable

internal object NullDrawableProvider: () -> Drawable? {
    override fun invoke(): Drawable? = null
}
