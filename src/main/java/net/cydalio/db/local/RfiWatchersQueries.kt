/*
 * Declares the typed operations on the local table of users who watch an RFI, keyed by rfi_id and
 * a numeric user_id. It offers deletes, two inserts, an update and a single lookup by id, and no
 * list query is declared here. Transacter lets the writes run in one transaction.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import org.joda.time.DateTime

public interface RfiWatchersQueries : Transacter {
  public fun deleteAll()

  public fun deleteByIds(id: Collection<UUID>)

  public fun deleteByProjectId(project_id: UUID)

  /**
   * user_id, creator_user_id and last_editor_user_id are all Long and sit next to each other, so
   * swapping any of them compiles silently.
   */
  public fun insert(
    id: UUID,
    rfi_id: UUID,
    user_id: Long,
    creator_user_id: Long,
    last_editor_user_id: Long,
    deleted_at: DateTime?,
    created_at: DateTime,
    updated_at: DateTime,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    project_id: UUID
  )

  public fun insertOrReplace(
    id: UUID,
    rfi_id: UUID,
    user_id: Long,
    creator_user_id: Long,
    last_editor_user_id: Long,
    deleted_at: DateTime?,
    created_at: DateTime,
    updated_at: DateTime,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    project_id: UUID
  )

  public fun selectById(id: UUID): Query<Rfi_watchers>

  public fun update(
    rfi_id: UUID,
    user_id: Long,
    creator_user_id: Long,
    last_editor_user_id: Long,
    deleted_at: DateTime?,
    created_at: DateTime,
    updated_at: DateTime,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    project_id: UUID,
    id: UUID
  )
}
