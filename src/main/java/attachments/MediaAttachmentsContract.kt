/*
 * Screen contract: reports a total count, handles cancel and shows existing media with their
 * checked ids.
 */
package attachments

import adapter.AdapterItem
import app.compose.helpers.ImmutableList
import app.compose.helpers.ImmutableSet

import java.util.UUID

interface MediaAttachmentsContract {
    fun getTotalCount(): Int

    fun onCancel()

    fun showExistingMedia(existingMedia: ImmutableList<AdapterItem<*>>, checkedFilesList: ImmutableSet<UUID>)
}
