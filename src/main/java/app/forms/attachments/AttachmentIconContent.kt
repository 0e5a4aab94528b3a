/*
 * Supplies composable content marking an attachment by its kind, using the attachment model
 * wrapped inside the input value.
 */
package app.forms.attachments

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import app.compose.helpers.stringResource
import net.cydalio.app.R as AppR
import net.cydalio.compose.R as ComposeR
import net.cydalio.models.Attachment
import net.cydalio.models.lib.RecordInputValue

internal class AttachmentIconContent(private val attachment: RecordInputValue.Attachment) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Video and photo-sphere kinds each get their own drawable; every other kind maps to null.
        val iconRes: Int? = when (attachment.attachment.kind) {
            Attachment.Kind.VIDEO -> ComposeR.drawable.ic_play_circle
            Attachment.Kind.PHOTO_SPHERE -> AppR.drawable.fw_360
            else -> null
        }

        // With no resource chosen, nothing is emitted, so the slot stays empty instead of showing
        // a blank icon.
        iconRes?.let { res ->
            Icon(
                painter = painterResource(id = res),
                contentDescription = stringResource(AppR.string.fw_cd_thumbnail),
            )
        }
    }
}
