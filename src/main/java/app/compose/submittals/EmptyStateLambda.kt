/*
 * Shows the submittals empty state by passing the submittals image, description text and header
 * subtitle to the shared empty-state composable.
 */
package app.compose.submittals

import androidx.compose.runtime.Composable
import app.ui.compose.FwComposables
import net.cydalio.app.R

@Suppress("KotlinNameConvention")
internal object EmptyStateLambda {
    @Composable
    operator fun invoke() {
        FwComposables.EmptyStateTextWithImage(
            imageRes = R.drawable.fw_empty_state_submittals,
            textRes = R.string.fw_es_no_submittals_description,
            subtitleTextRes = R.string.fw_es_no_submittals_header
        )
    }
}
