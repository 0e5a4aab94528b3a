/*
 * Item delegate that also gets told when a project role changes.
 */
package app.thumbnails

import adapter.ItemDelegate
import net.cydalio.models.lib.ProjectUserRole

interface ProjectRoleListener<T, VH> : ItemDelegate<T, VH> {
    fun onRoleChanged(newRole: ProjectUserRole)
}
