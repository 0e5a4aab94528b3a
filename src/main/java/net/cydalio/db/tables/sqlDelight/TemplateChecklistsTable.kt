/*
 * Persists TemplateChecklist models through generated SQLDelight queries, implementing the generic
 * Table contract keyed by UUID. Each batch write opens one delegate transaction and issues one
 * query per model, with every model field copied onto a named parameter. Lookups turn query rows
 * into models through TemplateChecklistsDbModelMapper. Deleting by model goes through deleteById,
 * and project-scoped delete and select queries extend the contract. The query delegate is the
 * class's only state.
 */
package net.cydalio.db.tables.sqlDelight

import net.cydalio.db.local.TemplateChecklistsQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.TemplateChecklistsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.TemplateChecklist
import java.util.UUID

class TemplateChecklistsTable(
    private val delegate: TemplateChecklistsQueries
) : Table<TemplateChecklist, UUID> {

    override val tableName: TableName
        get() = TableName.TEMPLATE_CHECKLISTS

    override fun insert(models: List<TemplateChecklist>) {
        // Using one transaction means a thrown error on any checklist stops the loop before the
        // remaining checklists are written and prevents the batch from being committed.
        delegate.transaction {
            models.forEach { checklist ->
                try {
                    delegate.insert(
                        project_id = checklist.projectId,
                        creator_user_id = checklist.creatorUserId,
                        last_editor_user_id = checklist.lastEditorUserId,
                        created_at = checklist.createdAt,
                        updated_at = checklist.updatedAt,
                        device_created_at = checklist.deviceCreatedAt,
                        device_updated_at = checklist.deviceUpdatedAt,
                        deleted_at = checklist.deletedAt,
                        id = checklist.id,
                        name = checklist.name,
                    )
                } catch (e: Throwable) {
                    // The checklist is logged along with the exception and then rethrown
                    // unchanged, so the error still reaches the caller and ends the transaction.
                    Lumber.e(e, "TemplateChecklistsTable#insert $checklist")
                    throw e
                }
            }
        }
    }

    /**
     * The field mapping is identical to insert but uses the insertOrReplace query. There is no
     * per-item logging, so errors reach the caller unlogged.
     */
    override fun insertOrReplace(models: List<TemplateChecklist>) {
        delegate.transaction {
            models.forEach { checklist ->
                delegate.insertOrReplace(
                    project_id = checklist.projectId,
                    creator_user_id = checklist.creatorUserId,
                    last_editor_user_id = checklist.lastEditorUserId,
                    created_at = checklist.createdAt,
                    updated_at = checklist.updatedAt,
                    device_created_at = checklist.deviceCreatedAt,
                    device_updated_at = checklist.deviceUpdatedAt,
                    deleted_at = checklist.deletedAt,
                    id = checklist.id,
                    name = checklist.name,
                )
            }
        }
    }

    /**
     * Each checklist is sent as its own update call, and all of them run within the same
     * transaction.
     */
    override fun update(models: List<TemplateChecklist>) {
        delegate.transaction {
            models.forEach { checklist ->
                delegate.update(
                    project_id = checklist.projectId,
                    creator_user_id = checklist.creatorUserId,
                    last_editor_user_id = checklist.lastEditorUserId,
                    created_at = checklist.createdAt,
                    updated_at = checklist.updatedAt,
                    device_created_at = checklist.deviceCreatedAt,
                    device_updated_at = checklist.deviceUpdatedAt,
                    deleted_at = checklist.deletedAt,
                    name = checklist.name,
                    id = checklist.id,
                )
            }
        }
    }

    override fun delete(models: List<TemplateChecklist>) {
        // Only the ids matter here. For example, deleting three models with distinct ids passes a
        // list of three UUIDs to deleteByIds.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    /**
     * When no row matches, executeAsOneOrNull returns null and the mapper is skipped, so callers
     * get null rather than an exception.
     */
    override fun findById(id: UUID): TemplateChecklist? =
        delegate
            .selectById(id = id)
            .executeAsOneOrNull()
            ?.let {
                TemplateChecklistsDbModelMapper.mapToModel(it)
            }

    /**
     * This deletes by project id through its own query, separate from the id-based deletes above.
     */
    fun deleteAllTemplateChecklistsIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    /**
     * The query rows are mapped to models in one call. A project with no matching rows yields an
     * empty list.
     */
    fun findActiveTemplateChecklistsIn(projectId: UUID): List<TemplateChecklist> {
        return TemplateChecklistsDbModelMapper.mapToModels(
            delegate.selectActiveTemplateChecklistsIn(projectId).executeAsList()
        )
    }
}
