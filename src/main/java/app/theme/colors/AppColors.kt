/*
 * Shared colour values as fully opaque packed ints from Color.rgb.
 */
package app.theme.colors

import android.graphics.Color

object AppColors {
    val deepOrange: Int = Color.rgb(255, 87, 59)
    val green: Int
        get() {
            return Color.rgb(76, 175, 80)
        }
}
