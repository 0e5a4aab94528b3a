/*
 * Stores and loads TemplateChecklist models through the generated TemplateChecklistsQueries and
 * turns result rows into models with TemplateChecklistsDbModelMapper. Each batch write wraps its
 * per-model calls in one delegate transaction, so an exception thrown partway rolls back the whole
 * list. delete turns models into their ids and reuses deleteById.
 */
package net.cydalio.db.tables

import java.util.UUID
import net.cydalio.db.local.TemplateChecklistsQueries
import net.cydalio.db.tables.dbModelMappers.TemplateChecklistsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.TemplateChecklist

class TemplateChecklistsTable(
    private val delegate: TemplateChecklistsQueries
) : Table<TemplateChecklist, UUID> {

    override val tableName: TableName
        get() = TableName.TEMPLATE_CHECKLISTS

    /**
     * executeAsOneOrNull yields null when no row matches and throws if more than one row comes
     * back, so the mapper only ever sees a single row.
     */
    override fun findById(id: UUID): TemplateChecklist? {
        return delegate.selectById(id).executeAsOneOrNull()?.let { TemplateChecklistsDbModelMapper.mapToModel(it) }
    }

    /**
     * Which checklists count as active is decided by the selectActiveTemplateChecklistsIn query,
     * not here; the rows are mapped in one mapToModels call.
     */
    fun findActiveTemplateChecklistsIn(projectId: UUID): List<TemplateChecklist> {
        return delegate.selectActiveTemplateChecklistsIn(projectId).executeAsList()
            .let { TemplateChecklistsDbModelMapper.mapToModels(it) }
    }

    override fun insert(models: List<TemplateChecklist>) = delegate.transaction {
        models.forEach { checklist ->
            try {
                delegate.insert(
                    checklist.projectId,
                    checklist.creatorUserId,
                    checklist.lastEditorUserId,
                    checklist.createdAt,
                    checklist.updatedAt,
                    checklist.deviceCreatedAt,
                    checklist.deviceUpdatedAt,
                    checklist.deletedAt,
                    checklist.id,
                    checklist.name
                )
            } catch (e: Throwable) {
                // The failing checklist is logged and the exception rethrown, so the transaction
                // still aborts and no earlier row of the batch stays written.
                Lumber.logger.e(e, "TemplateChecklistsTable#insert $checklist")
                throw e
            }
        }
    }

    override fun insertOrReplace(models: List<TemplateChecklist>) = delegate.transaction {
        models.forEach { checklist ->
            delegate.insertOrReplace(
                checklist.projectId,
                checklist.creatorUserId,
                checklist.lastEditorUserId,
                checklist.createdAt,
                checklist.updatedAt,
                checklist.deviceCreatedAt,
                checklist.deviceUpdatedAt,
                checklist.deletedAt,
                checklist.id,
                checklist.name
            )
        }
    }

    override fun update(models: List<TemplateChecklist>) = delegate.transaction {
        // Here id is passed last, after name, while insert and insertOrReplace pass it before
        // name; each argument list must follow its own generated query's parameter order.
        models.forEach { checklist ->
            delegate.update(
                checklist.projectId,
                checklist.creatorUserId,
                checklist.lastEditorUserId,
                checklist.createdAt,
                checklist.updatedAt,
                checklist.deviceCreatedAt,
                checklist.deviceUpdatedAt,
                checklist.deletedAt,
                checklist.name,
                checklist.id
            )
        }
    }

    override fun delete(models: List<TemplateChecklist>) {
        // All ids go to one deleteByIds call, so the models are removed in a single delegate call
        // rather than one by one.
        models.map { it.id }.also { deleteById(it) }
    }

    override fun deleteById(ids: List<UUID>) = delegate.deleteByIds(ids)

    override fun deleteAll() = delegate.deleteAll()

    /**
     * Removes rows by project id directly, without loading or mapping them first.
     */
    fun deleteAllTemplateChecklistsIn(projectId: UUID) =
        delegate.deleteByProjectId(projectId)
}
