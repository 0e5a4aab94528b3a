package net.cydalio.app.db.curation

import app.sync.EventsAccumulator
import net.cydalio.app.lib.SessionUserStore
import net.cydalio.app.networking.jsonModels.TaskWithUserIds
import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.isFollower
import java.util.UUID

/**
 * Rolls back the last-synced times of task-related tables when tasks are synced for a follower
 * (or when no user is signed in).
 */
class TaskFollowerAgentImpl(
    private val lastSyncedAtDao: LastSyncedAtDao,
    private val projectUserDao: ProjectUserDao,
    private val currentUserManager: SessionUserStore
) : TaskSyncRepository.TasksForFollowerAgent {

    override fun onProjectSynced(forProjectId: UUID, eventsAccumulator: EventsAccumulator) {
        // No-op
    }

    override fun onTasksSynced(tasksWithUserIds: List<TaskWithUserIds>, projectId: UUID, eventsAccumulator: EventsAccumulator) {
        // An empty batch does nothing, which avoids a role lookup and a rollback with no time to
        // roll back to.
        if (tasksWithUserIds.isNotEmpty()) {
            // Is this user a follower?
            val currentUser = currentUserManager.getUser()
            val currentUserId = currentUser?.id
            // A missing signed-in user counts as a follower, so rollback also runs when nobody is
            // signed in.
            if (currentUserId == null || projectUserDao.findUserRole(projectId, currentUserId, ProjectUserRole.FOLLOWER).isFollower()) {

                // Uses the oldest createdAt in the batch; e.g. tasks created at 10:00 and 09:00
                // give 09:00 as the rollback point.
                val earliestTimeOfTasks = tasksWithUserIds.minByOrNull { it.createdAt }?.createdAt
                if (earliestTimeOfTasks != null) {
                    // If tasks are created earlier than this point in history, make sure lastSyncedAt tables move backwards.
                    val wasRolledBack = lastSyncedAtDao.rollbackLastSyncedAtIfAhead(
                            tablesToRollBack,
                            projectId,
                            earliestTimeOfTasks
                    )

                    // Events are recorded only when some table actually moved back, so unchanged
                    // syncs raise no project-synced event.
                    if (wasRolledBack) {
                        eventsAccumulator.markProjectSynced(projectId)
                        eventsAccumulator.markTableChangedForProject(lastSyncedAtDao.tableName, projectId)
                    }
                }
            }
        }
    }

    companion object {
        // Tables whose last-synced time is rolled back
        private val tablesToRollBack = listOf(
                LastSyncedAt.Table.BUBBLES,
                LastSyncedAt.Table.BUBBLE_MARKUPS,
                LastSyncedAt.Table.TASK_CHECK_ITEMS,
                LastSyncedAt.Table.HILTI_QR_CODES
        )
    }
}
