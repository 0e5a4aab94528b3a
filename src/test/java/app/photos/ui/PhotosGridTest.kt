package app.photos.ui

import app.dashboard.openTab
import app.dashboard.texts
import app.sync2.SignedInHome
import net.cydalio.app.ui.lib.Group
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer
import stubs.server.seedAttachment

/** The photos tab lists the project's synced photos under a header for each day they were taken, with the day's count. */
@RunWith(RobolectricTestRunner::class)
class PhotosGridTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun photosAreGroupedByDay() {
        val home = SignedInHome(server) {
            for (takenAt in listOf("2024-03-05T09:00:00.000Z", "2024-03-05T15:00:00.000Z", "2024-03-07T10:00:00.000Z")) {
                server.seedAttachment(project, me, "site.jpg", "photo", fields = mapOf("device_created_at" to takenAt))
            }
        }
        home.waitFor { home.component.daos.attachmentDao.findActiveMediaIn(home.project, false, home.me).takeIf { it.size == 3 } }
        val photos = home.openTab<PhotosController>(Group.PHOTOS, "Photos")
        val shown = home.waitFor { texts(photos.view!!).takeIf { "Tuesday, Mar 5, 2024" in it } }
        assertTrue(shown.toString(), shown.containsAll(listOf("Thursday, Mar 7, 2024", "(1)", "Tuesday, Mar 5, 2024", "(2)")))
    }
}
