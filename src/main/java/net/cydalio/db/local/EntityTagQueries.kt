/*
 * Declares the entity_tag operations: lookups scoped by project_id, and write calls that take
 * every column. Lookups return Query objects that the caller executes. Extending Transacter lets a
 * caller group writes in one transaction, for instance a deleteByProjectId followed by several
 * inserts.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import org.joda.time.DateTime

public interface EntityTagQueries : Transacter {
  public fun selectById(id: UUID): Query<Entity_tag>

  /**
   * Returns Query<UUID> rather than a row, so a caller that needs only the id can read it with
   * executeAsOneOrNull when no tag matches.
   */
  public fun findIdOfActiveTagIfExists(name: String, project_id: UUID): Query<UUID>

  public fun findEntityTags(
    project_id: UUID,
    updated_at: DateTime?,
    device_updated_at: DateTime
  ): Query<Entity_tag>

  public fun findActiveEntityTagsIn(project_id: UUID): Query<Entity_tag>

  public fun findActiveEntityTags(project_id: UUID, id: Collection<UUID>): Query<Entity_tag>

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
    name: String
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
    name: String
  )

  /**
   * id moves to the end here, after name, unlike insert and insertOrReplace; named arguments
   * prevent mixing the two orders.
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
    name: String,
    id: UUID
  )

  public fun deleteByProjectId(project_id: UUID)
}
