/*
 * Declares typed queries on the attachments table. They cover inserts, updates, deletes and
 * lookups by id, project, file name, URL and multi hyperlink. Reads return SQLDelight Query
 * objects. Some are typed as Boolean, Long, String or UUID values, or as separate result types,
 * instead of full rows. Extending Transacter lets callers group these calls in one transaction.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

import java.util.UUID

import net.cydalio.models.Attachment
import net.cydalio.models.lib.ProjectUserRole

import org.joda.time.DateTime

interface AttachmentQueries : Transacter {
  fun insert(
    id: UUID,
    name: String,
    thumb_url: String?,
    full_file_url: String,
    flattened_file_url: String?,
    kind: Attachment.Kind,
    origin: Attachment.Origin?,
    latitude: Double?,
    longitude: Double?,
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    folder_id: UUID?,
    visibility_permission: Boolean?,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  )

  fun insertOrReplace(
    id: UUID,
    name: String,
    thumb_url: String?,
    full_file_url: String,
    flattened_file_url: String?,
    kind: Attachment.Kind,
    origin: Attachment.Origin?,
    latitude: Double?,
    longitude: Double?,
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    folder_id: UUID?,
    visibility_permission: Boolean?,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  )

  fun selectById(id: UUID): Query<Attachments>

  fun selectActiveAttachmentById(id: UUID): Query<Attachments>

  fun selectComponentsForMediaLinkToFloorplanForAttachment(id: UUID):
      Query<SelectComponentsForMediaLinkToFloorplanForAttachment>

  /**
   * Looks up by full file URL and yields a Boolean inside the Query.
   */
  fun selectExistsActiveAttachment(full_file_url: String): Query<Boolean>

  fun selectActiveItemsByMultiHyperlinkId(multi_hyperlink_id: UUID): Query<Attachments>

  fun selectActiveAttachmentFileNamesInProject(project_id: UUID): Query<String>

  fun selectFormIdForAttachmentRecordInputValue(id: UUID): Query<UUID>

  /**
   * The row id comes last, after the eighteen columns it sets, while insert takes it first.
   */
  fun update(
    name: String,
    thumb_url: String?,
    full_file_url: String,
    flattened_file_url: String?,
    kind: Attachment.Kind,
    origin: Attachment.Origin?,
    latitude: Double?,
    longitude: Double?,
    project_id: UUID,
    creator_user_id: Long,
    last_editor_user_id: Long,
    folder_id: UUID?,
    visibility_permission: Boolean?,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    id: UUID
  )

  /**
   * Yields attachment rows rather than a Boolean, keyed by both project and attachment id.
   */
  fun isAttachmentRestricted(project_id: UUID, id: UUID): Query<Attachments>

  fun selectActiveFileByFileNameInProject(project_id: UUID, name: String): Query<Attachments>

  /**
   * Here user_id is nullable, unlike the Long user ids in insert.
   */
  fun selectActiveMediaInProject(project_id: UUID, user_id: Long?): Query<Attachments>

  /**
   * Only project_id and allowed_roles are required; the attachment id, editor id, kind and pattern
   * filters are nullable.
   */
  fun selectActiveNonHiddenAttachments(
    project_id: UUID,
    attachment_id: UUID?,
    last_editor_user_id: Long?,
    kind: Attachment.Kind?,
    pattern: String?,
    allowed_roles: Collection<ProjectUserRole>
  ): Query<Attachments>

  fun deleteAll()

  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  /**
   * Counts usages within the given attachment kinds; the three exclusion ids are nullable UUIDs.
   */
  fun countUsageOfMediaAttachmentById(
    attachment_id: UUID,
    attachment_kinds: Collection<Attachment.Kind>,
    exclude_bubble_id: UUID?,
    exclude_fsriv_id: UUID?,
    exclude_amh_id: UUID?
  ): Query<Long>
}
