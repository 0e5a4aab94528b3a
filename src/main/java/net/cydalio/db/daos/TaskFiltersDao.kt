/*
 * Declares access to TaskFilters records addressed by a Long userId and project UUID pair, with a
 * QueryDatum builder, create-or-update and delete for that pair.
 */
package net.cydalio.db.daos

import java.util.UUID

import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.models.TaskFilters

interface TaskFiltersDao : Dao<TaskFilters, UUID> {

    fun buildQueryDatum(userId: Long, projectId: UUID): QueryDatum<TaskFilters>
    fun createOrUpdate(taskFilters: TaskFilters)
    fun delete(userId: Long, projectId: UUID)
}
