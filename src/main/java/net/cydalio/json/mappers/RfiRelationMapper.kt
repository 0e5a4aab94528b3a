/*
 * Turns JSON objects into RfiRelation models. Each private field pairs one model property with a
 * JSON key, and create builds the model by reading the value of every field. The two rfi keys hold
 * nested objects, so those fields use a nested adapter that reduces each object to its id UUID.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import net.cydalio.models.RfiRelation
import java.util.UUID

internal class RfiRelationMapper : Mapper<RfiRelation>() {
    private val id = field(RfiRelation::id, "id")
    private val projectId = projectIdField()
    private val creatorUserId = creatorUserIdField()
    private val lastEditorUserId = lastEditorUserIdField()
    private val createdAt = createdAtField()
    private val updatedAt = updatedAtField()
    private val deviceCreatedAt = deviceCreatedAtField()
    private val deviceUpdatedAt = deviceUpdatedAtField()
    private val deletedAt = deletedAtField()
    /**
     * rfi_1 and rfi_2 each hold an object rather than a bare id, so the adapter below keeps only
     * that object's id.
     */
    private val rfi1 = field(RfiRelation::rfi1, "rfi_1", RfiRelationIdJsonAdapter())
    private val rfi2 = field(RfiRelation::rfi2, "rfi_2", RfiRelationIdJsonAdapter())

    override fun create(value: Value<RfiRelation>) = RfiRelation(
        id = value.of(id),
        createdAt = value.of(createdAt),
        updatedAt = value.of(updatedAt),
        deviceCreatedAt = value.of(deviceCreatedAt),
        deviceUpdatedAt = value.of(deviceUpdatedAt),
        deletedAt = value.of(deletedAt),
        projectId = value.of(projectId),
        creatorUserId = value.of(creatorUserId),
        lastEditorUserId = value.of(lastEditorUserId),
        rfi1 = value.of(rfi1),
        rfi2 = value.of(rfi2)
    )

    private class RfiRelationIdJsonAdapter : JsonAdapter<UUID>() {
        override fun toJson(writer: JsonWriter, value: UUID?) = Unit

        // Reads the whole nested object between beginObject and endObject, so the reader ends just
        // past it. Keys other than id are skipped. If id appears twice, the last one wins. A value
        // that is not a UUID string makes UUID.fromString throw IllegalArgumentException.
        override fun fromJson(reader: JsonReader): UUID {
            // Falls back to a random ID when the object carries no "id"
            val newId = UUID.randomUUID()

            var uuid = newId
            reader.beginObject()
            while (reader.hasNext()) {
                // The only option is id, at index 0, so selectName returns -1 for every other key.
                when (reader.selectName(NAMES_SLIM_ID)) {
                    0 -> uuid = UUID.fromString(reader.nextString())
                    -1 -> reader.skipValue()
                }
            }

            reader.endObject()
            return uuid
        }

        companion object {
            private val NAMES_SLIM_ID = JsonReader.Options.of(
                "id"
            )
        }
    }
}
