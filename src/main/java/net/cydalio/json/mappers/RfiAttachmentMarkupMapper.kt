/*
 * Maps an RfiAttachmentMarkup to and from JSON by binding each model property to a JSON key, and
 * create builds the model by reading every bound field from the parsed Value. No custom adapter is
 * passed, so the markup under "data" gets no special conversion in this file.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import net.cydalio.models.RfiAttachmentMarkup

class RfiAttachmentMarkupMapper : Mapper<RfiAttachmentMarkup>() {
    private val id = field(RfiAttachmentMarkup::id, "id")
    /**
     * The model's geoData lives under the JSON key "data", not "geo_data".
     */
    private val geoData = field(RfiAttachmentMarkup::geoData, "data")
    private val creatorUserId = field(RfiAttachmentMarkup::creatorUserId, "creator_user_id")
    private val lastEditorUserId = field(RfiAttachmentMarkup::lastEditorUserId, "last_editor_user_id")
    private val rfiAttachmentId = field(RfiAttachmentMarkup::rfiAttachmentId, "rfi_attachment_id")
    /**
     * These shared helper fields take no key here, so their JSON names come from the helper
     * definitions.
     */
    private val projectId = projectIdField()
    private val createdAt = createdAtField()
    private val updatedAt = updatedAtField()
    private val deviceCreatedAt = deviceCreatedAtField()
    private val deviceUpdatedAt = deviceUpdatedAtField()
    private val deletedAt = deletedAtField()

    override fun create(value: Value<RfiAttachmentMarkup>): RfiAttachmentMarkup {
        return with(value) {
            RfiAttachmentMarkup(
                    id = of(id),
                    geoData = of(geoData),
                    rfiAttachmentId = of(rfiAttachmentId),
                    projectId = of(projectId),
                    creatorUserId = of(creatorUserId),
                    lastEditorUserId = of(lastEditorUserId),
                    createdAt = of(createdAt),
                    updatedAt = of(updatedAt),
                    deviceCreatedAt = of(deviceCreatedAt),
                    deviceUpdatedAt = of(deviceUpdatedAt),
                    deletedAt = of(deletedAt)
            )
        }
    }
}
