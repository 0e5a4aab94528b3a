/*
 * Keeps queued API events for task forms in a local table, converting between RemoteTaskForm
 * models and rows of the RemoteTaskFormsQueries delegate. Batch insert, insert-or-replace and
 * update run their per-form query calls inside one delegate transaction. Single-item writes and
 * deletes pass through to the Table interface's defaults. Reads return the top persisted call, or
 * count persisted calls for a local model or a project and turn the count into a Boolean. Deletion
 * works by id, id list, project or the whole table.
 */
package net.cydalio.db.tables.remoteTables

import java.util.UUID

import net.cydalio.db.local.RemoteTaskFormsQueries
import net.cydalio.db.tables.Table
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.dbModelMappers.RemoteTaskFormsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.remoteModels.RemoteTaskForm

/**
 * Holds only the query delegate; the class keeps no cache, so each call reads or writes the
 * database directly.
 */
class RemoteTaskFormsTable(private val delegate: RemoteTaskFormsQueries) : Table<RemoteTaskForm, UUID> {

    override fun getTableName(): TableName {
        return TableName.REMOTE_TASKS_FORMS
    }

    override fun delete(form: RemoteTaskForm) {
        super.delete(form)
    }

    override fun deleteById(uuid: UUID) {
        super.deleteById(uuid)
    }

    override fun deleteAll(){
        delegate.deleteAll()
    }

    fun deleteAllIn(projectId: UUID){
        delegate.deleteByProjectId(projectId)
    }

    override fun findById(id: UUID): RemoteTaskForm? {
        // Yields null if no form row has this id; otherwise the mapper builds the model.
        return delegate.selectById(id).executeAsOneOrNull()?.let { RemoteTaskFormsDbModelMapper.mapToModel(it) }
    }

    override fun insert(form: RemoteTaskForm) {
        super.insert(form)
    }

    override fun insertOrReplace(form: RemoteTaskForm) {
        super.insertOrReplace(form)
    }

    override fun update(form: RemoteTaskForm) {
        super.update(form)
    }

    override fun insert(models: List<RemoteTaskForm>) {
        // All inserts share one transaction, so a throw on any form rolls back the forms already
        // written in this batch.
        delegate.transaction {
            models.forEach { form ->
                try {
                    // The id is fifth here, not first, because arguments follow the insert query's
                    // parameter order.
                    delegate.insert(
                        form.projectId,
                        form.apiUserId,
                        form.apiBatchNumber,
                        form.jsonString,
                        form.id,
                        form.taskFormId,
                        form.taskId,
                        form.formId,
                        form.apiEvent
                    )
                } catch (e: Throwable) {
                    // The failing form is logged and the exception rethrown, so the transaction
                    // still aborts and the caller sees the error.
                    Lumber.e(e, "RemoteTaskFormsTable#insert $form")
                    throw e
                }
            }
        }
    }

    override fun delete(models: List<RemoteTaskForm>) {
        // Reduces the forms to ids and removes them with one deleteByIds call.
        val ids = models.map { it.id }
        deleteById(ids)

    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun insertOrReplace(models: List<RemoteTaskForm>) {
        // No try/catch here, yet a thrown error still leaves the transaction and cancels the
        // batch.
        delegate.transaction {
            models.forEach { form ->
                delegate.insertOrReplace(
                    form.projectId,
                    form.apiUserId,
                    form.apiBatchNumber,
                    form.jsonString,
                    form.id,
                    form.taskFormId,
                    form.taskId,
                    form.formId,
                    form.apiEvent
                )
            }
        }
    }

    override fun update(models: List<RemoteTaskForm>) {
        delegate.transaction {
            models.forEach { form ->
                delegate.update(
                    form.projectId,
                    form.apiUserId,
                    form.apiBatchNumber,
                    form.jsonString,
                    form.taskFormId,
                    form.taskId,
                    form.formId,
                    form.apiEvent,
                    form.id
                )
            }
        }

    }

    fun findTopPersistedApiCall() : RemoteTaskForm? {
        // Null when nothing is queued; the query alone decides which persisted call is top.
        return delegate.selectTopApiCall().executeAsOneOrNull()?.let { dbItem -> RemoteTaskFormsDbModelMapper.mapToModel(dbItem)}
    }

    fun arePersistedApiCallsAvailableForLocalModelWithId(id: UUID) : Boolean {
        // The count query returns one row, read with executeAsOne; a count of 0 gives false,
        // anything higher true.
        return delegate.countPersistedApiCallsForLocalModelId(id).executeAsOne() > 0
    }

    fun arePersistedCallsAvailableForProject(projectId: UUID) : Boolean {
        // Same check limited to the project, true when at least one of its calls is stored.
        return delegate.countPersistedApiCallsForProject(projectId).executeAsOne() > 0
    }

}
