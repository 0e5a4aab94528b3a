/*
 * API levels paired with their numbers; toString gives the bare number, so UNSUPPORTED_API_LEVEL
 * prints "-1".
 */
package net.cydalio.osc.network.models

enum class ApiLevel(val apiLevel: Int) {
    ONE(1),
    TWO(2),
    UNSUPPORTED_API_LEVEL(-1);

    override fun toString(): String {
        return apiLevel.toString()
    }
}
