package app.forms3

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.dashboard.ProjectController
import app.dashboard.ProjectDashboardController
import app.cydalio.view.TeamType
import app.sync2.SignedInHome
import com.bluelinelabs.conductor.Controller
import java.util.UUID
import net.cydalio.app.lib.SyncAction
import net.cydalio.app.ui.lib.Group
import stubs.server.StandInServer

/**
 * A form template ("Daily report", statuses Open and Closed) with one section whose record holds a text input,
 * and a form made from it, seeded on the stand-in server as the app's JSON mappers name the fields.
 */
class FormSeed(private val server: StandInServer, private val home: SignedInHome) {
    private val p = home.project
    private fun row(table: String, vararg fields: Pair<String, Any?>): UUID =
        server.addRow(p, table, mapOf("creator_user_id" to home.me, "last_editor_user_id" to home.me) + fields)

    val template = row("form_templates", "name" to "Daily report", "kind" to "default",
        "view_edit_permissions" to "all_users", "form_type" to "default")
    val open = status("Open", 0, true)
    val closed = status("Closed", 1, false)
    val textType = row("data_types", "name" to "Notes", "kind" to "string", "is_strict" to false)
    private val templateSection = row("form_template_sections", "name" to "Site", "ordinal" to 0, "form_template_id" to template.toString())
    private val templateRecord = row("form_template_section_records", "name" to "Conditions", "ordinal" to 0, "min_values" to 1,
        "max_values" to 1, "form_template_section_id" to templateSection.toString())
    private val templateInput = row("form_template_section_record_inputs", "ordinal" to 0, "min_values" to 0, "max_values" to 1,
        "kind" to "data_input", "data_type_id" to textType.toString(), "form_template_section_record_id" to templateRecord.toString())
    private val checksum = server.publishFormTemplate(p, template)

    private fun status(name: String, ordinal: Int, editable: Boolean) = row("form_template_form_statuses", "name" to name,
        "ordinal" to ordinal, "is_editable" to editable, "required_role_in" to "member", "required_role_out" to "member",
        "owner_user_id" to home.me, "form_template_id" to template.toString())

    /** A form of the template, owned by [owner], with the template's section, record and input. */
    fun form(name: String, owner: Long = home.me): UUID {
        val form = row("forms", "name" to name, "sequence_number" to 1, "kind" to "default", "checksum" to checksum,
            "form_template_id" to template.toString(), "form_template_form_status_id" to open.toString(), "owner_user_id" to owner,
            "view_edit_permissions" to "all_users", "form_type" to "default")
        val section = row("form_sections", "name" to "Site", "ordinal" to 0, "form_id" to form.toString(),
            "form_template_section_id" to templateSection.toString())
        val record = row("form_section_records", "name" to "Conditions", "ordinal" to 0, "min_values" to 1, "max_values" to 1,
            "form_section_id" to section.toString(), "form_template_section_record_id" to templateRecord.toString())
        row("form_section_record_inputs", "ordinal" to 0, "min_values" to 0, "max_values" to 1, "kind" to "data_input",
            "data_type_id" to textType.toString(), "form_section_record_id" to record.toString(),
            "form_template_section_record_input_id" to templateInput.toString())
        return form
    }
}

/** After the sync has brought [formId], opens the project's forms tab (as the dashboard's menu does) and gives its controller. */
fun SignedInHome.openFormsTab(formId: UUID): FormsController {
    presenter.startSync(SyncAction.EnableAuto(project))
    waitFor { component.daos.formDao.findById(formId) }
    presenter.onProjectClicked(waitFor { component.daos.projectDao.findFatProjectById(project)?.takeIf { it.canSync } })
    val projectController = waitFor { router.backstack.lastOrNull()?.controller as? ProjectController }
    val dashboard = waitFor { projectController.childRouters.flatMap { it.backstack }.map { it.controller }.filterIsInstance<ProjectDashboardController>().firstOrNull() }
    dashboard.onSelectionChanged(Group.FORMS, TeamType.NoTeam, "Forms", false)
    return waitFor { projectController.childRouters.mapNotNull { it.backstack.lastOrNull()?.controller as? FormsController }.firstOrNull() }
}

/** The texts shown under [root], in layout order. */
fun texts(root: View?): List<String> = when (root) {
    is TextView -> listOf(root.text.toString())
    is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
    else -> emptyList()
}

/** The view under [root] that shows [text], or null. */
fun find(root: View, text: String): View? = viewOf(root, TextView::class.java) { it.text.toString() == text }

/** The first view under [root] (itself included) of [type] that passes [test], or null. */
fun <T : View> viewOf(root: View, type: Class<T>, test: (T) -> Boolean = { true }): T? =
    if (type.isInstance(root) && test(type.cast(root))) type.cast(root)
    else (root as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { viewOf(g.getChildAt(it), type, test) } }

/**
 * Waits (up to a minute) for [read] to give non-null: an upload takes a sync pass per level of the form's hierarchy,
 * each some seconds after the last (the app's debounce and throttle).
 */
fun <T> SignedInHome.awaitUpload(read: () -> T?): T {
    repeat(3) { runCatching { return waitFor(read) } }
    return waitFor(read)
}

/** The controller on top of the home router, once it is a [C]. */
inline fun <reified C : Controller> SignedInHome.onTop(): C = waitFor { router.backstack.lastOrNull()?.controller as? C }
