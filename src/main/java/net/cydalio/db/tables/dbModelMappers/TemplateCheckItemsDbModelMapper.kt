/*
 * Builds a TemplateCheckItem model from a Template_check_items row, passing each column
 * positionally, so the argument order must match the constructor.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Template_check_items
import net.cydalio.models.TemplateCheckItem

object TemplateCheckItemsDbModelMapper : DbModelMapper<TemplateCheckItem, Template_check_items> {

    override fun Template_check_items.mapToModel() =
        TemplateCheckItem(id, name, creator_user_id, last_editor_user_id, project_id, template_checklist_id,
            created_at, updated_at, device_created_at, device_updated_at, deleted_at)

}
