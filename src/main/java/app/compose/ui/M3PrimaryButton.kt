/*
 * Renders a Material 3 text button showing its label in the title-medium style, over a rounded
 * coloured background that defaults to the theme's primary and onPrimary colours.
 */
package app.compose.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.compose.helpers.Dimens

@Composable
fun M3PrimaryButton(
  label: String,
  onClick: () -> Unit,
  modifier: Modifier = Modifier,
  containerColor: Color = MaterialTheme.colorScheme.primary,
  contentColor: Color = MaterialTheme.colorScheme.onPrimary,
  fullWidth: Boolean = false
) {
  TextButton(
    onClick = onClick,
    modifier = modifier
      .then(if (fullWidth) Modifier.fillMaxWidth() else Modifier)
      .padding(horizontal = Dimens.mediumSpacing)
      .background(color = containerColor, shape = RoundedCornerShape(10))
  ) {
    Text(
      text = label,
      color = contentColor,
      style = MaterialTheme.typography.titleMedium
    )
  }
}
