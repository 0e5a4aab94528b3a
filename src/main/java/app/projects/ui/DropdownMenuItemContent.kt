/*
 * Composable body of one dropdown entry: an optional tinted icon and the item's text sit side by
 * side in a horizontally padded row, with an optional divider beneath. The icon, text and their
 * colours all come from the item and are converted to Compose types here.
 */
package app.projects.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.compose.helpers.IconFromDrawable
import app.compose.helpers.toComposeColor
import app.fields.ContextMenuItem

@Composable
internal fun RowScope.DropdownMenuItemContent(
    item: ContextMenuItem<*>,
    context: Context
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(modifier = Modifier.padding(16.dp, 0.dp)) {
            // Both icon and iconColor must be set; an icon without a colour, or a colour without
            // an icon, draws no icon.
            if (item.icon != null && item.iconColor != null) {
                IconFromDrawable(
                    drawable = getDrawableForIcon(item.icon.toIIconWrapper()),
                    contentDescriptionRes = null,
                    tint = item.iconColor.toComposeColor(),
                    modifier = Modifier.padding(end = 16.dp)
                )
            }

            // Text is resolved with the passed Context; without an item text colour it falls back
            // to the theme's onSurface colour.
            Text(
                text = item.text.resolve(context),
                color = item.textColor?.toComposeColor() ?: MaterialTheme.colorScheme.onSurface
            )
        }
        // The divider sits in the column under the row, 16 dp below the row's content.
        if (item.hasBottomDivider) {
            Divider(modifier = Modifier.padding(top = 16.dp))
        }
    }
}
