/*
 * Joins user display names or floorplan names into one string, using joinToString's default
 * comma-and-space separator; an empty list yields an empty string.
 */
package app.listitems

import net.cydalio.models.lib.RecordInputValue

object RecordInputNameJoiner {
    fun joinUserNames(users: List<RecordInputValue.User>): String {
        return if (users.size == 0) {
            ""
        } else {
            users.joinToString { it.user.fullNameOrEmail }
        }
    }

    fun joinFloorplanNames(floorplans: List<RecordInputValue.Floorplan>): String {
        return if (floorplans.size == 0) {
            ""
        } else {
            floorplans.joinToString { it.floorplan.name }
        }
    }
}
