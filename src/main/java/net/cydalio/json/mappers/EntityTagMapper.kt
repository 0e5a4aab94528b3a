/*
 * Converts EntityTag objects to and from JSON, declaring only the id and name bindings and taking
 * the project, user and timestamp bindings from BaseProjectResourceMapper.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.EntityTag

/**
 * Maps between JSON and [EntityTag]
 */
class EntityTagMapper : BaseProjectResourceMapper<EntityTag>() {
    val id = field(EntityTag::id, "id")
    private val name = field(EntityTag::name, "name")

    /**
     * projectId through deletedAt are inherited bindings, and their positional order here must
     * match EntityTag's constructor.
     */
    override fun create(value: Value<EntityTag>): EntityTag = EntityTag(
            value.of(id),
            value.of(name),
            value.of(projectId),
            value.of(creatorUserId),
            value.of(lastEditorUserId),
            value.of(createdAt),
            value.of(updatedAt),
            value.of(deviceCreatedAt),
            value.of(deviceUpdatedAt),
            value.of(deletedAt)
    )
}
