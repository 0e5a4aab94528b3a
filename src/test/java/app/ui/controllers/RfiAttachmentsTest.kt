package app.ui.controllers

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.ViewGroup
import app.dashboard.clickComposeText
import app.dashboard.clickText
import app.dashboard.openGroup
import app.dashboard.useStorage
import app.dashboard.waitOnline
import app.rfi.list.RfisController
import app.sync2.SignedInHome
import net.cydalio.app.R
import net.cydalio.app.ui.activities.authenticated.CameraActivityForRfi
import net.cydalio.app.ui.activities.unauthenticated.await
import net.cydalio.app.ui.activities.authenticated.PdfViewCtrlActivity
import net.cydalio.app.ui.lib.Group
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer
import java.io.File
import java.util.UUID
import stubs.server.seedAttachment
import stubs.server.seedRfi
import stubs.server.seedPmGroup

/**
 * A draft RFI's "add attachment": a project file picked in the file dialog is attached (its RFI attachment
 * reaches the server) and opens in the PDF viewer when tapped; "take photo" starts the RFI camera, and a picture
 * uploaded from the device (the RFI camera screen's picker) reaches the server as the RFI's photo.
 */
@RunWith(RobolectricTestRunner::class)
class RfiAttachmentsTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun attachesProjectFileAndOpensIt() {
        server.useStorage()
        lateinit var rfi: UUID
        lateinit var file: UUID
        val home = SignedInHome(server) {
            val group = server.seedPmGroup(project, me)
            server.setMemberFields(project, me, mapOf("pm_group_id" to group.toString(), "pm_role" to "manager"))
            rfi = server.seedRfi(project, me, "Stair width", group, mapOf("question" to "Which width?"))
            file = server.seedAttachment(project, me, "Stair detail.pdf")
        }
        home.waitFor { home.component.daos.attachmentDao.findById(file)?.let { home.component.daos.rfiDao.findById(rfi) } }
        val rfis = home.openGroup<RfisController>(Group.RFIS)
        await { rfis.view?.takeIf { clickComposeText(it, "Stair width") } }
        val detail = home.waitFor { home.router.backstack.lastOrNull()?.controller as? RfiPropertiesController }
        val attachments = detail.view!!.findViewById<ViewGroup>(R.id.rfi_question_attachments_group)

        fun pick(vararg choices: String) {
            attachments.findViewById<android.view.View>(R.id.group_content).performClick()
            for (choice in choices) await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && clickText(it.window!!.decorView, choice) } }
        }
        fun camera() = await { generateSequence { shadowOf(detail.activity).nextStartedActivity }.firstOrNull { it.component?.className == CameraActivityForRfi::class.java.name } }
        pick("Photo", "Take photo")
        camera()
        // From the device: the RFI camera screen's image picker hands back a picture (the test's result), which is
        // uploaded as the RFI's photo.
        pick("Photo", "Upload from device")
        val screen = Robolectric.buildActivity(CameraActivityForRfi::class.java, camera()).setup().get()
        val picker = await { shadowOf(screen).nextStartedActivityForResult }
        val image = File(screen.cacheDir, "stair.jpg").apply {
            outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        home.waitOnline { server.rows(home.project, "rfi_attachments").singleOrNull { it["rfi_id"] == rfi.toString() && it["kind"] == "new_photo" } }

        pick("File", "Stair detail.pdf")
        home.waitFor { server.rows(home.project, "rfi_attachments").singleOrNull { it["attachment_id"] == file.toString() && it["rfi_id"] == rfi.toString() } }
        await { attachments.takeIf { clickText(it, "Stair detail.pdf") } }
        await { generateSequence { shadowOf(detail.activity).nextStartedActivity }.firstOrNull { it.component?.className == PdfViewCtrlActivity::class.java.name } }
    }
}
