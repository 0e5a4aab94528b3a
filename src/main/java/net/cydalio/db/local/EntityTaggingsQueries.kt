/*
 * Declares the entity_taggings operations, each linking an entity_tag_id to an entity_id of a
 * given Type within a project. Most lookups return Entity_taggings rows.
 * selectEntityTaggingsWithExtraInfo returns its own row type, and selectTagIdsForTask returns bare
 * UUIDs. Extending Transacter lets callers group writes in one transaction.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.EntityTagging
import org.joda.time.DateTime
import net.cydalio.models.EntityTagging.Type

public interface EntityTaggingsQueries : Transacter {
  public fun selectTagIdsForTask(task_id: UUID): Query<UUID>

  public fun selectById(id: UUID): Query<Entity_taggings>

  public fun selectActiveTaggingsFor(tag_name: String?, entity_id: UUID): Query<Entity_taggings>

  /**
   * active_only is typed Long, not Boolean, so callers pass the flag as a number. Both timestamps
   * are nullable.
   */
  public fun selectEntityTaggingsWithExtraInfo(
    project_id: UUID,
    active_only: Long,
    updated_at: DateTime?,
    device_updated_at: DateTime?
  ): Query<SelectEntityTaggingsWithExtraInfo>

  public fun deleteByIds(id: Collection<UUID>)

  public fun deleteAll()

  public fun insertOrReplace(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    entity_tag_id: UUID,
    entity_id: UUID,
    entity_type: Type
  )

  public fun insert(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    entity_tag_id: UUID,
    entity_id: UUID,
    entity_type: Type
  )

  /**
   * id comes last, after entity_type, unlike in insert and insertOrReplace.
   */
  public fun update(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    entity_tag_id: UUID,
    entity_id: UUID,
    entity_type: Type,
    id: UUID
  )

  public fun deleteByProjectId(project_id: UUID)

  /**
   * Both parameters are UUIDs, so swapping them still compiles; naming the arguments keeps to_id
   * and from_id apart.
   */
  public fun updateTagIdOfTagging(to_id: UUID, from_id: UUID)
}
