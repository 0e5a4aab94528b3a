/*
 * Converts between dp and pixels using the current composition's LocalDensity.
 */
package app.compose.helpers

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun Float.dpToPx(): Int {
    val localDensity = LocalDensity.current
    return with(localDensity) {
        // toInt truncates toward zero, so 1.3dp at density 1.5 gives 1px (from 1.95), not 2.
        this@dpToPx.dp.toPx().toInt()
    }
}

@Composable
fun dpToPx(dp: Dp): Int = dp.value.dpToPx()

@Composable
fun Int.pxToDp(): Float {
    val localDensity = LocalDensity.current
    return with(localDensity) {
        this@pxToDp.toDp().value
    }
}
