/*
 * Declares the queries for automatic hyperlink rows: lookups by id or by sheet, a full-row update,
 * two insert forms and three kinds of delete. Because it extends Transacter, callers can run
 * several of these writes in one transaction so they commit or roll back together.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.lib.GeoData
import org.joda.time.DateTime

public interface AutomaticHyperlinkQueries : Transacter {
  /**
   * Returns a lazy Query, so the SQL runs only when a result is asked for and the same object can
   * be run again.
   */
  public fun selectById(id: UUID): Query<Automatic_hyperlink>

  public fun selectActiveAutomaticHyperlinkBySheetId(sheet_id: UUID): Query<Automatic_hyperlink>

  /**
   * Takes every column, with id last rather than first as in the insert methods, so arguments
   * cannot be passed in the same order between the two.
   */
  public fun update(
    radius: Int?,
    position_x: Int?,
    position_y: Int?,
    geo_data: GeoData?,
    project_id: UUID,
    sheet_id: UUID,
    floorplan_id: UUID?,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID
  )

  public fun insertOrReplace(
    id: UUID,
    radius: Int?,
    position_x: Int?,
    position_y: Int?,
    geo_data: GeoData?,
    project_id: UUID,
    sheet_id: UUID,
    floorplan_id: UUID?,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  )

  public fun insert(
    id: UUID,
    radius: Int?,
    position_x: Int?,
    position_y: Int?,
    geo_data: GeoData?,
    project_id: UUID,
    sheet_id: UUID,
    floorplan_id: UUID?,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  )

  public fun deleteByProjectId(project_id: UUID)

  public fun deleteAll()

  public fun deleteByIds(id: Collection<UUID>)
}
