/*
 * Declares typed queries that link attachments to multi hyperlinks, with each row carrying
 * optional flattened file and thumbnail URLs. Writes take every column as a parameter. Reads
 * return SQLDelight Query objects, including two that yield result types separate from the row
 * type. Being a Transacter, it lets callers wrap several calls in one transaction.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

import java.util.UUID

import org.joda.time.DateTime

interface AttachmentMultiHyperlinkQueries : Transacter {
  fun insert(
    id: UUID,
    project_id: UUID,
    attachment_id: UUID,
    multi_hyperlink_id: UUID,
    flattened_file_url: String?,
    thumb_url: String?,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  )

  fun insertOrReplace(
    id: UUID,
    project_id: UUID,
    attachment_id: UUID,
    multi_hyperlink_id: UUID,
    flattened_file_url: String?,
    thumb_url: String?,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  )

  /**
   * Needs both ids, pairing one attachment with one multi hyperlink.
   */
  fun selectActiveItemByAttachmentIdInMultiHyperlinkId(attachment_id: UUID, multi_hyperlink_id: UUID):
      Query<Attachments_multi_hyperlink>

  fun selectActiveItemsByMultiHyperlinkId(multi_hyperlink_id: UUID):
      Query<Attachments_multi_hyperlink>

  fun selectById(id: UUID): Query<Attachments_multi_hyperlink>

  /**
   * The id comes last here, after the columns being set, unlike in insert.
   */
  fun update(
    project_id: UUID,
    attachment_id: UUID,
    multi_hyperlink_id: UUID,
    flattened_file_url: String?,
    thumb_url: String?,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID
  )

  fun deleteAll()

  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  /**
   * Returns its own result type rather than the row type.
   */
  fun selectActiveItemsWithDetailsForMultiHyperlinkId(multi_hyperlink_id: UUID):
      Query<SelectActiveItemsWithDetailsForMultiHyperlinkId>

  fun selectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId(attachment_id: UUID):
      Query<SelectFieldsForPhotoLinkToMultiHyperlinkByAttachmentId>
}
