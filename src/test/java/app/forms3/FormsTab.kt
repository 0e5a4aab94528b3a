package app.forms3

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.dashboard.ProjectController
import app.dashboard.ProjectDashboardController
import app.cydalio.view.TeamType
import app.sync2.SignedInHome
import com.bluelinelabs.conductor.Controller
import java.time.Duration
import java.util.UUID
import net.cydalio.app.lib.SyncAction
import net.cydalio.app.ui.lib.Group
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer

/**
 * One input of the seeded template, in a record of its own named [name] (at most one value): a data input of a data
 * type of [dataKind] (the app's wire names: string, bigint, checkbox, date ...), an entity input of [entityType]
 * (User, Floorplan, Attachment ...) or a [kind] of its own (sign_input). A data type with [options] is strict: its
 * values are those (as text). A record with [maxValues] over one holds rows (a table).
 */
data class SeedInput(val name: String, val dataKind: String? = null, val entityType: String? = null,
                     val kind: String = if (dataKind != null) "data_input" else "entity_input", val minValues: Int = 0,
                     val defaultEntityId: UUID? = null, val options: List<String> = emptyList(), val maxValues: Int = 1)

/**
 * A form template ("Daily report", statuses Open and Closed) with one section "Site" holding a record per [inputs],
 * and forms made from it, seeded on the stand-in server as the app's JSON mappers name the fields.
 */
class FormSeed(private val server: StandInServer, private val home: SignedInHome,
               private val inputs: List<SeedInput> = listOf(SeedInput("Conditions", "string")), private val type: String = "default") {
    private val p = home.project
    private fun row(table: String, vararg fields: Pair<String, Any?>): UUID =
        server.addRow(p, table, mapOf("creator_user_id" to home.me, "last_editor_user_id" to home.me) + fields)

    val template = row("form_templates", "name" to "Daily report", "kind" to "default",
        "view_edit_permissions" to "all_users", "form_type" to type)
    val open = status("Open", 0, true)
    val closed = status("Closed", 1, false)
    private val templateSection = row("form_template_sections", "name" to "Site", "ordinal" to 0, "form_template_id" to template.toString())
    /** Per input: its record's and its own fields, with the template's ids. */
    private val templateParts = inputs.mapIndexed { i, input ->
        val record = mapOf("name" to input.name, "ordinal" to i, "min_values" to input.minValues, "max_values" to input.maxValues)
        val fields = mapOf("ordinal" to 0, "min_values" to input.minValues, "max_values" to 1, "kind" to input.kind,
            "entity_type" to input.entityType, "default_entity_id" to input.defaultEntityId?.toString(), "data_type_id" to input.dataKind?.let { kind ->
                row("data_types", "name" to input.name, "kind" to kind, "is_strict" to input.options.isNotEmpty()).toString()
                    .also { type -> input.options.forEach { row("data_type_values", "data_type_id" to type, "string_value" to it) } } })
        val recordId = row("form_template_section_records", *(record + ("form_template_section_id" to templateSection.toString())).toList().toTypedArray())
        Triple(record + ("form_template_section_record_id" to recordId.toString()), fields,
            row("form_template_section_record_inputs", *(fields + ("form_template_section_record_id" to recordId.toString())).toList().toTypedArray()))
    }
    private val checksum = server.publishFormTemplate(p, template)

    private fun status(name: String, ordinal: Int, editable: Boolean) = row("form_template_form_statuses", "name" to name,
        "ordinal" to ordinal, "is_editable" to editable, "required_role_in" to "member", "required_role_out" to "member",
        "owner_user_id" to home.me, "form_template_id" to template.toString())

    /** A form of the template, owned by [owner], with the template's section, records and inputs. */
    fun form(name: String, owner: Long = home.me, startAt: String? = null): UUID {
        val form = row("forms", "name" to name, "sequence_number" to 1, "kind" to "default", "checksum" to checksum,
            "form_template_id" to template.toString(), "form_template_form_status_id" to open.toString(), "owner_user_id" to owner,
            "view_edit_permissions" to "all_users", "form_type" to type, "start_at" to startAt)
        val section = row("form_sections", "name" to "Site", "ordinal" to 0, "form_id" to form.toString(),
            "form_template_section_id" to templateSection.toString())
        for ((record, fields, templateInput) in templateParts) {
            val recordId = row("form_section_records", *(record + ("form_section_id" to section.toString())).toList().toTypedArray())
            row("form_section_record_inputs", *(fields + mapOf("form_section_record_id" to recordId.toString(),
                "form_template_section_record_input_id" to templateInput.toString())).toList().toTypedArray())
            // A fillable PDF's record always has its value, which the filled PDF is linked to.
            if (fields["entity_type"] == "FillablePdfFormAttachment") row("form_section_record_values", "ordinal" to 0,
                "form_section_record_id" to recordId.toString())
        }
        return form
    }
}

/** After the sync has brought [formId], opens the project's forms tab (as the dashboard's menu does) and gives its controller. */
fun SignedInHome.openFormsTab(formId: UUID): FormsController {
    presenter.startSync(SyncAction.EnableAuto(project))
    awaitUpload { component.daos.formDao.findById(formId) }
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
 * Waits (up to a minute) for [read] to give non-null: an upload (or a sync) takes a pass per level of the form's
 * hierarchy, each some seconds after the last (the app's debounce and throttle).
 */
fun <T> SignedInHome.awaitUpload(read: () -> T?): T {
    repeat(3) { runCatching { return waitFor(read) } }
    return waitFor(read)
}

/** A user's pause between two taps (the app's click debouncers ignore quicker ones). */
fun pause() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

/** Taps [view] (its nearest clickable ancestor) after a user's pause. */
fun tap(view: View) {
    pause()
    generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
}

/** The controller on top of the home router, once it is a [C]. */
inline fun <reified C : Controller> SignedInHome.onTop(): C = waitFor { router.backstack.lastOrNull()?.controller as? C }
