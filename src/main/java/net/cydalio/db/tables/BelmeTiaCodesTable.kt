/*
 * Reads and writes QR-code link rows through a generated query object and turns the result rows
 * into BelmeTia models with BelmeTiaCodeDbModelMapper. Rows are found and deleted by a three-part
 * key (qrCode, entityType, entityId), not by id, so the id-based Table operations throw. Each
 * batch write runs inside one delegate transaction, and any failure is logged with the failing
 * model and then rethrown.
 */
package net.cydalio.db.tables

import java.util.UUID

import net.cydalio.db.local.BelmeTiaCodesQueries
import net.cydalio.db.local.Hilti_qr_codes
import net.cydalio.db.tables.dbModelMappers.BelmeTiaCodeDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.BelmeTia

/**
 * The id type is UUID to satisfy Table, but no method here looks up or deletes rows by that id.
 */
class BelmeTiaCodesTable(
    private val delegate: BelmeTiaCodesQueries,
) : Table<BelmeTia, UUID> {

    fun deleteAllQrLinksIn(projectId: UUID) {
        // Removes every row for the project in a single statement.
        delegate.deleteByProjectId(projectId)
    }

    fun deleteByKey(key: BelmeTia.Key) {
        // The key is split into its three columns, in the order the query takes them.
        delegate.deleteByKey(key.qrCode, key.entityType, key.entityId)
    }

    /**
     * Returns null when no row matches. SQLDelight's executeAsOneOrNull throws if more than one
     * row matches.
     */
    fun findByKey(key: BelmeTia.Key): BelmeTia? =
        delegate.selectByKey(key.qrCode, key.entityType, key.entityId)
            .executeAsOneOrNull()
            ?.let { BelmeTiaCodeDbModelMapper.mapToModel(it) }

    /**
     * Returns a list of QR codes in a given [projectId] matching [externalQRCode].
     */
    fun findByProjectIdAndExternalQRCode(projectId: UUID, externalQRCode: String) =
        delegate.findByProjectIdAndExternalQrCode(projectId, externalQRCode)
            .executeAsList()
            .toHiltiQRs()

    /**
     * Returns a list of [BelmeTia] matching the provided [externalQRCode] search term.
     */
    fun selectEntitiesByExternalQRTerm(externalQRCode: String) =
        delegate.selectByExternalQRCode(externalQRCode)
            .executeAsList()
            .toHiltiQRs()

    /**
     * Returns a list of [BelmeTia] that exist in [taskId] of [projectId].
     */
    fun selectEntitiesInTaskAndProject(taskId: UUID, projectId: UUID) =
        delegate.selectByTaskIDAndProjectID(taskId, projectId)
            .executeAsList()
            .toHiltiQRs()

    /**
     * Returns a list of [BelmeTia] that exist on a project.
     */
    fun selectQrLinksByProjectIdContainingQrCodes(projectId: UUID) =
        delegate.selectByProjectID(projectId)
            .executeAsList()
            .toHiltiQRs()

    override fun delete(models: List<BelmeTia>) {
        // Each model is deleted with its own statement, outside any transaction. If the third of
        // five deletions throws, the first two stay deleted.
        models.forEach { model -> deleteByKey(model.key) }
    }

    /**
     * Deleting an [BelmeTia] by its ID is not supported, the correct way to delete a [BelmeTia]
     * is via its key, [deleteByKey].
     */
    override fun deleteById(ids: List<UUID>): Nothing {
        // The Nothing return type tells callers at compile time that this call never returns
        // normally.
        throw UnsupportedOperationException("deleteById is not supported")
    }

    /**
     * Throws for every id, just like deleteById.
     */
    override fun findById(id: UUID): BelmeTia = throw UnsupportedOperationException("findById is not supported")

    override val tableName: TableName get() = TableName.HILTI_QR_CODES

    override fun deleteAll() = delegate.deleteAll()

    override fun insert(models: List<BelmeTia>) {
        // If any row throws, the transaction rolls back the whole batch. For example, with three
        // models where the second fails, none of the three is stored.
        delegate.transaction {
            models.forEach { qr ->
                try {
                    delegate.insert(
                        id = qr.id,
                        external_qr_code_id = qr.externalQRCodeId,
                        entity_type = qr.entityType,
                        entity_id = qr.entityId,
                        project_id = qr.projectId,
                        creator_user_id = qr.creatorUserId,
                        last_editor_user_id = qr.lastEditorUserId,
                        created_at = qr.createdAt,
                        deleted_at = qr.deletedAt,
                        device_created_at = qr.deviceCreatedAt,
                        device_updated_at = qr.deviceUpdatedAt,
                        updated_at = qr.updatedAt,
                    )
                } catch (e: Throwable) {
                    // The model's text form goes into the log so the failing row can be
                    // identified. The rethrow is what aborts the transaction.
                    Lumber.e(e, "BelmeTiaCodesTable#insert $qr")
                    throw e
                }
            }
        }
    }

    override fun insertOrReplace(models: List<BelmeTia>) {
        // Runs in one transaction with the same all-or-nothing rollback as insert.
        delegate.transaction {
            models.forEach { qr ->
                try {
                    delegate.insertOrReplace(
                        id = qr.id,
                        external_qr_code_id = qr.externalQRCodeId,
                        entity_type = qr.entityType,
                        entity_id = qr.entityId,
                        project_id = qr.projectId,
                        creator_user_id = qr.creatorUserId,
                        last_editor_user_id = qr.lastEditorUserId,
                        created_at = qr.createdAt,
                        deleted_at = qr.deletedAt,
                        device_created_at = qr.deviceCreatedAt,
                        device_updated_at = qr.deviceUpdatedAt,
                        updated_at = qr.updatedAt,
                    )
                } catch (e: Throwable) {
                    Lumber.e(e, "BelmeTiaCodesTable#insertOrReplace $qr")
                    throw e
                }
            }
        }
    }

    override fun update(models: List<BelmeTia>) {
        // Follows the same transaction and rollback rule as insert.
        delegate.transaction {
            models.forEach { qr ->
                try {
                    // The arguments are positional and follow the query's parameter order, not
                    // insert's column order. Swapping two same-typed values, such as two UUIDs,
                    // would compile without error and write to the wrong columns.
                    delegate.update(
                        qr.id,
                        qr.projectId,
                        qr.creatorUserId,
                        qr.lastEditorUserId,
                        qr.createdAt,
                        qr.deletedAt,
                        qr.deviceCreatedAt,
                        qr.deviceUpdatedAt,
                        qr.updatedAt,
                        qr.externalQRCodeId,
                        qr.entityType,
                        qr.entityId,
                    )
                } catch (e: Throwable) {
                    Lumber.e(e, "BelmeTiaCodesTable#update $qr")
                    throw e
                }
            }
        }
    }
}

/**
 * Shared by the four list queries so that all row-to-model mapping goes through the one mapper.
 */
private fun List<Hilti_qr_codes>.toHiltiQRs() =
    BelmeTiaCodeDbModelMapper.mapToModels(this)
