/*
 * Maps a Template_check_items row to a TemplateCheckItem by copying each column unchanged. The
 * creator and last-editor ids are read straight from the receiver instead of through locals, which
 * gives the same result.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Template_check_items
import net.cydalio.models.TemplateCheckItem

object TemplateCheckItemsDbModelMapper :
    DbModelMapper<TemplateCheckItem, Template_check_items> {
    override fun Template_check_items.mapToModel(): TemplateCheckItem {
        val dbTemplateCheckItem = this
        val id = dbTemplateCheckItem.id
        val name = dbTemplateCheckItem.name
        val projectId = dbTemplateCheckItem.project_id
        val templateChecklistId = dbTemplateCheckItem.template_checklist_id
        val createdAt = dbTemplateCheckItem.created_at
        val updatedAt = dbTemplateCheckItem.updated_at
        val deviceCreatedAt = dbTemplateCheckItem.device_created_at
        val deviceUpdatedAt = dbTemplateCheckItem.device_updated_at
        val deletedAt = dbTemplateCheckItem.deleted_at

        // Named arguments keep this call correct even if TemplateCheckItem reorders its
        // parameters. creator_user_id and last_editor_user_id resolve against the receiver row
        // because the function is an extension on it.
        return TemplateCheckItem(
            id = id, name = name, projectId = projectId, templateChecklistId = templateChecklistId, createdAt = createdAt, updatedAt = updatedAt, deviceCreatedAt = deviceCreatedAt,
            deviceUpdatedAt = deviceUpdatedAt, deletedAt = deletedAt,
            creatorUserId = creator_user_id,
            lastEditorUserId = last_editor_user_id,
        )
    }
}
