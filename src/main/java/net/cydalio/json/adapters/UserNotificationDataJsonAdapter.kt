/*
 * Decodes a notification JSON object into a UserNotification in two passes. First it collects the
 * envelope fields and the raw data object. Then it re-serializes that data, tagged with the kind,
 * into an okio Buffer and reads it back with the adapter chosen by kind. Null fields and unknown
 * names are skipped, and a missing required field, an unrecognized kind or a JsonDataException
 * from the typed adapter all give null, the last one after logging. Writing is not supported.
 */
package net.cydalio.json.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import net.cydalio.logger.Lumber
import net.cydalio.models.TargetBackendId
import net.cydalio.models.UserNotification
import okio.Buffer
import org.joda.time.DateTime
import java.util.UUID

class UserNotificationDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserNotification?>() {
    private val stringToAnyMapJsonAdapter = StringToAnyMapJsonAdapter.nullSafe(moshi)
    private val uuidJsonAdapter = moshi.adapter(UUID::class.java)
    private val dtJsonAdapter = moshi.adapter(DateTime::class.java)

    private val simpleDataAdapter = moshi.adapter(UserNotification.Data.Simple::class.java)
    private val taskDataAdapter = moshi.adapter(UserNotification.Data.Task::class.java)
    private val formDataAdapter = moshi.adapter(UserNotification.Data.Form::class.java)
    private val floorplanDataAdapter = moshi.adapter(UserNotification.Data.Floorplan::class.java)
    private val formDueDateDataAdapter = moshi.adapter(UserNotification.Data.FormDueDate::class.java)

    override fun fromJson(reader: JsonReader): UserNotification? {
        reader.beginObject()

        // Defaults stand when a field is absent or null: an empty kind matches no branch below,
        // and userId stays 0.
        var kind = ""
        var userId = 0L
        var data: Map<String, Any?>? = null
        var id: UUID? = null
        var createdAt: DateTime? = null
        var updatedAt: DateTime? = null
        var deletedAt: DateTime? = null
        var deviceCreatedAt: DateTime? = null
        var deviceUpdatedAt: DateTime? = null

        while (reader.hasNext()) {
            val name = reader.nextName()

            if (reader.peek() == JsonReader.Token.NULL) {
                // Consumes the null so the reader moves on, and the local keeps its default.
                reader.readJsonValue()
                continue
            }

            when (name) {
                "created_at" -> createdAt = dtJsonAdapter.fromJson(reader)
                "updated_at" -> updatedAt = dtJsonAdapter.fromJson(reader)
                "device_created_at" -> deviceCreatedAt = dtJsonAdapter.fromJson(reader)
                "device_updated_at" -> deviceUpdatedAt = dtJsonAdapter.fromJson(reader)
                "deleted_at" -> deletedAt = dtJsonAdapter.fromJson(reader)
                "id" -> id = uuidJsonAdapter.fromJson(reader)
                "kind" -> kind = reader.nextString()
                "user_id" -> userId = reader.nextLong()
                "data" -> data = stringToAnyMapJsonAdapter.fromJson(reader)
                else -> reader.readJsonValue()
            }
        }

        reader.endObject()

        // createdAt, updatedAt, deletedAt, kind and userId are optional here, while the other four
        // must be present.
        return if (id != null && deviceCreatedAt != null && deviceUpdatedAt != null && data != null) {
            // Copies into a new map so the kind can be added under its key; HashMap does not keep
            // the original field order.
            val dataAndKind = HashMap(data)
            dataAndKind["net.cydalio.app.notification_kind"] = kind

            val buffer = Buffer()
            // The buffer is read once, by the single branch below, which sees the data plus the
            // kind key.
            stringToAnyMapJsonAdapter.toJson(buffer, dataAndKind)

            try {
                val parsedData = when (kind) {
                    "simple" -> simpleDataAdapter.fromJson(buffer)

                    "task_status" -> taskDataAdapter.fromJson(buffer)
                    "task_verified" -> taskDataAdapter.fromJson(buffer)
                    "task_fixed" -> taskDataAdapter.fromJson(buffer)
                    "task_bubble" -> taskDataAdapter.fromJson(buffer)

                    "form_owner" -> formDataAdapter.fromJson(buffer)
                    "form_status" -> formDataAdapter.fromJson(buffer)
                    "form_due_date" -> formDueDateDataAdapter.fromJson(buffer)

                    "floorplans_updated" -> floorplanDataAdapter.fromJson(buffer)

                    else -> null
                }

                // regionId is set to US regardless of the input.
                if (parsedData == null) null else UserNotification(
                    id = id,
                    userId = userId,
                    createdAt = createdAt,
                    updatedAt = updatedAt,
                    deletedAt = deletedAt,
                    deviceCreatedAt = deviceCreatedAt,
                    deviceUpdatedAt = deviceUpdatedAt,
                    regionId = TargetBackendId.US,
                    data = parsedData
                )
            } catch (e: JsonDataException) {
                // Logs the exception with the id, createdAt and every data entry, one per line,
                // then returns null instead of rethrowing; other exception types propagate.
                val createdAtString = createdAt?.toString()
                val dataString = dataAndKind.entries
                    .map { it.key + ": " + it.value }
                    .joinToString(separator = "\n")
                Lumber.e(
                    "exception: $e\nid: $id\ncreatedAt: $createdAtString\n$dataString"
                )

                null
            }
        } else null
    }

    override fun toJson(writer: JsonWriter, value: UserNotification?) {
        // Any attempt to serialize a UserNotification with this adapter throws.
        throw UnsupportedOperationException()
    }
}
