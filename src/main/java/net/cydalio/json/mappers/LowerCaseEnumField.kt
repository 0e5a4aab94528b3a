package net.cydalio.json.mappers

import com.landerel.moshi.pristineModels.Mapper
import com.landerel.moshi.pristineModels.field
import net.cydalio.json.adapters.buildEnumJsonAdapter
import kotlin.reflect.KProperty1

/**
 * Maps an enum property under [jsonName], written with the lower-case enum formatter and read
 * ignoring case; a name matching no constant reads as [fallback].
 */
internal inline fun <T, reified E : Enum<E>> Mapper<T>.lowerCaseEnumField(
    property: KProperty1<T, E?>,
    jsonName: String,
    fallback: E? = null
) = field(property, jsonName, buildEnumJsonAdapter(fallback))
