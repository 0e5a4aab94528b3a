/*
 * Maps a local row for a remote automatic hyperlink into its model, copying its ids and the api_*
 * fields.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_automatic_hyperlinks
import net.cydalio.models.remoteModels.RemoteAutomaticHyperlink

object RemoteAutomaticHyperlinksDbModelMapper: DbModelMapper<RemoteAutomaticHyperlink, Remote_automatic_hyperlinks> {
    /**
     * Only six columns are mapped here: unlike the other remote mappers, no JSON string is passed.
     */
    override fun Remote_automatic_hyperlinks.mapToModel(): RemoteAutomaticHyperlink {
        return run {
            RemoteAutomaticHyperlink(
                    id = id,
                    automaticHyperlinkId = automatic_hyperlink_id,
                    projectId = project_id,
                    apiEvent = api_event,
                    apiUserId = api_user_id,
                    apiBatchNumber = api_batch_number
            )
        }
    }
}
