/*
 * Wraps the RfiRelationsQueries delegate so that links between pairs of RFIs can be stored and
 * read through the shared Table<RfiRelation, UUID> contract. Each relation holds two RFI ids, rfi1
 * and rfi2. The per-RFI lookup therefore queries both columns and joins the results. Reads map
 * rows through RfiRelationsDbModelMapper. Writes run one delegate call per relation inside a
 * single transaction. No state is kept apart from the delegate.
 */
package net.cydalio.db.tables

import java.util.UUID
import net.cydalio.db.local.RfiRelationsQueries
import net.cydalio.db.tables.dbModelMappers.RfiRelationsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.RfiRelation
import net.cydalio.models.lib.FatRfiRelation

class RfiRelationsTable(private val delegate: RfiRelationsQueries) : Table<RfiRelation, UUID> {

    /**
     * Names this table as RFI_RELATIONS for code that works through the Table interface.
     */
    override fun getTableName(): TableName = TableName.RFI_RELATIONS

    fun deleteAllRfiRelationsIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    fun selectActiveFatRfiRelationsForRfiId(rfiId: UUID): List<FatRfiRelation> {
        // Collects relations where the RFI sits on either side. Rows from the rfi_1 query come
        // first, then rows from the rfi_2 query, joined with +. For example, 2 matches as rfi_1
        // and 1 as rfi_2 give a list of 3 in that order. The results are not de-duplicated, so a
        // relation with rfiId in both columns appears twice if both queries return it.
        return delegate.selectActiveFatRfiRelationsForRfi1Id(rfiId).executeAsList().map {
            RfiRelationsDbModelMapper.mapToFatRfiRelation(it)
        } + delegate.selectActiveFatRfiRelationsForRfi2Id(rfiId).executeAsList().map {
            RfiRelationsDbModelMapper.mapToFatRfiRelation(it)
        }
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun findById(id: UUID): RfiRelation? {
        return delegate.selectById(id).executeAsOneOrNull()?.let { rfiRelations ->
            RfiRelationsDbModelMapper.mapToModel(rfiRelations)
        }
    }

    /**
     * Deletes only by the ids of the passed relations; their other fields play no part.
     */
    override fun delete(models: List<RfiRelation>) {
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    /**
     * All relations are inserted in one transaction. A failing relation is logged and the
     * throwable is rethrown, so the batch is not committed.
     */
    override fun insert(models: List<RfiRelation>) {
        delegate.transaction {
            models.forEach { relation ->
                try {
                    delegate.insert(
                        id = relation.id,
                        rfi_1 = relation.rfi1,
                        rfi_2 = relation.rfi2,
                        creator_user_id = relation.creatorUserId,
                        last_editor_user_id = relation.lastEditorUserId,
                        deleted_at = relation.deletedAt,
                        created_at = relation.createdAt,
                        updated_at = relation.updatedAt,
                        device_created_at = relation.deviceCreatedAt,
                        device_updated_at = relation.deviceUpdatedAt,
                        project_id = relation.projectId
                    )
                } catch (e: Throwable) {
                    Lumber.e(e, "RfiRelationsTable#insert $relation")
                    throw (e)
                }
            }
        }
    }

    /**
     * Uses the same column mapping as insert but without logging, so a failure propagates without
     * naming the relation.
     */
    override fun insertOrReplace(models: List<RfiRelation>) {
        delegate.transaction {
            models.forEach { relation ->
                delegate.insertOrReplace(
                    id = relation.id,
                    rfi_1 = relation.rfi1,
                    rfi_2 = relation.rfi2,
                    creator_user_id = relation.creatorUserId,
                    last_editor_user_id = relation.lastEditorUserId,
                    deleted_at = relation.deletedAt,
                    created_at = relation.createdAt,
                    updated_at = relation.updatedAt,
                    device_created_at = relation.deviceCreatedAt,
                    device_updated_at = relation.deviceUpdatedAt,
                    project_id = relation.projectId
                )
            }
        }
    }

    /**
     * Writes every field from each relation as given, in list order, inside one transaction.
     * Nothing is merged with the stored row.
     */
    override fun update(models: List<RfiRelation>) {
        delegate.transaction {
            models.forEach { relation ->
                delegate.update(
                    rfi_1 = relation.rfi1,
                    rfi_2 = relation.rfi2,
                    creator_user_id = relation.creatorUserId,
                    last_editor_user_id = relation.lastEditorUserId,
                    deleted_at = relation.deletedAt,
                    created_at = relation.createdAt,
                    updated_at = relation.updatedAt,
                    device_created_at = relation.deviceCreatedAt,
                    device_updated_at = relation.deviceUpdatedAt,
                    project_id = relation.projectId,
                    id = relation.id
                )
            }
        }
    }
}
