/*
 * Records task relation changes in the local table and as remote delta rows. A listed batch of
 * relations becomes POST rows, each carrying its relation's full JSON, and these are bulk-inserted
 * together with the relations in one transaction block. A single-relation change updates the
 * stored row and adds one remote row. After each database block, the relation table is marked
 * changed for the project and the remote table updated.
 */
package app.sync

import com.squareup.moshi.Moshi
import events.SyncChange
import events.TaskRelationChange
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.models.TaskRelation
import net.cydalio.models.remoteModels.RemoteTaskRelation
import org.joda.time.DateTime
import java.util.UUID

class TaskRelationSyncer(
    private val database: Database,
    private val taskRelationDao: Dao<TaskRelation, UUID>,
    private val remoteTaskRelationDao: Dao<RemoteTaskRelation, UUID>,
    private val moshi: Moshi
) {
    fun applyChange(
        newData: TaskRelationChange,
        eventsAccumulator: TableEventsAccumulator
    ) {
        when (newData) {
            is TaskRelationChange.TaskRelationAdded -> {
                val taskRelation = newData.taskRelation
                val remoteTaskRelation =
                    buildRemote(taskRelation, newData, RemoteTaskRelation.ApiEvent.DELETE, null)
                val projectId = taskRelation.projectId
                database.executeInTransaction {
                    val now = DateTime.now()
                    remoteTaskRelationDao.insert(remoteTaskRelation)
                    taskRelationDao.update(taskRelation.copy(updatedAt = now, deletedAt = now))
                }
                eventsAccumulator.markTableChangedForProject(
                    taskRelationDao.tableName,
                    projectId
                )
                eventsAccumulator.markTableUpdated(remoteTaskRelationDao.tableName)
            }
            is TaskRelationChange.TaskRelationsListed -> {
                val newTaskRelations = newData.taskRelations
                // The list is sized up front, and mapTo adds one remote row per relation in the
                // same order, so three relations give three rows with three distinct random ids.
                val remoteTaskRelations = ArrayList<RemoteTaskRelation>(newTaskRelations.size)
                newTaskRelations.mapTo(remoteTaskRelations) {
                    buildRemote(it, newData, RemoteTaskRelation.ApiEvent.POST, it.toJson(moshi, TaskRelation::class.java, true))
                }
                // The project id comes from the change, not from the relations, so the project is
                // marked even when the list is empty.
                val projectId = newData.projectId
                database.executeInTransaction {
                    // Each list goes to its DAO's list-taking insert in a single call, and both
                    // calls sit in the same block.
                    taskRelationDao.insert(newTaskRelations)
                    remoteTaskRelationDao.insert(remoteTaskRelations)
                }
                eventsAccumulator.markTableChangedForProject(
                    taskRelationDao.tableName,
                    projectId
                )
                eventsAccumulator.markTableUpdated(remoteTaskRelationDao.tableName)
            }
        }
    }

    companion object {
        private fun buildRemote(
            taskRelation: TaskRelation,
            newData: SyncChange,
            apiEvent: RemoteTaskRelation.ApiEvent,
            jsonString: String?
        ): RemoteTaskRelation {
            // Both task ids of the relation are copied along with the relation and project ids,
            // and the remote row's own id is a new random UUID.
            return RemoteTaskRelation(
                UUID.randomUUID(),

                taskRelation.id,
                taskRelation.task1Id,
                taskRelation.task2Id,
                taskRelation.projectId,
                apiEvent,
                newData.apiUserId,
                newData.apiBatchNumber,
                jsonString
            )
        }
    }
}
