/*
 * Builds checkbox colors from the Material 3 defaults, replacing only the checked fill, checked
 * border and unchecked border with theme colors.
 */
package app.compose.ui

import androidx.compose.material3.CheckboxColors
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun checkboxColors() : CheckboxColors {
    val colors = CheckboxDefaults.colors()
    val colorScheme = MaterialTheme.colorScheme
    // Copies the defaults, so every other state keeps its library color.
    return colors.copy(
        checkedBoxColor = colorScheme.primary,
        checkedBorderColor = colorScheme.primary,
        uncheckedBorderColor = colorScheme.onSurfaceVariant,
    )
}
