package app.files

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.dashboard.composeNodes
import app.dashboard.openTab
import app.dashboard.tap
import app.dashboard.texts
import app.sync2.SignedInHome
import net.cydalio.app.ui.lib.Group
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer

/**
 * The files tab lists the synced folders and files of the project's root; a tapped folder shows its files, the
 * up arrow goes back, and a search finds files in every folder; closing the search inside a folder returns to the root.
 */
@RunWith(RobolectricTestRunner::class)
class FilesListTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun foldersOpenAndSearchFindsFiles() {
        val home = SignedInHome(server) {
            val drawings = server.addRow(project, "folders", mapOf("name" to "Drawings", "kind" to "attachment",
                "folder_id" to null, "required_role" to null))
            for ((name, folder) in listOf("site-plan.pdf" to null, "elevation.pdf" to drawings.toString())) {
                server.addRow(project, "attachments", mapOf("name" to name, "kind" to "file", "folder_id" to folder,
                    "file_url" to "http://127.0.0.1:$port/files/$name", "creator_user_id" to me, "last_editor_user_id" to me))
            }
        }
        home.waitFor { home.component.daos.attachmentDao.findActiveNonHiddenFilesIn(home.me, home.project, false).takeIf { it.size == 2 } }
        val files = home.openTab<FilesController>(Group.FILES, "Files")
        val view = files.view!!
        home.waitFor { texts(view).takeIf { it.containsAll(listOf("Drawings", "site-plan.pdf")) } }
        assertFalse("elevation.pdf" in texts(view))

        home.tap("Drawings", view)
        home.waitFor { texts(view).takeIf { "elevation.pdf" in it && "site-plan.pdf" !in it } }
        home.tap("Cd back", view)
        home.waitFor { texts(view).takeIf { "site-plan.pdf" in it } }

        // The bar focuses its field a moment after it opens; text is typed once the field has that focus.
        fun focusedField() = home.waitFor { composeNodes(view).firstOrNull {
            it.config.getOrNull(SemanticsActions.SetText) != null && it.config.getOrNull(SemanticsProperties.Focused) == true } }
        home.tap("Search", view)
        focusedField().config[SemanticsActions.SetText].action!!(AnnotatedString("elev"))
        home.waitFor { texts(view).takeIf { "elevation.pdf" in it && "site-plan.pdf" !in it } }

        // The search bar's back arrow closes the search; inside a folder, the list goes back to the project's root.
        fun closeSearch() = generateSequence(home.waitFor { composeNodes(view).firstOrNull {
            it.config.getOrNull(SemanticsProperties.TestTag) == "searchBack" } }) { it.parent }
            .first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!()
        closeSearch()
        home.waitFor { texts(view).takeIf { "site-plan.pdf" in it && "elevation.pdf" !in it } }
        home.tap("Drawings", view)
        home.waitFor { texts(view).takeIf { "elevation.pdf" in it && "site-plan.pdf" !in it } }
        home.tap("Search", view)
        focusedField().config[SemanticsActions.SetText].action!!(AnnotatedString("pdf"))
        home.waitFor { texts(view).takeIf { it.containsAll(listOf("elevation.pdf", "site-plan.pdf")) } }
        closeSearch()
        home.waitFor { texts(view).takeIf { "site-plan.pdf" in it && "elevation.pdf" !in it } }
    }
}
