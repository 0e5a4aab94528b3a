/*
 * Turns a parsed JSON object into an AttachmentsMultiHyperlinkMarkup. Each private property pairs
 * a model property with a JSON key, either through field with a key written here or through a
 * shared helper such as projectIdField. create then reads each of those values out of the Value
 * and passes them to the model constructor.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.AttachmentsMultiHyperlinkMarkup

class AttachmentMultiHyperlinkMarkupMapper: Mapper<AttachmentsMultiHyperlinkMarkup>() {

    private val id = field(AttachmentsMultiHyperlinkMarkup::id, "id")

    /**
     * The model's geoData property is paired with the JSON key "data", not "geo_data".
     */
    private val geoData = field(AttachmentsMultiHyperlinkMarkup::geoData, "data")

    private val creatorUserId = field(AttachmentsMultiHyperlinkMarkup::creatorUserId, "creator_user_id")

    private val lastEditorUserId = field(AttachmentsMultiHyperlinkMarkup::lastEditorUserId, "last_editor_user_id")

    private val attachmentsMultiHyperlinkId = field(AttachmentsMultiHyperlinkMarkup::attachmentsMultiHyperlinkId, "attachments_multi_hyperlink_id")

    private val projectId = projectIdField()

    private val createdAt = createdAtField()

    private val updatedAt = updatedAtField()

    private val deviceCreatedAt = deviceCreatedAtField()

    private val deviceUpdatedAt = deviceUpdatedAtField()

    private val deletedAt = deletedAtField()

    /**
     * The arguments are positional, so their order must follow the constructor's parameter order;
     * if two neighbours share a type and are swapped, the code still compiles but fills the wrong
     * properties.
     */
    override fun create(value: Value<AttachmentsMultiHyperlinkMarkup>) = AttachmentsMultiHyperlinkMarkup(
            value.of(id),
            value.of(projectId),
            value.of(attachmentsMultiHyperlinkId),
            value.of(geoData),

            value.of(creatorUserId),
            value.of(lastEditorUserId),

            value.of(createdAt),
            value.of(updatedAt),
            value.of(deviceCreatedAt),
            value.of(deviceUpdatedAt),
            value.of(deletedAt)
    )
}
