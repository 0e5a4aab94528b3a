/*
 * Wraps the Compose resource lookups for colors, dimensions and formatted strings, so callers pass
 * only a resource id.
 */
package app.compose.helpers

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

@Composable
@ReadOnlyComposable
fun color(@ColorRes id: Int): Color {
    return androidx.compose.ui.res.colorResource(id)
}

@Composable
@ReadOnlyComposable
fun dimen(@DimenRes id: Int): Dp {
    return androidx.compose.ui.res.dimensionResource(id)
}

@Composable
fun dimensionResSp(@DimenRes id: Int): TextUnit {
    // Reuses the dimension's numeric value as sp, so a 14dp resource yields 14.sp; unlike the
    // other helpers it is not marked read-only composable.
    return androidx.compose.ui.res.dimensionResource(id).value.sp
}

@Composable
@ReadOnlyComposable
fun string(@StringRes id: Int, vararg formatArgs: Any): String {
    return androidx.compose.ui.res.stringResource(id, *formatArgs)
}
