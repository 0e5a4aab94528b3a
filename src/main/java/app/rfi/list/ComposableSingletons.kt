/*
 * Holds one reusable composable lambda that draws an empty-state image with a description and a
 * header subtitle, all taken from resources.
 */
package app.rfi.list

import androidx.compose.runtime.Composable
import app.ui.compose.FwComposables
import net.cydalio.app.R

object ComposableSingletons {
    val emptyStateLambda: @Composable () -> Unit = {

            FwComposables.EmptyStateTextWithImage(
                R.drawable.fw_empty_state_rfis,
                R.string.fw_es_no_rfis_description,
                subtitleTextRes = R.string.fw_es_no_rfis_header
            )


    }

}
