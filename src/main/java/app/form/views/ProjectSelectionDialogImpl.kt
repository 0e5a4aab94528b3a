/*
 * Shows a modal dialog with a title and a scrolling list of project rows, and reports back which
 * row was tapped. Each row is read from the given list by index and drawn as a pressable line of
 * text. A tap calls onClick with that row's name, id and enabled flag. Tapping outside the dialog
 * or pressing back calls onDismiss. The dialog does not close itself, so the caller must remove it
 * from composition to hide it.
 */
package app.form.views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.compose.helpers.ImmutableList
import app.compose.ui.AppTheme
import app.belmetia.selection.ProjectSelectionRow
import app.ui.theme.LocalFwColors
import java.util.UUID

/**
 * The caller's modifier goes onto each row's name Text, not onto the dialog, so anything it adds
 * repeats on every item. Disabled rows still fire onClick and only look different, so callers must
 * check isEnabled themselves.
 */
@Composable
fun ProjectSelectionDialogImpl(
    title: String,
    projects: ImmutableList<ProjectSelectionRow>,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    onClick: (projectName: String, projectId: UUID, isEnabled: Boolean) -> Unit
) {
    AppTheme {
        // This is read once here, in composable scope, and captured by every item lambda below for
        // the disabled text colour.
        val fwColors = LocalFwColors.current
        // Because usePlatformDefaultWidth is false, the platform's default dialog width does not
        // apply, and the Surface padding below is what keeps the card off the window edges.
        Dialog(
            onDismissRequest = { onDismiss() },
            properties = DialogProperties(
                dismissOnBackPress = true,
                dismissOnClickOutside = true,
                usePlatformDefaultWidth = false
            )
        ) {
            Surface(
                modifier = Modifier
                    .padding(16.dp),
                shape = MaterialTheme.shapes.extraSmall,
                contentColor = MaterialTheme.colorScheme.surface,
                shadowElevation = 0.dp,
                tonalElevation = 0.dp,
                border = null
            ) {
                Column(
                    modifier = Modifier.padding(8.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = title,
                        modifier = Modifier.padding(
                            start = 16.dp,
                            top = 16.dp,
                            end = 16.dp,
                            bottom = 6.dp
                        ),
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Medium),
                    )
                    Spacer(
                        modifier = Modifier
                            .height(8.dp)
                    )
                    // The list is lazy, so only the rows that are visible are composed, and a long
                    // project list scrolls inside the dialog.
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxWidth()
                    ) {
                        // Items are keyed only by position, so per-row remembered state follows
                        // the index if the list is reordered or changes size.
                        items(projects.size()) { idx ->
                            val (projectName, projectId, isEnabled) = projects[idx]
                            // Each item slot remembers its own interaction source, so pressing one
                            // row changes the look of that row alone.
                            val interactionSource = remember { MutableInteractionSource() }
                            val isPressed = interactionSource.collectIsPressedAsState()

                            // Being pressed takes priority over being enabled: a pressed disabled
                            // row is shown in the primary colour, and it returns to the disabled
                            // colour when released.
                            val textColor = if (isPressed.value) {
                                MaterialTheme.colorScheme.primary
                            } else if (isEnabled) {
                                MaterialTheme.colorScheme.onSurface
                            } else {
                                fwColors.disabled
                            }
                            // Only the pressed state changes the weight, to bold, so enabled and
                            // disabled rows use the same style at rest.
                            val textStyle = if (isPressed.value) {
                                MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Bold)
                            } else {
                                MaterialTheme.typography.bodyLarge
                            }
                            // The Row and its Text share one interaction source, so a press on
                            // either one sets isPressed for the row.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable(
                                        interactionSource = interactionSource,
                                        indication = ripple(),
                                        onClick = {
                                            onClick(projectName, projectId, isEnabled)
                                        }
                                    ),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top,
                            ) {
                                // Horizontal padding of 16dp matches the title's start inset, so
                                // names line up under the title.
                                Text(
                                    text = projectName,
                                    modifier = modifier
                                        .clickable(
                                            interactionSource = interactionSource,
                                            indication = ripple(),
                                            onClick = {
                                                onClick(projectName, projectId, isEnabled)
                                            }
                                        )
                                        .padding(horizontal = 16.dp, vertical = 10.dp),
                                    color = textColor,
                                    style = textStyle,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
