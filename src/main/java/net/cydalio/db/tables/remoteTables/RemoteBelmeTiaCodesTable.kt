/*
 * Stores queued remote API calls as rows in a local table and reads them back as RemoteBelmeTia
 * models through RemoteBelmeTiaCodeDbModelMapper. Every write goes to the queries delegate. Each
 * of the three batch writers wraps its whole list in one transaction and logs the model whose
 * statement failed before rethrowing. Readers let a caller fetch the next stored call, either
 * overall or for a key, and check whether any calls remain for a key. Deletions work by row id, by
 * project or on the whole table.
 */
package net.cydalio.db.tables.remoteTables

import java.util.UUID

import net.cydalio.db.local.RemoteBelmeTiaCodesQueries
import net.cydalio.db.tables.Table
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.mapToModel
import net.cydalio.db.tables.dbModelMappers.RemoteBelmeTiaCodeDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.BelmeTia
import net.cydalio.models.remoteModels.RemoteBelmeTia

/**
 * Table of persisted Hilti QR API calls, keyed by the row id rather than belmeTiaId, so several
 * calls may refer to the same QR code.
 */
class RemoteBelmeTiaCodesTable(private val delegate: RemoteBelmeTiaCodesQueries) :
    Table<RemoteBelmeTia, UUID> {
    /**
     * Returns null when no row has this id; otherwise the single matching row is converted by the
     * mapper.
     */
    override fun findById(id: UUID): RemoteBelmeTia? {
        return delegate.selectById(id)
            .executeAsOneOrNull()
            ?.let(RemoteBelmeTiaCodeDbModelMapper::mapToModel)
    }

    /**
     * Reduces the models to their row ids, so only id matters here and every other field is
     * ignored.
     */
    override fun delete(models: List<RemoteBelmeTia>) {
        deleteById(models.map(RemoteBelmeTia::id))
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun insert(models: List<RemoteBelmeTia>) {
        // The whole list runs in one transaction, so a rethrown failure ends the block and the
        // models after the failing one are not written.
        delegate.transaction {
            models.forEach { qr ->
                try {
                    delegate.insert(
                        id = qr.id,
                        hilti_qr_id = qr.belmeTiaId,
                        hilti_qr_key = qr.belmeTiaKey,
                        task_id = qr.taskId,
                        project_id = qr.projectId,
                        api_event = qr.apiEvent,
                        api_user_id = qr.apiUserId,
                        api_batch_number = qr.apiBatchNumber,
                        json_string = qr.jsonString,
                    )
                } catch (e: Throwable) {
                    // The log line carries the model's string form, so the failing row can be
                    // identified; rethrowing keeps the error visible to the transaction and the
                    // caller.
                    Lumber.e(e, "RemoteHiltiQRsTable#insert $qr")
                    throw e
                }
            }
        }
    }

    override fun update(models: List<RemoteBelmeTia>) {
        delegate.transaction {
            models.forEach { qr ->
                try {
                    // The row is matched by qr.id, and all other fields overwrite its stored
                    // columns.
                    delegate.update(
                        hilti_qr_id = qr.belmeTiaId,
                        hilti_qr_key = qr.belmeTiaKey,
                        task_id = qr.taskId,
                        project_id = qr.projectId,
                        api_event = qr.apiEvent,
                        api_user_id = qr.apiUserId,
                        api_batch_number = qr.apiBatchNumber,
                        json_string = qr.jsonString,
                        id = qr.id,
                    )
                } catch (e: Throwable) {
                    Lumber.e(e, "RemoteHiltiQRsTable#update $qr")
                    throw e
                }
            }
        }
    }

    override fun insertOrReplace(models: List<RemoteBelmeTia>) {
        delegate.transaction {
            models.forEach { qr ->
                try {
                    delegate.insertOrReplace(
                        id = qr.id,
                        hilti_qr_id = qr.belmeTiaId,
                        hilti_qr_key = qr.belmeTiaKey,
                        task_id = qr.taskId,
                        project_id = qr.projectId,
                        api_event = qr.apiEvent,
                        api_user_id = qr.apiUserId,
                        api_batch_number = qr.apiBatchNumber,
                        json_string = qr.jsonString,
                    )
                } catch (e: Throwable) {
                    Lumber.e(e, "RemoteHiltiQRsTable#insertOrReplace $qr")
                    throw e
                }
            }
        }
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    /**
     * Clears calls by their project id column rather than by row id, leaving other projects' calls
     * in place.
     */
    fun deleteAllIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    override val tableName: TableName get() {
        return TableName.REMOTE_HILTI_QR_CODES
    }

    /**
     * Null when no call is stored; which row counts as top is decided by the query.
     */
    fun findTopPersistedApiCall(): RemoteBelmeTia? {
        return delegate.selectTopApiCall()
            .executeAsOneOrNull()
            ?.let(RemoteBelmeTiaCodeDbModelMapper::mapToModel)
    }

    fun findTopPersistedPostApiCall(key: BelmeTia.Key): RemoteBelmeTia? {
        return delegate.selectTopPostApiCallWithKey(key)
            .executeAsOneOrNull()
            ?.let(RemoteBelmeTiaCodeDbModelMapper::mapToModel)
    }

    fun arePersistedApiCallsForLocalModelWithKey(key: BelmeTia.Key): Boolean {
        // A count of zero gives false; any stored call for the key gives true.
        return delegate.countPersistedApiCallsForLocalModelWithKey(key).executeAsOne() > 0
    }
}
