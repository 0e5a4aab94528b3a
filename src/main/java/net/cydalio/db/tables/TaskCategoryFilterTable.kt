/*
 * Stores and reads the links between a task filter and its categories through the
 * TaskCategoryFilterQueries delegate, mapping rows to TaskCategoryFilter models. Rows are handled
 * only in groups keyed by task filter id: reads and deletes both take a task filter id. Insert and
 * insertOrReplace write a whole list inside one transaction. Update, single-row lookup and every
 * other delete throw UnsupportedOperationException, so changing a filter's categories means
 * calling deleteByTaskFiltersId first and then inserting the new set.
 */
package net.cydalio.db.tables

import java.util.UUID

import net.cydalio.db.local.TaskCategoryFilterQueries
import net.cydalio.db.tables.dbModelMappers.TaskCategoryFilterDbModelMapper
import net.cydalio.logger.Lumber
import net.cydalio.models.TaskCategoryFilter

class TaskCategoryFilterTable(
    val delegate: TaskCategoryFilterQueries
) : Table<TaskCategoryFilter, Pair<UUID, UUID?>> {

    /**
     * This is the only delete path: it removes every category row for the given task filter.
     */
    fun deleteByTaskFiltersId(taskFilterId: UUID) {
        delegate.deleteByTaskFilterId(taskFilterId)
    }

    /**
     * Always throws; the Pair key is never looked up, so read by task filter with
     * findByTaskFilterId.
     */
    override fun findById(id: Pair<UUID, UUID?>): TaskCategoryFilter =
        throw UnsupportedOperationException("Use findByTaskFilterId")

    /**
     * Runs the query eagerly and maps every row; a task filter with no categories gives an empty
     * list.
     */
    fun findByTaskFilterId(taskFilterId: UUID): List<TaskCategoryFilter> =
        TaskCategoryFilterDbModelMapper.mapToModels(delegate.selectByTaskFilterId(taskFilterId).executeAsList())

    override val tableName: TableName = TableName.TASK_CATEGORY_FILTER

    /**
     * Each failing row is logged with its model and then rethrown, so the exception escapes the
     * transaction block instead of being swallowed.
     */
    override fun insert(models: List<TaskCategoryFilter>) {
        delegate.transaction {
            models.forEach {
                try {
                    delegate.insert(it.taskFilterId, it.categoryId)
                } catch (e: Throwable) {
                    Lumber.e(e, "TaskCategoryFilterTable#insert $it")
                    throw e
                }
            }
        }
    }

    /**
     * Same per-row logging and rethrow as insert, but each row goes through the delegate's
     * insertOrReplace.
     */
    override fun insertOrReplace(models: List<TaskCategoryFilter>) {
        delegate.transaction {
            models.forEach {
                try {
                    delegate.insertOrReplace(it.taskFilterId, it.categoryId)
                } catch (e: Throwable) {
                    Lumber.e(e, "TaskCategoryFilterTable#insertOrReplace $it")
                    throw e
                }
            }
        }
    }

    override fun update(models: List<TaskCategoryFilter>): Unit =
        throw UnsupportedOperationException("Category filters cannot be updated. Delete all categories for a give task filter and insert new ones")

    override fun delete(models: List<TaskCategoryFilter>): Unit = throw UnsupportedOperationException("Use deleteByTaskFilterId")

    override fun deleteById(ids: List<Pair<UUID, UUID?>>): Unit = throw UnsupportedOperationException("Use deleteByTaskFilterId")

    override fun deleteAll(): Unit = throw UnsupportedOperationException("Use deleteByTaskFilterId")
}
