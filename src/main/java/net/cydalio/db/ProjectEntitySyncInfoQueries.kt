/*
 * Declares the same per-project sync record queries as ProjectAttachmentSyncInfoQueries, but for
 * entity sync rows and with no lookup by sync state.
 */
package net.cydalio.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.lib.SyncState
import org.joda.time.DateTime

public interface ProjectEntitySyncInfoQueries : Transacter {
  public fun selectById(project_id: UUID): Query<Project_entity_sync_info>

  public fun insert(
    project_id: UUID,
    sync_start_time: DateTime,
    sync_state: SyncState,
  )

  public fun insertOrReplace(
    project_id: UUID,
    sync_start_time: DateTime,
    sync_state: SyncState,
  )

  /**
   * Here too project_id is the final parameter.
   */
  public fun update(
    sync_start_time: DateTime,
    sync_state: SyncState,
    project_id: UUID,
  )

  public fun deleteByIds(project_id: Collection<UUID>)

  public fun deleteAll()
}
