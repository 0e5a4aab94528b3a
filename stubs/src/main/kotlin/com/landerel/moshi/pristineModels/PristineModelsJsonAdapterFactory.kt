/*
 * Stand-in for PristineModelsJsonAdapterFactory of com.landerel.moshi.pristineModels, the maker's
 * unpublished JSON-mapping library on top of Moshi, which no registry serves. Written from its one
 * caller, net/cydalio/json/MoshiModule: Builder().add(Class) { mapper }.build().
 */
package com.landerel.moshi.pristineModels

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import okio.Buffer
import java.lang.reflect.Type

/**
 * Gives Moshi an adapter for each registered class, which reads a JSON object into the model
 * through the class's [Mapper] and writes the model back under the same names.
 */
class PristineModelsJsonAdapterFactory private constructor(
    private val mapperSuppliers: Map<Class<*>, () -> Mapper<*>>
) : JsonAdapter.Factory {

    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        if (annotations.isNotEmpty()) return null
        val supplier = mapperSuppliers[type as? Class<*> ?: return null] ?: return null
        return MapperJsonAdapter(supplier(), moshi).nullSafe()
    }

    class Builder {
        private val mapperSuppliers = LinkedHashMap<Class<*>, () -> Mapper<*>>()

        fun <T : Any> add(type: Class<T>, mapperSupplier: () -> Mapper<T>): Builder =
            apply { mapperSuppliers[type] = mapperSupplier }

        fun build(): PristineModelsJsonAdapterFactory = PristineModelsJsonAdapterFactory(LinkedHashMap(mapperSuppliers))
    }
}

private class MapperJsonAdapter<T>(private val mapper: Mapper<T>, moshi: Moshi) : JsonAdapter<T>() {

    private val fields = mapper.declaredFields.toList()

    @Suppress("UNCHECKED_CAST")
    private val adapters = fields.map { it.existingJsonAdapterOrAcquireFrom(moshi) as JsonAdapter<Any> }

    private val options = JsonReader.Options.of(*fields.map { it.name }.toTypedArray())

    /** Length of `{"name":` as a JsonWriter writes it, for each field. */
    private val openingLengths = fields.map { field ->
        Buffer().also { JsonWriter.of(it).value(field.name).flush() }.size + 2L
    }

    override fun fromJson(reader: JsonReader): T {
        val values = HashMap<FieldMapping<*, *>, Any?>()
        reader.beginObject()
        while (reader.hasNext()) {
            val index = reader.selectName(options)
            if (index == -1) {
                reader.skipName()
                reader.skipValue()
            } else {
                values[fields[index]] = adapters[index].fromJson(reader)
            }
        }
        reader.endObject()
        return mapper.create(Value(values))
    }

    override fun toJson(writer: JsonWriter, value: T?) {
        val model: Any = value!! // nullSafe() handles null models
        writer.beginObject()
        for (index in fields.indices) {
            val field = fields[index]
            val fieldValue = field.valueIn(model)
            if (field.hasOwnAdapter) {
                writeThroughOwnAdapter(writer, index, fieldValue)
            } else {
                writer.name(field.name)
                adapters[index].toJson(writer, fieldValue)
            }
        }
        writer.endObject()
    }

    /**
     * A field's own adapter may write no value at all (the app has read-only ones), or write or
     * drop a null by its own rule: it writes into an object of its own first, and the member is
     * copied only when a value came out.
     */
    private fun writeThroughOwnAdapter(writer: JsonWriter, index: Int, fieldValue: Any?) {
        val name = fields[index].name
        val buffer = Buffer()
        val scratch = JsonWriter.of(buffer)
        scratch.serializeNulls = writer.serializeNulls
        scratch.isLenient = writer.isLenient
        scratch.beginObject()
        scratch.name(name)
        adapters[index].toJson(scratch, fieldValue)
        scratch.flush()
        if (buffer.size <= 1L) return // only "{": no value came out, the member is left out
        buffer.skip(openingLengths[index])
        writer.name(name)
        writer.valueSink().use { it.writeAll(buffer) }
    }

    override fun toString() = "PristineModelsJsonAdapter(${mapper.javaClass.name})"
}
