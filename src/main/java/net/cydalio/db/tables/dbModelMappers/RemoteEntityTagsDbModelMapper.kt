/*
 * Converts a Remote_entity_tags row into a RemoteEntityTag by copying seven columns into
 * parameters of the same name: the row id, entity_tag_id, project_id, the three api_ fields and
 * json_string.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_entity_tags
import net.cydalio.models.remoteModels.RemoteEntityTag

object RemoteEntityTagsDbModelMapper : DbModelMapper<RemoteEntityTag, Remote_entity_tags> {

    override fun Remote_entity_tags.mapToModel(): RemoteEntityTag {
        return RemoteEntityTag(
            id = this.id,
            entity_tag_id = this.entity_tag_id,
            project_id = this.project_id,
            api_event = this.api_event,
            api_user_id = this.api_user_id,
            api_batch_number = this.api_batch_number,
            json_string = this.json_string
        )
    }
}
