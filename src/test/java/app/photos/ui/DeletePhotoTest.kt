package app.photos.ui

import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import app.dashboard.composeNodes
import app.dashboard.openTab
import app.dashboard.tap
import app.sync2.SignedInHome
import net.cydalio.app.ui.lib.Group
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer
import stubs.server.seedAttachment

/**
 * A long-pressed photo is deleted from the toolbar once confirmed, on the device and on the server; the
 * snackbar's undo brings it back.
 */
@RunWith(RobolectricTestRunner::class)
class DeletePhotoTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun deletedPhotoComesBackOnUndo() {
        val home = SignedInHome(server) { server.seedAttachment(project, me, "crane.jpg", "photo") }
        val dao = home.component.daos.attachmentDao
        home.waitFor { dao.findActiveMediaIn(home.project, false, home.me).singleOrNull() }
        val photos = home.openTab<PhotosController>(Group.PHOTOS, "Photos")
        val view: View = photos.view!!
        home.waitFor { composeNodes(view).firstOrNull { it.config.getOrNull(SemanticsActions.OnLongClick) != null } }
            .config[SemanticsActions.OnLongClick].action!!()
        home.tap("Delete", view)
        home.tap("Confirm")

        home.waitFor { server.rows(home.project, "attachments").single()["deleted_at"] }
        home.waitFor { dao.findActiveMediaIn(home.project, false, home.me).takeIf { it.isEmpty() } }
        home.tap("Undo", view)
        home.waitFor { server.rows(home.project, "attachments").single().takeIf { it["deleted_at"] == null } }
        home.waitFor { dao.findActiveMediaIn(home.project, false, home.me).singleOrNull() }
    }
}
