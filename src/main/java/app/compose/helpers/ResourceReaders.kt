package app.compose.helpers

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * The resource readers that the composables import from here; they read through Compose's own.
 */
@Composable
@ReadOnlyComposable
fun stringResource(@StringRes id: Int, vararg formatArgs: Any): String =
    androidx.compose.ui.res.stringResource(id, *formatArgs)

@Composable
@ReadOnlyComposable
fun formattedStringResource(@StringRes id: Int, vararg formatArgs: Any): String =
    androidx.compose.ui.res.stringResource(id, *formatArgs)

@Composable
@ReadOnlyComposable
fun dimenResource(@DimenRes id: Int): Dp = androidx.compose.ui.res.dimensionResource(id)

@Composable
@ReadOnlyComposable
fun colorResource(@ColorRes id: Int): Color = androidx.compose.ui.res.colorResource(id)
