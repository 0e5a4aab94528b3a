/*
 * Exposes a drawable, which implementations may leave null.
 */
package app.fields

import android.graphics.drawable.Drawable

interface DrawableProvider {
    val drawable: Drawable?
}
