/*
 * Writes and reads BIM version rows through a generated queries object, passing each BimVersion
 * model's fields to the queries as positional parameters. Each batch write (insert,
 * insertOrReplace, update) runs its whole list inside one delegate transaction, so a failure on
 * any model rolls back the rows already written in that batch. Only insert logs the failing model
 * before rethrowing. Deletes funnel through deleteByIds, and lookups turn the raw row back into a
 * model with BimVersionDbModelMapper.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.BimVersionsQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.BimVersionDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.BimVersion

class BimVersionsTable(private val delegate: BimVersionsQueries) : Table<BimVersion, UUID> {
    override val tableName: TableName
        get() = TableName.BIM_VERSIONS

    /**
     * Removes every version row for the project in a single statement, outside any transaction
     * opened here.
     */
    fun deleteAllBimVersionsIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    override fun insert(models: List<BimVersion>) {
        // One transaction per call: with three models, a failure on the second undoes the first,
        // and the third is never attempted.
        delegate.transaction {
            models.forEach {
                try {
                    // The nested run scopes let the bare field names read from the model while the
                    // call resolves to the queries object's insert.
                    delegate.run {
                        it.run {
                            // Arguments are positional, so they must follow the generated
                            // signature's column order; swapping two same-typed fields such as
                            // createdAt and updatedAt would still compile but store them in the
                            // wrong columns.
                            insert(
                                projectId,
                                creatorUserId,
                                lastEditorUserId,
                                createdAt,
                                updatedAt,
                                deviceCreatedAt,
                                deviceUpdatedAt,
                                deletedAt,
                                id,
                                bimId,
                                glbFileSize,
                                glbFileUrl,
                                glbThumbFileUrl,
                                metadataFileUrl,
                                glbObjectCount,
                                glbMeshCount,
                                glbPackedFileUrl,
                                glbPackedFileSize,
                                status,
                                version
                            )
                        }
                    }
                } catch (e: Throwable) {
                    // The model is logged together with the failure, then the exception is
                    // rethrown so the transaction rolls back instead of committing part of the
                    // batch.
                    Lumber.a(e, "BimVersionsTable#insert $it")
                    throw e
                }
            }
        }
    }

    override fun insertOrReplace(models: List<BimVersion>) {
        delegate.transaction {
            models.forEach {
                delegate.run {
                    it.run {
                        insertOrReplace(
                            projectId,
                            creatorUserId,
                            lastEditorUserId,
                            createdAt,
                            updatedAt,
                            deviceCreatedAt,
                            deviceUpdatedAt,
                            deletedAt,
                            id,
                            bimId,
                            glbFileSize,
                            glbFileUrl,
                            glbThumbFileUrl,
                            metadataFileUrl,
                            glbObjectCount,
                            glbMeshCount,
                            glbPackedFileUrl,
                            glbPackedFileSize,
                            status,
                            version
                        )
                    }
                }
            }
        }
    }

    override fun update(models: List<BimVersion>) {
        delegate.transaction {
            models.forEach {
                delegate.run {
                    it.run {
                        // Unlike insert, id is passed last, after all the written fields, to match
                        // the parameter order of the generated update.
                        update(
                            projectId,
                            creatorUserId,
                            lastEditorUserId,
                            createdAt,
                            updatedAt,
                            deviceCreatedAt,
                            deviceUpdatedAt,
                            deletedAt,
                            bimId,
                            glbFileSize,
                            glbFileUrl,
                            glbThumbFileUrl,
                            metadataFileUrl,
                            glbObjectCount,
                            glbMeshCount,
                            glbPackedFileUrl,
                            glbPackedFileSize,
                            status,
                            version,
                            id
                        )
                    }
                }
            }
        }
    }

    override fun delete(models: List<BimVersion>) {
        // Only the ids are used, so a model is deleted even if its other fields differ from the
        // stored row.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun findById(id: UUID): BimVersion? {
        // executeAsOneOrNull gives null when no row matches and throws if more than one does; a
        // found row is converted by the mapper.
        return delegate.selectById(id).executeAsOneOrNull()?.let { BimVersionDbModelMapper.mapToModel(it) }
    }
}
