/*
 * Returns null for a null string, else whether any space-separated word starts with "qrc/".
 */
package app.reports

fun String?.containsQrcPath() : Boolean? {
    if (this == null){
        return null
    }
    return this.trim().split(" ").any {
        it.startsWith("qrc/") || it == "qrc/"
    }
}
