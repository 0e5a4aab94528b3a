/*
 * Maps a stored remote automatic hyperlink row onto its model, field for field.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Remote_automatic_hyperlinks
import net.cydalio.models.remoteModels.RemoteAutomaticHyperlink

object RemoteAutomaticHyperlinksDbModelMapper : DbModelMapper<RemoteAutomaticHyperlink, Remote_automatic_hyperlinks> {

    override fun Remote_automatic_hyperlinks.mapToModel(): RemoteAutomaticHyperlink {
        // No json_string is passed, so the model is built only from the row's identifiers, project
        // id and API event, user and batch values.
        return RemoteAutomaticHyperlink(
                id = id,
                automaticHyperlinkId = automatic_hyperlink_id,
                projectId = project_id,
                apiEvent = api_event,
                apiUserId = api_user_id,
                apiBatchNumber = api_batch_number
        )
    }
}
