/*
 * Describes one weather-condition row as an immutable value holding ownership, sync timestamps, an
 * id, a calendar date and a structured data payload. The nested Adapter carries one SQLDelight
 * ColumnAdapter for each column whose Kotlin type is not stored directly: UUIDs, the date and the
 * payload map to String, and DateTime values map to Long. The two user-id Long columns need no
 * adapter.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter

import java.util.UUID

import net.cydalio.models.WeatherCondition

import org.joda.time.DateTime
import org.joda.time.LocalDate

data class Weather_conditions(
  val project_id: UUID,
  val creator_user_id: Long,
  val last_editor_user_id: Long,
  val created_at: DateTime?,
  val updated_at: DateTime?,
  val device_created_at: DateTime,
  val device_updated_at: DateTime,
  val deleted_at: DateTime?,
  val id: UUID,
  val date: LocalDate,
  val data_: WeatherCondition.Data
) {

  /**
   * Prints each property on its own line, because trimMargin drops everything up to and including
   * each leading '|'; null timestamps appear as "null".
   */
  override fun toString(): String =
  """
  |Weather_conditions [
  |  project_id: $project_id
  |  creator_user_id: $creator_user_id
  |  last_editor_user_id: $last_editor_user_id
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |  deleted_at: $deleted_at
  |  id: $id
  |  date: $date
  |  data_: $data_
  |]
  """.trimMargin()

  class Adapter(
    public val project_idAdapter: ColumnAdapter<UUID, String>,
    public val created_atAdapter: ColumnAdapter<DateTime, Long>,
    public val updated_atAdapter: ColumnAdapter<DateTime, Long>,
    public val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
    public val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
    public val deleted_atAdapter: ColumnAdapter<DateTime, Long>,
    public val idAdapter: ColumnAdapter<UUID, String>,
    public val dateAdapter: ColumnAdapter<LocalDate, String>,
    public val data_Adapter: ColumnAdapter<WeatherCondition.Data, String>
  )
}
