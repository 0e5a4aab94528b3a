/*
 * Declares Retrofit calls to get, list, create and delete task relations, all under the
 * project-level task_relations path. Creation sends a JsonString body. No update call is declared,
 * so a relation can only be removed and posted again.
 */
package api

import app.network.Backoff
import app.sync2.JsonString
import java.util.UUID
import net.cydalio.models.TaskRelation
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface TaskRelationService {
    @GET("/projects/{project_id}/task_relations/{task_relation_id}")
    @Backoff
    fun getTaskRelation(@Path("project_id") projectId: UUID,
                    @Path("task_relation_id") taskRelationId: UUID): Call<TaskRelation>

    @GET("/projects/{project_id}/task_relations")
    @Backoff
    fun listTaskRelations(@Path("project_id") projectId: UUID,
                      @Query("last_synced_at") lastSyncedAtIso8601: String,
                      @Query("is_first_sync_complete") isFirstSyncComplete: Boolean): Call<List<TaskRelation>>

    /**
     * Although a relation links tasks, no task ID appears in the URL, so any task references
     * travel in the JSON body.
     */
    @POST("/projects/{project_id}/task_relations")
    @Backoff
    fun createTaskRelation(@Path("project_id")
                       projectId: UUID,
                       @Body body: JsonString): Call<TaskRelation>

    @DELETE("/projects/{project_id}/task_relations/{task_relation_id}")
    @Backoff
    fun deleteTaskRelation(@Path("project_id") projectId: UUID,
                       @Path("task_relation_id") taskRelationId: UUID): Call<Void>
}
