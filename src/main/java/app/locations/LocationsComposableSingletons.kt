/*
 * Keeps one composable lambda, built once, so every caller reuses the same empty-state image,
 * header and description resources.
 */
package app.locations

import androidx.compose.runtime.Composable
import app.ui.compose.EmptyStateTextWithImage
import net.cydalio.app.R

// Empty state for a list without locations
internal object LocationsComposableSingletons {
  val emptyStateLambda: @Composable () -> Unit = {
    EmptyStateTextWithImage(
      imageRes = R.drawable.fw_empty_state_locations,
      textRes = R.string.fw_es_no_location_description,
      subtitleTextRes = R.string.fw_es_no_locations_header
    )
  }
}
