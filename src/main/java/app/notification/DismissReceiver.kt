/*
 * Turns a notification-dismissal broadcast into a form notification key on the event bus, so
 * subscribers can react to that form's dismissal.
 */
package app.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.events.EventBus
import java.util.UUID

class DismissReceiver(
    private val eventBus: EventBus
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val entityId = UUID.fromString(intent.getStringExtra("net.cydalio.NOTIFICATION_DISMISSED_ID"))
        eventBus.post(NotificationKey.ForForm(entityId))
    }
}
