/*
 * Stores and reads RFI activity log entries through the generated RfiActivityLogsQueries under the
 * shared Table contract keyed by UUID. Each batch write runs all its per-model statements inside
 * one delegate transaction. delete reduces models to their ids and goes through deleteById, and
 * findById maps a single row with RfiActivityLogsDbModelMapper.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID
import net.cydalio.db.local.RfiActivityLogsQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.RfiActivityLogsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.RfiActivityLog

/**
 * Reports TableName.RFIS rather than a dedicated name, so anything keyed on the name
 * treats activity-log writes as RFI table changes.
 */
class RfiActivityLogsTable(private val delegate: RfiActivityLogsQueries) : Table<RfiActivityLog, UUID> {

    override val tableName: TableName
        get() = TableName.RFIS

    /**
     * Each entry becomes one insert statement. The batch is all or nothing, because any failure
     * aborts the transaction.
     */
    override fun insert(models: List<RfiActivityLog>) {
        delegate.transaction {
            models.forEach { rfiActivityLog ->
                try {
                    delegate.insert(
                            id = rfiActivityLog.id,
                            rfi_id = rfiActivityLog.rfiId,
                            action = rfiActivityLog.action,
                            from_user_id = rfiActivityLog.fromUserId,
                            to_user_id = rfiActivityLog.toUserId,
                            message = rfiActivityLog.message,
                            created_at = rfiActivityLog.createdAt,
                            updated_at = rfiActivityLog.updatedAt
                    )
                } catch (e: Throwable) {
                    // Logs the offending entry and rethrows, so the transaction rolls back the
                    // entries already inserted in this batch instead of keeping a partial set.
                    Lumber.e(e, "RfiActivityLogsTable#insert $rfiActivityLog")
                    throw e
                }
            }
        }
    }

    /**
     * Matches insert but does not catch; a thrown error still propagates out of the transaction
     * and cancels the batch.
     */
    override fun insertOrReplace(models: List<RfiActivityLog>) {
        delegate.transaction {
            models.forEach { rfiActivityLog ->
                delegate.insertOrReplace(
                        id = rfiActivityLog.id,
                        rfi_id = rfiActivityLog.rfiId,
                        action = rfiActivityLog.action,
                        from_user_id = rfiActivityLog.fromUserId,
                        to_user_id = rfiActivityLog.toUserId,
                        message = rfiActivityLog.message,
                        created_at = rfiActivityLog.createdAt,
                        updated_at = rfiActivityLog.updatedAt
                )
            }
        }
    }

    /**
     * Overwrites rfi_id, action, both user ids, message and both timestamps from the model; id,
     * passed last, only selects the row.
     */
    override fun update(models: List<RfiActivityLog>) {
        delegate.transaction {
            models.forEach { rfiActivityLog ->
                delegate.update(
                        rfi_id = rfiActivityLog.rfiId,
                        action = rfiActivityLog.action,
                        from_user_id = rfiActivityLog.fromUserId,
                        to_user_id = rfiActivityLog.toUserId,
                        message = rfiActivityLog.message,
                        created_at = rfiActivityLog.createdAt,
                        updated_at = rfiActivityLog.updatedAt,
                        id = rfiActivityLog.id
                )
            }
        }
    }

    override fun delete(models: List<RfiActivityLog>) {
        // Fields other than id play no part in deciding which rows are removed.
        val modelIds = models.map { it.id }
        deleteById(modelIds)
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun findById(id: UUID): RfiActivityLog? {
        // Gives null when no row has this id; executeAsOneOrNull throws if several rows match.
        return delegate.selectById(id).executeAsOneOrNull()?.let { RfiActivityLogsDbModelMapper.mapToModel(it) }
    }
}
