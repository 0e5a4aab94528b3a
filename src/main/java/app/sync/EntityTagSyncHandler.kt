/*
 * Turns an incoming tag creation into two rows written in one transaction: the tag itself, and an
 * outgoing POST event row that carries the tag as JSON with the caller's user id and batch number.
 * After the transaction block, the tag table is marked changed for the tag's project and the
 * remote event table is marked updated, so the accumulator hears about both.
 */
package app.sync

import com.squareup.moshi.Moshi

import java.util.UUID

import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.EntityTag
import net.cydalio.models.remoteModels.RemoteEntityTag

import events.EntityTagSync
import events.EntityTagSync.EntityTagCreate

class EntityTagSyncHandler(
    private val database: Database,
    private val entityTagDao: Dao<EntityTag, UUID>,
    private val remoteEntityTagDao: RemoteModelDao<RemoteEntityTag, UUID>,
    private val moshi: Moshi
) {
    fun handleEntityTagChange(newData: EntityTagSync, eventsAccumulator: TableEventsAccumulator) {
        // Any other EntityTagSync variant does nothing here, with no write and no mark.
        if (newData is EntityTagCreate) {
            val projectId = newData.entityTag.projectId
            // The event row gets its own fresh UUID and points to the tag by the tag's id, so one
            // tag can own many event rows.
            val remoteId = UUID.randomUUID()
            val entityTag = newData.entityTag
            val remoteEntityTag =
                RemoteEntityTag(
                    remoteId,
                    entityTag.id,
                    projectId,
                    RemoteEntityTag.ApiEvent.POST,
                    newData.apiUserId,
                    newData.apiBatchNumber,
                    entityTag.toJson(moshi, EntityTag::class.java, true)
                )
            database.executeInTransaction {
                entityTagDao.insert(entityTag)
                remoteEntityTagDao.insert(remoteEntityTag)
            }
            eventsAccumulator.markTableChangedForProject(entityTagDao.tableName, projectId)
            eventsAccumulator.markTableUpdated(remoteEntityTagDao.tableName)
        }
    }
}
