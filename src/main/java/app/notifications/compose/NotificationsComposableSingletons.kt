/*
 * Supplies one reusable composable for the notification center's empty state, built from an image,
 * a description string and a subtitle string. Because it is a val on an object, every caller
 * shares the same lambda instance.
 */
package app.notifications.compose

import androidx.compose.runtime.Composable
import app.ui.compose.FwComposables
import net.cydalio.app.R

// Holds the empty-state content shown when there are no notifications.
object NotificationsComposableSingletons {
    val emptyStateLambda: @Composable () -> Unit =
        {
            FwComposables.EmptyStateTextWithImage(
                imageRes = R.drawable.fw_empty_state_notification_center,
                textRes = R.string.fw_es_no_notifications_description,
                subtitleTextRes = R.string.fw_es_no_notifications,
            )
        }
}
