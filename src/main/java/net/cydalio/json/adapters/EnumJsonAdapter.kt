/*
 * Maps an enum to and from strings produced by a caller-supplied formatter. At construction it
 * builds a forward map for writing and a lower-cased reverse map for reading. Reading looks up the
 * lower-cased input, then tries the optional fallback, then throws. Writing runs the optional
 * interceptor, then emits the stored name.
 */
package net.cydalio.json.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import net.cydalio.logger.Lumber
import net.cydalio.models.TargetBackendId
import text.StringNormalizer

class EnumJsonAdapter<E : Enum<E>>(
    private val enumClass: Class<E>,
    private val enumFormatter: (E) -> String,
    private val fromJsonFallback: ((String) -> E?)? = null,
    private val toJsonInterceptor: ((E) -> Any?)? = null
) : JsonAdapter<E>() {

    private val enumToNameMap: Map<E, String>
    private val lowerCaseNameToEnumMap: Map<String, E>

    init {
        val enumConstants = enumClass.enumConstants
        // One slot beyond the constant count, with load factor 1, lets every constant fit without
        // a resize.
        val cap = enumConstants.size + 1
        val enumToNameMap = HashMap<E, String>(cap, 1f)
        val lowerCaseNameToEnumMap = HashMap<String, E>(cap, 1f)
        for (constant in enumConstants) {
            val name = enumFormatter(constant)
            enumToNameMap[constant] = name
            // Keys are lower-cased so lookup ignores case. Names such as "A" and "a" collide, and
            // the require then throws IllegalArgumentException at construction.
            val previousConstant = lowerCaseNameToEnumMap.put(StringNormalizer.lowerCase(name), constant)
            require(previousConstant == null) {
                "Two enums found with same string representation"
            }
        }
        this.enumToNameMap = enumToNameMap
        this.lowerCaseNameToEnumMap = lowerCaseNameToEnumMap
    }

    override fun fromJson(reader: JsonReader): E {
        val name = reader.nextString()
        var result = lowerCaseNameToEnumMap[StringNormalizer.lowerCase(name)]
        if (result == null) {
            // The fallback receives the raw input, not the lower-cased form.
            result = fromJsonFallback?.invoke(name)
            // Report unknown values that were mapped to a fallback backend id
            if (result is TargetBackendId) {
                with("Unexpected value for enum ${enumClass.simpleName}: ${StringNormalizer.lowerCase(name)}") {
                    Lumber.logger.e(Throwable(this), this)
                }
            }
        }
        // Reached when there is no fallback or it returned null.
        if (result == null) {
            throw JsonDataException(
              "Expected one of ${lowerCaseNameToEnumMap.keys.joinToString()} (case insensitive), but was $name at path ${reader.path}"
            )
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: E?) {
        if (value == null) {
            throw JsonDataException("Value cannot be null")
        } else {
            // The interceptor's return value is discarded; it runs only for its side effects.
            toJsonInterceptor?.invoke(value)
            // Writes the name exactly as the formatter produced it, not the lower-cased lookup
            // key.
            writer.value(enumToNameMap[value])
        }
    }
}
