/*
 * Exception reporting that a property's JSON token was not one of the tokens it accepts.
 */
package net.cydalio.osc.network.exceptions

import com.squareup.moshi.JsonReader
import kotlin.reflect.KProperty

/**
 * The expected tokens are joined with ", ", e.g. "x must be in [STRING, NULL] but was NUMBER".
 */
class JsonFieldTypeMismatchException(
    field: KProperty<*>,
    expectedToken: List<JsonReader.Token>,
    actualToken: JsonReader.Token
) :
    Exception(
        "${field.name} must be in [${expectedToken.joinToString()}] but was $actualToken"
    )
