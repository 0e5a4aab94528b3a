package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Selranex_actions
import net.cydalio.models.SubmittalAction
import net.cydalio.models.SubmittalAssignee

/**
 * Maps a submittal action row to SubmittalAction and nests an assignee built from the row.
 */
internal object SubmittalActionsDbModelMapper :
    DbModelMapper<SubmittalAction, Selranex_actions> {
    /**
     * The revision_number column becomes currentRevision. The nested SubmittalAssignee receives
     * only assignee_email, so any other assignee fields keep their constructor defaults.
     */
    override fun Selranex_actions.mapToModel(): SubmittalAction {
        val row = this
        return SubmittalAction(
            id = row.id,
            projectId = row.project_id,
            assignedAt = row.assigned_at,
            respondedAt = row.responded_at,
            content = row.content,
            message = row.message,
            outcome = row.outcome,
            revisionNumber = row.revision_number,
            submittalId = row.selranex_id,
            assigneeUserId = row.assignee_user_id,
            nextAssigneeUserId = row.next_assignee_user_id,
            respondingUserId = row.responding_user_id,
            lastEditorUserId = row.last_editor_user_id,
            createdAt = row.created_at,
            updatedAt = row.updated_at,
            deviceUpdatedAt = row.device_updated_at,
            deviceCreatedAt = row.device_created_at,
            deletedAt = row.deleted_at,
            creatorUserId = row.creator_user_id,
            submittalAssignee = SubmittalAssignee(
                email = row.assignee_email

            )

        )
    }
}
