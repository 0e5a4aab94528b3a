/*
 * Maps one stored remote entity tagging row to its model, passing every column through as-is.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Remote_entity_taggings
import net.cydalio.models.remoteModels.RemoteEntityTagging

object RemoteEntityTaggingsDbModelMapper : DbModelMapper<RemoteEntityTagging, Remote_entity_taggings> {

    override fun Remote_entity_taggings.mapToModel(): RemoteEntityTagging {
        // Three ids are copied (entity_tagging_id, entity_tag_id and entity_id), each to its own
        // named field, alongside the API event, user and batch values.
        return RemoteEntityTagging(
                id = id,
                entityTaggingId = entity_tagging_id,
                entityTagId = entity_tag_id,
                entityId = entity_id,
                projectId = project_id,
                apiEvent = api_event,
                apiUserId = api_user_id,
                apiBatchNumber = api_batch_number,
                jsonString = json_string
        )
    }
}
