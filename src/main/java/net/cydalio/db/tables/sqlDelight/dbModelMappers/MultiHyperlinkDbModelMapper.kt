package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Multi_hyperlinks
import net.cydalio.models.MultiHyperlink

object MultiHyperlinkDbModelMapper: DbModelMapper<MultiHyperlink, Multi_hyperlinks> {

    /**
     * Field-for-field copy of the stored row; every column name matches its model parameter, so a
     * new column needs a matching line here.
     */
    override fun Multi_hyperlinks.mapToModel(): MultiHyperlink {
        return MultiHyperlink(
            id = id,
            position_x = position_x,
            position_y = position_y,
            project_id = project_id,
            sheet_id = sheet_id,
            creator_user_id = creator_user_id,
            last_editor_user_id = last_editor_user_id,
            created_at = created_at,
            updated_at = updated_at,
            device_created_at = device_created_at,
            device_updated_at = device_updated_at,
            deleted_at = deleted_at
        )
    }
}
