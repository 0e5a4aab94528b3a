/*
 * Declares the Retrofit endpoints for spec sections in a project: list, single read and patch,
 * with no create or delete here. All are marked @Backoff, so their requests carry the
 * Authorization header from AuthInterceptor.
 */
package api

import net.cydalio.models.SpecSection
import app.network.Backoff
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.Path
import retrofit2.http.Query
import app.sync2.JsonString
import java.util.UUID

interface SpecSectionApi {

    /**
     * The spec_section_id placeholder is filled from spec_sectionId, and the two names must match
     * for Retrofit to accept the method.
     */
    @Backoff
    @PATCH("/projects/{project_id}/spec_sections/{spec_section_id}")
    fun updateSpecSection(
        @Path("project_id") projectId: UUID,
        @Path("spec_section_id") spec_sectionId: UUID,
        @Body body: JsonString,
    ): Call<SpecSection>

    @Backoff
    @GET("/projects/{project_id}/spec_sections/{spec_section_id}")
    fun getSpecSection(
        @Path("project_id") projectId: UUID,
        @Path("spec_section_id") spec_sectionId: UUID,
    ): Call<SpecSection>

    @Backoff
    @GET("/projects/{project_id}/spec_sections")
    fun getSpecSections(
        @Path("project_id") projectId: UUID,
        @Query("last_synced_at") lastSyncedAtIso8601: String,
        @Query("is_first_sync_complete") isFirstSyncComplete: Boolean,
    ): Call<List<SpecSection>>
}
