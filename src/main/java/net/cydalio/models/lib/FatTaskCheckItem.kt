/*
 * Pairs a TaskCheckItem with the nullable first and last name of its last editor and exposes only
 * a derived handle for display. equals and hashCode compare and fold all three fields, so two
 * items match only when the check item and both names match.
 */
package net.cydalio.models.lib

import net.cydalio.models.TaskCheckItem
import net.cydalio.models.User

class FatTaskCheckItem(
        val taskCheckItem: TaskCheckItem,
        private val lastEditorUserFirstName: String?,
        private val lastEditorUserLastName: String?) {


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FatTaskCheckItem) return false

        if (taskCheckItem != other.taskCheckItem) return false
        if (lastEditorUserFirstName != other.lastEditorUserFirstName) return false
        if (lastEditorUserLastName != other.lastEditorUserLastName) return false

        return true
    }


    /**
     * Null names are passed as empty strings, and the handle is recomputed on each read rather
     * than stored.
     */
    val lastEditorUserHandle: String
        get() = User.computeHandle(lastEditorUserFirstName ?: "", lastEditorUserLastName ?: "")

    override fun hashCode(): Int {
        var result = taskCheckItem.hashCode()
        result = 31 * result + (lastEditorUserFirstName?.hashCode() ?: 0)
        result = 31 * result + (lastEditorUserLastName?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "FatTaskCheckItem(taskCheckItem=$taskCheckItem, lastEditorUserFirstName=$lastEditorUserFirstName, lastEditorUserLastName=$lastEditorUserLastName)"
    }
}
