/*
 * Builds a ProjectCreator from a project and its collaborators; ProjectCreator's companion object
 * implements it, since its constructor is private.
 */
package app.sync2

import api.ProjectService
import api.UserApi
import com.squareup.moshi.Moshi
import net.cydalio.app.lib.SessionUserStore
import net.cydalio.models.Project

interface ProjectCreatorFactory {

    fun create(
        project: Project,
        currentUserManager: SessionUserStore,
        usersEndpoint: UserApi,
        projectsEndpoint: ProjectService,
        moshi: Moshi
    ): ProjectCreator
}
