package app.ui.compose

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import app.compose.helpers.dimensionResSp
import net.cydalio.app.R

/** The text of an empty list: centred, at the empty-state text size. */
@Composable
fun emptyStateTextStyle(): TextStyle = TextStyle(
    color = MaterialTheme.colors.onSecondary,
    fontSize = dimensionResSp(R.dimen.fw_empty_state_text_size),
    textAlign = TextAlign.Center
)

/** The text of a section header, as the list screens style theirs. */
@Composable
fun headerTextStyle(): TextStyle = TextStyle(
    color = MaterialTheme.colors.onSecondary,
    fontSize = dimensionResSp(R.dimen.fw_la2t_primary_text_size),
    textAlign = TextAlign.Center
)

/** The entry text styles of TextAppearance, under the names the list screens use. */
@Composable
fun entryPrimaryTextStyle(): TextStyle = fwEntryPrimaryTextStyle()

@Composable
fun entrySecondaryTextStyle(): TextStyle = fwEntrySecondaryTextStyle()
