/*
 * Creates Android notification channels on demand from a fixed set of string ids, each paired with
 * its own localized name and description resources. Callers pass an id to ensureChannel, which
 * dispatches to a per-channel helper that reads the strings and hands them to one shared creator.
 * That creator does nothing below API 26 and never recreates a channel the system already has.
 */
package app.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import net.cydalio.app.R
import net.cydalio.logger.Lumber

object NotificationChannels {

    /**
     * Unknown ids create nothing; they are logged as an error with a new Throwable, so a stack
     * trace shows the caller.
     */
    fun ensureChannel(context: Context, channelId: String) {
        when (channelId) {
            "project_channel_id" -> createProjectChannel(context)
            "form_channel_id" -> createFormChannel(context)
            "task_channel_id" -> createTaskChannel(context)
            "report_channel_id" -> createReportChannel(context)
            "sync_channel_id" -> createSyncChannel(context)
            "summary_channel_id" -> createSummaryChannel(context)
            else -> Lumber.e(Throwable("Unrecognized notification channel: $channelId"))
        }
    }

    private fun createFormChannel(context: Context) {
        val name = context.getString(R.string.fw_notification_name_form)
        val description = context.getString(R.string.fw_notification_desc_form)
        createChannel(context, name, description, "form_channel_id")
    }

    private fun createProjectChannel(context: Context) {
        val name = context.getString(R.string.fw_notification_name_project)
        val description = context.getString(R.string.fw_notification_desc_project)
        createChannel(context, name, description, "project_channel_id")
    }

    private fun createSyncChannel(context: Context) {
        val name = context.getString(R.string.fw_notification_name_project_syncing)
        val description = context.getString(R.string.fw_notification_desc_project_syncing)
        createChannel(context, name, description, "sync_channel_id")
    }

    private fun createReportChannel(context: Context) {
        val name = context.getString(R.string.fw_notification_name_report)
        val description = context.getString(R.string.fw_notification_desc_report)
        createChannel(context, name, description, "report_channel_id")
    }

    private fun createSummaryChannel(context: Context) {
        val name = context.getString(R.string.fw_notification_name_summary)
        val description = context.getString(R.string.fw_notification_desc_summary)
        createChannel(context, name, description, "summary_channel_id")
    }

    private fun createTaskChannel(context: Context) {
        val name = context.getString(R.string.fw_notification_name_task)
        val description = context.getString(R.string.fw_notification_desc_task)
        createChannel(context, name, description, "task_channel_id")
    }

    /**
     * Repeated calls for the same id only query the manager after the first one, so ensureChannel
     * can be called before every notify.
     */
    private fun createChannel(
        context: Context,
        name: String,
        description: String,
        channelId: String
    ) {
        // Notification channels exist only from API 26 (Android O); on older versions this call
        // does nothing.
        if (Build.VERSION.SDK_INT >= 26) {
            val nmc = context
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Once a channel exists, its name, description and importance are left untouched here,
            // so changed strings are not applied to it.
            val channel = nmc.getNotificationChannel(channelId)
            if (channel == null) {
                val channel = NotificationChannel(
                    channelId,
                    name,
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                channel.description = description
                nmc.createNotificationChannel(channel)
            }
        }
    }
}
