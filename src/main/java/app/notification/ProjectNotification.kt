/*
 * Posts a notification for a project message when cancel() runs, but only if the project exists
 * and the user belongs to it as an active syncable project. Tapping it opens the app through the
 * splash screen with the project's task group stacked behind it.
 */
package app.notification

import android.annotation.SuppressLint
import android.app.PendingIntent
import androidx.core.app.TaskStackBuilder
import app.navigation.ProjectStackBuilder
import net.cydalio.app.R
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.TimeSource
import net.cydalio.app.ui.activities.unauthenticated.SplashScreenActivity
import net.cydalio.app.ui.lib.Group
import net.cydalio.db.daos.DaosProvider
import net.cydalio.models.Project
import java.util.UUID

class ProjectNotification(
  private val appContext: AppContext,
  private val projectId: UUID,
  private val title: String,
  private val body: String,
  private val userId: Long,
  private val clock: TimeSource,
  private val daosProvider: DaosProvider
) : Executable {
  @SuppressLint("InlinedApi")
  private fun createPendingIntent(project: Project): PendingIntent? {
    val context = appContext.appContext
    val projectStackBuilder =
      ProjectStackBuilder(project.id, project.name, Group.TASKS, false)
    return TaskStackBuilder.create(context)
      .addNextIntent(SplashScreenActivity.createIntentWithStack(context, projectStackBuilder))
      .getPendingIntent(clock.currentMillis().toInt(), PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
  }

  private fun userBelongsToActiveProject(): Boolean {
    return daosProvider.syncableProjectDao.findIfUserBelongsToActiveSyncableProject(userId, projectId)
  }

  override fun cancel() {
    daosProvider.projectDao.findById(projectId)?.let { project ->
      if (userBelongsToActiveProject()) {
        // A random tag makes each call a new notification instead of replacing the last one.
        val summaryTag = UUID.randomUUID().toString()
        NotificationSender.notifyWithSummary(appContext, summaryTag, "project_channel_id") { notificationBuilder ->
          notificationBuilder.setAutoCancel(true)
          notificationBuilder.setDefaults(-0x1)
          // The project name comes first, then the title, or the fw_cd_notification text when the
          // title is empty.
          val formattedTitle = String.format(appContext.getText(R.string.fw_two_strings_separated_by_pipe), project.name, if (title.isEmpty()) appContext.getText(R.string.fw_cd_notification) else title)
          notificationBuilder.setContentTitle(formattedTitle)
          notificationBuilder.setContentText(body)
          val contentPendingIntent = createPendingIntent(project)
          if (contentPendingIntent != null) {
            notificationBuilder.setContentIntent(contentPendingIntent)
          }
          notificationBuilder.setTicker(body)
        }
      }
    }
  }
}
