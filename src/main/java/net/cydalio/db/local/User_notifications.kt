/*
 * Holds one row of the local notification table as an immutable value. It has a UUID key, region
 * and user ids, an optional payload string, three nullable timestamps, two required device
 * timestamps and an optional data kind. The nested Adapter groups the converters the database
 * needs for the non-primitive columns.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.DataKind
import net.cydalio.models.TargetBackendId
import org.joda.time.DateTime

data class User_notifications(
  val id: UUID,
  val region_id: TargetBackendId,
  val user_id: Long,
  val data_: String?,
  val created_at: DateTime?,
  val updated_at: DateTime?,
  val deleted_at: DateTime?,
  val device_created_at: DateTime,
  val device_updated_at: DateTime,
  val data_kind: DataKind?
) {
  override fun toString(): String = """
  |User_notifications [
  |  id: $id
  |  region_id: $region_id
  |  user_id: $user_id
  |  data_: $data_
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  deleted_at: $deleted_at
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |  data_kind: $data_kind
  |]
  """.trimMargin()

  /**
   * Every DateTime column has its own DateTime-to-Long adapter, the nullable ones included.
   * user_id and data_ need none.
   */
  class Adapter(
    val idAdapter: ColumnAdapter<UUID, String>,
    val region_idAdapter: ColumnAdapter<TargetBackendId, String>,
    val created_atAdapter: ColumnAdapter<DateTime, Long>,
    val updated_atAdapter: ColumnAdapter<DateTime, Long>,
    val deleted_atAdapter: ColumnAdapter<DateTime, Long>,
    val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
    val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
    val data_kindAdapter: ColumnAdapter<DataKind, String>
  )
}
