/*
 * Formats doubles, e.g. 3.0 as "3" and 2.5 as "2.5".
 */
package net.cydalio.app.lib

import kotlin.math.floor

fun Double.formatNumber(): String {
    val suffix = if (this == floor(this)) "%.0f" else "%s"
    return suffix.format(this)
}
