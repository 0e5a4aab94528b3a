package net.cydalio.json

import net.cydalio.models.Project
import net.cydalio.models.TargetBackendId
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.joda.time.format.ISODateTimeFormat
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer

/**
 * A project as the backend sends it is read into the app's Project through MoshiModule's mappers,
 * and what the mappers write reads back to the same project.
 */
@RunWith(RobolectricTestRunner::class)
class ProjectJsonMappingTest {
    private val server = StandInServer()

    @After
    fun stop() = server.stop()

    @Test
    fun serverProjectJsonMapsToProjectAndBack() {
        val port = server.start(0)
        val userId = server.addUser("ana@example.com", "secret-1", "Ana", "Lopez")
        server.addProjectUser(server.addProject("Harbor Tower", "1 Pier Road", "HT-1"), userId)
        val http = OkHttpClient()
        val base = "http://127.0.0.1:$port"
        val signIn = JSONObject(http.newCall(Request.Builder().url("$base/sign_in")
            .post("""{"user_login":{"email":"ana@example.com","password":"secret-1"}}"""
                .toRequestBody("application/json".toMediaType())).build()).execute().body!!.string())
        val projectJson = JSONArray(http.newCall(Request.Builder().url("$base/projects")
            .header("Authorization", "Bearer " + signIn.getString("access_token")).build())
            .execute().body!!.string()).getJSONObject(0).toString()

        val moshi = MoshiModule(object : MoshiModule.Dependencies {
            override val isoDateTimeFormatter = ISODateTimeFormat.dateTime()
            override val localDateFormatter = ISODateTimeFormat.date()
            override val projectUserRoleFieldName = "role"
            override val isProjectUserApprovedFieldName = "is_approved"
        }).moshi
        val adapter = moshi.adapter(Project::class.java)

        val project = adapter.fromJson(projectJson)!!
        assertEquals("Harbor Tower", project.name)
        assertEquals("1 Pier Road", project.address)
        assertEquals("HT-1", project.code)
        assertEquals(TargetBackendId.US, project.anchorRegion)
        assertEquals(Project.ManPowerUnit.HOURS, project.manPowerUnit)
        assertEquals(project, adapter.fromJson(adapter.toJson(project)))
    }
}
