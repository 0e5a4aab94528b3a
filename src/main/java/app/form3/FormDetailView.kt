package app.form3

import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

import app.compose.ui.Snackbar
import app.compose.ui.SnackbarUiState
import app.ui.compose.SortAction

import net.cydalio.models.FormTemplateFormStatus

/**
 * Top bar for a form detail screen. It shows the form name, the category title and the current
 * status, plus a status menu or sheet whose visibility the caller owns.
 */
@Composable
private fun FormTopBar(
    state: FormUiState,
    title: String,
    scrollBehavior: TopAppBarScrollBehavior,
    onStatusSelected: (FormTemplateFormStatus) -> Unit,
    isStatusSelected: (FormTemplateFormStatus) -> Boolean,
    onBackClick: () -> Unit,
    onSortClick: () -> Unit,
    onMoreClick: () -> Unit,
    showStatusSheet: Boolean,
    onStatusSheetToggle: () -> Unit,
    sheetState: SheetState,
    onStatusSheetDismiss: () -> Unit
) {
    // The status menu is enabled only while the form status allows editing, so a locked form shows
    // its status without letting it change.
    val header = state.header
    CollapsibleTopAppBar(
        objectName = header.formName,
        categoryName = title,
        currentStatus = header.formStatusName,
        enableDropDownMenu = state.formStatusAllowsEditing,
        menuList = header.statuses,
        menuContent = { _, item, dismiss ->
            StatusItem(
                statusText = item.listDisplayName,
                color = MaterialTheme.colorScheme.onSurface,
                showCurrentStatusIcon = item.isEditable,
                isCurrentStatus = isStatusSelected(item)
            ) {
                // Selection is reported before the menu is dismissed, so the chosen status reaches
                // the handler even when dismissing removes the menu.
                onStatusSelected(item)
                dismiss()
            }
        },
        onBackButtonClick = onBackClick,
        scrollBehavior = scrollBehavior,
        showStatusSheet = showStatusSheet,
        onToggleStatusSheet = onStatusSheetToggle,
        sheetState = sheetState,
        onDismissStatusSheet = onStatusSheetDismiss,
        actions = {
            FormActions(
                enableSort = !state.isAllSectionsExpanded,
                onSortClick = onSortClick,
                onMoreClick = onMoreClick
            )
        }
    )
}

@Composable
private fun FormSnackbarHost(
    state: FormUiState,
    snackbarHostState: SnackbarHostState
) {
    // Only a message state puts a Snackbar in the tree, and the host reads the message from
    // snackbarHostState. NoMessage.NONE draws nothing.
    when (val snackbarUiState = state.snackbarUiState) {
        is SnackbarUiState.DurationMessage,
        is SnackbarUiState.ActionMessage -> {
            // The test tag lets UI tests find the message host.
            Snackbar(snackbarHostState, Modifier.testTag("SnackbarHost.Message"))
        }
        SnackbarUiState.NoMessage.NONE -> Unit
    }
}

@Composable
private fun FormActions(
    enableSort: Boolean,
    onSortClick: () -> Unit,
    onMoreClick: () -> Unit
) {
    SortAction(
        enableSort = enableSort,
        onClick = onSortClick,
        color = MaterialTheme.colorScheme.primary
    )
    IconButton(onClick = onMoreClick, content = MoreOptionsSingletons.moreOptionsIcon)
}
