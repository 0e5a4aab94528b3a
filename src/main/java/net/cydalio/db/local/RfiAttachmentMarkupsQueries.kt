/*
 * Declares the queries on RFI attachment markups: an id lookup, the active markups of one
 * attachment, a count per attachment, inserts, an update and deletes by project, by ids or all.
 * Each markup carries GeoData plus creator and last editor user ids.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.lib.GeoData
import org.joda.time.DateTime

interface RfiAttachmentMarkupsQueries : Transacter {
  fun selectById(id: UUID): Query<Rfi_attachment_markups>

  fun selectActiveRfiAttachmentMarkupsByRfiAttachmentId(rfi_attachment_id: UUID):
      Query<Rfi_attachment_markups>

  /**
   * Yields a single Long count, so callers read one value rather than rows.
   */
  fun countMarkupsByRfiAttachmentId(rfi_attachment_id: UUID): Query<Long>

  fun insert(
    id: UUID,
    project_id: UUID,
    rfi_attachment_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    geo_data: GeoData,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    created_at: DateTime?,
    updated_at: DateTime?,
    deleted_at: DateTime?
  )

  fun insertOrReplace(
    id: UUID,
    project_id: UUID,
    rfi_attachment_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    geo_data: GeoData,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    created_at: DateTime?,
    updated_at: DateTime?,
    deleted_at: DateTime?
  )

  /**
   * The parameter order differs from insert: deleted_at comes before the device timestamps and id
   * comes last. Positional arguments copied from an insert call would land in the wrong columns.
   */
  fun update(
    project_id: UUID,
    rfi_attachment_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    geo_data: GeoData,
    deleted_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    created_at: DateTime?,
    updated_at: DateTime?,
    id: UUID
  )

  fun deleteByProjectId(project_id: UUID)

  fun deleteByIds(id: Collection<UUID>)

  fun deleteAll()
}
