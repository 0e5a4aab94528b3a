/*
 * Serializes models to JSON and parses them back with Moshi, asking Moshi for an adapter for the
 * given class on each call.
 */
package net.cydalio.db.lib

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi

import kotlin.reflect.KClass

class ModelAsJsonAdapter(private val moshi: Moshi) : ModelAdapter<Any> {
  override fun fromString(string: String, clazz: KClass<Any>): Any {
    val adapter: JsonAdapter<Any?> = moshi.adapter(clazz.java)
                                     ?: throw JsonDataException("Adapter is null for the class $clazz")
    // A null parse result, such as from the JSON literal null, becomes a JsonDataException
    // instead.
    val res = adapter.fromJson(string)
    return res
           ?: throw JsonDataException("Adapter $adapter could not parse string $string")
  }

  override fun toString(model: Any, clazz: KClass<Any>): String {
    val adapter: JsonAdapter<Any?> = moshi.adapter(clazz.java)
    val res = adapter.toJson(model)
    return res
  }
}
