package app.files

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Button
import app.dashboard.openTab
import app.dashboard.tap
import app.dashboard.texts
import app.sync2.SignedInHome
import java.io.File
import net.cydalio.app.R
import net.cydalio.app.ui.lib.Group
import net.cydalio.filestack.activities.FilestackActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer
import java.util.UUID
import stubs.server.seedFolder

/**
 * The files tab's upload button, inside a folder: the file picker (its SDK's stand-in, over the system's document
 * picker; a first one left with back) uploads the picked file, its dialog is confirmed, and the file becomes an attachment of that folder,
 * listed there and created on the server.
 */
@RunWith(RobolectricTestRunner::class)
class UploadFilesTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun pickedFileIsUploadedIntoTheOpenFolder() {
        lateinit var drawings: UUID
        val home = SignedInHome(server) { drawings = server.seedFolder(project, "Drawings", "attachment") }
        home.waitFor { home.component.daos.folderDao.findById(drawings) }
        val files = home.openTab<FilesController>(Group.FILES, "Files")
        home.tap("Drawings", files.view)
        home.waitFor { texts(files.view!!).takeIf { "Drawings" in it && "Files" !in it } }
        fun pickerStart() = home.waitFor {
            generateSequence { shadowOf(files.activity).nextStartedActivityForResult }
                .firstOrNull { it.intent.component?.className == FilestackActivity::class.java.name }
        }
        // A picker left with back does not spoil the next one.
        home.tap("Cd add", files.view)
        Robolectric.buildActivity(FilestackActivity::class.java, pickerStart().intent).setup().get().onBackPressed()
        home.tap("Cd add", files.view)
        val toPicker = pickerStart()
        val picker = Robolectric.buildActivity(FilestackActivity::class.java, toPicker.intent).setup().get()
        val documents = home.waitFor { shadowOf(picker).nextStartedActivityForResult }
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, documents.intent.action)
        val picked = File(RuntimeEnvironment.getApplication().cacheDir, "survey.csv").apply { writeText("x,y\n1,2\n") }
        shadowOf(picker).receiveResult(documents.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        home.waitFor { ShadowDialog.getLatestDialog()?.findViewById<Button>(R.id.positive_button)?.takeIf { it.isShown } }.performClick()

        shadowOf(files.activity).receiveResult(toPicker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        val row = home.waitFor { server.rows(home.project, "attachments").singleOrNull() }
        assertEquals(drawings.toString(), row["folder_id"])
        home.waitFor { texts(files.view!!).takeIf { "survey.csv" in it } }
    }
}
