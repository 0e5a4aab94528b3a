/*
 * Declares the operations on stored plan text entries, each carrying a project, a sheet, the text
 * and range_coordinates kept as a String. Several deletes take collections, so many ids can be
 * removed in one call.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID

interface PlanTextQueries : Transacter {
  fun countEntries(): Query<Long>

  fun deleteByProjectId(project_id: UUID)

  fun deleteBySheetIds(sheet_id: Collection<UUID>)

  /**
   * The sheet_id argument is nullable, while every other operation here takes non-null ids.
   */
  fun selectForQuery(
    query: String,
    sheet_id: UUID?
  ): Query<Plan_text>

  fun selectById(id: UUID): Query<Plan_text>

  fun insert(id: UUID, project_id: UUID, sheet_id: UUID, text: String, range_coordinates: String)

  fun insertOrReplace(id: UUID, project_id: UUID, sheet_id: UUID, text: String, range_coordinates: String)

  /**
   * The id comes last, after the values being written.
   */
  fun update(project_id: UUID, sheet_id: UUID, text: String, range_coordinates: String, id: UUID)

  fun deleteByIds(id: Collection<UUID>)

  fun deleteAll()
}
