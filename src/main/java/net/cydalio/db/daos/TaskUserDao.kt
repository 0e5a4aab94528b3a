/*
 * Declares access to TaskUser records keyed by UUID, with a nullable lookup by task and Long user
 * id, a QueryData of FatProjectUser for a task in a project, and deletion by project.
 */
package net.cydalio.db.daos

import java.util.UUID

import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.models.TaskUser
import net.cydalio.models.lib.FatProjectUser

interface TaskUserDao : Dao<TaskUser, UUID> {

    fun findActiveTaskUserFor(taskId: UUID, userId: Long): TaskUser?
    fun buildQueryDataForActiveTaskWatchersFor(taskId: UUID, projectId: UUID): QueryData<FatProjectUser>

    /**
     * Answers directly, while the builder below takes the same userId and taskId in the same order
     * and wraps the Boolean in a QueryDatum.
     */
    fun isUserAssociatedWithTask(userId: Long, taskId: UUID): Boolean
    fun buildQueryDatumForFindingIfUserIsAssociatedWithTask(userId: Long, taskId: UUID): QueryDatum<Boolean>

    fun deleteAllTaskUsersIn(projectId: UUID)
}
