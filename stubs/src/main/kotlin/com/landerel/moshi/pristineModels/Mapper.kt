/*
 * Stand-in for Mapper, field(), FieldMapping and Value of com.landerel.moshi.pristineModels, the
 * maker's unpublished JSON-mapping library on top of Moshi, which no registry serves. Written from
 * its callers in net/cydalio/json (mappers, MoshiModule) and net/cydalio/app/lib/FormJsonAdapters,
 * with only the members they call. PristineModelsJsonAdapterFactory.kt does the mapping through Moshi.
 */
package com.landerel.moshi.pristineModels

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import kotlin.reflect.KProperty1
import kotlin.reflect.jvm.javaType

/**
 * Maps one model class to and from a JSON object: its fields are declared with [field] (the JSON
 * name of each property, optionally with its own adapter), and [create] builds the model from the
 * values read for them.
 */
abstract class Mapper<out T> {

    /** The declared fields, in declaration order (the order they are written in). */
    internal val declaredFields = ArrayList<FieldMapping<*, *>>()

    abstract fun create(value: Value<T>): T
}

/**
 * Declares that [property] is read from and written to the JSON member [jsonName] (by default the
 * property name in snake_case), through [jsonAdapter] when given, else through the adapter Moshi
 * has for the property's type. The field's value type is the property's own, so a nullable one reads as null.
 */
fun <T, V> Mapper<T>.field(
    property: KProperty1<T, V>,
    jsonName: String = snakeCase(property.name),
    jsonAdapter: JsonAdapter<out V & Any>? = null
): FieldMapping<T, V> = FieldMapping(property, jsonName, jsonAdapter).also { declaredFields += it }

/**
 * [field] for a nullable property declared with its non-null value type (field<T, V>(...)); the unused
 * vararg only makes the other member the one chosen when the types are inferred.
 */
@JvmName("fieldOfNullable")
fun <T, V> Mapper<T>.field(
    property: KProperty1<T, V?>,
    jsonName: String = snakeCase(property.name),
    jsonAdapter: JsonAdapter<out V>? = null,
    vararg unused: Unit
): FieldMapping<T, V> = FieldMapping(property, jsonName, jsonAdapter).also { declaredFields += it }

private fun snakeCase(name: String): String = buildString {
    for (c in name) {
        if (c.isUpperCase()) append('_').append(c.lowercaseChar()) else append(c)
    }
}

/**
 * One declared field of a mapper: a model property, its JSON [name] and its optional own adapter.
 */
class FieldMapping<out T, in V> internal constructor(
    private val property: KProperty1<T, V?>,
    val name: String,
    private val jsonAdapter: JsonAdapter<out V>?
) {

    /** The adapter given to [field], or else the one [moshi] has for the property's type. */
    @Suppress("UNCHECKED_CAST")
    fun existingJsonAdapterOrAcquireFrom(moshi: Moshi): JsonAdapter<@UnsafeVariance V & Any> =
        (jsonAdapter ?: moshi.adapter<Any>(property.returnType.javaType)) as JsonAdapter<V & Any>

    internal val hasOwnAdapter: Boolean get() = jsonAdapter != null

    @Suppress("UNCHECKED_CAST")
    internal fun valueIn(model: Any): Any? = (property as KProperty1<Any, Any?>).get(model)
}

/**
 * The values read from one JSON object, by field; a member that was absent reads as null.
 */
class Value<in T> internal constructor(private val values: Map<FieldMapping<*, *>, Any?>) {

    @Suppress("UNCHECKED_CAST")
    infix fun <V> of(field: FieldMapping<T, V>): V = values[field] as V
}
