/*
 * Posts each app notification together with a group summary, and fills inbox-style notifications
 * from a list. notifyWithSummary builds the main notification on top of the shared base style,
 * lets the caller's lambda adjust it, posts it, then posts the summary. buildInboxStyle is meant
 * to be called from inside such a lambda.
 */
package app.notification

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.navigation.SplashStackBuilder
import net.cydalio.app.R
import net.cydalio.app.lib.AppContext

object NotificationSender {
  private fun createLargeIcon(appContext: AppContext): Bitmap {
    val resources = appContext.appContext.resources
    // Uses the smaller of the platform's large-icon width and height so the square logo fits both.
    // The logo is decoded and scaled afresh on every call.
    val notificationLargeIconSize = Math.min(
        resources.getDimensionPixelSize(android.R.dimen.notification_large_icon_width),
        resources.getDimensionPixelSize(android.R.dimen.notification_large_icon_height))
    return BitmapFactory.decodeResource(resources, R.drawable.cydalio_logo).let {
      Bitmap.createScaledBitmap(it, notificationLargeIconSize, notificationLargeIconSize, false)
    }
  }

  private fun applyBaseStyle(
    builder: NotificationCompat.Builder,
    appContext: AppContext
  ): NotificationCompat.Builder {
    // Every notification shares the "cydalio" group so the summary below can bundle them.
    return builder
      .setSmallIcon(R.drawable.ic_notification_small)
      .setLargeIcon(createLargeIcon(appContext))
      .setGroup("cydalio")
  }

  fun notifyWithSummary(
    appContext: AppContext,
    notificationTag: String,
    notificationChannelId: String,
    notificationConfigurator: (NotificationCompat.Builder) -> Unit
  ) {
    // Only the caller's channel is ensured here.
    NotificationChannels.ensureChannel(appContext.appContext, notificationChannelId)

    val notificationManager = NotificationManagerCompat.from(appContext.appContext)

    // Send the main notification
    val notificationBuilder =
      applyBaseStyle(NotificationCompat.Builder(
          appContext.appContext,
          notificationChannelId), appContext)
    // Runs after applyBaseStyle, so anything the caller sets overrides the shared icons and group.
    notificationConfigurator(notificationBuilder)
    // The id is always 0, so the tag alone decides what happens: a fixed tag replaces an earlier
    // notification, and a fresh tag adds a new one.
    notificationManager.notify(notificationTag, 0, notificationBuilder.build())

    // Send the summary notification
    val summaryNotification =
      applyBaseStyle(
        NotificationCompat.Builder(
          appContext.appContext,
          "summary_channel_id")
          .setDefaults(-1),
        appContext)
        .setGroupSummary(true)
        .setGroupAlertBehavior(2)
        .setAutoCancel(true)
        .setContentIntent(SplashStackBuilder.CREATOR.createLauncherPendingIntent(appContext)).build()

    // The tag and id are fixed, so each call replaces the one summary instead of stacking more.
    notificationManager.notify("FW_SUMMARY_NOTIFICATION", 1, summaryNotification)
  }

  fun <T> buildInboxStyle(
    builder: NotificationCompat.Builder,
    appContext: AppContext,
    inboxHeader: CharSequence? = null,
    orderedNotifications: List<T>,
    inboxLineTextProvider: (T) -> CharSequence
  ): NotificationCompat.Builder {
    val inboxStyle = NotificationCompat.InboxStyle()
    val totalNotifications: Int = orderedNotifications.size
    // At most five lines, the header included; the newest entries are shown
    val linesToAdd = Math.min(totalNotifications, (5 - if (inboxHeader == null) 0 else 1))
    val startIndex =
      (totalNotifications - linesToAdd).coerceAtLeast(0)

    if (inboxHeader != null) {
      inboxStyle.addLine(inboxHeader)
    }

    for (i in startIndex until totalNotifications) {
      val notification = orderedNotifications[i]
      inboxStyle.addLine(inboxLineTextProvider(notification))
    }

    // Runs only when entries were dropped. For example, 8 entries with 5 shown gives "+ 3"
    // followed by the fw_more text. An empty list adds no lines and no summary text.
    if (linesToAdd < totalNotifications) {
      val additionalLines = totalNotifications - linesToAdd
      inboxStyle.setSummaryText("+ $additionalLines ${appContext.getText(R.string.fw_more)}")
    }

    return builder.setStyle(inboxStyle)
  }
}
