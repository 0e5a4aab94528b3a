package api

import app.network.Backoff
import app.sync2.JsonString
import net.cydalio.app.models.lib.TargetBackend
import net.cydalio.app.networking.jsonModels.ProjectWithUserInfo
import org.joda.time.DateTime
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.UUID

/**
 * Retrofit service for the projects the signed-in user belongs to, each with that user's role in
 * it. The project list is fetched per region, so it names its backend; calls on one project are
 * routed by the project id in the path.
 */
interface ProjectService {
    /**
     * Incremental sync of one region's projects: last_synced_at is an ISO 8601 string passed
     * through unchanged.
     */
    @GET("/projects")
    @Backoff
    fun getProjectsWithUserInfo(
        @Query("last_synced_at") lastSyncedAtIso8601: String,
        @Query("target_backend") targetBackend: TargetBackend,
        @Query("is_first_sync_complete") isFirstSyncComplete: Boolean
    ): Call<List<ProjectWithUserInfo>>

    @GET("/projects/{project_id}")
    @Backoff
    fun getProject(@Path("project_id") projectId: UUID): Call<ProjectWithUserInfo>

    /**
     * A new project has no id the router could read, so the body goes to the given backend.
     */
    @POST("/projects")
    @Backoff
    fun createProject(
        @Body body: JsonString,
        @Query("target_backend") targetBackend: TargetBackend
    ): Call<ProjectWithUserInfo>

    @PATCH("/projects/{project_id}")
    @Backoff
    fun updateProject(
        @Path("project_id") projectId: UUID,
        @Body body: JsonString
    ): Call<ProjectWithUserInfo>

    /**
     * The last change time of each kind of project data, keyed by kind.
     */
    @GET("/projects/{project_id}/activity")
    @Backoff
    fun getProjectActivity(@Path("project_id") projectId: UUID): Call<Map<String, DateTime>>
}
