package app.sync

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import net.cydalio.json.adapters.StringToAnyMapJsonAdapter
import net.cydalio.models.Model
import net.cydalio.models.RemoteAndDeviceUpdatable
import okio.Buffer

/**
 * Replace the value pointed to by a field in this json map with a new value.
 *
 * Only works for top-level fields on this model.  Can't dig into nested maps.
 * If the field is not present, this string is returned unchanged.
 */
fun <V> String.updateJsonField(
    fieldNameInJson: String,
    newFieldValue: V,
    fieldValueJsonAdapter: JsonAdapter<V>,
    moshi: Moshi
): String {
  // Unparsable-to-null input counts as an empty map, so the field is absent and the string comes
  // back as is.
  val currentJsonMap = this.fromJson(moshi) ?: mapOf()

  if (!currentJsonMap.containsKey(fieldNameInJson)) {
    return this
  }

  return mergeJsonField(
      currentJsonMap = currentJsonMap,
      fieldNameInJson = fieldNameInJson,
      newFieldValue = newFieldValue,
      fieldValueJsonAdapter = fieldValueJsonAdapter,
      moshi = moshi)
}

private fun <V> mergeJsonField(
    currentJsonMap: Map<String, Any>,
    fieldNameInJson: String,
    newFieldValue: V,
    fieldValueJsonAdapter: JsonAdapter<V>,
    moshi: Moshi
): String {
  // Write the field of interest as a one-entry JSON object, so the adapter
  // decides how the value is represented.
  val newFieldJson = Buffer().use { newFieldBuffer ->
    JsonWriter.of(newFieldBuffer).use {
      // Nulls are kept so that setting a field to null still writes the key and overwrites the old
      // value.
      it.serializeNulls = true

      it.beginObject()
      it.name(fieldNameInJson)
      fieldValueJsonAdapter.toJson(it, newFieldValue)
      it.endObject()

      it.flush()
    }
    newFieldBuffer.readUtf8()
  }
  // The one-entry object just written always parses, hence the non-null assertion.
  val newFieldAsJsonMap = newFieldJson.fromJson(moshi)!!

  // Merge the new field into a copy of the current map.
  val updatedJsonMap = currentJsonMap.toMutableMap().apply {
    // Example: {"a":1,"b":2} with b set to 5 gives {"a":1,"b":5}; other keys are untouched.
    putAll(newFieldAsJsonMap)
  }
  return updatedJsonMap.toJsonString(moshi)
}

private fun getMapAdapter(moshi: Moshi): JsonAdapter<Map<String, Any>> {
    // The first Moshi passed builds the adapter; later calls reuse it whatever Moshi they pass.
    val adapter = cachedMapAdapter ?: StringToAnyMapJsonAdapter.nullSafe(moshi) as JsonAdapter<Map<String, Any>>
    cachedMapAdapter = adapter
    return adapter
}

/**
 * Write a new field to a map String.
 *
 * If there's already a field of the same name, throws an exception.
 * This exception is thrown even if the new and old fields' values are equal.
 */
fun <V> String?.addJsonField(
    fieldNameInJson: String,
    newFieldValue: V,
    fieldValueJsonAdapter: JsonAdapter<V>,
    moshi: Moshi
): String {
  // A null receiver starts from an empty map, so the result holds just the new field.
  val currentJsonMap = this?.fromJson(moshi) ?: mapOf()

  require(!currentJsonMap.containsKey(fieldNameInJson)) {
    "Field: $fieldNameInJson is already present in $this"
  }

  return mergeJsonField(
      currentJsonMap = currentJsonMap,
      fieldNameInJson = fieldNameInJson,
      newFieldValue = newFieldValue,
      fieldValueJsonAdapter = fieldValueJsonAdapter,
      moshi = moshi)
}

private var cachedMapAdapter: JsonAdapter<Map<String, Any>>? = null

private fun Map<String, Any>.toJsonString(moshi: Moshi, serializeNulls: Boolean = true): String {
  return Buffer().use { writer ->
    JsonWriter.of(writer).use {
      it.serializeNulls = serializeNulls
      getMapAdapter(moshi).toJson(it, this)
      it.flush()
    }
    writer.readUtf8()
  }
}

fun <L : Model<*>> L.toJson(
    moshi: Moshi,
    clazz: Class<L>,
    serializeNulls: Boolean = true,
    includeData: Boolean = true
): String {
  if (!includeData) return (modelToMap(moshi, clazz) ?: mapOf()).withoutDrawing().toJsonString(moshi, serializeNulls)
  return Buffer().use { writer ->
    JsonWriter.of(writer).use {
      it.serializeNulls = serializeNulls
      moshi.adapter(clazz).toJson(it, this)
      it.flush()
    }
    writer.readUtf8()
  }
}

/**
 * Converts a JSON string to a Map
 */
private fun String.fromJson(moshi: Moshi): Map<String, Any>? {
  return getMapAdapter(moshi).fromJson(this)
}

private fun <L : Model<*>> L.modelToMap(moshi: Moshi, clazz: Class<L>): Map<String, Any>? {
    return this.toJson(moshi, clazz).fromJson(moshi)
}

fun <L : Model<*>> L.diffToJson(
    existingModel: L,
    clazz: Class<L>,
    moshi: Moshi,
    serializeNulls: Boolean = true,
    includeData: Boolean = true
): String {
    // Diffing two different models would yield a meaningless patch.
    require(existingModel.id == id)
    if (existingModel is RemoteAndDeviceUpdatable<*>) {
        require(this is RemoteAndDeviceUpdatable<*>)
        // The new version must be strictly newer on the device clock; equal times are rejected.
        require(existingModel.deviceUpdatedAt.millis < deviceUpdatedAt.millis)
    }

    val updatedMap =
        modelToMap(moshi, clazz)
            ?: mapOf()


    val currentMap = existingModel.modelToMap(moshi, clazz)
            ?: mapOf()

    var diffs = mutableMapOf<String, Any>()
    // Keys present only in existingModel are not emitted, so removed fields do not appear in the
    // diff.
    for ((key, value) in updatedMap) {
        // Example: old {"a":1,"b":2}, new {"a":1,"b":3} yields {"b":3}.
        if (currentMap[key] != value) {
            diffs[key] = value
        }
    }

    return (if (includeData) diffs else diffs.withoutDrawing()).toJsonString(moshi, serializeNulls)
}

/**
 * Without data, a symbol markup's own drawing (data.properties.markups, which the backend keeps by symbolId) is left
 * out; its geometry and other properties stay.
 */
@Suppress("UNCHECKED_CAST")
private fun Map<String, Any>.withoutDrawing(): Map<String, Any> {
    val data = this["data"] as? Map<String, Any> ?: return this
    val properties = data["properties"] as? Map<String, Any> ?: return this
    return this + ("data" to data + ("properties" to properties - "markups"))
}
