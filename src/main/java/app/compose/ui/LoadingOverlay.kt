/*
 * Draws a full-screen dimmed layer with a circular progress indicator in the middle, optionally
 * followed by a line of text. The outer Box fills the space, tints it 60% black and takes every
 * tap through a click handler that does nothing. The inner Row holds the indicator and the
 * optional text.
 */
package app.compose.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun LoadingOverlay(
  modifier: Modifier = Modifier,
  text: String = "",
) {
  Box(
    modifier = modifier
      .fillMaxSize()
      // Swallows clicks so the content underneath can't be used while loading
      .clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = null,
        onClick = NoOpClick
      )
      .background(Color.Black.copy(alpha = 0.6f)),
    contentAlignment = Alignment.Center,
  ) {
    Row(
      modifier = if (text.isNotEmpty()) {
        Modifier
          .background(MaterialTheme.colors.surface)
          .padding(24.dp)
      } else {
        Modifier
      },
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.CenterVertically,
    ) {
      CircularProgressIndicator()
      if (text.isNotEmpty()) {
        Spacer(Modifier.size(16.dp))
        Text(text = text)
      }
    }
  }
}
