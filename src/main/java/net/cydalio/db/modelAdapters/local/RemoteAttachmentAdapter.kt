package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Remote_attachments
import net.cydalio.models.remoteModels.RemoteAttachment

/**
 * Builds the Remote_attachments adapter. api_event is the only enum column; every other adapted
 * column uses the UUID adapter.
 */
internal object RemoteAttachmentAdapter {
    fun create(
        apiEventAdapter: EnumColumnAdapter<RemoteAttachment.ApiEvent>,
        uuidColumnAdapter: UuidColumnAdapter
    ): Remote_attachments.Adapter = Remote_attachments.Adapter(
        id_Adapter = uuidColumnAdapter,
        markup_id_Adapter = uuidColumnAdapter,
        attachment_id_Adapter = uuidColumnAdapter,
        field_name_Adapter = uuidColumnAdapter,
        entity_id_Adapter = uuidColumnAdapter,
        entity_type_Adapter = uuidColumnAdapter,
        entity_action_Adapter = uuidColumnAdapter,
        api_event_Adapter = apiEventAdapter
    )
}
