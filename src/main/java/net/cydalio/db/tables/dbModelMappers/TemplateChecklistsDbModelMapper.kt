/*
 * Builds a TemplateChecklist model from a Template_checklists row by passing its columns in the
 * constructor's positional order.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Template_checklists
import net.cydalio.models.TemplateChecklist

object TemplateChecklistsDbModelMapper : DbModelMapper<TemplateChecklist, Template_checklists> {

    override fun Template_checklists.mapToModel() =
        TemplateChecklist(id, name, project_id, creator_user_id, last_editor_user_id,
            created_at, updated_at, device_created_at, device_updated_at, deleted_at)

}
