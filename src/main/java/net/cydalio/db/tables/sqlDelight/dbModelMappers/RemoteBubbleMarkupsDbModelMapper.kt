/*
 * Copies one stored remote bubble markup row into a RemoteBubbleMarkup model.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Remote_bubble_markups
import net.cydalio.models.remoteModels.RemoteBubbleMarkup

object RemoteBubbleMarkupsDbModelMapper : DbModelMapper<RemoteBubbleMarkup, Remote_bubble_markups> {

    /**
     * Carries both bubble_markup_id and bubble_id, and each goes to its own named field, so the
     * order of the two in the call does not matter.
     */
    override fun Remote_bubble_markups.mapToModel(): RemoteBubbleMarkup {
        return RemoteBubbleMarkup(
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
