/*
 * Renders a selectable list row as a horizontal layout with optional leading, supporting and
 * trailing slots around a headline. SelectableListItem turns its plain values into those slots: an
 * optional checkbox in front, title and subtitle text, and a check mark at the end. It then hands
 * them to SelectableContent, which only arranges them. Clicks are taken by the row as a whole.
 */
package app.selectables

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.ui.theme.LocalFwColors

@Composable
fun SelectableContent(
    headlineContent: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    leadingContent: (@Composable () -> Unit)? = null,
    supportingContent: (@Composable () -> Unit)? = null,
    trailingContent: (@Composable () -> Unit)? = null
) {
    Row(
        modifier = modifier.padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        leadingContent?.invoke()
        // Weight 1 gives the text column all width left over after the leading and trailing slots,
        // so the trailing content is pushed to the row's right edge.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            headlineContent()
            supportingContent?.invoke()
        }
        trailingContent?.invoke()
    }
}

@Composable
fun SelectableListItem(
    title: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    disabled: Boolean = false,
    subtitle: String? = null,
    checked: Boolean? = null,
    selected: Boolean? = null,
) {
    val appColors = LocalFwColors.current
    // The checkbox appears only when checked is non-null. Its onCheckedChange is null, so it does
    // not handle taps itself; a tap on the row goes to onClick, and the caller decides the new
    // checked value.
    val leadingContent: @Composable () -> Unit = {
        if (checked != null) {
            Checkbox(
                checked = checked,
                onCheckedChange = null,
                modifier = Modifier.size(24.dp),
                colors = CheckboxDefaults.colors().copy(
                    uncheckedBorderColor = if (disabled && !checked) {
                        appColors.disabled
                    } else {
                        Color.Unspecified
                    }
                )
            )
        }
    }
    // Without a subtitle the slot is null, so the column holds only the headline.
    val supportingContent: (@Composable () -> Unit)? = if (subtitle != null) {
        {
            SelectionText(
                text = subtitle,
                color = if (disabled && !(checked ?: true)) {
                    appColors.disabled
                } else {
                    MaterialTheme.colorScheme.onSurfaceVariant
                }
            )
        }
    } else {
        null
    }
    val trailingContent: @Composable () -> Unit = {
        if (selected == true) {
            Icon(Icons.Default.Check, null, tint = MaterialTheme.colorScheme.surfaceTint)
        }
    }
    SelectableContent(
        headlineContent = {
            SelectionText(
                text = title,
                color = if (disabled && !(checked ?: true)) {
                    appColors.disabled
                } else {
                    MaterialTheme.colorScheme.onSurface
                }
            )
        },
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        leadingContent = leadingContent,
        supportingContent = supportingContent,
        trailingContent = trailingContent
    )
}
