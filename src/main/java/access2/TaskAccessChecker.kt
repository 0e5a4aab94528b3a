package access2

import java.util.UUID
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.TaskDao
import net.cydalio.db.daos.TaskUserDao
import net.cydalio.models.lib.isFollower

object TaskAccessChecker {
    /**
     * Determines whether this user can view a given task
     * It does the following checks
     * 1. If task is missing or deleted - returns false
     * 2. If user is a follower on the project of the task, the user must be associated with the task
     *
     * @param projectId - projectId of the task
     * @return true if user can view a task
     */
    fun canUserViewTask(
        projectId: UUID?,
        taskId: UUID,
        userId: Long,
        projectUserDao: ProjectUserDao,
        taskDao: TaskDao,
        taskUserDao: TaskUserDao,
    ): Boolean {
        val task = taskDao.findById(taskId)
        // Null when projectId is null, so the follower restriction is skipped and any existing
        // task is viewable.
        val isFollowerOnProject = projectId?.let {
            projectUserDao.getProjectUserRole(userId, it).isFollower()
        }
        // This lookup runs even when the task turns out missing or deleted.
        val userAssociatedWithTask = taskUserDao.isUserAssociatedWithTask(userId, taskId)
        // A missing or deleted task always wins. Otherwise only followers need to be associated
        // with the task, and null or non-follower roles pass.
        return when {
            task == null || task.isDeleted -> false
            else -> isFollowerOnProject != true || userAssociatedWithTask
        }
    }
}
