/*
 * Declares the SqlDelight queries on attachment sync records. Each row is keyed by project id and
 * holds a sync start time and a SyncState, and rows can be read by id or by state.
 */
package net.cydalio.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.lib.SyncState
import org.joda.time.DateTime

public interface ProjectAttachmentSyncInfoQueries : Transacter {
  public fun selectById(project_id: UUID): Query<Project_attachment_sync_info>

  public fun selectBySyncState(sync_state: SyncState): Query<Project_attachment_sync_info>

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
   * Unlike insert, project_id is the last parameter here, so named arguments guard against mixing
   * up the order.
   */
  public fun update(
    sync_start_time: DateTime,
    sync_state: SyncState,
    project_id: UUID,
  )

  public fun deleteByIds(project_id: Collection<UUID>)

  public fun deleteAll()
}
