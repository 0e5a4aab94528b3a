package composeresources

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * A string resource read inside a composable.
 */
@Composable
fun localizedString(@StringRes id: Int): String = stringResource(id)
