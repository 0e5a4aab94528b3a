/*
 * Converts a Remote_entity_taggings row into a RemoteEntityTagging, one argument per column under
 * the same snake_case name. Besides its own row id and entity_tagging_id, the model carries both
 * entity_tag_id and entity_id from the row.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_entity_taggings
import net.cydalio.models.remoteModels.RemoteEntityTagging

object RemoteEntityTaggingsDbModelMapper : DbModelMapper<RemoteEntityTagging, Remote_entity_taggings> {

    override fun Remote_entity_taggings.mapToModel(): RemoteEntityTagging {
        return RemoteEntityTagging(
            id = this.id,
            entity_tagging_id = this.entity_tagging_id,
            entity_tag_id = this.entity_tag_id,
            entity_id = this.entity_id,
            project_id = this.project_id,
            api_event = this.api_event,
            api_user_id = this.api_user_id,
            api_batch_number = this.api_batch_number,
            json_string = this.json_string
        )
    }
}
