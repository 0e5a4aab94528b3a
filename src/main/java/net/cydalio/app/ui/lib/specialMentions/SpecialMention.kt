/*
 * Maps each mention kind to its literal prefix, used to build detector regexes and to strip found
 * mentions.
 */
package net.cydalio.app.ui.lib.specialMentions

enum class SpecialMention(val prefix: String) {
    At("@"),
    Hashtag("#"),
    Qrc("qrc/");

    fun getPrefixRemovedTrimmedString(value: String): String {
        return value.trim().removePrefix(prefix)
    }

    fun getPrefixedString(value: String): String {
        return prefix + value
    }

}
