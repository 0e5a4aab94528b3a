/*
 * Declares the typed operations on the local RFI attachment table: deletes, two inserts, a
 * full-row update and several reads that return SQLDelight Query objects rather than rows. Because
 * it extends Transacter, callers can wrap several of these writes in one transaction so that they
 * commit or roll back together.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.RfiAttachment
import org.joda.time.DateTime

public interface RfiAttachmentsQueries : Transacter {
  public fun deleteAll()

  /**
   * Removes every row whose id is in the given collection with one call, rather than one call per
   * id.
   */
  public fun deleteByIds(id: Collection<UUID>)

  public fun deleteByProjectId(project_id: UUID)

  public fun insert(
    id: UUID,
    rfi_id: UUID,
    name: String?,
    kind: RfiAttachment.Kind,
    original_url: String?,
    file_url: String?,
    thumb_url: String?,
    file_size: Int?,
    creator_user_id: Long,
    last_editor_user_id: Long,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    created_at: DateTime?,
    updated_at: DateTime?,
    project_id: UUID,
    fw_object_id: UUID?,
    attached_to: RfiAttachment.AttachedTo,
    attachment_id: UUID?
  )

  /**
   * Takes the same nineteen parameters in the same order as insert, so a call can switch between
   * the two without reordering its arguments.
   */
  public fun insertOrReplace(
    id: UUID,
    rfi_id: UUID,
    name: String?,
    kind: RfiAttachment.Kind,
    original_url: String?,
    file_url: String?,
    thumb_url: String?,
    file_size: Int?,
    creator_user_id: Long,
    last_editor_user_id: Long,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    created_at: DateTime?,
    updated_at: DateTime?,
    project_id: UUID,
    fw_object_id: UUID?,
    attached_to: RfiAttachment.AttachedTo,
    attachment_id: UUID?
  )

  public fun selectById(id: UUID): Query<Rfi_attachments>

  public fun selectActiveRfiAttachmentsIn(rfi_id: UUID): Query<Rfi_attachments>

  public fun selectActiveMediaRfiAttachmentsIn(attachment_id: UUID, rfi_id: UUID):
      Query<Rfi_attachments>

  public fun selectActiveRfiAttachment(id: UUID): Query<Rfi_attachments>

  public fun selectComponentsForPhotoLinkToRfiByAttachmentId(attachment_id: UUID?):
      Query<SelectComponentsForPhotoLinkToRfiByAttachmentId>

  /**
   * Returns a query that yields a single Boolean, and file_url is nullable, so a missing URL can
   * be passed directly.
   */
  public fun selectExistsActiveRfiAttachment(file_url: String?): Query<Boolean>

  /**
   * Unlike insert, id comes last, after every column value, so arguments copied positionally from
   * an insert call would land in the wrong columns.
   */
  public fun update(
    rfi_id: UUID,
    name: String?,
    kind: RfiAttachment.Kind,
    original_url: String?,
    file_url: String?,
    thumb_url: String?,
    file_size: Int?,
    creator_user_id: Long,
    last_editor_user_id: Long,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    created_at: DateTime?,
    updated_at: DateTime?,
    project_id: UUID,
    fw_object_id: UUID?,
    attached_to: RfiAttachment.AttachedTo,
    attachment_id: UUID?,
    id: UUID
  )
}
