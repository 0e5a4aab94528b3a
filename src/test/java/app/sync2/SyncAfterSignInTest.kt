package app.sync2

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer

/** The sync that the home screen starts after sign-in brings the server's projects home. */
@RunWith(RobolectricTestRunner::class)
class SyncAfterSignInTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun homeScreenSyncsTheUsersProjects() {
        val home = SignedInHome(server)
        val daos = home.component.daos
        assertEquals("Harbour Tower", home.waitFor { daos.projectDao.findFatProjectById(home.project) }.project.name)
    }
}
