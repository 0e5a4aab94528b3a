/*
 * Maps a JSON object to an AttachmentMarkup. Each private property pairs a model property with its
 * JSON key, and create builds the model by reading every one of them from the supplied Value. The
 * project and timestamp fields come from shared helper factories rather than explicit keys. Only
 * markupableType needs a custom enum adapter, because two of its constants use capitalised names
 * instead of the default formatting.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.json.adapters.ENUM_LOWER_CASE_FORMATTER
import net.cydalio.json.adapters.EnumJsonAdapter
import net.cydalio.models.AttachmentMarkup

class AttachmentMarkupMapper : Mapper<AttachmentMarkup>() {

    private val id = field(AttachmentMarkup::id, "id")
    /**
     * The property is geoData but its JSON key is data, so renaming either side must keep this
     * pairing intact.
     */
    private val geoData = field(AttachmentMarkup::geoData, "data")
    private val creatorUserId = field(AttachmentMarkup::creatorUserId, "creator_user_id")
    private val lastEditorUserId = field(AttachmentMarkup::lastEditorUserId, "last_editor_user_id")
    private val markupableId = field(AttachmentMarkup::markupableId, "markupable_id")
    private val markupableType = field(
        AttachmentMarkup::markupableType,
        "markupable_type",
        EnumJsonAdapter(
            AttachmentMarkup.MarkupableType::class.java,
            { type ->
                when (type) {
                    // These two constants are written in capitalised form; for example,
                    // RFI_ATTACHMENT becomes RfiAttachment. Every other constant falls through to
                    // the shared lower-case formatter.
                    AttachmentMarkup.MarkupableType.ATTACHMENT -> "Attachment"
                    AttachmentMarkup.MarkupableType.RFI_ATTACHMENT -> "RfiAttachment"
                    else -> ENUM_LOWER_CASE_FORMATTER.invoke(type)
                }
            },
            // Unknown values map to no type
            { null }
        )
    )

    private val projectId = projectIdField()
    private val createdAt = createdAtField()
    private val updatedAt = updatedAtField()
    private val deviceCreatedAt = deviceCreatedAtField()
    private val deviceUpdatedAt = deviceUpdatedAtField()
    private val deletedAt = deletedAtField()

    override fun create(value: Value<AttachmentMarkup>): AttachmentMarkup {
        return AttachmentMarkup(
                id = value.of(id),
                creatorUserId = value.of(creatorUserId),
                lastEditorUserId = value.of(lastEditorUserId),
                markupableId = value.of(markupableId),
                markupableType = value.of(markupableType),
                geoData = value.of(geoData),
                projectId = value.of(projectId),
                createdAt = value.of(createdAt),
                updatedAt = value.of(updatedAt),
                deviceCreatedAt = value.of(deviceCreatedAt),
                deviceUpdatedAt = value.of(deviceUpdatedAt),
                deletedAt = value.of(deletedAt))
    }

}
