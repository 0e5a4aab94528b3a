/*
 * Stores and reads TaskUser rows through the TaskUsersQueries delegate, turning result rows into
 * models with TaskUsersDbModelMapper. Each batch write (insert, insertOrReplace, update) loops
 * over its models inside one delegate transaction, so rows in a batch are written together. The
 * extra reads return task users or watchers, and watchers are built as a FatProjectUser from one
 * joined row.
 */
package net.cydalio.db.tables

import java.util.UUID
import net.cydalio.db.local.TaskUsersQueries
import net.cydalio.db.tables.dbModelMappers.TaskUsersDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.ProjectUser
import net.cydalio.models.TaskUser
import net.cydalio.models.User
import net.cydalio.models.lib.FatProjectUser

class TaskUsersTable(private val delegate: TaskUsersQueries) : Table<TaskUser, UUID> {

    override val tableName = TableName.TASK_USERS

    override fun findById(id: UUID): TaskUser? {
        // Returns null when no row matches; SQLDelight's executeAsOneOrNull throws if the query
        // yields more than one row.
        return delegate.selectById(id).executeAsOneOrNull()?.let { TaskUsersDbModelMapper.mapToModel(it) }
    }

    override fun deleteAll() {
        delegate.deleteAll()
    }

    override fun delete(models: List<TaskUser>) {
        // Only each model's id is used, so stale field values in the models do not affect which
        // rows are removed.
        deleteById(models.map { it.id })
    }

    override fun deleteById(ids: List<UUID>) {
        delegate.deleteByIds(ids)
    }

    override fun insert(models: List<TaskUser>) {
        // The loop runs inside the transaction so that an exception from any row undoes the rows
        // already inserted in this batch.
        delegate.transaction {
            for (m in models) {
                try {
                    delegate.insert(
                        m.projectId,
                        m.creatorUserId,
                        m.lastEditorUserId,
                        m.createdAt,
                        m.updatedAt,
                        m.deviceCreatedAt,
                        m.deviceUpdatedAt,
                        m.deletedAt,
                        m.id,
                        m.taskId,
                        m.userId
                    )
                } catch (e: Throwable) {
                    // Log the offending row before aborting the transaction
                    Lumber.e(e, "Task_UsersTable#insert $m")
                    // Rethrowing is required: swallowing the error would let the transaction
                    // commit a partial batch and hide the failure from the caller.
                    throw e
                }
            }
        }
    }

    override fun insertOrReplace(models: List<TaskUser>) {
        delegate.transaction {
            for (m in models) {
                delegate.insertOrReplace(
                    m.projectId,
                    m.creatorUserId,
                    m.lastEditorUserId,
                    m.createdAt,
                    m.updatedAt,
                    m.deviceCreatedAt,
                    m.deviceUpdatedAt,
                    m.deletedAt,
                    m.id,
                    m.taskId,
                    m.userId
                )
            }
        }
    }

    override fun update(models: List<TaskUser>) {
        delegate.transaction {
            for (m in models) {
                // The argument order differs from insert: id comes last, after taskId and userId.
                // taskId and id are both UUIDs, so swapping them would still compile but would
                // target the wrong row.
                delegate.update(
                    m.projectId,
                    m.creatorUserId,
                    m.lastEditorUserId,
                    m.createdAt,
                    m.updatedAt,
                    m.deviceCreatedAt,
                    m.deviceUpdatedAt,
                    m.deletedAt,
                    m.taskId,
                    m.userId,
                    m.id
                )
            }
        }
    }

    fun selectActiveTaskWatchersForTask(taskId: UUID, projectId: UUID): List<FatProjectUser> {
        return delegate.selectActiveTaskWatchersForTask(taskId, projectId).executeAsList().map {
            // Each joined row yields both objects, and user_id feeds both of them, so the
            // ProjectUser and the User always describe the same person.
            FatProjectUser(
                ProjectUser(
                    it.project_id,
                    it.user_id,
                    it.is_approved,
                    it.role,
                    it.pm_role,
                    it.deleted_at,
                    it.pm_group_id
                ),
                User(
                    it.user_id,
                    it.first_name,
                    it.last_name,
                    it.email,
                    it.company,
                    it.job_title,
                    it.phone_number,
                    it.photo_url,
                    it.language,
                    it.email_notifications_mode,
                    it.sync_scheme,
                    it.is_confirmed,
                    it.invited_by_user_with_id,
                    it.created_at,
                    it.updated_at
                )
            )
        }
    }

    fun selectActiveTaskUsersForTask(taskId: UUID): List<TaskUser> {
        return TaskUsersDbModelMapper.mapToModels(delegate.selectActiveTaskUsersForTask(taskId).executeAsList())
    }

    /**
     * userId is a Long here, while the task and row keys are UUIDs. This returns null when no row
     * matches.
     */
    fun selectActiveTaskUser(taskId: UUID, userId: Long): TaskUser? {
        return delegate.selectActiveTaskUser(taskId, userId).executeAsOneOrNull()?.let { TaskUsersDbModelMapper.mapToModel(it) }
    }

    fun deleteAllTaskUsersIn(projectId: UUID) {
        // Deletes through a single query call without loading any models first, and without
        // opening a transaction of its own.
        delegate.deleteByProjectId(projectId)
    }
}
