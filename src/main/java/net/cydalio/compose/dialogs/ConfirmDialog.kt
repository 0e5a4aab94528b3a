/*
 * Shows a confirm and cancel dialog by passing every argument straight to FwM3AlertDialog, with
 * both button labels taken from string resources when the caller gives none.
 */
package net.cydalio.compose.dialogs

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import net.cydalio.compose.R

@Composable
fun ConfirmDialog(
    content: String,
    modifier: Modifier = Modifier,
    title: String? = null,
    positiveAction: () -> Unit = {},
    dismissAction: () -> Unit = {},
    positiveButtonText: String = stringResource(id = R.string.fw_confirm),
    negativeButtonText: String = stringResource(id = R.string.fw_cancel),
    usePlatformDefaultWidth: Boolean = false,
) {
    // negativeButtonText is a non-null String here, so FwM3AlertDialog always adds a dismiss
    // button, and tapping it runs dismissAction just like back press or an outside tap.
    FwM3AlertDialog(
        content = content,
        positiveButtonText = positiveButtonText,
        modifier = modifier,
        negativeButtonText = negativeButtonText,
        title = title,
        positiveAction = positiveAction,
        dismissAction = dismissAction,
        usePlatformDefaultWidth = usePlatformDefaultWidth
    )
}
