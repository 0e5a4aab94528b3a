package app.sync2

import net.cydalio.models.UserNotification
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer

/** The sync that the home screen starts after sign-in brings the server's projects, users, tasks and the user's notifications home. */
@RunWith(RobolectricTestRunner::class)
class SyncAfterSignInTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun homeScreenSyncsProjectsUsersAndTasks() {
        val home = SignedInHome(server)
        val daos = home.component.daos
        assertEquals("Harbour Tower", home.waitFor { daos.projectDao.findFatProjectById(home.project) }.project.name)
        val members = home.waitFor { daos.projectUserDao.findAllActiveFatProjectsUsersIn(home.project).takeIf { it.size == 2 } }
        assertEquals(setOf("Ana", "Ben"), members.map { it.user.firstName }.toSet())
        assertEquals("Fix railing", home.waitFor { runCatching { daos.taskDao.findFatTask(home.task) }.getOrNull() }.task.name)
        val notification = home.waitFor { daos.userNotificationDao.findAllActiveUserNotifications().firstOrNull() }
        assertEquals("Walkthrough", (notification.data as UserNotification.Data.Simple).title)
    }
}
