/*
 * Stores and reads RemoteFolder records through the RemoteFoldersQueries delegate as a Table keyed
 * by UUID. The list-based writes each wrap their loop in a single SQLDelight transaction, so one
 * bad row undoes the whole call. Single-query methods handle deletes by id, by project or for
 * everything, and lookups turn rows into models through RemoteFoldersDbModelMapper.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.RemoteFoldersQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.RemoteFoldersDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteFolder

class RemoteFoldersTable(
    private val delegate: RemoteFoldersQueries
) : Table<RemoteFolder, UUID> {
    override val tableName = TableName.REMOTE_FOLDERS

    override fun insert(models: List<RemoteFolder>) {
        // noEnclosing = false allows nesting inside a transaction the caller has already started.
        delegate.transaction(noEnclosing = false) {
            for (folder in models) {
                try {
                    delegate.insert(
                        id = folder.id,
                        folder_id = folder.folderId,
                        project_id = folder.projectId,
                        api_event = folder.apiEvent,
                        api_user_id = folder.apiUserId,
                        api_batch_number = folder.apiBatchNumber,
                        json_string = folder.jsonString
                    )
                } catch (e: Throwable) {
                    // Logs the failing folder, then rethrows so the batch is rolled back and the
                    // error still reaches the caller.
                    Lumber.e(e, "RemoteFoldersTable#insert $folder")
                    throw e
                }
            }
        }
    }

    override fun insertOrReplace(models: List<RemoteFolder>) {
        delegate.transaction(noEnclosing = false) {
            for (folder in models) {
                // A failure here is not logged; it propagates and rolls back the batch in the same
                // way.
                delegate.insertOrReplace(
                    id = folder.id,
                    folder_id = folder.folderId,
                    project_id = folder.projectId,
                    api_event = folder.apiEvent,
                    api_user_id = folder.apiUserId,
                    api_batch_number = folder.apiBatchNumber,
                    json_string = folder.jsonString
                )
            }
        }
    }

    override fun update(models: List<RemoteFolder>) {
        delegate.transaction(noEnclosing = false) {
            for (folder in models) {
                // Rows are matched on id, passed last. All other columns take the model's values.
                delegate.update(
                    folder_id = folder.folderId,
                    project_id = folder.projectId,
                    api_event = folder.apiEvent,
                    api_user_id = folder.apiUserId,
                    api_batch_number = folder.apiBatchNumber,
                    json_string = folder.jsonString,
                    id = folder.id
                )
            }
        }
    }

    override fun delete(models: List<RemoteFolder>) {
        // Reduces the models to their ids, so fields other than id play no part.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<java.util.UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun findById(id: UUID): RemoteFolder? {
        // Gives null when no row has this id.
        return delegate.selectById(id).executeAsOneOrNull()?.let {
            RemoteFoldersDbModelMapper.mapToModel(it)
        }
    }

    fun deleteAllIn(projectId: UUID) {
        // Removes every row whose project_id equals projectId.
        delegate.deleteByProjectId(projectId)
    }

    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID): Boolean {
        // executeAsOne reads the single count value. Any count above zero gives true.
        return delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0
    }

    fun findTopPersistedApiCall(): RemoteFolder? {
        // The query decides which row is top. An empty table gives null.
        return delegate.selectTopApiCall().executeAsOneOrNull()?.let {
            RemoteFoldersDbModelMapper.mapToModel(it)
        }
    }
}
