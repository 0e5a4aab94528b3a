/*
 * Receives push messages and token refreshes. Each dependency is a getter that asks AppInitializer
 * for the app component on every access, so the service itself holds nothing. Incoming message
 * data goes straight to setExtras on the ExtrasCallback, and a new token goes to
 * PushRegistrar.updateToken together with the last device user.
 */
package net.cydalio.app.lib

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import app.sync2.AuthApi
import net.cydalio.app.core.AppComponent
import app.startup.AppInitializer
import app.work.ExtrasCallback
import app.notification.PushRegistrar

class FwFirebaseMessagingService : FirebaseMessagingService() {

    private val core: AppComponent
        get() = AppInitializer.getAppComponent()

    private val tokenRepository: AppContext
        get() = core.appContext

    private val userStore: SessionUserStore
        get() = core.userRepository

    private val deviceStore: RxSchedulers
        get() = core.config

    private val messageHandler: ExtrasCallback
        get() = core.auditLog.contactService

    private val database: AuthApi
        get() = core.sessionStore

    override fun onMessageReceived(message: RemoteMessage) {
        message.data.let {
            messageHandler.setExtras(it)
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // With no last device user the new token is not registered.
        val deviceUser = userStore.getLastDeviceUser() ?: return
        PushRegistrar.updateToken(
            tokenRepository,
            token,
            deviceUser,
            database,
            deviceStore
        )
    }
}
