/*
 * Declares the operations on the locally stored user notification rows: lookup by UUID, a count
 * and a list of active notifications, single-row writes, and bulk or full deletes. Extending
 * Transacter lets callers group several writes in one transaction. Reads return Query objects,
 * which only run when a result is requested.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.DataKind
import net.cydalio.models.TargetBackendId
import org.joda.time.DateTime

interface UserNotificationsQueries : Transacter {
  fun selectById(id: UUID): Query<User_notifications>

  fun selectActiveUserNotificationCount(): Query<Long>

  /**
   * Returns its own SelectActiveNotifications row type rather than User_notifications, so its
   * columns need not match a full row.
   */
  fun selectActiveNotifications(): Query<SelectActiveNotifications>

  fun insert(
    id: UUID,
    region_id: TargetBackendId,
    user_id: Long,
    data_: String?,
    created_at: DateTime?,
    updated_at: DateTime?,
    deleted_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    data_kind: DataKind?
  )

  fun insertOrReplace(
    id: UUID,
    region_id: TargetBackendId,
    user_id: Long,
    data_: String?,
    created_at: DateTime?,
    updated_at: DateTime?,
    deleted_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    data_kind: DataKind?
  )

  /**
   * Here id is the last parameter, after the new values, so passing arguments in insert's order
   * would shift every one.
   */
  fun update(
    region_id: TargetBackendId,
    user_id: Long,
    data_: String?,
    created_at: DateTime?,
    updated_at: DateTime?,
    deleted_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    data_kind: DataKind?,
    id: UUID
  )

  fun deleteByIds(id: Collection<UUID>)

  fun deleteAll()
}
