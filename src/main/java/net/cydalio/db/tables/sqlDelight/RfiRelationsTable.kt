/*
 * Stores and reads links between pairs of RFIs through the generated RfiRelationsQueries delegate.
 * Batch inserts, replacements and updates run row by row inside one delegate transaction. Deletes
 * go by id. The only extra reader builds FatRfiRelation values by joining relation rows with
 * details from the queries' extra columns. Plain reads go through RfiRelationsDbModelMapper, but
 * the fat reader copies each column into RfiRelation by hand.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID
import net.cydalio.db.local.RfiRelationsQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.RfiRelationsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.RfiRelation
import net.cydalio.models.lib.FatRfiRelation

class RfiRelationsTable(private val delegate: RfiRelationsQueries) : Table<RfiRelation, UUID> {

    override val tableName: TableName get() = TableName.RFI_RELATIONS

    /**
     * These three overrides only forward to the Table interface's default bodies.
     */
    override fun insert(model: RfiRelation) = super.insert(model)

    override fun update(model: RfiRelation) = super.update(model)

    override fun insertOrReplace(model: RfiRelation) = super.insertOrReplace(model)

    override fun insert(models: List<RfiRelation>) {
        // With noEnclosing = false the batch can join a caller's open transaction.
        delegate.transaction(noEnclosing = false) {
            models.forEach { rfiRelation ->
                try {
                    delegate.insert(
                        id = rfiRelation.id,
                        rfi_1 = rfiRelation.rfi1,
                        rfi_2 = rfiRelation.rfi2,
                        creator_user_id = rfiRelation.creatorUserId,
                        last_editor_user_id = rfiRelation.lastEditorUserId,
                        deleted_at = rfiRelation.deletedAt,
                        created_at = rfiRelation.createdAt,
                        updated_at = rfiRelation.updatedAt,
                        device_created_at = rfiRelation.deviceCreatedAt,
                        device_updated_at = rfiRelation.deviceUpdatedAt,
                        project_id = rfiRelation.projectId
                    )
                } catch (error: Throwable) {
                    // The whole relation is logged before rethrowing, so the batch fails at the
                    // first bad row and the transaction does not keep earlier inserts.
                    Lumber.a(error, "RfiRelationsTable#insert $rfiRelation")
                    throw error
                }
            }
        }
    }

    /**
     * No catch here, so a failing replace propagates without logging the model.
     */
    override fun insertOrReplace(models: List<RfiRelation>) {
        delegate.transaction(noEnclosing = false) {
            models.forEach { rfiRelation ->
                delegate.insertOrReplace(
                    id = rfiRelation.id,
                    rfi_1 = rfiRelation.rfi1,
                    rfi_2 = rfiRelation.rfi2,
                    creator_user_id = rfiRelation.creatorUserId,
                    last_editor_user_id = rfiRelation.lastEditorUserId,
                    deleted_at = rfiRelation.deletedAt,
                    created_at = rfiRelation.createdAt,
                    updated_at = rfiRelation.updatedAt,
                    device_created_at = rfiRelation.deviceCreatedAt,
                    device_updated_at = rfiRelation.deviceUpdatedAt,
                    project_id = rfiRelation.projectId
                )
            }
        }
    }

    override fun update(models: List<RfiRelation>) {
        delegate.transaction {
            models.forEach {
                // All columns except the id are overwritten. The id comes last as the row key.
                delegate.update(
                    rfi_1 = it.rfi1,
                    rfi_2 = it.rfi2,
                    creator_user_id = it.creatorUserId,
                    last_editor_user_id = it.lastEditorUserId,
                    deleted_at = it.deletedAt,
                    created_at = it.createdAt,
                    updated_at = it.updatedAt,
                    device_created_at = it.deviceCreatedAt,
                    device_updated_at = it.deviceUpdatedAt,
                    project_id = it.projectId,
                    id = it.id
                )
            }
        }
    }

    override fun delete(models: List<RfiRelation>) {
        // Deleting by model uses only each model's id.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun findById(id: UUID): RfiRelation? {
        // This returns null for no match, and executeAsOneOrNull throws if more than one row comes
        // back.
        return delegate.selectById(id)
            .executeAsOneOrNull()
            ?.let { RfiRelationsDbModelMapper.mapToModel(it) }
    }

    /**
     * This clears every relation row tied to the project in one statement.
     */
    fun deleteAllRfiRelationsIn(projectId: UUID) = delegate.deleteByProjectId(projectId)

    // A relation names the rfi on either side, so both sides are read.
    fun selectActiveFatRfiRelationsForRfiId(rfiId: UUID): List<FatRfiRelation> =
        delegate.selectActiveFatRfiRelationsForRfi1Id(rfiId).executeAsList().map {
            // The column-to-field copy is written out here rather than taken from
            // RfiRelationsDbModelMapper, so schema changes must be made here, in the lambda below
            // and in the mapper. The last four arguments come from the joined rfi_* columns.
            FatRfiRelation(RfiRelation(id = it.id, rfi1 = it.rfi_1, rfi2 = it.rfi_2, creatorUserId = it.creator_user_id,
                lastEditorUserId = it.last_editor_user_id, deletedAt = it.deleted_at, createdAt = it.created_at,
                updatedAt = it.updated_at, deviceCreatedAt = it.device_created_at, deviceUpdatedAt = it.device_updated_at,
                projectId = it.project_id), it.rfi_name, it.rfi_company_code, it.rfi_number, it.rfi_status)
        } + delegate.selectActiveFatRfiRelationsForRfi2Id(rfiId).executeAsList().map {
            // Rows matched on rfi_2 are appended after those matched on rfi_1. The result is
            // ordered by side first and then by each query's own order.
            FatRfiRelation(RfiRelation(id = it.id, rfi1 = it.rfi_1, rfi2 = it.rfi_2, creatorUserId = it.creator_user_id,
                lastEditorUserId = it.last_editor_user_id, deletedAt = it.deleted_at, createdAt = it.created_at,
                updatedAt = it.updated_at, deviceCreatedAt = it.device_created_at, deviceUpdatedAt = it.device_updated_at,
                projectId = it.project_id), it.rfi_name, it.rfi_company_code, it.rfi_number, it.rfi_status)
        }
}
