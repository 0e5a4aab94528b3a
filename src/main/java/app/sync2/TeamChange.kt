package app.sync2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.events.EventBus
import app.events.messages.NetworkEstablishedEvent

/**
 * Registered for connectivity changes: posts NetworkEstablishedEvent when the device is connected
 * again.
 */
class TeamChange(
    private val networkInformation: NetworkInformation,
    private val eventBus: EventBus
) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (networkInformation.isConnected()) {
            eventBus.post(NetworkEstablishedEvent)
        }
    }
}
