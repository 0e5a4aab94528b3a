/*
 * Maps a ReportTemplate to and from a JSON object: each field declaration binds a model property
 * to a key, and create assembles the model from the parsed Value. The recipients string is not a
 * top-level value. The private adapter reads it from, and writes it to, a nested object under the
 * "data" key, so the model holds only the inner string.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import net.cydalio.models.ReportTemplate

class ReportTemplateMapper: Mapper<ReportTemplate>() {
  companion object

  private val id = field(ReportTemplate::id, "id")
  private val projectId = projectIdField()
  private val userId = field(ReportTemplate::userId, "user_id")
  private val name = field(ReportTemplate::name, "name")
  private val createdAt = createdAtField()
  private val updatedAt = updatedAtField()
  private val deviceCreatedAt = deviceCreatedAtField()
  private val deviceUpdatedAt = deviceUpdatedAtField()
  private val deletedAt = deletedAtField()
  /**
   * Because this adapter is passed, "data" is parsed by ReportTemplateRecipientJsonAdapter rather
   * than read directly as a string.
   */
  private val recipients = field(ReportTemplate::recipients, "data", ReportTemplateRecipientJsonAdapter())


  override fun create(value: Value<ReportTemplate>) = with(value) {
    ReportTemplate(
        id = of(id),
        name = of(name),
        recipients = of(recipients),
        projectId = of(projectId),
        userId = of(userId),
        createdAt = of(createdAt),
        updatedAt = of(updatedAt),
        deviceCreatedAt = of(deviceCreatedAt),
        deviceUpdatedAt = of(deviceUpdatedAt),
        deletedAt = of(deletedAt))
  }

  // Recipients are wrapped in a json object under the "recipients" key
  private class ReportTemplateRecipientJsonAdapter: JsonAdapter<String>() {
    @Suppress("invisible_member")
    override fun fromJson(reader: JsonReader?): String? {
      // Stays null when the object has no "recipients" key; if the key repeats, the last value
      // wins.
      var recipients : String? = null

      if (reader == null) return recipients

      reader.beginObject()

      while (reader.hasNext() && reader.peek() != JsonReader.Token.END_OBJECT) {
        when (reader.peek()) {
          JsonReader.Token.NAME -> {
            when (reader.nextName()) {
              "recipients" -> recipients = reader.nextString()
              else         -> reader.skipValue()
            }
          }
          else                  -> reader.skipValue()
        }
      }

      // Consumes the closing brace so the outer mapper resumes at its next key.
      reader.endObject()

      return recipients
    }

    @Suppress("invisible_member")
    override fun toJson(writer: JsonWriter?, value: String?) {
      writer?.beginObject()
      writer?.name("recipients")
      // A null value is written as "", so reading it back gives "" rather than null.
      writer?.value(value ?: "")
      writer?.endObject()
    }
  }
}
