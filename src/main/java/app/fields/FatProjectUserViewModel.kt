/*
 * Wraps a FatProjectUser so it can be shown as a user and identified as a model. Every value is
 * read from the wrapped object on each access, so nothing is copied at construction.
 */
package app.fields

import net.cydalio.models.Model
import net.cydalio.models.ProjectUser
import net.cydalio.models.lib.FatProjectUser

data class FatProjectUserViewModel(val fatProjectUser: FatProjectUser) : UserDisplayable, Model<ProjectUser.Id> {
    override val title: String
        get() = fatProjectUser.user.fullNameOrEmail

    override val photoUrl: String?
        get() = fatProjectUser.user.photoUrl

    val company: String?
        get() = fatProjectUser.user.company

    override val id: ProjectUser.Id
        get() = fatProjectUser.id
}
