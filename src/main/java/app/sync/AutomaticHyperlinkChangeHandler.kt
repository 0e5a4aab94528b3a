/*
 * Turns each automatic hyperlink sync change into the opposite local write plus a matching
 * RemoteAutomaticHyperlink record. A Create soft-deletes the local row and records a remote
 * DELETE. A Delete clears the deletion and records a remote RESTORE. In both branches the local
 * write and the remote insert share one transaction, and the accumulator is told about both tables
 * only after that block returns.
 */
package app.sync

import events.AutomaticHyperlinkSync
import java.util.UUID
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.models.AutomaticHyperlink
import net.cydalio.models.remoteModels.RemoteAutomaticHyperlink
import org.joda.time.DateTime

class AutomaticHyperlinkChangeHandler(private val database: Database,
                                      private val ahDao: Dao<AutomaticHyperlink, UUID>,
                                      private val remoteAhDao: Dao<RemoteAutomaticHyperlink, UUID>) {

    /**
     * Both branches take the hyperlink, and so the projectId and ids, straight from the incoming
     * change rather than reading them from the database.
     */
    fun applyChange(newData: AutomaticHyperlinkSync, eventsAccumulator: TableEventsAccumulator) {
        when (newData) {
            is AutomaticHyperlinkSync.AutomaticHyperlinkCreate -> {
                val automaticHyperlink = newData.automaticHyperlink
                val projectId = automaticHyperlink.projectId

                // The remote record gets a fresh random id of its own, while automaticHyperlinkId
                // ties it to the hyperlink. apiUserId and apiBatchNumber are copied from the
                // change.
                val remoteHyperlink =
                        RemoteAutomaticHyperlink(
                                id = UUID.randomUUID(),
                                automaticHyperlinkId = automaticHyperlink.id,
                                projectId = automaticHyperlink.projectId,
                                apiEvent = RemoteAutomaticHyperlink.ApiEvent.DELETE,
                                apiUserId = newData.apiUserId,
                                apiBatchNumber = newData.apiBatchNumber
                        )

                database.executeInTransaction {
                    // now is read once, so deletedAt and deviceUpdatedAt get the same instant.
                    val now = DateTime.now()
                    val updatedAutomaticHyperlink = automaticHyperlink.copy(deletedAt = now, deviceUpdatedAt = now)
                    // The row is written with update and stamped with deletedAt rather than
                    // removed.
                    ahDao.update(updatedAutomaticHyperlink)
                    remoteAhDao.insert(remoteHyperlink)
                }

                // Both paths mark the local table and the remote table as updated.
                eventsAccumulator.markTableChangedForProject(ahDao.tableName, projectId)
                eventsAccumulator.markTableUpdated(remoteAhDao.tableName)
            }
            is AutomaticHyperlinkSync.AutomaticHyperlinkDelete -> {
                val automaticHyperlink = newData.automaticHyperlink
                val projectId = automaticHyperlink.projectId

                // Built the same way as in the Create branch, but tagged RESTORE instead of
                // DELETE.
                val remoteHyperlink =
                        RemoteAutomaticHyperlink(
                                id = UUID.randomUUID(),
                                automaticHyperlinkId = automaticHyperlink.id,
                                projectId = automaticHyperlink.projectId,
                                apiEvent = RemoteAutomaticHyperlink.ApiEvent.RESTORE,
                                apiUserId = newData.apiUserId,
                                apiBatchNumber = newData.apiBatchNumber
                        )

                database.executeInTransaction {
                    val now = DateTime.now()
                    // deletedAt is cleared here so the hyperlink is restored locally.
                    val updatedAutomaticHyperlink = automaticHyperlink.copy(
                        deletedAt = null,
                        deviceUpdatedAt = now
                    )
                    // Unlike the Create branch, which calls update, this branch writes the
                    // restored hyperlink with insertOrReplace.
                    ahDao.insertOrReplace(updatedAutomaticHyperlink)
                    remoteAhDao.insert(remoteHyperlink)
                }

                eventsAccumulator.markTableChangedForProject(ahDao.tableName, projectId)
                eventsAccumulator.markTableUpdated(remoteAhDao.tableName)
            }
        }
    }
}
