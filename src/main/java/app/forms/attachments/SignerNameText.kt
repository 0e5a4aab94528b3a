/*
 * Draws one item of the signer dropdown. The signer's name is inserted into a localized format
 * string, and the text is kept to a single line that is cut with an ellipsis when it is too long.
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

/**
 * Renders the "sign as" label for a signer in the signer dropdown, on a
 * single ellipsized line.
 */
internal class SignerNameText(
    private val signerName: String
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Horizontal padding insets the text, the 200 dp minimum width stops a short name from
        // producing a narrow item, and the test tag lets UI tests locate this text.
        Text(
            text = stringResource(R.string.fw_sign_as, signerName),
            modifier = Modifier
                .padding(horizontal = 12.dp)
                .widthIn(min = 200.dp)
                .testTag("SignerDropdown.DropdownMenu.SignerName"),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
