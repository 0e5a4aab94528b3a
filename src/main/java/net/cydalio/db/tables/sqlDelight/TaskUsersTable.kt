/*
 * Stores and reads TaskUser rows through the generated TaskUsersQueries and maps the results back
 * into models. Batch writes (insert, insertOrReplace, update) run their whole loop inside one
 * delegate transaction, so a batch succeeds or fails as a unit. Deletes and single-row reads call
 * the queries directly. Reads go through TaskUsersDbModelMapper, except the watcher query, whose
 * joined rows are split here into a ProjectUser and a User.
 */
package net.cydalio.db.tables.sqlDelight

import java.util.UUID

import net.cydalio.db.local.TaskUsersQueries
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.dbModelMappers.TaskUsersDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.ProjectUser
import net.cydalio.models.TaskUser
import net.cydalio.models.User
import net.cydalio.models.lib.FatProjectUser

/**
 * Implements the generic Table contract for TaskUser rows keyed by UUID. All SQL is delegated to
 * the injected queries object.
 */
class TaskUsersTable(
    private val delegate: TaskUsersQueries
) : Table<TaskUser, UUID> {
    override val tableName = TableName.TASK_USERS

    override fun insert(models: List<TaskUser>) = delegate.transaction {
        models.forEach { model ->
            try {
                delegate.insert(
                    id = model.id,
                    project_id = model.projectId,
                    creator_user_id = model.creatorUserId,
                    last_editor_user_id = model.lastEditorUserId,
                    created_at = model.createdAt,
                    device_created_at = model.deviceCreatedAt,
                    updated_at = model.updatedAt,
                    device_updated_at = model.deviceUpdatedAt,
                    deleted_at = model.deletedAt,
                    task_id = model.taskId,
                    user_id = model.userId
                )
            } catch (e: Throwable) {
                // Rethrowing lets the exception leave the transaction block, which rolls back
                // every row already inserted in this batch. Swallowing it would commit a partial
                // batch with only a log line to show for it.
                Lumber.e(e, "Task_UsersTable#insert $model")
                throw e
            }
        }
    }

    /**
     * Unlike insert, a failure here is not logged before it propagates. The parameter order
     * differs from insert, but named arguments make that harmless.
     */
    override fun insertOrReplace(models: List<TaskUser>) = delegate.transaction {
        models.forEach { model ->
            delegate.insertOrReplace(
                id = model.id,
                project_id = model.projectId,
                creator_user_id = model.creatorUserId,
                last_editor_user_id = model.lastEditorUserId,
                created_at = model.createdAt,
                updated_at = model.updatedAt,
                device_created_at = model.deviceCreatedAt,
                device_updated_at = model.deviceUpdatedAt,
                deleted_at = model.deletedAt,
                task_id = model.taskId,
                user_id = model.userId
            )
        }
    }

    /**
     * Runs one update per model in a single transaction, so an exception on any row also discards
     * the earlier updates in the same call.
     */
    override fun update(models: List<TaskUser>) = delegate.transaction {
        models.forEach { model ->
            delegate.update(
                project_id = model.projectId,
                creator_user_id = model.creatorUserId,
                last_editor_user_id = model.lastEditorUserId,
                created_at = model.createdAt,
                updated_at = model.updatedAt,
                device_created_at = model.deviceCreatedAt,
                device_updated_at = model.deviceUpdatedAt,
                deleted_at = model.deletedAt,
                task_id = model.taskId,
                user_id = model.userId,
                id = model.id
            )
        }
    }

    /**
     * Only the ids of the given models are used; every other field is ignored. For example, two
     * models become a two-element id list for deleteByIds.
     */
    override fun delete(models: List<TaskUser>) =
        deleteById(models.map { it.id })

    override fun deleteById(ids: List<UUID>) =
        delegate.deleteByIds(ids)

    override fun deleteAll() =
        delegate.deleteAll()

    /**
     * executeAsOneOrNull returns null when no row matches and throws if the query yields more than
     * one row.
     */
    override fun findById(id: UUID): TaskUser? =
        delegate.selectById(id).executeAsOneOrNull()?.let(TaskUsersDbModelMapper::mapToModel)

    /**
     * Deletes by project id, so it removes the rows for every task in that project in one
     * statement.
     */
    fun deleteAllTaskUsersIn(projectId: UUID) =
        delegate.deleteByProjectId(projectId)

    fun selectActiveTaskUsersForTask(
        taskId: UUID
    ): List<TaskUser> = delegate
        .selectActiveTaskUsersForTask(taskId)
        .executeAsList()
        .let(TaskUsersDbModelMapper::mapToModels)

    /**
     * userId is a Long, while task and project ids are UUIDs, matching the User id type used in
     * the watcher mapping below.
     */
    fun selectActiveTaskUser(
        taskId: UUID,
        userId: Long
    ): TaskUser? = delegate
        .selectActiveTaskUser(taskId, userId)
        .executeAsOneOrNull()
        ?.let(TaskUsersDbModelMapper::mapToModel)

    /**
     * Each element of the mapped list is a joined result row, not a task. Its project columns fill
     * ProjectUser and its profile columns fill User. user_id is passed to both, so each
     * FatProjectUser pairs records for the same user.
     */
    fun selectActiveTaskWatchersForTask(
        taskId: UUID,
        projectId: UUID
    ): List<FatProjectUser> = delegate
        .selectActiveTaskWatchersForTask(taskId, projectId)
        .executeAsList()
        .map { task ->
            FatProjectUser(
                ProjectUser(
                    task.project_id,
                    task.user_id,
                    task.is_approved,
                    task.role,
                    task.pm_role,
                    task.deleted_at,
                    task.pm_group_id
                ),
                User(
                    task.user_id,
                    task.first_name,
                    task.last_name,
                    task.email,
                    task.company,
                    task.job_title,
                    task.phone_number,
                    task.photo_url,
                    task.language,
                    task.email_notifications_mode,
                    task.sync_scheme,
                    task.is_confirmed,
                    task.invited_by_user_with_id,
                    task.created_at,
                    task.updated_at
                )
            )
        }
}
