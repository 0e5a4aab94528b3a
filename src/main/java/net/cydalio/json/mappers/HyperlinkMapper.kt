/*
 * Maps JSON objects to Hyperlink models. Private fields pair Hyperlink properties with JSON keys.
 * create reads them from a Value, along with project, user and timestamp fields from
 * BaseProjectResourceMapper, and passes them to the constructor.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.Hyperlink

class HyperlinkMapper : BaseProjectResourceMapper<Hyperlink>() {
    private val idMapping = field(Hyperlink::id, "id")
    private val description = field(Hyperlink::description, "description")
    /**
     * The positions are built by inherited helpers rather than field(), so their keys are not
     * named here.
     */
    private val positionX = positionXField()
    private val positionY = positionYField()
    private val sheetId = field(Hyperlink::sheetId, "sheet_id")
    private val floorplanId = field(Hyperlink::floorplanId, "floorplan_id")
    private val attachmentId = field(Hyperlink::attachmentId, "attachment_id")
    private val formId = field(Hyperlink::formId, "form_id")

    /**
     * Arguments bind by position in constructor order. Only the two user ids go through toLong().
     */
    override fun create(value: Value<Hyperlink>) = Hyperlink(
        value.of(idMapping),
        value.of(description),

        value.of(positionX),
        value.of(positionY),
        value.of(projectId),
        value.of(sheetId),

        value.of(floorplanId),
        value.of(attachmentId),
        value.of(formId),
        value.of(creatorUserId).toLong(),

        value.of(lastEditorUserId).toLong(),
        value.of(createdAt),
        value.of(updatedAt),
        value.of(deviceCreatedAt),

        value.of(deviceUpdatedAt),
        value.of(deletedAt)
    )
}
