/*
 * Creates a project on the server and reports the outcome as a ProjectCreationResult through an
 * RxJava Single. call needs a last device user. createProject then fetches the current user with a
 * blocking request, uses that user's primary region to pick the backend, and posts the project as
 * JSON. A missing body at either step is turned by buildFailure into a Fail whose reason is read
 * from the error body.
 */
package app.sync2

import api.ProjectService
import api.UserApi
import app.rx.isSubscribed
import com.squareup.moshi.Moshi
import net.cydalio.app.lib.SessionUserStore
import net.cydalio.app.models.lib.ProjectCreationResult
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.app.networking.jsonModels.ErrorResponse
import net.cydalio.models.DeviceUser
import net.cydalio.models.Project
import retrofit2.Response
import rx.Single
import rx.SingleSubscriber
import app.sync.toJson as toJson2

class ProjectCreator private constructor(
    private val project: Project,
    private val currentUserManager: SessionUserStore,
    private val usersEndpoint: UserApi,
    private val projectsEndpoint: ProjectService,
    private val moshi: Moshi
) : Single.OnSubscribe<ProjectCreationResult> {

    /**
     * The companion is the only way to build an instance, since the constructor is private, and it
     * also serves as the ProjectCreatorFactory.
     */
    companion object : ProjectCreatorFactory {

        override fun create(
            project: Project,
            currentUserManager: SessionUserStore,
            usersEndpoint: UserApi,
            projectsEndpoint: ProjectService,
            moshi: Moshi
        ): ProjectCreator {
            return ProjectCreator(project, currentUserManager, usersEndpoint, projectsEndpoint, moshi)
        }
    }

    @SuppressWarnings("ReturnCount")
    private fun createProject(currentDeviceUser: DeviceUser): ProjectCreationResult {
        var projectCreationResult: ProjectCreationResult
        usersEndpoint.getCurrentUser().execute().let { currentUserResponse ->

            val currentUser = currentUserResponse.body() ?: return buildFailure(currentUserResponse)
            projectsEndpoint.createProject(
                JsonString(project.toJson2(moshi, Project::class.java, true)),
                TargetBackend.fromId(currentUser.accountPrimaryRegion)
            )
                .execute().let { createProjectResponse ->
                    projectCreationResult = createProjectResponse.body()
                        ?.let {
                            ProjectCreationResult.Success(currentDeviceUser, it)
                        }
                        ?: buildFailure(createProjectResponse)
                }
        }

        return projectCreationResult
    }

    private fun buildFailure(response: Response<*>): ProjectCreationResult.Fail {
        val errorResponse =
            response.errorBody()?.string()?.let { moshi.adapter(ErrorResponse::class.java).fromJson(it) }
        return ProjectCreationResult.Fail(
            when {
                isCreationRestricted(response, errorResponse) -> ProjectCreationResult.Fail.Reason.UNAUTHORIZED
                isOverLimit(response, errorResponse) -> ProjectCreationResult.Fail.Reason.OVER_LIMIT
                else -> ProjectCreationResult.Fail.Reason.UNKNOWN
            }
        )
    }

    private fun hasErrorMessage(response: Response<*>, errorResponse: ErrorResponse?, errorMessage: String) =
        response.code() == 403 && errorResponse?.errors?.any { it == errorMessage } == true

    private fun isOverLimit(response: Response<*>, errorResponse: ErrorResponse?) =
        hasErrorMessage(response, errorResponse, "account has exceeded the project creation limit")

    private fun isCreationRestricted(response: Response<*>, errorResponse: ErrorResponse?) =
        hasErrorMessage(response, errorResponse, "project creation by account users is restricted")

    override fun call(t: SingleSubscriber<in ProjectCreationResult>) {

        var projectCreationResult: ProjectCreationResult

        val lastDeviceUser = currentUserManager.getLastDeviceUser()
        if (lastDeviceUser == null) {

            projectCreationResult = ProjectCreationResult.Fail(ProjectCreationResult.Fail.Reason.LOGGED_OUT)
        } else {

            projectCreationResult = createProject(lastDeviceUser)
        }

        // The network calls have already run by this point, and the result is delivered only when
        // isSubscribed() returns true; exceptions from execute() are not caught here, so onSuccess
        // is skipped for them.
        if (t.isSubscribed()) {

            t.onSuccess(projectCreationResult)
        }
    }
}
