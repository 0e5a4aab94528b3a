/*
 * Maps a local row for a remote bubble markup into its model. It copies the markup id, the id of
 * its bubble, the project id, the api_* fields and the JSON string.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_bubble_markups
import net.cydalio.models.remoteModels.RemoteBubbleMarkup

object RemoteBubbleMarkupsDbModelMapper: DbModelMapper<RemoteBubbleMarkup, Remote_bubble_markups> {
    /**
     * run only returns the object built in its block, and every value is copied unchanged by name.
     */
    override fun Remote_bubble_markups.mapToModel(): RemoteBubbleMarkup {
        return run {
            RemoteBubbleMarkup(
                    id = id,
                    bubbleMarkupId = bubble_markup_id,
                    bubbleId = bubble_id,
                    projectId = project_id,
                    apiEvent = api_event,
                    apiUserId = api_user_id,
                    apiBatchNumber = api_batch_number,
                    jsonString = json_string
            )
        }
    }
}
