/*
 * Kinds of form: default, time range, single day, plus UNKNOWN.
 */
package net.cydalio.models.lib

enum class FormKind {
    DEFAULT,
    TIME_RANGE,
    SINGLE_DAY,
    UNKNOWN
}
