/*
 * Declares the operations on local weather condition rows, each tied to a project and a LocalDate
 * and carrying a WeatherCondition.Data payload. Reads find a row by id or the active row for a
 * project on a date. Writes insert, replace, update, or delete by id, by project or all rows, and
 * Transacter lets them share one transaction.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.WeatherCondition
import org.joda.time.DateTime
import org.joda.time.LocalDate

interface WeatherConditionsQueries : Transacter {
  fun selectById(id: UUID): Query<Weather_conditions>

  fun selectActiveWeatherCondition(
    project_id: UUID,
    date: LocalDate
  ): Query<Weather_conditions>

  fun deleteByProjectId(project_id: UUID)

  /**
   * Here id sits between deleted_at and date, and update moves it to the end. Arguments should be
   * named or ordered with care.
   */
  fun insert(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    date: LocalDate,
    data_: WeatherCondition.Data
  )

  fun insertOrReplace(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID,
    date: LocalDate,
    data_: WeatherCondition.Data
  )

  fun update(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    date: LocalDate,
    data_: WeatherCondition.Data,
    id: UUID
  )

  fun deleteByIds(id: Collection<UUID>)

  fun deleteAll()
}
