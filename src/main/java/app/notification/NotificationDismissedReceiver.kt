package app.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.events.EventBus
import java.util.UUID

/**
 * BroadcastReceiver that posts the id of a dismissed (swiped away) notification to the event bus.
 */
class NotificationDismissedReceiver(private val eventBus: EventBus) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // A missing extra makes UUID.fromString throw, so the sender must always include a valid
        // UUID string under this key.
        val id = UUID.fromString(intent.getStringExtra("net.cydalio.NOTIFICATION_DISMISSED_ID"))
        eventBus.post(NotificationKey.ForTask(id))
    }
}
