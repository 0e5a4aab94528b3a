package app.ui.text

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextAlign
import app.ui.compose.emptyStateTextStyle

/** The message shown as the only row of a list that has no items; it sizes to its text, so it fits in a lazy list. */
@Composable
fun listEmptyStateText(text: String, modifier: Modifier = Modifier) {
    Text(
        text = text,
        modifier = modifier.fillMaxWidth().padding(dimensionResource(net.cydalio.dialog.R.dimen.fw_empty_state_padding)),
        style = emptyStateTextStyle(),
        textAlign = TextAlign.Center,
    )
}
