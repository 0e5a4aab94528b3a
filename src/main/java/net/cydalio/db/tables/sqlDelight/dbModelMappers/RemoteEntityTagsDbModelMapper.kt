/*
 * Copies a stored remote entity tag row into a RemoteEntityTag model without transforming any
 * value.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Remote_entity_tags
import net.cydalio.models.remoteModels.RemoteEntityTag

object RemoteEntityTagsDbModelMapper : DbModelMapper<RemoteEntityTag, Remote_entity_tags> {

    /**
     * Calling this needs the mapper object in scope as a receiver, because the extension is
     * declared as a member of it.
     */
    override fun Remote_entity_tags.mapToModel(): RemoteEntityTag {
        return RemoteEntityTag(
                id = id,
                entityTagId = entity_tag_id,
                projectId = project_id,
                apiEvent = api_event,
                apiUserId = api_user_id,
                apiBatchNumber = api_batch_number,
                jsonString = json_string
        )
    }
}
