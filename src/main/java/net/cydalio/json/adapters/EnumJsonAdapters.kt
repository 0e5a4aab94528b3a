package net.cydalio.json.adapters

import java.util.Locale

/**
 * Writes an enum constant as its name in lower case, e.g. FULL_TEXT as "full_text".
 */
val ENUM_LOWER_CASE_FORMATTER: (Enum<*>) -> String = { it.name.lowercase(Locale.US) }

/**
 * An [EnumJsonAdapter] for [enumClass]: each constant is written as its entry in [overrides] or
 * else through [enumFormatter]; a name matching no constant reads as [fallback] (with no fallback,
 * it fails).
 */
fun <E : Enum<E>> buildEnumJsonAdapter(
    enumClass: Class<E>,
    fallback: E?,
    enumFormatter: (E) -> String = ENUM_LOWER_CASE_FORMATTER,
    overrides: Map<E, String> = emptyMap()
): EnumJsonAdapter<E> = EnumJsonAdapter(
    enumClass,
    { overrides[it] ?: enumFormatter(it) },
    fallback?.let { { _: String -> it } }
)

inline fun <reified E : Enum<E>> buildEnumJsonAdapter(
    fallback: E?,
    overrides: Map<E, String> = emptyMap(),
    noinline enumFormatter: (E) -> String = ENUM_LOWER_CASE_FORMATTER
): EnumJsonAdapter<E> = buildEnumJsonAdapter(E::class.java, fallback, enumFormatter, overrides)
