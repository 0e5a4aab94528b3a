/*
 * Holds the screen's state as one observable ExistingPhotosUiState; each change copies the current
 * value with one field replaced and writes it back, so Compose sees every update. The presenter
 * fills the item list through showItems and reports errors through showError, while the UI changes
 * the checked ids and clears messages.
 */
package app.photos.ui

import adapter.AdapterItem
import androidx.compose.runtime.mutableStateOf
import app.attachments2.AttachmentListPresenter
import app.compose.helpers.ImmutableList
import app.compose.helpers.ImmutableSet
import app.compose.ui.SnackbarUiState
import app.presenter.ExtendedView
import net.cydalio.collections.SortedStore
import net.cydalio.models.Attachment
import java.util.UUID

class ExistingPhotosStateHolder(val projectId: UUID) : ExtendedView, AttachmentListPresenter.View2
{
    // Only the message changes; the list and the checked ids stay as they were.
    override fun showError(reason: String)
    {
        setState(uiState.copy(message = SnackbarUiState.DurationMessage(reason)))
    }

    private val state = mutableStateOf(ExistingPhotosUiState())

    val uiState: ExistingPhotosUiState
        get() = state.value

    private fun setState(state: ExistingPhotosUiState) {
        this.state.value = state
    }

    public fun clearCheckedFiles() {
        setState(uiState.copy(checkedFilesSet = ImmutableSet()))
    }

    public fun setCheckedFiles(uuids: ImmutableSet<UUID>) {
        setState(uiState.copy(checkedFilesSet = uuids))
    }

    public fun clearMessage() {
        setState(uiState.copy(message = SnackbarUiState.NoMessage))
    }

    // The set returned by addWithLimit, given the id and the limit, is wrapped in a new
    // ImmutableSet and replaces the checked ids.
    public fun addCheckedFile(id: UUID, limit: Int) {
        setState(
            uiState.copy(
                checkedFilesSet = ImmutableSet(
                    uiState.checkedFilesSet.addWithLimit(
                        id,
                        limit
                    )
                )
            )
        )
    }

    // sortedItems is not used; only the adapter items are stored, and the checked ids and message
    // are kept.
    override fun showItems(adapterItems: List<out AdapterItem<*>>, sortedItems: SortedStore<Attachment>) {
        setState(uiState.copy(list = ImmutableList(adapterItems)))
    }
}
