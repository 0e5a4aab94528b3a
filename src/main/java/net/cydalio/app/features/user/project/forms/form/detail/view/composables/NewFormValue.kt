/*
 * Draws an "add" row: a plus icon followed by the label, both tinted with one color, which
 * defaults to the theme's primary color. The label is also the icon's content description, so
 * screen readers announce the same text that is shown.
 */
package net.cydalio.app.features.user.project.forms.form.detail.view.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun NewFormValue(
    label: String,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.primary
) {
    Row(
        modifier = modifier.padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = Icons.Default.Add,
            contentDescription = label,
            tint = color,
            modifier = Modifier.size(20.dp)
        )
        // This fixed gap keeps the text apart from the icon, because the row uses Start
        // arrangement and adds no spacing of its own.
        Spacer(modifier = Modifier.size(8.dp))
        Text(
            text = label,
            color = color,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
