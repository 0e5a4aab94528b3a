/*
 * Persists task-form rows, each holding a task id and a form id within a project, through
 * TasksFormsQueries. TaskForm fields are mapped to columns, and result rows come back through
 * TaskFormsDbModelMapper. The three batch writes each run in one transaction that may join the
 * caller's. Only insert logs the failing model before rethrowing, while insertOrReplace and update
 * pass exceptions on unlogged. Rows can be deleted by id list, by project or all at once, and
 * reads return one model or null, or a list of ids.
 */
package net.cydalio.db.tables

import java.util.UUID

import net.cydalio.db.local.TasksFormsQueries
import net.cydalio.db.tables.dbModelMappers.TaskFormsDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.TaskForm

/**
 * Kotlin classes are final by default, so the final modifiers on the overrides below are
 * redundant. This annotation silences that inspection.
 */
@Suppress("RedundantModalityModifier")
internal class TaskFormsTable(
    private val delegate: TasksFormsQueries
) : Table<TaskForm, UUID> {

    final override fun getTableName(): TableName {
        return TableName.TASKS_FORMS
    }

    final override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun insert(models: List<TaskForm>) {
        delegate.transaction(noEnclosing = false) {
            for (form in models) {
                try {
                    // The model's id is written to the tasks_forms_id column, while taskId and
                    // formId fill task_id and form_id.
                    delegate.insert(
                        project_id = form.projectId,
                        creator_user_id = form.creatorUserId,
                        last_editor_user_id = form.lastEditorUserId,
                        created_at = form.createdAt,
                        updated_at = form.updatedAt,
                        device_created_at = form.deviceCreatedAt,
                        device_updated_at = form.deviceUpdatedAt,
                        deleted_at = form.deletedAt,
                        tasks_forms_id = form.id,
                        task_id = form.taskId,
                        form_id = form.formId
                    )
                } catch (throwable: Throwable) {
                    // Rethrowing after the log stops the loop at the first failing model, so later
                    // models in the list are not attempted.
                    Lumber.logger.e(throwable, "TaskFormsTable#insert $form")
                    throw throwable
                }
            }
        }
    }

    override fun insertOrReplace(models: List<TaskForm>) {
        delegate.transaction(noEnclosing = false) {
            for (form in models) {
                // There is no try/catch here, so a failure leaves the transaction without the
                // offending model being logged.
                delegate.insertOrReplace(
                    project_id = form.projectId,
                    creator_user_id = form.creatorUserId,
                    last_editor_user_id = form.lastEditorUserId,
                    created_at = form.createdAt,
                    updated_at = form.updatedAt,
                    device_created_at = form.deviceCreatedAt,
                    device_updated_at = form.deviceUpdatedAt,
                    deleted_at = form.deletedAt,
                    tasks_forms_id = form.id,
                    task_id = form.taskId,
                    form_id = form.formId
                )
            }
        }
    }

    override fun update(models: List<TaskForm>) {
        delegate.transaction(noEnclosing = false) {
            for (form in models) {
                // Every column comes from the model, including the created and deleted timestamps,
                // so the model must carry their current values. tasks_forms_id is passed last,
                // after the task and form ids.
                delegate.update(
                    project_id = form.projectId,
                    creator_user_id = form.creatorUserId,
                    last_editor_user_id = form.lastEditorUserId,
                    created_at = form.createdAt,
                    updated_at = form.updatedAt,
                    device_created_at = form.deviceCreatedAt,
                    device_updated_at = form.deviceUpdatedAt,
                    deleted_at = form.deletedAt,
                    task_id = form.taskId,
                    form_id = form.formId,
                    tasks_forms_id = form.id
                )
            }
        }
    }

    final override fun delete(models: List<TaskForm>) {
        // Collects the ids and issues a single deleteByIds call. An empty list still reaches that
        // query.
        deleteById(models.map { it.id })
    }

    final override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    final override fun deleteById(id: UUID) {
        // Single-id delete is left to the Table default.
        super.deleteById(id)
    }

    final override fun findById(id: UUID): TaskForm? {
        // Returns null when no row has this id. Otherwise the row is mapped back to a TaskForm.
        return delegate.selectById(id).executeAsOneOrNull()?.let { TaskFormsDbModelMapper.mapToModel(it) }
    }

    override fun insert(form: TaskForm) {
        super.insert(form)
    }

    override fun insertOrReplace(form: TaskForm) {
        super.insertOrReplace(form)
    }

    override fun update(form: TaskForm) {
        super.update(form)
    }

    override fun delete(form: TaskForm) {
        super.delete(form)
    }

    fun deleteAllTaskFormsIn(projectId: UUID) {
        // Removes task forms by project id, whatever their task or form.
        delegate.deleteByProjectId(projectId)
    }

    fun selectActiveTaskFormById(taskId: UUID, formId: UUID): TaskForm? {
        // Looks up by the task id and form id pair rather than the row's own id. The result is
        // null when the query finds no row.
        return delegate.selectActiveTaskFormById(taskId, formId)
            .executeAsOneOrNull()?.let { TaskFormsDbModelMapper.mapToModel(it) }
    }

    fun selectActiveTaskFormIdsForTask(taskId: UUID, creatorUserId: Long): List<UUID> {
        // Returns the ids straight from the query without mapping them. The list is empty when
        // nothing matches.
        return delegate.selectActiveTaskFormIdsForTask(taskId, creatorUserId).executeAsList()
    }
}
