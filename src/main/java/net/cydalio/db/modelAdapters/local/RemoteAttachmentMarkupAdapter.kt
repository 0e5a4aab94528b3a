/*
 * Creates the Remote_attachment_markups table adapter, mapping its four id columns, including
 * attachment_markup_id and markupable_id, to the UUID adapter and api_event to an enum adapter
 * typed to RemoteAttachmentMarkup.ApiEvent.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Remote_attachment_markups
import net.cydalio.models.remoteModels.RemoteAttachmentMarkup

internal object RemoteAttachmentMarkupAdapter {
    /**
     * This ApiEvent enum belongs to RemoteAttachmentMarkup and is separate from
     * RemoteAttachment.ApiEvent.
     */
    fun create(
        apiEventAdapter: EnumColumnAdapter<RemoteAttachmentMarkup.ApiEvent>,
        uuidColumnAdapter: UuidColumnAdapter
    ): Remote_attachment_markups.Adapter = Remote_attachment_markups.Adapter(
        idAdapter = uuidColumnAdapter,
        attachment_markup_idAdapter = uuidColumnAdapter,
        markupable_idAdapter = uuidColumnAdapter,
        project_idAdapter = uuidColumnAdapter,
        api_eventAdapter = apiEventAdapter
    )
}
