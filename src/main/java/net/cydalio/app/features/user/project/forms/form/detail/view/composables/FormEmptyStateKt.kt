/*
 * Shows a label as one centred line of body-medium text, padded 16 dp on each side, in the theme's
 * default text colour unless a colour is passed in.
 */
package net.cydalio.app.features.user.project.forms.form.detail.view.composables

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.theme.LocalFwColors

/**
 * The default colour is read from LocalFwColors at the call site, so it follows whatever colour
 * set the surrounding composition provides.
 */
@Composable
fun FormEmptyStateValue(
    label: String, 
    modifier: Modifier = Modifier, 
    color: Color = LocalFwColors.current.defaultTextColor
) {
    // The test tag is built from the label, so a label "None" gives the tag "None.Text".
    Text(
        modifier = modifier
            .padding(horizontal = 16.dp)
            .testTag("$label.Text"),
        text = label,
        color = color,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.bodyMedium
    )
}
