package app.form3

import android.view.View
import app.forms3.SeedInput
import app.forms3.awaitUpload
import app.forms3.find
import app.forms3.tap
import app.photos.ui.ExistingPhotosController
import app.photos.ui.ExistingPhotosStateHolder
import app.sync2.SignedInHome
import java.lang.ref.WeakReference
import net.cydalio.app.ui.activities.authenticated.CameraActivityForForm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer
import java.util.UUID
import stubs.server.seedAttachment
import stubs.server.seedFormTemplate

/**
 * A form's attachment records: a file of the project picked from the files list, a photo of the project picked in
 * the photo picker (the camera is offered too); both show in the form and their links reach the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class AttachToFormTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun projectFileAndPhotoAttach() {
        lateinit var file: UUID
        lateinit var photo: UUID
        lateinit var id: UUID
        val home = SignedInHome(server) {
            file = server.seedAttachment(project, me, "Permit.pdf")
            photo = server.seedAttachment(project, me, "Railing.jpg", "photo")
            id = server.seedFormTemplate(project, me, listOf(SeedInput("Documents", entityType = "Attachment"),
                SeedInput("Photos", entityType = "Attachment"))).form("North wing")
        }
        val form = openForm(home, id, "North wing")
        fun choose(text: String) = tap(home.waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { find(it, text) } })

        tap(home.waitFor { form.view?.let { find(it, "+ Attachment") } })
        choose("File")
        choose("Permit.pdf")
        home.waitFor { form.view?.let { find(it, "Permit.pdf") } }

        tap(home.waitFor { form.view?.let { find(it, "+ Attachment") } })
        choose("Photo")
        choose("Take photo")
        assertEquals(CameraActivityForForm::class.java.name, shadowOf(form.activity).nextStartedActivity.component?.className)
        tap(home.waitFor { form.view?.let { find(it, "+ Attachment") } })
        choose("Photo")
        choose("Existing photo")
        // The photo picker's grid: the photo tapped, then the selection confirmed in its bar.
        val picker = home.waitFor { home.router.backstack.lastOrNull()?.controller as? ExistingPhotosController }
        val grid = (ExistingPhotosController::class.java.getDeclaredField("viewRef3").apply { isAccessible = true }
            .get(picker) as WeakReference<*>).get() as ExistingPhotosStateHolder
        home.waitFor { grid.uiState.list.items.takeIf { it.isNotEmpty() } }
        grid.addCheckedFile(photo, 10)
        picker.showExistingMedia(grid.uiState.list, grid.uiState.checkedFilesSet)
        home.waitFor { form.view?.takeIf { home.router.backstack.last().controller is FormController && find(it, "+ Attachment") == null } }

        val links = home.awaitUpload { server.rows(home.project, "form_section_record_input_values").takeIf { it.size == 2 } }
        assertEquals(setOf(file.toString(), photo.toString()), links.filter { it["value_type"] == "Attachment" }.map { it["value_id"] }.toSet())
    }
}
