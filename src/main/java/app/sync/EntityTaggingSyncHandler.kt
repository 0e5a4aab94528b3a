/*
 * Records tagging changes as a local write plus an outgoing remote event row, both in one
 * transaction. A create inserts the tagging and a POST event holding its JSON. A delete keeps the
 * row, stamps it deleted and adds a DELETE event with no JSON. In both cases, after the
 * transaction block, the tagging table is marked changed for the tagging's project and the remote
 * event table is marked updated.
 */
package app.sync

import com.squareup.moshi.Moshi

import java.util.UUID

import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.models.EntityTagging
import net.cydalio.models.remoteModels.RemoteEntityTagging

import org.joda.time.DateTime

import events.EntityTaggingSync
import events.EntityTaggingSync.EntityTaggingCreate
import events.EntityTaggingSync.EntityTaggingDelete

class EntityTaggingSyncHandler(
    private val database: Database,
    private val taggingDao: Dao<EntityTagging, UUID>,
    private val remoteTaggingDao: Dao<RemoteEntityTagging, UUID>,
    private val moshi: Moshi
) {
    fun handleTaggingChange(newData: EntityTaggingSync, eventsAccumulator: TableEventsAccumulator) {
        // Closing the when with .let makes it an expression, so Kotlin requires a branch for every
        // EntityTaggingSync subtype, and a new subtype without one here will not build.
        when (newData) {
            is EntityTaggingCreate -> {
                val id = newData.entityTagging.id
                val entityTagId = newData.entityTagging.entityTagId
                val entityId = newData.entityTagging.entityId
                val projectId = newData.entityTagging.projectId
                // The event row has its own random UUID and refers to the tagging by
                // entityTaggingId, so each change adds a new event row instead of overwriting an
                // earlier one.
                val remoteTagging = RemoteEntityTagging(
                    id = UUID.randomUUID(),
                    entityTaggingId = id,
                    entityTagId = entityTagId,
                    entityId = entityId,
                    projectId = projectId,
                    apiEvent = RemoteEntityTagging.ApiEvent.POST,
                    apiUserId = newData.apiUserId,
                    apiBatchNumber = newData.apiBatchNumber,
                    jsonString = newData.entityTagging.toJson(
                        moshi,
                        EntityTagging::class.java,
                        true
                    )
                )
                database.executeInTransaction {
                    taggingDao.insert(newData.entityTagging)
                    remoteTaggingDao.insert(remoteTagging)
                }
                eventsAccumulator.markTableChangedForProject(
                        taggingDao.tableName,
                    projectId
                )
                eventsAccumulator.markTableUpdated(remoteTaggingDao.tableName)

            }
            is EntityTaggingDelete -> {
                val id = newData.entityTagging.id
                val entityTagId = newData.entityTagging.entityTagId
                val entityId = newData.entityTagging.entityId
                val projectId = newData.entityTagging.projectId
                // jsonString stays null for a delete; the event still carries the tagging, tag,
                // entity and project ids.
                val remoteTagging = RemoteEntityTagging(
                    id = UUID.randomUUID(),
                    entityTaggingId = id,
                    entityTagId = entityTagId,
                    entityId = entityId,
                    projectId = projectId,
                    apiEvent = RemoteEntityTagging.ApiEvent.DELETE,
                    apiUserId = newData.apiUserId,
                    apiBatchNumber = newData.apiBatchNumber,
                    jsonString = null
                )
                database.executeInTransaction {
                    // One timestamp fills both updatedAt and deletedAt so they match; the values
                    // written come from the incoming tagging, not from a fresh read of the stored
                    // row.
                    val dateTime = DateTime.now()
                    taggingDao.update(newData.entityTagging.copy(updatedAt = dateTime, deletedAt = dateTime))
                    remoteTaggingDao.insert(remoteTagging)
                }
                eventsAccumulator.markTableChangedForProject(
                    taggingDao.tableName,
                    projectId
                )
                eventsAccumulator.markTableUpdated(remoteTaggingDao.tableName)
            }
        }.let { }
    }

}
