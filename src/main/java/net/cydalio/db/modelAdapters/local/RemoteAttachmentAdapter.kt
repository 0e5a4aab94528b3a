/*
 * Builds the Remote_attachments table adapter: one UUID adapter serves seven id columns, among
 * them four file-to-be-uploaded ids for the thumb, full, flattened and original files, and an enum
 * adapter typed to RemoteAttachment.ApiEvent serves api_event.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Remote_attachments
import net.cydalio.models.remoteModels.RemoteAttachment

internal object RemoteAttachmentAdapter {
    /**
     * No date-time adapter is taken, as no timestamp column is bound.
     */
    fun create(
        apiEventAdapter: EnumColumnAdapter<RemoteAttachment.ApiEvent>,
        uuidColumnAdapter: UuidColumnAdapter
    ): Remote_attachments.Adapter = Remote_attachments.Adapter(
        idAdapter = uuidColumnAdapter,
        attachment_idAdapter = uuidColumnAdapter,
        project_idAdapter = uuidColumnAdapter,
        thumb_file_to_be_uploaded_idAdapter = uuidColumnAdapter,
        full_file_to_be_uploaded_idAdapter = uuidColumnAdapter,
        flattened_file_to_be_uploaded_idAdapter = uuidColumnAdapter,
        original_file_to_be_uploaded_idAdapter = uuidColumnAdapter,
        api_eventAdapter = apiEventAdapter
    )
}
