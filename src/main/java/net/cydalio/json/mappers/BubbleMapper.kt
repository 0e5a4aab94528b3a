/*
 * Converts Bubble objects to and from JSON by declaring one field binding per JSON key and
 * rebuilding a Bubble in create from the values read through those bindings. The kind key goes
 * through a private adapter that writes and reads integer codes. Those codes come from the two
 * lookup tables in the companion object, which must stay the inverse of each other.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import net.cydalio.models.Bubble

/**
 * Maps between JSON and [Bubble]
 */
class BubbleMapper : Mapper<Bubble>() {
    /**
     * Each binding pairs a Bubble property with its JSON key, and create reads values back through
     * these same objects, so a binding added here also has to be passed in create.
     */
    private val id = field(Bubble::id, "id")
    private val content = field(Bubble::content, "content")
    /**
     * Only kind takes a custom adapter, so its JSON value is the integer code produced by
     * KindJsonAdapter.
     */
    private val kind = field(Bubble::kind, "kind", KindJsonAdapter())
    private val thumbUrl = field(Bubble::thumbUrl, "thumb_url")
    private val fullFileUrl = field(Bubble::fullFileUrl, "file_url")
    private val originalFileUrl = field(Bubble::originalFileUrl, "original_url")
    private val flattenedFileUrl = field(Bubble::flattenedFileUrl, "flattened_file_url")
    private val latitude = field(Bubble::latitude, "latitude")
    private val longitude = field(Bubble::longitude, "longitude")
    /**
     * The projectId binding and the five timestamp bindings below come from helper calls instead
     * of field() with an explicit key.
     */
    private val projectId = projectIdField()
    private val taskId = field(Bubble::taskId, "task_id")
    private val userId = field(Bubble::userId, "user_id")
    private val attachmentId = field(Bubble::attachmentId, "attachment_id")
    private val createdAt = createdAtField()
    private val updatedAt = updatedAtField()
    private val deviceCreatedAt = deviceCreatedAtField()
    private val deviceUpdatedAt = deviceUpdatedAtField()
    private val deletedAt = deletedAtField()

    /**
     * Arguments are positional, so their order must follow Bubble's constructor rather than the
     * declaration order above; here originalFileUrl is passed before fullFileUrl.
     */
    override fun create(value: Value<Bubble>): Bubble = Bubble(
            value.of(id),
            value.of(content),
            value.of(kind),
            value.of(thumbUrl),
            value.of(originalFileUrl),
            value.of(fullFileUrl),
            value.of(flattenedFileUrl),
            value.of(latitude),
            value.of(longitude),
            value.of(projectId),
            value.of(taskId),
            value.of(userId),
            value.of(attachmentId),
            value.of(createdAt),
            value.of(updatedAt),
            value.of(deviceCreatedAt),
            value.of(deviceUpdatedAt),
            value.of(deletedAt)
    )

    companion object {
        // Null and any kind not listed, such as UNKNOWN, fall to the else branch and yield
        // Int.MIN_VALUE. Every listed code must match fromJson below: PHOTO maps to 10, and 10
        // reads back as PHOTO.
        fun bubbleKindToInt(kind: Bubble.Kind?) = when (kind) {
            Bubble.Kind.TEXT -> 1
            Bubble.Kind.LOG -> 2
            Bubble.Kind.ATTACHMENT -> 20
            Bubble.Kind.VIDEO -> 21
            Bubble.Kind.PHOTO -> 10
            Bubble.Kind.PHOTO_SPHERE -> 13
            Bubble.Kind.PHOTO_WITH_ANNOTATIONS -> 11
            Bubble.Kind.DRAWING_WITH_ANNOTATIONS -> 12
            else -> Int.MIN_VALUE
        }

        private class KindJsonAdapter : JsonAdapter<Bubble.Kind>() {
            /**
             * A null kind is written as the integer Int.MIN_VALUE rather than as a JSON null.
             */
            override fun toJson(writer: JsonWriter, value: Bubble.Kind?) {
                writer.value(bubbleKindToInt(value))
            }

            /**
             * Any integer missing from the table reads as UNKNOWN, including the Int.MIN_VALUE
             * written for UNKNOWN, so an unknown kind survives a round trip. Moshi's nextInt
             * throws if the token is not an integer.
             */
            override fun fromJson(reader: JsonReader): Bubble.Kind = when (reader.nextInt()) {
                1 -> Bubble.Kind.TEXT
                2 -> Bubble.Kind.LOG
                20 -> Bubble.Kind.ATTACHMENT
                21 -> Bubble.Kind.VIDEO
                10 -> Bubble.Kind.PHOTO
                13 -> Bubble.Kind.PHOTO_SPHERE
                11 -> Bubble.Kind.PHOTO_WITH_ANNOTATIONS
                12 -> Bubble.Kind.DRAWING_WITH_ANNOTATIONS
                else -> Bubble.Kind.UNKNOWN
            }
        }
    }
}
