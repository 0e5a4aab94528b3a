package app.sync2

import access.TaskOperations
import net.cydalio.models.Task
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer

/** A task edit made while the server is unreachable waits in the sync queue and reaches the server once it is back. */
@RunWith(RobolectricTestRunner::class)
class OfflineEditQueueTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun anEditMadeOfflineReachesTheServerWhenItIsBack() {
        val home = SignedInHome(server)
        val c = home.component
        val task = home.waitFor { runCatching { c.daos.taskDao.findFatTask(home.task) }.getOrNull() }.task
        server.stop()

        TaskOperations.changePriority(Task.Priority.P3, task, home.me, c.curationStore, c.daos.projectUserDao,
            c.daos.taskUserDao, c.appContext).toBlocking().value()
        home.waitFor { c.daos.remoteTaskDao.findTopPersistedApiCall() }
        home.idleFor(1000) // the first upload attempt fails while the server is down

        server.start(home.port)
        assertEquals(2, server.taskPriority(home.task))
        home.waitFor { server.taskPriority(home.task).takeIf { it == 3 } }
    }
}
