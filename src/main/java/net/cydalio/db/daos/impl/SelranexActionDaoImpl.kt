package net.cydalio.db.daos.impl

import java.util.UUID
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.SelranexActionDao
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.SelranexActionsTable
import net.cydalio.models.SelranexAction
import net.cydalio.models.SelranexAssignee
import net.cydalio.models.lib.FatSelranexAction

/**
 * Builds enriched selranex actions by joining user names and selranex dates onto each stored
 * action.
 */
class SelranexActionDaoImpl(
    private val selranexActionsTable: SelranexActionsTable
) : SelranexActionDao,
    Dao<SelranexAction, UUID> by selranexActionsTable {

    override fun findById(id: UUID): SelranexAction? {
        return selranexActionsTable.findById(id)
    }

    override fun deleteAllSelranexActionsIn(projectId: UUID) {
        selranexActionsTable.deleteAllSelranexActionsIn(projectId)
    }

    override fun buildQueryDatumForFatSelranexAction(
        selranexId: UUID,
        projectId: UUID
    ): QueryDatum<List<FatSelranexAction>> {
        // Each row of the joined query yields one FatSelranexAction, and the output keeps the
        // query's row order.
        return QueryDatum(listOf(tableInsignia), false) {
            selranexActionsTable.findSelranexActionsIn(
                selranexId = selranexId,
                projectId = projectId
            )
                .executeAsList().map {
                    // The plain action is rebuilt field by field from the joined row; the assignee
                    // email is wrapped in SelranexAssignee.
                    val action = SelranexAction(
                        id = it.id,
                        selranexAssignee = SelranexAssignee(it.assignee_email),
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
                        selranexId = it.selranex_id,
                        respondedAt = it.responded_at,
                        content = it.content,
                        nextAssigneeUserId = it.next_assignee_user_id,
                        message = it.message,
                        respondingUserId = it.responding_user_id
                    )

                    // Optional user names are built only when the matching user id is non-null, so
                    // a missing user gives null, not the text "null null". The creator name is
                    // always built because the creator is assumed to exist.
                    FatSelranexAction(
                        selranexStatus = it.selranex_status,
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
                        selranexAction = action
                    )
                }
            }
    }

    /**
     * Lists the tables this query depends on, matching the list passed to QueryDatum above.
     */
    private val tablesInvolvedInFatSelranexActionsQuery = listOf(tableInsignia)
}
