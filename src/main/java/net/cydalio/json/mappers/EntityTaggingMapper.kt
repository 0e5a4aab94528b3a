/*
 * Maps JSON keys for a tagging record onto EntityTagging. Each field ties a model property to a
 * snake_case key, and create reads every mapped value out of a Value to call the constructor. The
 * entity type goes through an enum adapter that uses the names in TYPE_OVERRIDES first.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.FieldMapping
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import java.util.HashMap
import java.util.UUID
import net.cydalio.json.adapters.ENUM_LOWER_CASE_FORMATTER
import net.cydalio.json.adapters.EnumJsonAdapter
import net.cydalio.models.EntityTagging
import net.cydalio.models.EntityTagging.Type

class EntityTaggingMapper: BaseProjectResourceMapper<EntityTagging>() {

    val id: FieldMapping<EntityTagging, UUID> = field(EntityTagging::id, "id")
    private val entityId = field(EntityTagging::entityId, "entity_id")
    /**
     * Types listed in TYPE_OVERRIDES keep their fixed name, so PLAN becomes "Floorplan". Any other
     * type goes through ENUM_LOWER_CASE_FORMATTER, and the last lambda supplies Type.UNKNOWN.
     */
    private val entityType = field(EntityTagging::entityType, "entity_type",
            EnumJsonAdapter(Type::class.java,
                    { TYPE_OVERRIDES[it] ?: ENUM_LOWER_CASE_FORMATTER(it) },
                    { Type.UNKNOWN }))
    val entityTagId: FieldMapping<EntityTagging, UUID> = field(EntityTagging::entityTagId, "entity_tag_id")

    override fun create(value: Value<EntityTagging>): EntityTagging {
        // Arguments follow the constructor's order, not the order of the fields above, so
        // entityTagId comes before entityId.
        return EntityTagging(
                value.of(id),
                value.of(projectId),
                value.of(entityTagId),
                value.of(entityId),
                value.of(entityType),
                value.of(creatorUserId),
                value.of(lastEditorUserId),
                value.of(createdAt),
                value.of(updatedAt),
                value.of(deviceCreatedAt),
                value.of(deviceUpdatedAt),
                value.of(deletedAt))
    }

    companion object {
        private val TYPE_OVERRIDES: Map<Type, String> = HashMap<Type, String>().apply {
            put(Type.ATTACHMENT, "Attachment")
            put(Type.BUBBLE, "Bubble")
            put(Type.PLAN, "Floorplan")
            put(Type.TASK, "Task")
        }
    }
}
