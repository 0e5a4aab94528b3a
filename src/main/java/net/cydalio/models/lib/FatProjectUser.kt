/*
 * Joins a ProjectUser with its User, shown in lists by the user's full name or email; the
 * constructor throws IllegalArgumentException when the two user ids differ.
 */
package net.cydalio.models.lib

import net.cydalio.models.Listable
import net.cydalio.models.ProjectUser
import net.cydalio.models.User

/** Extended / Enhanced ProjectUser */
data class FatProjectUser(val projectUser: ProjectUser, val user: User) : Listable<ProjectUser.Id> {
    override val id: ProjectUser.Id
        get() = projectUser.id

    override val listDisplayName: String
        get() = user.fullNameOrEmail

    init {
        require(projectUser.userId == user.id.toLong())
    }
}
