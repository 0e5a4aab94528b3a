/*
 * Holds a composable lambda for the table section that draws nothing.
 */
package app.forms.attachments

import androidx.compose.runtime.Composable

internal object FormTableSectionComposables {
    val tableLambda: @Composable () -> Unit = {
    }
}
