/*
 * Holds one immutable snapshot of what the form screen shows: the header, the sections and which
 * of them are expanded, the missing-field count, status-change flags, and the confirmation, inform
 * and snackbar state. Being a data class, it is changed by making copies, and isSectionExpanded
 * checks membership in expandedSectionIds.
 */
package app.form3

import app.compose.helpers.ImmutableList
import app.compose.helpers.ImmutableSet
import app.compose.helpers.emptyImmutableSet
import app.compose.helpers.immutableListOf
import app.compose.ui.SnackbarUiState
import app.form.FormSection2
import java.util.UUID
import net.cydalio.app.lib.ConfirmationDialogState

data class FormUiState(
    val header: FormHeader,
    val missingFieldsCount: Int = 0,
    val highlightMissingFieldsCount: Boolean = false,
    val sections: ImmutableList<FormSection2> = immutableListOf(),
    val expandedSectionIds: ImmutableSet<UUID> = emptyImmutableSet(),
    val indexOfSectionToFocus: Int = -1,
    val areAllSectionsExpanded: Boolean = false,
    val formStatusAllowsEditing: Boolean? = false,
    val shouldCloseFormOnStatusChange: Boolean = false,
    val showLoaderForStatusChange: Boolean = false,
    val confirmationDialogState: ConfirmationDialogState = ConfirmationDialogState(),
    val informDialogState: InformDialogState = InformDialogState(),
    val snackbarUiState: SnackbarUiState = SnackbarUiState.NoMessage,
) {

  fun isSectionExpanded(sectionId: UUID): Boolean {
    return sectionId in expandedSectionIds
  }

}
