/*
 * Holds two fixed composable lambdas for a signature section's menu items: one reading "sign as"
 * with the lowercased "someone else" label inserted, and one "delete" item.
 */
package app.forms.attachments

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.compose.helpers.stringResource
import net.cydalio.app.R

internal object FormSignatureSectionComposables {
    /**
     * The inner label is lowercased before it is formatted in, so a label of "Someone Else" is
     * inserted as "someone else". The 200 dp minimum width and the test tag apply to this item
     * only.
     */
    val signAsLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(
                R.string.fw_sign_as,
                stringResource(R.string.fw_someone_else).lowercase(),
            ),
            modifier = Modifier
                .padding(horizontal = 12.dp)
                .widthIn(min = 200.dp)
                .testTag("SignerDropdown.DropdownMenu.SomeoneElse"),
            style = MaterialTheme.typography.bodyMedium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }

    /**
     * Unlike the sign-as item, this one sets the onSurface colour explicitly and has no minimum
     * width or test tag.
     */
    val deleteLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.fw_delete),
            modifier = Modifier.padding(horizontal = 12.dp),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyMedium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
