package app.sync2

import access.TaskOperations
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import net.cydalio.models.Task
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.server.StandInServer

/** A task edit made while the device is offline waits in the sync queue and reaches the server once the network is back. */
@RunWith(RobolectricTestRunner::class)
class OfflineEditQueueTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    /** Sets the active network's internet capability and tells the app, as the system does on a connectivity change. */
    private fun network(up: Boolean) {
        val app = RuntimeEnvironment.getApplication()
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        if (up) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, capabilities)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    @Test
    fun anEditMadeOfflineReachesTheServerWhenTheNetworkIsBack() {
        network(true)
        val home = SignedInHome(server)
        val c = home.component
        val task = home.waitFor { runCatching { c.daos.taskDao.findFatTask(home.task) }.getOrNull() }.task
        network(false)
        server.stop()

        TaskOperations.changePriority(Task.Priority.P3, task, home.me, c.curationStore, c.daos.projectUserDao,
            c.daos.taskUserDao, c.appContext).toBlocking().value()
        // The upload that the change starts, and the sync pass that follows it within 6 s, both fail offline.
        repeat(140) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        assertNotNull(c.daos.remoteTaskDao.findTopPersistedApiCall())

        server.start(home.port)
        assertEquals(2, server.taskPriority(home.task))
        network(true)
        home.waitFor { server.taskPriority(home.task).takeIf { it == 3 } }
        // The change's log entry (a bubble) is uploaded too.
        home.waitFor { server.bubbleContents(home.task).singleOrNull()?.takeIf { it!!.endsWith(" P3") } }
    }
}
