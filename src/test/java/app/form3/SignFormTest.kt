package app.form3

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.forms3.SeedInput
import app.forms3.awaitUpload
import app.forms3.find
import app.forms3.viewOf
import app.sync2.SignedInHome
import com.solvilix.t1autograph.T1CanvasView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer
import java.util.UUID
import stubs.server.seedFormTemplate

/**
 * A form's signature record: signing as herself, Ana draws on the pad and signs; the signature (its image queued
 * for the file storage) and the input value that links it reach the server, and the form shows it signed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class SignFormTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun drawnSignatureReachesTheServer() {
        lateinit var id: UUID
        val home = SignedInHome(server) { id = server.seedFormTemplate(project, me, listOf(SeedInput("Signed by", kind = "sign_input"))).form("North wing") }
        val form = openForm(home, id, "North wing")
        fun tap(text: String, root: () -> View?) =
            generateSequence(home.waitFor { root()?.let { find(it, text) } }) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        tap("+ Add signature") { form.view }
        tap("Ana Lopez") { ShadowDialog.getLatestDialog()?.window?.decorView }
        val pad = home.waitFor { ShadowDialog.getLatestDialog()?.window?.decorView?.let { viewOf(it, T1CanvasView::class.java) } }
        fun touch(action: Int, x: Float, y: Float) = pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        touch(MotionEvent.ACTION_DOWN, 10f, 10f)
        for (i in 1..10) touch(MotionEvent.ACTION_MOVE, 10f + i * 8, 10f + i * 3)
        touch(MotionEvent.ACTION_UP, 90f, 40f)
        // The pad's buttons: clear, cancel and sign, which the first stroke enabled.
        val parent = pad.parent as ViewGroup
        (0 until parent.childCount).map { parent.getChildAt(it) }.filterIsInstance<Button>().last().performClick()

        val signature = home.awaitUpload { server.rows(home.project, "signatures").singleOrNull() }
        assertEquals("Ana Lopez", signature["signing_as"])
        val image = (signature["file_url"] as String).substringAfterLast('/')
        home.waitFor { home.component.daos.fileToBeUploadedDao.findAll().singleOrNull { it.s3FileName == image } }
        val link = home.awaitUpload { server.rows(home.project, "form_section_record_input_values").singleOrNull() }
        assertEquals(listOf("Signature", signature["id"]), listOf(link["value_type"], link["value_id"]))
        home.waitFor { form.view?.takeIf { find(it, "+ Add signature") == null } }
    }
}
