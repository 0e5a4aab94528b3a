/*
 * Stores task filter settings through TaskFiltersQueries, addressed by project id and user id
 * rather than by the row's own id. Batch insert, insert-or-replace and update each run in one
 * transaction and write models one at a time, logging the failing model and rethrowing. Reads and
 * removals go through findByProjectUser and deleteByProjectUser. The inherited id-based find and
 * delete, deleteAll and the list deletes all throw UnsupportedOperationException, so callers must
 * use the project/user methods.
 */
package net.cydalio.db.tables

import java.util.UUID

import net.cydalio.db.local.TaskFiltersQueries
import net.cydalio.db.tables.dbModelMappers.TaskFiltersDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.TaskFilters

class TaskFiltersTable(
    private val delegate: TaskFiltersQueries
) : Table<TaskFilters, UUID> {

    override val tableName: TableName get() = TableName.TASK_FILTERS

    override fun insert(models: List<TaskFilters>) {
        // noEnclosing = false lets this batch join a transaction the caller already opened instead
        // of failing. An empty list opens the transaction and writes nothing.
        delegate.transaction(noEnclosing = false) {
            for (filters in models) {
                try {
                    delegate.insert(
                            id = filters.id,
                            task_type = filters.taskType,
                            group_by = filters.groupBy,
                            time_filter_by = filters.timeFilterBy,
                            time_filter = filters.timeFilter,
                            date_from_utc = filters.dateFromUtc,
                            date_to_utc = filters.dateToUtc,
                            project_id = filters.projectId,
                            user_id = filters.userId
                    )
                } catch (e: Throwable) {
                    // Logs the model that failed and then rethrows. The loop stops there, no later
                    // model in the list is attempted, and the exception leaves the transaction
                    // block.
                    Lumber.logger.e(e, "TaskFiltersTable#insert $filters")
                    throw e
                }
            }
        }
    }

    override fun insertOrReplace(models: List<TaskFilters>) {
        delegate.transaction(noEnclosing = false) {
            for (filters in models) {
                try {
                    delegate.insertOrReplace(
                            id = filters.id,
                            task_type = filters.taskType,
                            group_by = filters.groupBy,
                            time_filter_by = filters.timeFilterBy,
                            time_filter = filters.timeFilter,
                            date_from_utc = filters.dateFromUtc,
                            date_to_utc = filters.dateToUtc,
                            project_id = filters.projectId,
                            user_id = filters.userId
                    )
                } catch (e: Throwable) {
                    Lumber.logger.e(e, "TaskFiltersTable#insertOrReplace $filters")
                    throw e
                }
            }
        }
    }

    override fun update(models: List<TaskFilters>) {
        delegate.transaction(noEnclosing = false) {
            for (filters in models) {
                try {
                    // The id, project id and user id are passed alongside the changed columns.
                    // Which of them select the row to change is decided by the update query.
                    delegate.update(
                            task_type = filters.taskType,
                            group_by = filters.groupBy,
                            time_filter_by = filters.timeFilterBy,
                            time_filter = filters.timeFilter,
                            date_from_utc = filters.dateFromUtc,
                            date_to_utc = filters.dateToUtc,
                            id = filters.id,
                            project_id = filters.projectId,
                            user_id = filters.userId
                    )
                } catch (e: Throwable) {
                    Lumber.logger.e(e, "TaskFiltersTable#update $filters")
                    throw e
                }
            }
        }
    }

    override fun delete(models: List<TaskFilters>) {
        // List deletes are refused, so filters must be removed one model at a time through
        // delete(filters), which goes by project and user.
        throw UnsupportedOperationException("Deleting multiple task filters is not supported")
    }

    override fun deleteById(ids: List<UUID>) {
        throw UnsupportedOperationException("Deleting multiple task filters is not supported")
    }

    override fun deleteById(id: UUID) {
        // Single-id delete and deleteAll are refused as well, and the message points callers to
        // deleteByProjectUser.
        throw UnsupportedOperationException("Use deleteByProjectUser")
    }

    override fun deleteAll() {
        throw UnsupportedOperationException("Use deleteByProjectUser")
    }

    fun deleteByProjectUser(projectId: UUID, userId: Long) {
        delegate.deleteByProjectUser(projectId, userId)
    }

    /**
     * The return type is non-null, so it could not report a missing row. It always throws, and
     * findByProjectUser is the lookup to use.
     */
    override fun findById(id: UUID): TaskFilters {
        throw UnsupportedOperationException("Use findByProjectUser")
    }

    fun findByProjectUser(projectId: UUID, userId: Long): TaskFilters? {
        // executeAsOneOrNull yields null when no row matches. The row is mapped to a TaskFilters
        // model only when one exists.
        return delegate.selectByProjectUser(projectId, userId)
                .executeAsOneOrNull()?.let { TaskFiltersDbModelMapper.mapToModel(it) }
    }

    override fun insert(filters: TaskFilters) {
        // The single-model writes defer to the Table defaults without change.
        super.insert(filters)
    }

    override fun insertOrReplace(filters: TaskFilters) {
        super.insertOrReplace(filters)
    }

    override fun update(filters: TaskFilters) {
        super.update(filters)
    }

    override fun delete(filters: TaskFilters) {
        // Only projectId and userId are taken from the model. Its id is ignored, and removal goes
        // through the same path as deleteByProjectUser.
        deleteByProjectUser(filters.projectId, filters.userId)
    }
}
