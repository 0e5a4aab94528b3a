/*
 * Extends TaskFilterHandler so a handler can also report the selected position.
 */
package app.tasks.filter4

import app.tasks.filter3.TaskFilterHandler

interface TaskFilterCallback : TaskFilterHandler {
    fun getSelectedPosition(): Int
}
