/*
 * Holds one notification row as immutable properties (id, region, user, a raw data_ string, a data
 * kind and server and device timestamps) and renders it as multi-line text.
 */
package net.cydalio.db.local

import java.util.UUID
import net.cydalio.models.DataKind
import net.cydalio.models.TargetBackendId
import org.joda.time.DateTime

data class SelectActiveNotifications(
  val id: UUID,
  val region_id: TargetBackendId,
  val user_id: Long,
  val data_: String,
  val created_at: DateTime?,
  val updated_at: DateTime?,
  val deleted_at: DateTime?,
  val device_created_at: DateTime,
  val device_updated_at: DateTime,
  val data_kind: DataKind?
) {
  /**
   * data_ is interpolated verbatim, so a payload containing line breaks spreads across several
   * lines of this output.
   */
  override fun toString(): String = """
  |SelectActiveNotifications [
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
}
