/*
 * MarkupQueries declares the reads and writes on Markup records: three lookups that return
 * Query<Markup>, two inserts, an update and three deletes. Because it extends Transacter, callers
 * can group several of these calls into one transaction.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import net.cydalio.models.lib.GeoData
import org.joda.time.DateTime
import java.util.UUID

interface MarkupQueries : Transacter {
  fun selectById(id: UUID): Query<Markup>

  fun selectActiveMarkupById(id: UUID, creator_user_id: Long): Query<Markup>

  fun selectActiveMarkupsBySheetId(sheet_id: UUID, creator_user_id: Long): Query<Markup>

  /**
   * The argument order differs from Markup's properties: deleted_at comes before
   * device_created_at, so pass arguments by name when copying values from a Markup.
   */
  fun insert(
        project_id: UUID,
      creator_user_id: Long,
      last_editor_user_id: Long,
      created_at: DateTime?,
      updated_at: DateTime?,
      deleted_at: DateTime?,
    device_created_at: DateTime,
      device_updated_at: DateTime,
    id: UUID,
      geo_data: GeoData,
      sheet_id: UUID,
    is_private: Boolean
  )

  fun insertOrReplace(
        project_id: UUID,
      creator_user_id: Long,
      last_editor_user_id: Long,
      created_at: DateTime?,
      updated_at: DateTime?,
      deleted_at: DateTime?,
    device_created_at: DateTime,
      device_updated_at: DateTime,
    id: UUID,
      geo_data: GeoData,
      sheet_id: UUID,
    is_private: Boolean
  )

  /**
   * Unlike insert, id comes last here, after all the other columns.
   */
  fun update(
        project_id: UUID,
      creator_user_id: Long,
      last_editor_user_id: Long,
      created_at: DateTime?,
      updated_at: DateTime?,
      deleted_at: DateTime?,
    device_created_at: DateTime,
      device_updated_at: DateTime,
      geo_data: GeoData,
      sheet_id: UUID,
    is_private: Boolean,
    id: UUID
  )

  fun deleteAll()

  fun deleteByProjectId(project_id: UUID)

  fun deleteByIds(id: Collection<UUID>)
}
