/*
 * Maps a Template_checklists row to a TemplateChecklist by copying each column unchanged,
 * including the creator and last-editor user ids.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Template_checklists
import net.cydalio.models.TemplateChecklist

object TemplateChecklistsDbModelMapper :
    DbModelMapper<TemplateChecklist, Template_checklists> {

    override fun Template_checklists.mapToModel(): TemplateChecklist {
        val dbTemplateChecklist = this
        val id = dbTemplateChecklist.id
        val name = dbTemplateChecklist.name
        val projectId = dbTemplateChecklist.project_id
        val creatorUserId = dbTemplateChecklist.creator_user_id
        val lastEditorId = dbTemplateChecklist.last_editor_user_id
        val createdAt = dbTemplateChecklist.created_at
        val updatedAt = dbTemplateChecklist.updated_at
        val deviceCreatedAt = dbTemplateChecklist.device_created_at
        val deviceUpdatedAt = dbTemplateChecklist.device_updated_at
        val deletedAt = dbTemplateChecklist.deleted_at

        // The arguments are positional, so this order must match TemplateChecklist's constructor.
        // lastEditorId carries the last_editor_user_id column, and the two id arguments could be
        // swapped without a compile error.
        return TemplateChecklist(
            id, name, projectId, creatorUserId, lastEditorId, createdAt, updatedAt,
            deviceCreatedAt, deviceUpdatedAt, deletedAt
        )
    }
}
