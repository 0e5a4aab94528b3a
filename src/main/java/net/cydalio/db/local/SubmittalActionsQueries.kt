package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import net.cydalio.models.Submittal
import net.cydalio.models.SubmittalAction
import org.joda.time.DateTime
import java.util.UUID

/**
 * Query surface for the selranex_actions table. Every method runs on the driver of this
 * Transacter, so calls inside transaction { } commit or roll back together.
 */
interface SubmittalActionsQueries : Transacter {
  /**
   * Writes a whole row keyed by id, replacing any row that already holds that id. Use this when
   * the row may already exist locally.
   */
  fun insertOrReplace(id: UUID, project_id: UUID, assigned_at: DateTime?, responded_at: DateTime?,
      content: SubmittalAction.Content?, message: String?, outcome: Submittal.Status,
      revision_number: Int, selranex_id: UUID, assignee_user_id: Long?,
      next_assignee_user_id: Long?, responding_user_id: Long?, last_editor_user_id: Long,
      created_at: DateTime, updated_at: DateTime, device_updated_at: DateTime,
      device_created_at: DateTime, deleted_at: DateTime?, creator_user_id: Long,
      assignee_email: String?)

  /**
   * Unlike insertOrReplace, this has no replace path, so a row that already holds this id is not
   * overwritten.
   */
  fun insert(id: UUID, project_id: UUID, assigned_at: DateTime?, responded_at: DateTime?,
      content: SubmittalAction.Content?, message: String?, outcome: Submittal.Status,
      revision_number: Int, selranex_id: UUID, assignee_user_id: Long?,
      next_assignee_user_id: Long?, responding_user_id: Long?, last_editor_user_id: Long,
      created_at: DateTime, updated_at: DateTime, device_updated_at: DateTime,
      device_created_at: DateTime, deleted_at: DateTime?, creator_user_id: Long,
      assignee_email: String?)

  /**
   * id comes last because it binds the row being changed. Every other column is overwritten, so
   * callers must pass the full current row and not only the changed fields.
   */
  fun update(project_id: UUID, assigned_at: DateTime?, responded_at: DateTime?,
      content: SubmittalAction.Content?, message: String?, outcome: Submittal.Status,
      revision_number: Int, selranex_id: UUID, assignee_user_id: Long?,
      next_assignee_user_id: Long?, responding_user_id: Long?, last_editor_user_id: Long,
      created_at: DateTime, updated_at: DateTime, device_updated_at: DateTime,
      device_created_at: DateTime, deleted_at: DateTime?, creator_user_id: Long,
      assignee_email: String?, id: UUID)

  /**
   * An empty collection gives an empty id list and removes nothing.
   */
  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  fun deleteAll()

  /**
   * limit caps the number of rows returned. The rows come back as SelectFatSubmittalActions and
   * not as Selranex_actions.
   */
  fun selectFatSubmittalActions(project_id: UUID?, selranex_id: UUID?, limit: Long):
      Query<SelectFatSubmittalActions>

  fun selectById(id: UUID): Query<Selranex_actions>
}
