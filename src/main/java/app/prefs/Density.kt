/*
 * Multiplies dp by system display density, truncating to whole pixels.
 */
package app.prefs

import android.content.res.Resources

fun Int.px(): Int {
    val metrics = Resources.getSystem().displayMetrics
    val px = this * metrics.density
    return px.toInt()
}
