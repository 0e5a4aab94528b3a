/*
 * Stores and reads BIM rows through a generated queries object. Each batch write runs its whole
 * list in one delegate transaction, and model fields are passed positionally to the generated
 * statements. Only insert logs a failing model before rethrowing. Besides single-row lookup and
 * deletes by id or project, it offers two project-scoped reads: a joined list of active BIMs with
 * their latest version and folder, built directly from the query's columns, and a count of active
 * BIMs.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.BimsQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.BimsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.Bim
import net.cydalio.models.lib.BimWithVersionAndFolder

class BimsTable(private val delegate: BimsQueries) : Table<Bim, UUID> {
    override val tableName: TableName
        get() = TableName.BIMS

    fun deleteAllBimsIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    override fun insert(models: List<Bim>) {
        // A throw from any model aborts the transaction, so the list is written entirely or not at
        // all.
        delegate.transaction {
            models.forEach {
                try {
                    delegate.run {
                        it.run {
                            // Order must match the generated insert: id comes after the audit and
                            // timestamp fields, followed by name and folderId.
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
                                name,
                                folderId
                            )
                        }
                    }
                } catch (e: Throwable) {
                    // Logs the failing model, then rethrows so the rollback still happens.
                    Lumber.a(e, "BimsTable#insert $it")
                    throw e
                }
            }
        }
    }

    override fun update(models: List<Bim>) {
        delegate.transaction {
            models.forEach {
                delegate.run {
                    it.run {
                        // id is passed last, after name and folderId, following the generated
                        // update's parameter order; swapping same-typed arguments here would
                        // compile but write the wrong columns.
                        update(
                            projectId,
                            creatorUserId,
                            lastEditorUserId,
                            createdAt,
                            updatedAt,
                            deviceCreatedAt,
                            deviceUpdatedAt,
                            deletedAt,
                            name,
                            folderId,
                            id
                        )
                    }
                }
            }
        }
    }

    /**
     * There is no try/catch here, so a failure propagates without being logged, though the
     * transaction still rolls back.
     */
    override fun insertOrReplace(models: List<Bim>) {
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
                            name,
                            folderId
                        )
                    }
                }
            }
        }
    }

    override fun delete(models: List<Bim>) {
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun findById(id: UUID): Bim? {
        // Null when no row has this id; executeAsOneOrNull throws if more than one row comes back.
        return delegate.selectById(id).executeAsOneOrNull()?.let { BimsDbModelMapper.mapToModel(it) }
    }

    fun findActiveBimsWithLatestVersionAndFolderIn(projectId: UUID): List<BimWithVersionAndFolder> {
        // Each joined row is copied field by field into BimWithVersionAndFolder by position, so
        // the argument order must follow that class's constructor; this path does not go through
        // BimsDbModelMapper.
        return delegate.selectActiveBimsWithLatestVersionAndFolderIn(projectId).executeAsList()
            .map {
                BimWithVersionAndFolder(
                    it.project_id,
                    it.folder_id,
                    it.folder_name,
                    it.bim_name,
                    it.bim_id,
                    it.bim_versions_status,
                    it.bim_versions_id,
                    it.bim_versions_glb_thumb_file_url,
                    it.bim_versions_glb_file_url,
                    it.bim_versions_glb_file_size,
                    it.bim_versions_metadata_file_url,
                    it.bim_versions_glb_object_count,
                    it.bim_versions_glb_mesh_count,
                    it.bim_versions_glb_packed_file_url,
                    it.bim_versions_glb_packed_file_size
                )
            }
    }

    fun getCountActiveBimsIn(projectId: UUID): Long {
        // executeAsOne throws unless the query returns exactly one row.
        return delegate.countActiveBimsIn(projectId).executeAsOne()
    }
}
