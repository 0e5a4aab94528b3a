/*
 * Builds a RemoteHyperlink model from one Remote_hyperlinks row by copying every column into the
 * constructor parameter of the same name, with no conversion or defaulting.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_hyperlinks
import net.cydalio.models.remoteModels.RemoteHyperlink

internal object RemoteHyperlinksDbModelMapper: DbModelMapper<RemoteHyperlink, Remote_hyperlinks>
{
    /**
     * This is a member extension, so a caller needs this object in scope as the receiver, e.g.
     * with(RemoteHyperlinksDbModelMapper) { row.mapToModel() }.
     */
    override fun Remote_hyperlinks.mapToModel(): RemoteHyperlink
    {

        return RemoteHyperlink(id=id,
                hyperlink_id=hyperlink_id,
                attachment_id=attachment_id,
                form_id=form_id,
                sheet_id=sheet_id,
                project_id=project_id,
                api_event=api_event,
                api_user_id=api_user_id,
                api_batch_number=api_batch_number,
                json_string=json_string)
    }
}
