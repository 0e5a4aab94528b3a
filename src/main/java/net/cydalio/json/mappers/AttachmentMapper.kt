/*
 * Maps attachment JSON objects to Attachment values and back through the Mapper base class. Each
 * private property binds one Attachment property to a JSON key, some with their own adapter.
 * create builds an Attachment by reading every binding out of the parsed Value. Kind and origin
 * are enums handled by EnumJsonAdapter with a shared formatter. Origin goes through a nested
 * adapter that writes a JSON null for any origin outside a fixed set of four, then restores the
 * writer's null setting.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import net.cydalio.json.adapters.ENUM_LOWER_CASE_FORMATTER
import net.cydalio.json.adapters.EnumJsonAdapter
import net.cydalio.models.Attachment

class AttachmentMapper : Mapper<Attachment>() {

    private val id = field(Attachment::id, "id")
    private val name = field(Attachment::name, "name")
    private val thumbUrl = field(Attachment::thumbUrl, "thumb_url")
    private val fullFileUrl = field(Attachment::fullFileUrl, "file_url")
    private val flattenedFileUrl = field(Attachment::flattenedFileUrl, "flattened_file_url")
    /**
     * Several keys here, such as "file_url" and "original_url", differ from their property names,
     * so keep each key string as it is when renaming a property.
     */
    private val originalFileUrl = field(Attachment::originalFileUrl, "original_url")
    /**
     * Kind's adapter is given a lambda that yields Attachment.Kind.UNKNOWN, whereas the origin
     * delegate below is given one that yields null.
     */
    private val kind = field(Attachment::kind, "kind",
            EnumJsonAdapter(Attachment.Kind::class.java, ENUM_LOWER_CASE_FORMATTER) {
                Attachment.Kind.UNKNOWN
            })

    private val origin = field(Attachment::origin, "origin", OriginJsonAdapter())
    private val latitude = field(Attachment::latitude, "latitude")
    private val longitude = field(Attachment::longitude, "longitude")
    private val projectId = projectIdField()
    private val creatorUserId = creatorUserIdField()
    private val lastEditorUserId = lastEditorUserIdField()
    private val folderId = field(Attachment::folderId, "folder_id")
    private val visibilityPermission = field(Attachment::visibilityPermission, "visibility_permission")

    private val createdAt = createdAtField()
    private val updatedAt = updatedAtField()
    private val deviceCreatedAt = deviceCreatedAtField()
    private val deviceUpdatedAt = deviceUpdatedAtField()
    private val deletedAt = deletedAtField()

    /**
     * Arguments are passed by name, so their order need not match the field declarations; every
     * declared field is read exactly once, flattenedFileUrl included at the end.
     */
    override fun create(value: Value<Attachment>): Attachment {
        return Attachment(
                id = value.of(id),
                name = value.of(name),
                thumbUrl = value.of(thumbUrl),
                originalFileUrl = value.of(originalFileUrl),
                fullFileUrl = value.of(fullFileUrl),
                kind = value.of(kind),
                origin = value.of(origin),
                latitude = value.of(latitude),
                longitude = value.of(longitude),
                projectId = value.of(projectId),
                creatorUserId = value.of(creatorUserId),
                lastEditorUserId = value.of(lastEditorUserId),
                folderId = value.of(folderId),
                visibilityPermission = value.of(visibilityPermission),
                createdAt = value.of(createdAt),
                updatedAt = value.of(updatedAt),
                deviceCreatedAt = value.of(deviceCreatedAt),
                deviceUpdatedAt = value.of(deviceUpdatedAt),
                deletedAt = value.of(deletedAt),
                flattenedFileUrl = value.of(flattenedFileUrl)
        )
    }

    /**
     * Declared inner, so each instance holds a reference to its AttachmentMapper, although the
     * adapter reads nothing from it.
     */
    inner class OriginJsonAdapter : JsonAdapter<Attachment.Origin>() {
        /**
         * The delegate does the conversion between origin constants and JSON strings; this adapter
         * only adds null handling around it.
         */
        private val delegate = EnumJsonAdapter(Attachment.Origin::class.java,
                ENUM_LOWER_CASE_FORMATTER, { null })

        override fun fromJson(reader: JsonReader): Attachment.Origin? {
            // A JSON null is consumed here instead of being handed to the delegate
            return if (reader.peek() === JsonReader.Token.NULL) reader.nextNull()
            else delegate.fromJson(reader)
        }

        override fun toJson(writer: JsonWriter, value: Attachment.Origin?) {
            // The writer's setting is saved because both null branches below force it to true.
            val currentSerializeNulls = writer.serializeNulls

            try {
                when (value) {
                // A null origin is always written as an explicit JSON null
                    null -> {
                        // With serializeNulls off, Moshi's JsonWriter drops a null member together
                        // with its name, so forcing it on keeps "origin": null in the output.
                        writer.serializeNulls = true
                        writer.nullValue()
                    }

                    // Only these four origins are written as names. Any other origin is written
                    // as a JSON null.
                    Attachment.Origin.PHOTO_GALLERY,
                    Attachment.Origin.FORM_ATTACHMENT,
                    Attachment.Origin.PLAN_ATTACHMENT,
                    Attachment.Origin.BUBBLE_ATTACHMENT -> delegate.toJson(writer, value)

                // Any other origin is written as an explicit JSON null
                    else -> {
                        writer.serializeNulls = true
                        writer.nullValue()
                    }
                }
            } finally {
                // Restored in finally so later members follow the caller's setting, even if the
                // delegate throws.
                writer.serializeNulls = currentSerializeNulls
            }
        }
    }
}
