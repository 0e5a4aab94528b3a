/*
 * Exception whose message joins the missing property names with commas, e.g. "Missing field(s) a,
 * b".
 */
package net.cydalio.osc.network.exceptions

import kotlin.reflect.KProperty

class JsonFieldMissingException(fields: Iterable<KProperty<*>>) :
    Exception("Missing field(s) ${fields.joinToString(", ") { it.name }}")
