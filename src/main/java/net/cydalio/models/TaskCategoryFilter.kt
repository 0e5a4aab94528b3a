/*
 * Pairs a task filter with an optional category and uses that pair as its id; equals and hashCode
 * compare the same two fields, so they agree with id.
 */
package net.cydalio.models

import java.util.UUID

class TaskCategoryFilter(
    val taskFilterId: UUID,
    val categoryId: UUID?
) : Model<Pair<UUID, UUID?>> {
    override val id: Pair<UUID, UUID?> = Pair(taskFilterId, categoryId)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TaskCategoryFilter) return false

        if (taskFilterId != other.taskFilterId) return false
        if (categoryId != other.categoryId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = taskFilterId.hashCode()
        // A null categoryId adds 0, matching equals, where two nulls compare equal.
        result = 31 * result + (categoryId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TaskCategoryFilter(taskFilterId=$taskFilterId, categoryId=$categoryId)"
    }
}
