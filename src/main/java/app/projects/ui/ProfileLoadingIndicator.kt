/*
 * Shows a thin circular progress spinner centred in a square box of the given size.
 */
package app.projects.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
internal fun ProfileLoadingIndicator(size: Dp) {
    // Padding is applied after size, so the spinner gets at most size minus 20 dp per side; for
    // example 48 dp leaves 28 dp.
    Box(
        modifier = Modifier
            .size(size)
            .padding(10.dp),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(strokeWidth = 2.dp)
    }
}
