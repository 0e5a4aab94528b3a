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
                        assignee_email = SelranexAssignee(it.assignee_email),
                        creator_user_id = it.creator_user_id,
                        created_at = it.created_at,
                        updated_at = it.updated_at,
                        device_updated_at = it.device_updated_at,
                        device_created_at = it.device_created_at,
                        last_editor_user_id = it.last_editor_user_id,
                        revision_number = it.revision_number,
                        outcome = it.outcome,
                        assignee_user_id = it.assignee_user_id,
                        project_id = it.project_id,
                        assigned_at = it.assigned_at,
                        selranex_id = it.selranex_id,
                        responded_at = it.responded_at,
                        content = it.content,
                        next_assignee_user_id = it.next_assignee_user_id,
                        message = it.message,
                        responding_user_id = it.responding_user_id
                    )

                    // Optional user names are built only when the matching user id is non-null, so
                    // a missing user gives null, not the text "null null". The creator name is
                    // always built because the creator is assumed to exist.
                    FatSelranexAction(
                        selranex_status = it.selranex_status,
                        next_assignee_user_name = it.next_assignee_user_id?.let { _ ->
                            "${it.next_assignee_first_name} ${it.next_assignee_last_name}"
                        },
                        creator_user_name = "${it.creator_first_name} ${it.creator_last_name}",
                        assignee_user_name = it.assignee_user_id?.let{ _ ->
                            "${it.assignee_first_name} ${it.assignee_last_name}"
                        },
                        submitted_at = it.submitted_at,
                        responding_user_name = it.responding_user_id?.let{ _ ->
                            "${it.responding_user_first_name} ${it.responding_user_last_name}"
                        },
                        reviewed_at = it.reviewed_at,
                        approved_at = it.approved_at,
                        selranex_action = action
                    )
                }
            }
    }

    /**
     * Lists the tables this query depends on, matching the list passed to QueryDatum above.
     */
    private val tablesInvolvedInFatSelranexActionsQuery = listOf(tableInsignia)
}
