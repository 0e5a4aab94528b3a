/*
 * Declares typed queries on the attachment markup table. Write methods take each column as a
 * parameter and return nothing. Read methods return SQLDelight Query objects that the caller must
 * execute or observe. Extending Transacter lets callers run several of these calls inside one
 * transaction.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

import java.util.UUID

import net.cydalio.models.AttachmentMarkup
import net.cydalio.models.lib.GeoData

import org.joda.time.DateTime

interface AttachmentMarkupQueries : Transacter {
  fun insert(
    id: UUID,
    geo_data: GeoData,
    last_editor_user_id: Long,
    creator_user_id: Long,
    markupable_id: UUID,
    markupable_type: AttachmentMarkup.MarkupableType,
    project_id: UUID,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  )

  fun insertOrReplace(
    id: UUID,
    geo_data: GeoData,
    last_editor_user_id: Long,
    creator_user_id: Long,
    markupable_id: UUID,
    markupable_type: AttachmentMarkup.MarkupableType,
    project_id: UUID,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  )

  fun selectActiveAttachmentMarkupByMarkupableId(markupable_id: UUID):
      Query<Attachment_markup>

  /**
   * Yields a Query, so the count is computed only when it is executed.
   */
  fun countMarkupsByMarkupableId(markupable_id: UUID): Query<Long>

  fun selectById(id: UUID): Query<Attachment_markup>

  /**
   * Takes the row id as its last parameter, after the columns it sets, whereas insert takes it
   * first.
   */
  fun update(
    geo_data: GeoData,
    markupable_id: UUID,
    markupable_type: AttachmentMarkup.MarkupableType,
    last_editor_user_id: Long,
    creator_user_id: Long,
    project_id: UUID,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID
  )

  fun deleteAll()

  /**
   * Accepts a whole collection of ids in one call.
   */
  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)
}
