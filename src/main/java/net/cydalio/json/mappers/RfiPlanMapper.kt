/*
 * Maps an RfiPlan to and from JSON, binding each model property to a key and building the model in
 * create from the parsed Value. The "data" key holds a nested object handled by
 * RfiPlanDataJsonAdapter. On reading, the adapter walks the object key by key, descends into
 * "coordinates" for pos_x and pos_y, and parses the two timestamps; on writing, it emits the same
 * shape. Missing parts fall back to defaults instead of failing.
 */
package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.Value
import com.landerel.moshi.pristineModels.field
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import net.cydalio.models.RfiPlan
import org.joda.time.DateTime

class RfiPlanMapper : Mapper<RfiPlan>() {
  private val id = field(RfiPlan::id, "id")
  private val projectId = projectIdField()
  private val creatorUserId = creatorUserIdField()
  private val lastEditorUserId = lastEditorUserIdField()
  private val createdAt = createdAtField()
  private val updatedAt = updatedAtField()
  private val deviceCreatedAt = deviceCreatedAtField()
  private val deviceUpdatedAt = deviceUpdatedAtField()
  private val deletedAt = deletedAtField()
  private val rfiId = field(RfiPlan::rfiId, "rfi_id")
  private val floorplanId = field(RfiPlan::floorplanId, "floorplan_id")
  private val sheetId = field(RfiPlan::sheetId, "sheet_id")
  private val data = field(RfiPlan::data, "data", RfiPlanDataJsonAdapter())

  override fun create(value: Value<RfiPlan>): RfiPlan {
    return with(value) {
      RfiPlan(
          id = of(id),
          createdAt = of(createdAt),
          updatedAt = of(updatedAt),
          deviceCreatedAt = of(deviceCreatedAt),
          deviceUpdatedAt = of(deviceUpdatedAt),
          deletedAt = of(deletedAt),
          projectId = of(projectId),
          creatorUserId = of(creatorUserId),
          lastEditorUserId = of(lastEditorUserId),
          rfiId = of(rfiId),
          floorplanId = of(floorplanId),
          sheetId = of(sheetId),
          data = of(data)
      )
    }
  }

  private class RfiPlanDataJsonAdapter : JsonAdapter<RfiPlan.Data>() {
    companion object {
      /**
       * selectName returns indices in this order: 0 coordinates, 1 device_created_at, 2
       * device_updated_at. Reordering the strings means reordering the when branches too.
       */
      private val NAMES_DATA = JsonReader.Options.of("coordinates",
          "device_created_at",
          "device_updated_at")
      private val NAMES_COORD = JsonReader.Options.of("pos_x",
          "pos_y")
    }

    override fun fromJson(reader: JsonReader): RfiPlan.Data? {
      // These are the defaults for absent keys; DateTime() is the moment of parsing, so a
      // timestamp-less object gets the current time.
      var coordinates = RfiPlan.Data.Coordinates(0, 0)
      var deviceCreatedAt = DateTime()
      var deviceUpdatedAt = DateTime()

      reader.beginObject()
      // Declared outside the loop, so a coordinate missing from a repeated "coordinates" object
      // keeps its earlier value.
      var posX = 0.0
      var posY = 0.0
      while (reader.hasNext()) {
        when (reader.selectName(NAMES_DATA)) {
          0 -> {
            // `coordinates` is a json object so need to go inside
            reader.beginObject()
            while (reader.hasNext()) {
              when (reader.selectName(NAMES_COORD)) {
                0 -> posX = reader.nextDouble()
                1 -> posY = reader.nextDouble()
                else -> reader.skipValue()
              }
            }
            reader.endObject()

            // toInt truncates toward zero: pos_x 12.9 becomes 12, and -3.7 becomes -3.
            coordinates = RfiPlan.Data.Coordinates(posX.toInt(), posY.toInt())
          }

          // Joda parses this as ISO-8601; an unparsable string throws instead of keeping the
          // default.
          1 -> deviceCreatedAt = DateTime(reader.nextString())
          2 -> deviceUpdatedAt = DateTime(reader.nextString())
          else -> reader.skipValue()
        }
      }

      reader.endObject()

      return RfiPlan.Data(coordinates, deviceCreatedAt, deviceUpdatedAt)
    }

    override fun toJson(writer: JsonWriter, value: RfiPlan.Data?) {
      writer.beginObject()
      // A null value writes {}, which reads back as coordinates (0, 0) with the parse time in both
      // timestamps.
      value?.let {
        writer.name("coordinates")
        it.coordinates
        writer.beginObject()
        writer.name("pos_x").value(it.coordinates.posX)
        writer.name("pos_y").value(it.coordinates.posY)
        writer.endObject()

        writer.name("device_created_at").value(it.deviceCreatedAt.toString())
        writer.name("device_updated_at").value(it.deviceUpdatedAt.toString())
      }
      writer.endObject()
    }
  }
}
