/*
 * Treats a project as available only when the DAO finds it and it isn't deleted.
 */
package access2

import java.util.UUID
import net.cydalio.db.daos.ProjectDao

object ProjectAccessChecker {
    fun isProjectAvailable(projectId: UUID, projectDao: ProjectDao): Boolean {
        val project = projectDao.findById(projectId)
        return project != null && !project.isDeleted
    }
}
