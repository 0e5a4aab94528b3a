package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import net.cydalio.models.RfiAttachment
import org.joda.time.DateTime
import java.util.UUID

/**
 * Query surface for the selranex_attachments table. selranex_action_id and thumb_url are
 * required, while selranex_id and attachment_id may be null.
 */
interface SubmittalAttachmentsQueries : Transacter {
  /**
   * Replaces any row with the same id. Omitted optional fields are written as null, not left at
   * their stored values.
   */
  fun insertOrReplace(id: UUID, creator_user_id: Long, last_editor_user_id: Long, project_id: UUID,
      created_at: DateTime, updated_at: DateTime, device_created_at: DateTime,
      device_updated_at: DateTime, deleted_at: DateTime?, selranex_id: UUID?,
      selranex_action_id: UUID, attachment_id: UUID?, name: String?, kind: RfiAttachment.Kind?,
      original_url: String?, file_url: String?, thumb_url: String?, file_size: Int?,
      flattened_file_url: String?)

  fun insert(id: UUID, creator_user_id: Long, last_editor_user_id: Long, project_id: UUID,
      created_at: DateTime, updated_at: DateTime, device_created_at: DateTime,
      device_updated_at: DateTime, deleted_at: DateTime?, selranex_id: UUID?,
      selranex_action_id: UUID, attachment_id: UUID?, name: String?, kind: RfiAttachment.Kind?,
      original_url: String?, file_url: String?, thumb_url: String?, file_size: Int?,
      flattened_file_url: String?)

  /**
   * id is the final parameter and picks the row. All other columns are rewritten from the
   * arguments.
   */
  fun update(creator_user_id: Long, last_editor_user_id: Long, project_id: UUID,
      created_at: DateTime, updated_at: DateTime, device_created_at: DateTime,
      device_updated_at: DateTime, deleted_at: DateTime?, selranex_id: UUID?,
      selranex_action_id: UUID, attachment_id: UUID?, name: String?, kind: RfiAttachment.Kind?,
      original_url: String?, file_url: String?, thumb_url: String?, file_size: Int?,
      flattened_file_url: String?, id: UUID)

  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  fun deleteAll()

  fun selectById(id: UUID): Query<Selranex_attachments>

  /**
   * Both project_id and selranex_id must match. The "Active" in the name points to rows whose
   * deleted_at is null.
   */
  fun selectActiveSubmittalAttachmentsIn(project_id: UUID, selranex_id: UUID):
      Query<Selranex_attachments>

  /**
   * Yields a single Boolean row, so callers read one value instead of fetching attachments. The
   * match is on exact file_url text.
   */
  fun selectExistsActiveSubmittalAttachment(file_url: String): Query<Boolean>
}
