package belmetia

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import net.cydalio.app.R
import net.cydalio.compose.dialogs.FwM3AlertDialog

/**
 * The QR sticker linked to a task: its code, who linked it and when. Shown while the state is
 * visible; the positive button asks to unlink the sticker.
 */
@Composable
fun BelmeTiaLinkDialog(state: BelmeTiaDialogState, onDismiss: () -> Unit, onUnlinkRequested: () -> Unit) {
    if (!state.isVisible) return
    val content = stringResource(R.string.fw_hilti_qr_code_id) + ": " + state.qrCodeId + "\n" +
        stringResource(R.string.fw_hilti_qr_linked_by, state.username) + ", " + state.date
    FwM3AlertDialog(
        content = content,
        positiveButtonText = stringResource(R.string.fw_hilti_qr_delete_link),
        negativeButtonText = stringResource(R.string.fw_cancel),
        title = stringResource(R.string.fw_hilti_qr_sticker_item_title, state.qrCodeId),
        positiveAction = onUnlinkRequested,
        dismissAction = onDismiss
    )
}
