/*
 * Copies one Remote_multi_hyperlinks row into a RemoteMultiHyperlink model, passing each column
 * unchanged to the parameter of the same name.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_multi_hyperlinks
import net.cydalio.models.remoteModels.RemoteMultiHyperlink

/**
 * It is internal, so only code in the same module can use it to map these rows.
 */
internal object RemoteMultiHyperlinksDbModelMapper: DbModelMapper<RemoteMultiHyperlink, Remote_multi_hyperlinks>
{
    override fun Remote_multi_hyperlinks.mapToModel(): RemoteMultiHyperlink
    {

        return RemoteMultiHyperlink(id=id,
                multi_hyperlink_id=multi_hyperlink_id,
                sheet_id=sheet_id,
                project_id=project_id,
                api_event=api_event,
                api_user_id=api_user_id,
                api_batch_number=api_batch_number,
                json_string=json_string)
    }
}
