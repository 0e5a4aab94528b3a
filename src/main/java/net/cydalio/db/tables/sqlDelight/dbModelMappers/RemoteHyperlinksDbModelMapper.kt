/*
 * Builds a RemoteHyperlink model from a Remote_hyperlinks row by passing its ten columns straight
 * to the constructor.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Remote_hyperlinks
import net.cydalio.models.remoteModels.RemoteHyperlink

object RemoteHyperlinksDbModelMapper : DbModelMapper<RemoteHyperlink, Remote_hyperlinks> {

    override fun Remote_hyperlinks.mapToModel(): RemoteHyperlink {
        // Order matters here: swapping the attachment, form or sheet ids would still compile if
        // their types match.
        return RemoteHyperlink(id, hyperlink_id, attachment_id, form_id, sheet_id, project_id, api_event, api_user_id, api_batch_number, json_string)
    }
}
