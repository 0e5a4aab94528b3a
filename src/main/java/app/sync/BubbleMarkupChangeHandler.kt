/*
 * Applies bubble markup sync changes locally and stores one RemoteBubbleMarkup record for each. It
 * first picks the remote event and JSON for each change kind, then writes the local markup and the
 * remote record in one transaction, then reports both tables. Each kind maps to its opposite:
 * Delete re-inserts the markup and posts its full JSON, Create soft-deletes it with a remote
 * DELETE, and Replace updates it with a diff.
 */
package app.sync

import com.squareup.moshi.Moshi
import events.BubbleMarkupSync
import java.util.UUID
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.models.BubbleMarkup
import net.cydalio.models.remoteModels.RemoteBubbleMarkup
import org.joda.time.DateTime

class BubbleMarkupChangeHandler(private val database: Database,
                                private val bubbleMarkupDao: Dao<BubbleMarkup, UUID>,
                                private val remoteBubbleMarkupDao: Dao<RemoteBubbleMarkup, UUID>,
                                private val moshi: Moshi) {

    fun applyChange(newData: BubbleMarkupSync, eventsAccumulator: TableEventsAccumulator) {
        val markup: BubbleMarkup
        val projectId: UUID

        val remoteMarkup: RemoteBubbleMarkup = when (newData) {
            is BubbleMarkupSync.BubbleMarkupDelete -> {
                markup = newData.bubbleMarkup
                projectId = markup.projectId

                // A Delete sends the whole markup as JSON with a POST, and the transaction
                // re-inserts the row.
                val json = markup.toJson(moshi, BubbleMarkup::class.java, true)
                toRemoteBubbleMarkup(markup, newData, RemoteBubbleMarkup.ApiEvent.POST, json)
            }
            is BubbleMarkupSync.BubbleMarkupReplace -> {
                val oldMarkup = newData.oldBubbleMarkup
                markup = newData.newBubbleMarkup
                projectId = markup.projectId

                // Throws IllegalArgumentException on mismatched ids before any JSON is built or
                // any row is written.
                require(oldMarkup.id == markup.id)

                val json = markup.diffToJson(oldMarkup, BubbleMarkup::class.java, moshi, true)
                toRemoteBubbleMarkup(markup, newData, RemoteBubbleMarkup.ApiEvent.UPDATE, json)
            }
            is BubbleMarkupSync.BubbleMarkupCreate -> {
                markup = newData.bubbleMarkup
                projectId = markup.projectId
                // A Create carries no JSON. Its local row is soft-deleted below, with deletedAt
                // and deviceUpdatedAt set to the same instant.
                toRemoteBubbleMarkup(markup, newData, RemoteBubbleMarkup.ApiEvent.DELETE, null)
            }
        }

        database.executeInTransaction {
            when (newData) {
                is BubbleMarkupSync.BubbleMarkupDelete -> {
                    bubbleMarkupDao.insert(markup)
                }
                is BubbleMarkupSync.BubbleMarkupReplace -> {
                    bubbleMarkupDao.update(markup)
                }
                is BubbleMarkupSync.BubbleMarkupCreate -> {
                    val now = DateTime.now()
                    bubbleMarkupDao.update(
                            markup.copy(deletedAt = now, deviceUpdatedAt = now)
                    )
                }
            }
            // This runs after every branch inside the same transaction, so each change stores
            // exactly one remote record.
            remoteBubbleMarkupDao.insert(remoteMarkup)
        }

        eventsAccumulator.markTableChangedForProject(bubbleMarkupDao.tableName, projectId)
        eventsAccumulator.markTableUpdated(remoteBubbleMarkupDao.tableName)
    }

    private fun toRemoteBubbleMarkup(markup: BubbleMarkup, data: BubbleMarkupSync,
                                     event: RemoteBubbleMarkup.ApiEvent, json: String?):
            RemoteBubbleMarkup {
        // The remote record has its own random id and links to both the markup and its bubble.
        // apiUserId and apiBatchNumber come from the change.
        return RemoteBubbleMarkup(
                id = UUID.randomUUID(),
                bubbleMarkupId = markup.id,
                bubbleId = markup.bubbleId,
                projectId = markup.projectId,
                apiEvent = event,
                apiUserId = data.apiUserId,
                apiBatchNumber = data.apiBatchNumber,
                jsonString = json
        )
    }
}
