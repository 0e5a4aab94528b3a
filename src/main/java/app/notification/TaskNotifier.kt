/*
 * Supplies the task-specific parts to a ProjectNotifier, which receives this object as its
 * Presenter along with a TaskNotification built at construction. cancel() only delegates to that
 * notifier. The overrides decide whom to notify, when a task counts as already seen, the title,
 * and the tap and dismiss intents.
 */
package app.notification

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Intent
import androidx.core.app.TaskStackBuilder
import app.navigation.ProjectStackBuilder
import app.navigation.TaskStackBuilder as TaskStackBuilder2
import app.sync.SyncCallbacks
import app.sync2.SyncScheduler
import net.cydalio.app.R
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.DealtEntityTracker
import net.cydalio.app.lib.DealtEntityTracker.DealtEntity
import net.cydalio.app.lib.TimeSource
import net.cydalio.app.networking.jsonModels.TaskWithUserIds
import net.cydalio.app.ui.activities.unauthenticated.SplashScreenActivity
import net.cydalio.app.ui.lib.Group
import net.cydalio.db.daos.DaosProvider
import net.cydalio.db.tables.TableName
import net.cydalio.models.Project
import net.cydalio.models.TaskNotification
import org.joda.time.DateTime
import java.util.UUID

/**
 * Constructor values without val are read only while building notifier.
 */
class TaskNotifier(
  private val appContext: AppContext,
  projectId: UUID,
  taskWithUserIds: TaskWithUserIds,
  message: String,
  userId: Long,
  private val curator: SyncCallbacks,
  daosProvider: DaosProvider,
  private val viewMonitor: DealtEntityTracker,
  private val clock: TimeSource,
  syncer: SyncScheduler
) : Executable,
  ProjectNotifier.Presenter<TaskWithUserIds> {
  /**
   * Maps a task to its id. The same function fills the fourth field of the TaskNotification and is
   * handed to the ProjectNotifier.
   */
  private val taskIdSelector: (TaskWithUserIds) -> UUID = { it.id }
  /**
   * DateTime.now() is taken once, when this object is constructed.
   */
  private val notifier = ProjectNotifier(
    appContext,
    projectId,

    taskWithUserIds,
    message,
    taskWithUserIds.name,
    TaskNotification(
      UUID.randomUUID(),
      projectId,
      taskWithUserIds.id,
      taskIdSelector(taskWithUserIds),
      message,
      DateTime.now()
    ),
    "task_channel_id",
    listOf(TableName.TASKS, TableName.BUBBLES),
    userId, daosProvider.projectDao, daosProvider.syncableProjectDao, daosProvider.taskNotificationDao, taskIdSelector, syncer, this
  )

  private fun createTaskIntent(project: Project, taskWithUserIds: TaskWithUserIds): TaskStackBuilder {
    val context = appContext.appContext
    return TaskStackBuilder.create(context).addNextIntent(
      SplashScreenActivity.createIntentWithStack(
        context,
        TaskStackBuilder2(
          taskWithUserIds.id,
          project.id,
          ProjectStackBuilder(project.id, project.name, Group.TASKS, false)
        )
      )
    )
  }

  override fun cancel() = notifier.cancel()

  override fun buildContentTitle(projectName: String, entity: TaskWithUserIds): CharSequence {
    // The task's sequence number is formatted into fw_task_number, and the title puts that task
    // number first and the project name second.
    val taskNumber: CharSequence = String.format(appContext.getText(R.string.fw_task_number), entity.sequenceNumber)
    return String.format(appContext.getText(R.string.fw_two_strings_separated_by_pipe), taskNumber,
      projectName)
  }

  @SuppressLint("InlinedApi")
  override fun createDeleteIntent(project: Project, entity: TaskWithUserIds): PendingIntent {
    val context = appContext.appContext
    val intent = Intent("net.cydalio.TASK_NOTIFICATION_DISMISSED")
    intent.putExtra("net.cydalio.NOTIFICATION_DISMISSED_ID",
      entity.id.toString())
    // A request code from the current time keeps dismissal intents apart, since extras such as the
    // task id don't make PendingIntents differ.
    return PendingIntent.getBroadcast(context, clock.currentMillis().toInt(),
      intent, PendingIntent.FLAG_IMMUTABLE)
  }

  @SuppressLint("InlinedApi")
  override fun createContentIntent(project: Project, entity: TaskWithUserIds): PendingIntent? {
    // The request code is the task's sequence number, so a later notification for the same task
    // replaces the older tap intent through FLAG_CANCEL_CURRENT. The stack opens the task above
    // its project's task group.
    return createTaskIntent(project, entity).getPendingIntent(entity.sequenceNumber.toInt(),
      PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
  }

  override fun shouldNotify(currentUserId: Long, entity: TaskWithUserIds): Boolean {
    // Only the task's owner or one of its watchers gets notified.
    return entity.ownerUserId == currentUserId || entity.watcherUserIds.contains(currentUserId)
  }

  override fun isDuplicate(entity: TaskWithUserIds): Boolean {
    val currentEntity = viewMonitor.currentEntity

    // The task is already open on screen
    return currentEntity is DealtEntity.Task &&
      currentEntity.id == entity.id
  }

  override fun markNotified(entity: TaskWithUserIds) {
    // Hands the task to the onTaskSynced callback of the sync callbacks.
    curator.onTaskSynced(entity)
  }
}
