/*
 * Holds shared spacing constants in dp; only the four smallest are public.
 */
package app.compose.helpers

import androidx.compose.ui.unit.dp

object Dimens {
    val noSpacing = 0.dp
    val tinySpacing = 4.dp
    val smallSpacing = 8.dp
    val mediumSpacing = 16.dp

    private val largeSpacing = 32.dp

    private val extraLargeSpacing = 64.dp
}
