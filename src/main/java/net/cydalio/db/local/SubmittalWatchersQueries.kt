package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import org.joda.time.DateTime
import java.util.UUID

/**
 * Query surface for selranex_watchers. Each row links one user_id to one selranex_id inside a
 * project.
 */
interface SubmittalWatchersQueries : Transacter {
  fun insertOrReplace(id: UUID, creator_user_id: Long, last_editor_user_id: Long, project_id: UUID,
      created_at: DateTime, updated_at: DateTime, device_created_at: DateTime,
      device_updated_at: DateTime, deleted_at: DateTime?, user_id: Long, selranex_id: UUID)

  fun insert(id: UUID, creator_user_id: Long, last_editor_user_id: Long, project_id: UUID,
      created_at: DateTime, updated_at: DateTime, device_created_at: DateTime,
      device_updated_at: DateTime, deleted_at: DateTime?, user_id: Long, selranex_id: UUID)

  /**
   * id binds last. user_id and selranex_id are overwritten too, so the same row can be moved to
   * another watcher or submittal.
   */
  fun update(creator_user_id: Long, last_editor_user_id: Long, project_id: UUID,
      created_at: DateTime, updated_at: DateTime, device_created_at: DateTime,
      device_updated_at: DateTime, deleted_at: DateTime?, user_id: Long, selranex_id: UUID,
      id: UUID)

  fun deleteByIds(id: Collection<UUID>)

  /**
   * Clears this table only for the given project, leaving other projects' watchers in place.
   */
  fun deleteByProjectId(project_id: UUID)

  fun deleteAll()

  fun selectById(id: UUID): Query<Selranex_watchers>
}
