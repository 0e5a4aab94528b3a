/*
 * Option names paired with a string that toString returns, e.g. CLIENT_VERSION gives
 * "clientVersion".
 */
package net.cydalio.osc.network.models

enum class OptionName(val nameString: String) {
    CLIENT_VERSION("clientVersion"),
    UNKNOWN_OPTION_NAME("unknownOptionName");

    override fun toString(): String {
        return nameString
    }
}
