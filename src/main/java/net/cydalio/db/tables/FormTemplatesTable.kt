/*
 * Stores and reads FormTemplate rows by passing each model's fields, in a fixed positional order,
 * to the FormTemplatesQueries delegate, and maps result rows back through
 * FormTemplatesDbModelMapper. Each batch write runs inside one delegate transaction, so a list is
 * written as a unit. Deletes by model go through deleteById, and single reads return a mapped
 * model or null.
 */
package net.cydalio.db.tables

import java.util.UUID
import net.cydalio.db.local.FormTemplatesQueries
import net.cydalio.db.tables.dbModelMappers.FormTemplatesDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.FormTemplate

/**
 * Implements Table keyed by UUID, and every call goes to the one delegate, which holds the
 * queries.
 */
class FormTemplatesTable(private val delegate: FormTemplatesQueries) : Table<FormTemplate, UUID> {
    override val tableName: TableName
        get() = TableName.FORM_TEMPLATES

    override fun insert(models: List<FormTemplate>) {
        // One transaction wraps the whole list, so a failure on any model rolls back the rows
        // already inserted in this call; an empty list writes nothing.
        delegate.transaction {
            models.forEach {
                try {
                    // Arguments are positional and must follow the delegate's insert parameter
                    // order, with id placed after deletedAt.
                    delegate.insert(
                        it.projectId,
                        it.creatorUserId,
                        it.lastEditorUserId,
                        it.createdAt,
                        it.updatedAt,
                        it.deviceCreatedAt,
                        it.deviceUpdatedAt,
                        it.deletedAt,
                        it.id,
                        it.name,
                        it.kind,
                        it.checksum,
                        it.publishedAt,
                        it.viewEditPermissions,
                        it.type,
                    )
                } catch (e: Throwable) {
                    Lumber.e(e, "PelroRexTable#insert $it")
                    // Rethrowing after logging lets the exception leave the transaction block and
                    // abort the batch; swallowing it would skip only the bad model and commit the
                    // rest.
                    throw e
                }
            }
        }
    }

    override fun insertOrReplace(models: List<FormTemplate>) {
        delegate.transaction {
            models.forEach {
                // Same argument order as insert, but with no log-and-rethrow wrapper; an exception
                // still leaves the transaction and aborts the batch.
                delegate.insertOrReplace(
                    it.projectId,
                    it.creatorUserId,
                    it.lastEditorUserId,
                    it.createdAt,
                    it.updatedAt,
                    it.deviceCreatedAt,
                    it.deviceUpdatedAt,
                    it.deletedAt,
                    it.id,
                    it.name,
                    it.kind,
                    it.checksum,
                    it.publishedAt,
                    it.viewEditPermissions,
                    it.type,
                )
            }
        }
    }

    override fun update(models: List<FormTemplate>) {
        delegate.transaction {
            models.forEach {
                // Here id is passed last, after type, to match the delegate's update signature,
                // unlike insert.
                delegate.update(
                    it.projectId,
                    it.creatorUserId,
                    it.lastEditorUserId,
                    it.createdAt,
                    it.updatedAt,
                    it.deviceCreatedAt,
                    it.deviceUpdatedAt,
                    it.deletedAt,
                    it.name,
                    it.kind,
                    it.checksum,
                    it.publishedAt,
                    it.viewEditPermissions,
                    it.type,
                    it.id
                )
            }
        }
    }

    override fun findById(id: UUID): FormTemplate? {
        // executeAsOneOrNull yields null when no row matches, and the mapper runs only on a found
        // row.
        return delegate.selectById(id).executeAsOneOrNull()?.let { FormTemplatesDbModelMapper.mapToModel(it) }
    }

    override fun delete(models: List<FormTemplate>) {
        // Only the ids are read from the models, so their other fields have no effect on what is
        // deleted.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    fun deleteAllFormTemplatesIn(projectId: UUID) {
        delegate.deleteByProjectId(projectId)
    }

    fun selectActiveFormTemplatesIn(projectId: UUID): List<FormTemplate> {
        // The whole result list is handed to the mapper at once, and an empty project gives an
        // empty list.
        return FormTemplatesDbModelMapper.mapToModels(delegate.selectActiveFormTemplatesIn(projectId).executeAsList())
    }
}
