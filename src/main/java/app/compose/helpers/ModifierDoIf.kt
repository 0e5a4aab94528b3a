package app.compose.helpers

import androidx.compose.ui.Modifier

/**
 * [conditional] under the name and parameter name most callers use.
 */
inline fun Modifier.doIf(
    condition: Boolean,
    modifier: Modifier.() -> Modifier,
): Modifier = conditional(condition, modifier)
