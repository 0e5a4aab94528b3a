package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlPreparedStatement
import java.util.UUID
import net.cydalio.models.Submittal
import org.joda.time.DateTime

/** @suppress */
internal class SubmittalUpdateBinder(
  private val creatorUserId: Long,
  private val lastEditorUserId: Long,
  private val impl: SubmittalsQueriesImpl,
  private val projectId: UUID,
  private val name: String,
  private val deletedAt: DateTime?,
  private val deviceCreatedAt: DateTime,
  private val deviceUpdatedAt: DateTime,
  private val createdAt: DateTime,
  private val updatedAt: DateTime,
  private val submitByDate: String?,
  private val submittalNumber: Long?,
  private val status: Submittal.Status,
  private val code: String?,
  private val description: String?,
  private val revisionNumber: Int,
  private val submittedAt: DateTime?,
  private val assignedAt: DateTime?,
  private val approveByDate: String?,
  private val approvedAt: DateTime?,
  private val submittalSectionId: UUID?,
  private val submittalTypeId: UUID?,
  private val submittalTypeName: String?,
  private val requestingUserId: Long?,
  private val submittingUserId: Long?,
  private val assigneeUserId: Long?,
  private val approvingUserId: Long?,
  private val closingUserId: Long?,
  private val closedAt: DateTime?,
  private val reviewedAt: DateTime?,
  private val creatorPmGroupId: UUID,
  private val specSectionId: UUID?,
  private val submittalCode: String?,
  private val assigneeEmail: String?,
  private val id: UUID
) : (SqlPreparedStatement) -> Unit {
  /**
   * Binds the 34 parameters by 1-based index in the order the update statement expects. This order
   * is not the same as the constructor's parameter order, so a new column needs both an index here
   * and a matching placeholder in the SQL. Nullable values bind as NULL: nullable columns with
   * adapters encode only when non-null, and the rest pass null straight through.
   */
  override operator fun invoke(statement: SqlPreparedStatement) {
    statement.bindLong(1, creatorUserId)
    statement.bindLong(2, lastEditorUserId)
    statement.bindString(3, impl.database.submittalsAdapter.project_idAdapter.encode(projectId))
    statement.bindString(4, name)
    statement.bindLong(5, deletedAt?.let { impl.database.submittalsAdapter.deleted_atAdapter.encode(it) })
    statement.bindLong(6,
        impl.database.submittalsAdapter.device_created_atAdapter.encode(deviceCreatedAt))
    statement.bindLong(7,
        impl.database.submittalsAdapter.device_updated_atAdapter.encode(deviceUpdatedAt))
    statement.bindLong(8, impl.database.submittalsAdapter.created_atAdapter.encode(createdAt))
    statement.bindLong(9, impl.database.submittalsAdapter.updated_atAdapter.encode(updatedAt))
    statement.bindString(10, submitByDate)
    statement.bindLong(11, submittalNumber)
    statement.bindString(12, impl.database.submittalsAdapter.statusAdapter.encode(status))
    statement.bindString(13, code)
    statement.bindString(14, description)
    // The column is stored as an integer, so the Int is widened. The mapper reverses this with
    // toInt(), which would truncate any stored value outside the Int range.
    statement.bindLong(15, revisionNumber.toLong())
    statement.bindLong(16, submittedAt?.let { impl.database.submittalsAdapter.submitted_atAdapter.encode(it) })
    statement.bindLong(17, assignedAt?.let { impl.database.submittalsAdapter.assigned_atAdapter.encode(it) })
    statement.bindString(18, approveByDate)
    statement.bindLong(19, approvedAt?.let { impl.database.submittalsAdapter.approved_atAdapter.encode(it) })
    statement.bindString(20, submittalSectionId?.let { impl.database.submittalsAdapter.selranex_section_idAdapter.encode(it) })
    statement.bindString(21, submittalTypeId?.let { impl.database.submittalsAdapter.selranex_type_idAdapter.encode(it) })
    statement.bindString(22, submittalTypeName)
    statement.bindLong(23, requestingUserId)
    statement.bindLong(24, submittingUserId)
    statement.bindLong(25, assigneeUserId)
    statement.bindLong(26, approvingUserId)
    statement.bindLong(27, closingUserId)
    statement.bindLong(28, closedAt?.let { impl.database.submittalsAdapter.closed_atAdapter.encode(it) })
    statement.bindLong(29, reviewedAt?.let { impl.database.submittalsAdapter.reviewed_atAdapter.encode(it) })
    statement.bindString(30, impl.database.submittalsAdapter.creator_pm_group_idAdapter.encode(creatorPmGroupId))
    statement.bindString(31, specSectionId?.let { impl.database.submittalsAdapter.spec_section_idAdapter.encode(it) })
    statement.bindString(32, submittalCode)
    statement.bindString(33, assigneeEmail)
    // The id is bound last at index 34, which fits it being the row key in the WHERE clause rather
    // than a SET value. Moving it would make the update target a different row or no row at all.
    statement.bindString(34, impl.database.submittalsAdapter.idAdapter.encode(id))
  }
}
