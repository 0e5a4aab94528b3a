package app.form3

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import app.dashboard.useStorage
import app.dashboard.waitOnline
import app.forms3.SeedInput
import app.forms3.awaitUpload
import app.forms3.find
import app.forms3.tap
import app.forms3.texts
import app.forms3.viewOf
import app.photos.ui.ExistingPhotosController
import app.photos.ui.ExistingPhotosStateHolder
import app.reports.deviceOnline
import app.sync2.SignedInHome
import java.io.ByteArrayOutputStream
import java.io.File
import java.lang.ref.WeakReference
import net.cydalio.app.R
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.ui.activities.authenticated.CameraActivityForForm
import net.cydalio.filestack.activities.FilestackActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer
import java.util.UUID
import stubs.server.seedAttachment
import stubs.server.seedFormTemplate

/**
 * A form's attachment records: a file of the project picked from the files list; a photo taken with the form's
 * camera screen (through the device's camera app) is saved to the record, then deleted from the form, the photo too;
 * a photo of the project picked in the photo picker; a file of the device uploaded through the file picker. The
 * links (and the deletes) reach the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class AttachToFormTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun projectFileAndPhotoAttach() {
        server.useStorage()
        lateinit var file: UUID
        lateinit var photo: UUID
        lateinit var id: UUID
        val home = SignedInHome(server) {
            file = server.seedAttachment(project, me, "Permit.pdf")
            photo = server.seedAttachment(project, me, "Railing.jpg", "photo")
            id = server.seedFormTemplate(project, me, listOf(SeedInput("Documents", entityType = "Attachment"),
                SeedInput("Photos", entityType = "Attachment"), SeedInput("Survey", entityType = "Attachment"))).form("North wing")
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
        val start = shadowOf(form.activity).nextStartedActivity
        assertEquals(CameraActivityForForm::class.java.name, start.component?.className)
        // The form's camera screen (no camera here) hands the capture to the device's camera app, which writes the photo.
        shadowOf(form.activity!!.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.camera"; name = "Capture" } })
        val camera = Robolectric.buildActivity(CameraActivityForForm::class.java, start).setup().get()
        home.waitFor { camera.findViewById<Button>(R.id.punch_out)?.takeIf { it.isShown } }.performClick()
        val capture = home.waitFor { shadowOf(camera).nextStartedActivityForResult }
        val target = capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        home.component.twoLevelCache.putStream(target.lastPathSegment!!, CacheDirectory.EPHEMERAL, ByteArrayOutputStream().also {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }.compress(Bitmap.CompressFormat.JPEG, 90, it)
        }.toByteArray().inputStream(), true)
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null)
        val taken = home.waitOnline { server.rows(home.project, "attachments").singleOrNull { it["kind"] == "photo" && it["id"] != photo.toString() } }
        val takenValue = home.awaitUpload { server.rows(home.project, "form_section_record_input_values").singleOrNull { it["value_id"] == taken["id"] } }
        // Long-pressed in the form, the photo is deleted from the action bar: its link and the photo go on the server.
        home.waitFor { form.view?.let { viewOf(it, RecyclerView::class.java) { l -> l.parent is RecyclerView && l.childCount == 1 } } }.getChildAt(0).performLongClick()
        home.waitFor { form.activity!!.window.decorView.findViewById<View>(R.id.action_delete) }.performClick()
        home.awaitUpload { server.rows(home.project, "form_section_record_input_values").single { it["id"] == takenValue["id"] }["deleted_at"] }
        home.awaitUpload { server.rows(home.project, "attachments").single { it["id"] == taken["id"] }["deleted_at"] }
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
        home.waitFor { form.view?.takeIf { home.router.backstack.last().controller is FormController && texts(it).count { t -> t == "+ Attachment" } == 1 } }

        val links = home.awaitUpload { server.rows(home.project, "form_section_record_input_values").filter { it["deleted_at"] == null }.takeIf { it.size == 2 } }
        assertEquals(setOf(file.toString(), photo.toString()), links.filter { it["value_type"] == "Attachment" }.map { it["value_id"] }.toSet())

        // A file of the device, through the files list's new file row and the file picker, is uploaded onto the record.
        deviceOnline()
        tap(home.waitFor { form.view?.let { find(it, "+ Attachment") } })
        choose("File")
        choose("New file")
        val toPicker = home.waitFor { generateSequence { shadowOf(form.activity).nextStartedActivityForResult }
            .firstOrNull { it.intent.component?.className == FilestackActivity::class.java.name } }
        val filePicker = Robolectric.buildActivity(FilestackActivity::class.java, toPicker.intent).setup().get()
        val documents = home.waitFor { shadowOf(filePicker).nextStartedActivityForResult }
        val picked = File(form.activity!!.cacheDir, "survey.csv").apply { writeText("x,y\n1,2\n") }
        shadowOf(filePicker).receiveResult(documents.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        home.waitFor { ShadowDialog.getLatestDialog()?.findViewById<Button>(R.id.positive_button)?.takeIf { it.isShown } }.performClick()
        shadowOf(form.activity).receiveResult(toPicker.intent, shadowOf(filePicker).resultCode, shadowOf(filePicker).resultIntent)
        val uploaded = home.waitOnline { server.rows(home.project, "attachments").singleOrNull { it["name"] == "survey.csv" } }
        home.awaitUpload { server.rows(home.project, "form_section_record_input_values").singleOrNull { it["value_id"] == uploaded["id"] } }
    }
}
