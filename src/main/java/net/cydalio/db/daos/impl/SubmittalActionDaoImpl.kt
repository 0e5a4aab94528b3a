package net.cydalio.db.daos.impl

import java.util.UUID
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.SubmittalActionDao
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.SubmittalActionsTable
import net.cydalio.models.SubmittalAction
import net.cydalio.models.SubmittalAssignee
import net.cydalio.models.lib.FatSubmittalAction

/**
 * Builds enriched submittal actions by joining user names and submittal dates onto each stored
 * action.
 */
class SubmittalActionDaoImpl(
    private val submittalActionsTable: SubmittalActionsTable
) : SubmittalActionDao,
    Dao<SubmittalAction, UUID> by submittalActionsTable {

    override fun findById(id: UUID): SubmittalAction? {
        return submittalActionsTable.findById(id)
    }

    override fun deleteAllSubmittalActionsIn(projectId: UUID) {
        submittalActionsTable.deleteAllSubmittalActionsIn(projectId)
    }

    override fun buildQueryDatumForFatSubmittalAction(
        submittalId: UUID,
        projectId: UUID
    ): QueryDatum<List<FatSubmittalAction>> {
        // Each row of the joined query yields one FatSubmittalAction, and the output keeps the
        // query's row order.
        return QueryDatum(listOf(tableName), false) {
            submittalActionsTable.findSubmittalActionsIn(
                submittalId = submittalId,
                projectId = projectId
            )
                .executeAsList().map {
                    // The plain action is rebuilt field by field from the joined row; the assignee
                    // email is wrapped in SubmittalAssignee.
                    val action = SubmittalAction(
                        id = it.id,
                        submittalAssignee = SubmittalAssignee(it.assignee_email),
                        creatorUserId = it.creator_user_id,
                        createdAt = it.created_at,
                        updatedAt = it.updated_at,
                        deviceUpdatedAt = it.device_updated_at,
                        deviceCreatedAt = it.device_created_at,
                        lastEditorUserId = it.last_editor_user_id,
                        revisionNumber = it.revision_number,
                        outcome = it.outcome,
                        assigneeUserId = it.assignee_user_id,
                        projectId = it.project_id,
                        assignedAt = it.assigned_at,
                        submittalId = it.selranex_id,
                        respondedAt = it.responded_at,
                        content = it.content,
                        nextAssigneeUserId = it.next_assignee_user_id,
                        message = it.message,
                        respondingUserId = it.responding_user_id
                    )

                    // Optional user names are built only when the matching user id is non-null, so
                    // a missing user gives null, not the text "null null". The creator name is
                    // always built because the creator is assumed to exist.
                    FatSubmittalAction(
                        submittalStatus = it.selranex_status,
                        nextAssigneeName = it.next_assignee_user_id?.let { _ ->
                            "${it.next_assignee_first_name} ${it.next_assignee_last_name}"
                        },
                        creatorName = "${it.creator_first_name} ${it.creator_last_name}",
                        assigneeName = it.assignee_user_id?.let{ _ ->
                            "${it.assignee_first_name} ${it.assignee_last_name}"
                        },
                        submittedAt = it.submitted_at,
                        respondingUserName = it.responding_user_id?.let{ _ ->
                            "${it.responding_user_first_name} ${it.responding_user_last_name}"
                        },
                        reviewedAt = it.reviewed_at,
                        approvedAt = it.approved_at,
                        submittalAction = action
                    )
                }
            }
    }

    /**
     * Lists the tables this query depends on, matching the list passed to QueryDatum above.
     */
    private val tablesInvolvedInFatSubmittalActionsQuery = listOf(tableName)
}
