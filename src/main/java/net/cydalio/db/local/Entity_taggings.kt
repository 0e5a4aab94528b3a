/*
 * Holds one row of the entity taggings table, which pairs an entity_tag_id with an entity_id and
 * entity_type, together with the adapters that convert its columns for storage.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.EntityTagging
import org.joda.time.DateTime

/**
 * created_at, updated_at and deleted_at are nullable while both device timestamps are not, so a
 * row can exist with only device-side times set; data class equality compares all twelve fields.
 */
data class Entity_taggings(
    val project_id: UUID,
    val creator_user_id: Long,
    val last_editor_user_id: Long,
    val created_at: DateTime?,
    val updated_at: DateTime?,
    val device_created_at: DateTime,
    val device_updated_at: DateTime,
    val deleted_at: DateTime?,
    val id: UUID,
    val entity_tag_id: UUID,
    val entity_id: UUID,
    val entity_type: EntityTagging.Type
) {
    /**
     * trimMargin removes the indentation up to each bar, giving one field per line.
     */
    override fun toString(): String = """
    |Entity_taggings [
    |  project_id: $project_id
    |  creator_user_id: $creator_user_id
    |  last_editor_user_id: $last_editor_user_id
    |  created_at: $created_at
    |  updated_at: $updated_at
    |  device_created_at: $device_created_at
    |  device_updated_at: $device_updated_at
    |  deleted_at: $deleted_at
    |  id: $id
    |  entity_tag_id: $entity_tag_id
    |  entity_id: $entity_id
    |  entity_type: $entity_type
    |]
    """.trimMargin()

    /**
     * UUIDs and entity_type are stored as strings and DateTimes as longs; the two user ids are
     * already Long and take no adapter.
     */
    class Adapter(
        val project_idAdapter: ColumnAdapter<UUID, String>,
        val created_atAdapter: ColumnAdapter<DateTime, Long>,
        val updated_atAdapter: ColumnAdapter<DateTime, Long>,
        val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
        val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
        val deleted_atAdapter: ColumnAdapter<DateTime, Long>,
        val idAdapter: ColumnAdapter<UUID, String>,
        val entity_tag_idAdapter: ColumnAdapter<UUID, String>,
        val entity_idAdapter: ColumnAdapter<UUID, String>,
        val entity_typeAdapter: ColumnAdapter<EntityTagging.Type, String>
    )
}
