/*
 * Produces a RemoteMultiHyperlink model from a Remote_multi_hyperlinks row, putting each of its
 * eight columns straight into the constructor.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Remote_multi_hyperlinks
import net.cydalio.models.remoteModels.RemoteMultiHyperlink

object RemoteMultiHyperlinksDbModelMapper : DbModelMapper<RemoteMultiHyperlink, Remote_multi_hyperlinks> {

    override fun Remote_multi_hyperlinks.mapToModel(): RemoteMultiHyperlink {
        // The arguments are positional, so reordering RemoteMultiHyperlink's parameters would
        // shift values between fields.
        return RemoteMultiHyperlink(id, multi_hyperlink_id, sheet_id, project_id, api_event, api_user_id, api_batch_number, json_string)
    }
}
