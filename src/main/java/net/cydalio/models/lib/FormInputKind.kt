/*
 * Broad kinds of form input, with UNKNOWN as a separate value.
 */
package net.cydalio.models.lib

enum class FormInputKind {
    DATA_TYPE,
    ENTITY,
    SIGN,
    WEATHER,
    UNKNOWN
}
