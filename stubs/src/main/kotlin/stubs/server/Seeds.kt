/*
 * The stand-in server's seeding calls (for tests and StandInServerMain): one per kind of row that the app's jobs
 * show, each writing the rows that kind needs into the project's tables, in the app's JSON names, as the backend
 * holds them, and hosting the files they name (images, tiles, texts, PDFs and models, made here). [by] is the user
 * the rows name as creator and last editor. The server must be started first (the rows name its URL).
 */
package stubs.server

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.imageio.ImageIO

private fun by(user: Long) = mapOf("creator_user_id" to user, "last_editor_user_id" to user)

/** A PNG of one solid colour. */
fun png(width: Int, height: Int, rgb: Int): ByteArray {
    val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
    for (x in 0 until width) for (y in 0 until height) image.setRGB(x, y, rgb)
    return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
}

/** A sheet's text content as the backend indexes it: each word with its character range and its box on the sheet. */
fun sheetText(vararg words: String): String {
    var at = 0
    return "[{\"text\": \"${words.joinToString(" ")}\", \"range_coordinates\": [" + words.mapIndexed { i, word ->
        "{\"start\": $at, \"end\": ${at + word.length}, \"xmin\": ${4 + 12 * i}, \"xmax\": ${14 + 12 * i}, \"ymin\": 4, \"ymax\": 10}".also { at += word.length + 1 }
    }.joinToString() + "]}]"
}

/** A binary glTF (GLB) whose JSON chunk names a meshed node per name (the BIM objects the model holds). */
fun glb(vararg nodes: String): ByteArray {
    val json = "{\"asset\":{\"version\":\"2.0\"},\"meshes\":[${nodes.joinToString(",") { "{}" }}]," +
        "\"nodes\":[${nodes.mapIndexed { i, name -> "{\"name\":\"$name\",\"mesh\":$i}" }.joinToString(",")}]}"
    val chunk = json.padEnd((json.length + 3) / 4 * 4).toByteArray()
    return ByteBuffer.allocate(20 + chunk.size).order(ByteOrder.LITTLE_ENDIAN)
        .putInt(0x46546C67).putInt(2).putInt(20 + chunk.size).putInt(chunk.size).putInt(0x4E4F534A).put(chunk).array()
}

/** A folder of plans (kind floorplan) or of files (kind attachment). */
fun StandInServer.seedFolder(project: UUID, name: String, kind: String = "floorplan", parent: UUID? = null): UUID =
    addRow(project, "folders", mapOf("name" to name, "kind" to kind, "folder_id" to parent?.toString(), "required_role" to null))

/** A floorplan with one sheet per version (1, 2, ...); gives the floorplan's id and its sheets' ids, oldest first. */
fun StandInServer.seedPlan(project: UUID, name: String, description: String? = null, folder: UUID? = null, versions: Int = 1,
                           text: String? = null): Pair<UUID, List<UUID>> {
    val plan = addRow(project, "floorplans", mapOf("name" to name, "description" to description,
        "folder_id" to folder?.toString(), "is_name_confirmed" to true))
    return plan to (1..versions).map { seedSheet(project, plan, name, it, text) }
}

/** A 64 x 48 sheet of the plan: its image (blue on odd versions, orange on even ones), its one tile and its [text] content. */
fun StandInServer.seedSheet(project: UUID, plan: UUID, name: String, version: Int, text: String? = null): UUID {
    val id = UUID.randomUUID()
    val png = png(64, 48, if (version % 2 == 1) 0x3366CC else 0xCC6633)
    val image = url + addFile("$id.png", png)
    // Its one 256 px tile, packed as the backend packs a sheet's tiles (entries named <base>_V1_0_<column>_<row>).
    val tiles = ByteArrayOutputStream().also { out ->
        ZipOutputStream(out).use { it.putNextEntry(ZipEntry("${id}_V1_0_0_0.png")); it.write(png) }
    }.toByteArray()
    return addRow(project, "sheets", mapOf("id" to id.toString(), "name" to name, "version" to version,
        "version_description" to "v$version", "has_conflicts" to false, "has_errors" to false, "thumb_url" to image,
        "android_file_url" to image, "file_width" to 64, "file_height" to 48, "android_file_width" to 64,
        "android_file_height" to 48, "original_width" to 64, "original_height" to 48, "rotate_degrees" to 0,
        "meters_per_pixel" to null, "pdf_width" to null, "pdf_height" to null, "tile_size" to 256,
        "file_url" to "$url/files/$id-tile.png", "tiles_package_url" to url + addFile("$id-tiles.zip", tiles),
        "text_content_url" to text?.let { url + addFile("$id.json", it.toByteArray()) },
        "floorplan_id" to plan.toString()))
}

/**
 * A file of the project (kind file: a one-page PDF showing its name) or a photo (kind photo, photo_sphere: a small
 * PNG, also its thumbnail), hosted under its name; [fields] adds to or overrides the row's (device_created_at ...).
 */
fun StandInServer.seedAttachment(project: UUID, by: Long, name: String, kind: String = "file", folder: UUID? = null,
                                 fields: Map<String, Any?> = emptyMap()): UUID {
    val photo = kind != "file"
    val file = url + addFile(name, if (photo) png(6, 4, 0xCC3333) else pdf(listOf(name))).replace(" ", "%20")
    return addRow(project, "attachments", by(by) + mapOf("name" to name, "kind" to kind, "folder_id" to folder?.toString(),
        "file_url" to file, "thumb_url" to file.takeIf { photo }, "origin" to "photo_gallery".takeIf { photo },
        "visibility_permission" to true) + fields)
}

/**
 * One input of a seeded form template, in a record of its own named [name] (at most one value): a data input of a data
 * type of [dataKind] (the app's wire names: string, bigint, checkbox, date ...), an entity input of [entityType]
 * (User, Floorplan, Attachment ...) or a [kind] of its own (sign_input). A data type with [options] is strict: its
 * values are those (as text). A record with [maxValues] over one holds rows (a table).
 */
data class SeedInput(val name: String, val dataKind: String? = null, val entityType: String? = null,
                     val kind: String = if (dataKind != null) "data_input" else "entity_input", val minValues: Int = 0,
                     val defaultEntityId: UUID? = null, val options: List<String> = emptyList(), val maxValues: Int = 1)

/**
 * A published form template ("Daily report", statuses Open and Closed, of [type] default or fillable_pdf) with one
 * section "Site" holding a record per input; [form] makes forms of it.
 */
class FormTemplateSeed internal constructor(private val server: StandInServer, private val project: UUID, private val by: Long,
                                            inputs: List<SeedInput>, private val type: String) {
    private fun row(table: String, vararg fields: Pair<String, Any?>): UUID = server.addRow(project, table, by(by) + fields)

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
    private val checksum = server.publishFormTemplate(project, template)

    private fun status(name: String, ordinal: Int, editable: Boolean) = row("form_template_form_statuses", "name" to name,
        "ordinal" to ordinal, "is_editable" to editable, "required_role_in" to "member", "required_role_out" to "member",
        "owner_user_id" to by, "form_template_id" to template.toString())

    /** A form of the template, owned by [owner], with the template's section, records and inputs. */
    fun form(name: String, owner: Long = by, startAt: String? = null): UUID {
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

/** A form template with statuses and a section of [inputs] (see [FormTemplateSeed]). */
fun StandInServer.seedFormTemplate(project: UUID, by: Long, inputs: List<SeedInput> = listOf(SeedInput("Conditions", "string")),
                                   type: String = "default") = FormTemplateSeed(this, project, by, inputs, type)

/** A PM group (a company of the project's RFIs and submittals). */
fun StandInServer.seedPmGroup(project: UUID, by: Long, code: String = "GC", name: String = "General contractor"): UUID =
    addRow(project, "pm_groups", by(by) + mapOf("code" to code, "name" to name))

/** An RFI from and to its PM [group] (a new one unless given); [fields] adds to or overrides its own (status, rfi_number ...). */
fun StandInServer.seedRfi(project: UUID, by: Long, name: String, group: UUID = seedPmGroup(project, by),
                          fields: Map<String, Any?> = emptyMap()): UUID =
    addRow(project, "rfis", by(by) + mapOf("name" to name, "status" to "draft", "creator_pm_group_id" to group.toString(),
        "to_pm_group_id" to group.toString(), "company_code" to "GC") + fields)

/** A submittal of its PM [group] (a new one unless given), pending its first step; [fields] adds to or overrides its own. */
fun StandInServer.seedSubmittal(project: UUID, by: Long, name: String, group: UUID = seedPmGroup(project, by),
                                fields: Map<String, Any?> = emptyMap()): UUID =
    addRow(project, "submittals", by(by) + mapOf("name" to name, "status" to "requested", "number" to 1, "code" to "GC",
        "revision_number" to 0, "creator_pm_group_id" to group.toString()) + fields)

/** An action (a step: requested, pending_review ...) of the submittal, newest last; [fields] adds assignee, content ... */
fun StandInServer.seedSubmittalAction(project: UUID, by: Long, submittal: UUID, outcome: String, fields: Map<String, Any?> = emptyMap()): UUID =
    addRow(project, "selranex_actions", by(by) + fields + mapOf("selranex_id" to submittal.toString(), "outcome" to outcome, "revision_number" to 0))

/** A spec section with its current version's PDF (a page showing its number and title). */
fun StandInServer.seedSpecSection(project: UUID, by: Long, number: String, title: String, description: String = ""): UUID {
    val pdf = url + addFile("spec-${UUID.randomUUID()}.pdf", pdf(listOf(number, title)))
    return addRow(project, "spec_sections", by(by) + mapOf("section_number" to number, "conflict" to false, "processing" to false,
        "current_version_title" to title, "current_version_description" to description, "current_version_file_url" to pdf,
        "current_version_id" to UUID.randomUUID().toString()))
}

/**
 * A BIM model with its processed version 1: its GLB (a meshed node per object of [glb]) and its metadata (the objects by
 * storey, as JSON); gives the model's and the version's ids.
 */
fun StandInServer.seedBim(project: UUID, by: Long, name: String, glb: ByteArray, metadata: String, meshes: Int): Pair<UUID, UUID> {
    val model = addRow(project, "building_information_models", by(by) + mapOf("name" to name))
    val file = UUID.randomUUID()
    return model to addRow(project, "building_information_model_versions", by(by) + mapOf(
        "building_information_model_id" to model.toString(), "status" to "processed", "version" to 1, "glb_mesh_count" to meshes,
        "glb_file_url" to url + addFile("$file.glb", glb), "metadata_file_url" to url + addFile("$file.json", metadata.toByteArray())))
}

/**
 * The project's task setup: statuses (Open, Done, Verified: open, tracked, verified) and the default task type with one
 * attribute of each built-in kind (its order is the kind's code) and two custom ones (Supplier, a text, and Panels, a
 * number). Gives the status ids by name.
 */
fun StandInServer.seedTaskSetup(project: UUID, by: Long): Map<String, UUID> {
    val statuses = listOf("Open" to "open", "Done" to "tracked", "Verified" to "verified").mapIndexed { i, (name, kind) ->
        name to addRow(project, "statuses", by(by) + mapOf("name" to name, "is_default" to (i == 0), "color" to "#3366cc",
            "kind" to kind, "ordinal" to i, "required_role" to "member"))
    }.toMap()
    val type = addRow(project, "task_types", mapOf("name" to "Default", "is_default" to true))
    TASK_ATTRIBUTE_KINDS.forEach { (name, kind) ->
        addRow(project, "task_type_attributes", by(by) + mapOf("task_type_id" to type.toString(), "name" to name, "kind" to kind,
            "ordinal" to kind, "visible" to true, "maximum" to 255))
    }
    return statuses
}

/** The task type attributes that [seedTaskSetup] gives, with their kinds' codes. */
val TASK_ATTRIBUTE_KINDS = listOf("Status", "Category", "Assignee", "Plan", "Location", "Start", "End", "Manpower", "Cost", "Tags",
    "Watchers").mapIndexed { i, name -> name to i + 1 } + listOf("Supplier" to 21, "Panels" to 22)

/** A checklist template with its check items. */
fun StandInServer.seedChecklistTemplate(project: UUID, by: Long, name: String, items: List<String>): UUID =
    addRow(project, "template_checklists", by(by) + mapOf("name" to name)).also { template ->
        items.forEach { addRow(project, "template_check_items", by(by) + mapOf("name" to it, "template_checklist_id" to template.toString())) }
    }

fun StandInServer.seedTeam(project: UUID, name: String, handle: String = name.lowercase()): UUID =
    addRow(project, "teams", mapOf("name" to name, "handle" to handle))

fun StandInServer.seedLocation(project: UUID, by: Long, name: String, parent: UUID? = null): UUID =
    addRow(project, "locations", by(by) + mapOf("name" to name, "location_id" to parent?.toString()))

/** A tag of the project, which plans and tasks can carry. */
fun StandInServer.seedEntityTag(project: UUID, by: Long, name: String): UUID = addRow(project, "entity_tags", by(by) + mapOf("name" to name))
