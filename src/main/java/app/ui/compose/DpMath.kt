/*
 * Dp absolute value helpers; 3.dp.absDiffDp(5.dp) gives 2.dp.
 */
package app.ui.compose

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

fun Dp.absDp(): Dp = if (this > 0.dp) {
    this
} else {
    -this
}

fun Dp.absDiffDp(other: Dp) = (this - other).absDp()
