/*
 * File type filter whose toString gives the lowercase value, e.g. IMAGE prints "image".
 */
package net.cydalio.osc.network.models

enum class FileType(private val type: String) {
    IMAGE("image"),
    VIDEO("video"),
    ALL("all");

    override fun toString(): String {
        return type
    }
}
