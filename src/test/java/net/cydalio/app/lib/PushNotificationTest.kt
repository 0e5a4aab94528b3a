package net.cydalio.app.lib

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import app.attach.TaskController
import app.dashboard.ProjectController
import app.sync2.SignedInHome
import com.bluelinelabs.conductor.Router
import com.google.firebase.messaging.RemoteMessage
import net.cydalio.app.ui.activities.unauthenticated.HomeActivity
import net.cydalio.app.ui.activities.unauthenticated.SplashScreenActivity
import net.cydalio.app.ui.activities.unauthenticated.UnauthenticatedActivity
import net.cydalio.app.ui.controllers.authenticated.NotificationCenterController
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import java.util.UUID

/**
 * Push messaging as FCM delivers it to the app's service: a new token is registered with the server;
 * a message about the user's task and one about the project are posted as notifications; tapping the
 * task's starts the app on that task, the project's in that project, tapping the summary starts it in the notification centre.
 */
@RunWith(RobolectricTestRunner::class)
class PushNotificationTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun tokenIsRegisteredAndMessagesBecomeNotificationsThatOpenTheApp() {
        lateinit var sealFloor: UUID
        val home = SignedInHome(server) { sealFloor = server.addTask(project, "Seal floor", me) }
        val task = sealFloor
        home.waitFor { runCatching { home.component.daos.taskDao.findFatTask(task) }.getOrNull() }
        val messaging = Robolectric.buildService(FwFirebaseMessagingService::class.java).create().get()
        messaging.onNewToken("device-token-1")
        home.waitFor { server.pushDevices(home.me).takeIf { "device-token-1" in it } }

        messaging.onMessageReceived(message("message" to "Ben commented", "task" to server.taskJsonText(task), "project_id" to home.project.toString()))
        val inTask = open(home, home.waitFor { posted("Ben commented") }.contentIntent)
        val shown = home.waitFor { inTask.backstack.lastOrNull()?.controller as? TaskController }
        assertTrue(shown.args.keySet().any { "$task" in "${shown.args.get(it)}" })
        messaging.onMessageReceived(message("title" to "Walkthrough", "body" to "Moved to Monday", "project_id" to home.project.toString()))
        val inProject = open(home, home.waitFor { posted("Moved to Monday") }.contentIntent)
        home.waitFor { inProject.backstack.lastOrNull()?.controller as? ProjectController }
        val inCentre = open(home, shadowOf(manager()).getNotification("FW_SUMMARY_NOTIFICATION", 1).contentIntent)
        home.waitFor { inCentre.backstack.lastOrNull()?.controller as? NotificationCenterController }
    }

    private fun message(vararg data: Pair<String, String>) = RemoteMessage.Builder("app").setData(mapOf(*data)).build()

    private fun manager() = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private fun posted(text: String): Notification? = shadowOf(manager()).allNotifications.firstOrNull { it.extras.getCharSequence("android.text") == text }

    /** Taps the notification: its intent starts the splash screen, which starts the home screen; gives its router. */
    private fun open(home: SignedInHome, tap: PendingIntent): Router {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, shadowOf(tap).savedIntents.last()).setup().get()
        val toHome = home.waitFor { generateSequence { shadowOf(splash).nextStartedActivity }.firstOrNull { it.component?.className == HomeActivity::class.java.name } }
        val opened = Robolectric.buildActivity(HomeActivity::class.java, toHome).setup().get()
        return UnauthenticatedActivity::class.java.getDeclaredField("router").apply { isAccessible = true }.get(opened) as Router
    }
}
