/*
 * Declares the database operations on multi hyperlink rows and extends Transacter, so callers can
 * group several calls in one transaction. Reads return Query objects of Multi_hyperlinks, which
 * run only when the caller asks for results. Writes insert, replace, update or delete rows
 * directly.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import org.joda.time.DateTime

interface MultiHyperlinksQueries : Transacter {
  fun selectById(id: UUID): Query<Multi_hyperlinks>

  fun selectActiveMultiHyperlinkById(id: UUID): Query<Multi_hyperlinks>

  fun selectActiveMultiHyperlinkBySheetId(sheet_id: UUID): Query<Multi_hyperlinks>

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
    position_x: Int,
    position_y: Int,
    sheet_id: UUID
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
    position_x: Int,
    position_y: Int,
    sheet_id: UUID
  )

  /**
   * Unlike insert, update takes id last, after the fields it sets, so arguments must not be passed
   * by position in insert order.
   */
  fun update(
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    position_x: Int,
    position_y: Int,
    sheet_id: UUID,
    id: UUID
  )

  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  fun deleteAll()
}
