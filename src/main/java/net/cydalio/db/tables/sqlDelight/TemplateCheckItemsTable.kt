/*
 * Stores and reads TemplateCheckItem models through generated SQLDelight queries, implementing the
 * generic Table contract keyed by UUID. Each batch write (insert, insertOrReplace, update) runs
 * inside one delegate transaction and copies every model field onto a named query parameter. Reads
 * run a query and pass the rows to TemplateCheckItemsDbModelMapper to build models. Deleting by
 * model reduces to deleting by id, and extra queries scoped to a project or a template checklist
 * sit beside the contract methods.
 */
package net.cydalio.db.tables.sqlDelight

import net.cydalio.db.local.TemplateCheckItemsQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.TemplateCheckItemsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.TemplateCheckItem
import java.util.UUID

class TemplateCheckItemsTable(
    private val delegate: TemplateCheckItemsQueries
) : Table<TemplateCheckItem, UUID> {

    override val tableName: TableName
        get() = TableName.TEMPLATE_CHECK_ITEMS

    override fun insert(models: List<TemplateCheckItem>) {
        // All items share one transaction, so an exception on any item leaves the loop and the
        // transaction is not committed. An empty list writes no rows.
        delegate.transaction {
            models.forEach { item ->
                try {
                    delegate.insert(
                        id = item.id,
                        name = item.name,
                        creator_user_id = item.creatorUserId,
                        last_editor_user_id = item.lastEditorUserId,
                        project_id = item.projectId,
                        template_checklist_id = item.templateChecklistId,
                        created_at = item.createdAt,
                        updated_at = item.updatedAt,
                        device_created_at = item.deviceCreatedAt,
                        device_updated_at = item.deviceUpdatedAt,
                        deleted_at = item.deletedAt
                    )
                } catch (e: Throwable) {
                    // The failing item is logged with its full text and then rethrown, so the
                    // caller still receives the original error.
                    Lumber.e(e, "TemplateCheckItemsTable#insert $item")
                    throw e
                }
            }
        }
    }

    /**
     * This uses the same field mapping as insert but goes through the insertOrReplace query.
     * Failures here are not logged per item; they simply propagate.
     */
    override fun insertOrReplace(models: List<TemplateCheckItem>) {
        delegate.transaction {
            models.forEach { item ->
                delegate.insertOrReplace(
                    id = item.id,
                    name = item.name,
                    creator_user_id = item.creatorUserId,
                    last_editor_user_id = item.lastEditorUserId,
                    project_id = item.projectId,
                    template_checklist_id = item.templateChecklistId,
                    created_at = item.createdAt,
                    updated_at = item.updatedAt,
                    device_created_at = item.deviceCreatedAt,
                    device_updated_at = item.deviceUpdatedAt,
                    deleted_at = item.deletedAt
                )
            }
        }
    }

    /**
     * Each model gets its own update call, and all of them run inside one shared transaction.
     */
    override fun update(models: List<TemplateCheckItem>) {
        delegate.transaction {
            models.forEach { item ->
                delegate.update(
                    name = item.name,
                    creator_user_id = item.creatorUserId,
                    last_editor_user_id = item.lastEditorUserId,
                    project_id = item.projectId,
                    template_checklist_id = item.templateChecklistId,
                    created_at = item.createdAt,
                    updated_at = item.updatedAt,
                    device_created_at = item.deviceCreatedAt,
                    device_updated_at = item.deviceUpdatedAt,
                    deleted_at = item.deletedAt,
                    id = item.id
                )
            }
        }
    }

    override fun delete(models: List<TemplateCheckItem>) {
        // Only the ids of the models are used. For example, two models with the same id put that
        // id twice in the list given to deleteByIds.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    /**
     * executeAsOneOrNull gives null when no row matches, and the safe call then skips the mapper
     * and returns null.
     */
    override fun findById(id: UUID): TemplateCheckItem? =
        delegate
            .selectById(id = id)
            .executeAsOneOrNull()
            ?.let {
                TemplateCheckItemsDbModelMapper.mapToModel(it)
            }

    fun deleteAllTemplateCheckItemsIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    fun selectActiveTemplateCheckItemNamesOrderedByDateIn(templateChecklistId: UUID): List<String> {
        // The names come back as plain strings straight from the query, with no model mapping.
        return delegate.selectActiveTemplateCheckItemNamesOrderedByDateIn(templateChecklistId).executeAsList()
    }

    /**
     * The whole result list is converted in one mapper call. An empty result gives an empty list.
     */
    fun selectActiveTemplateCheckItemsIn(templateChecklistId: UUID): List<TemplateCheckItem> {
        return TemplateCheckItemsDbModelMapper.mapToModels(
            delegate.selectActiveTemplateCheckItemsIn(templateChecklistId).executeAsList()
        )
    }
}
