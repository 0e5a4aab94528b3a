/*
 * Retrofit interface for the camera's OSC HTTP API. It offers info and state endpoints, plus three
 * commands that all POST to the same execute path and differ only in request body and in the
 * Result payload type parsed from the reply. downloadFile takes a URL that replaces the base URL
 * for that call.
 */
package app.network.osc

import net.cydalio.osc.network.models.CameraInfo
import net.cydalio.osc.network.models.CameraState
import net.cydalio.osc.network.models.FileInfoList
import net.cydalio.osc.network.models.Result
import net.cydalio.osc.network.models.Session
import net.cydalio.osc.network.models.requestBodies.ListFilesRequest
import net.cydalio.osc.network.models.requestBodies.SetOptionsRequest
import net.cydalio.osc.network.models.requestBodies.StartSessionRequest
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface OscEndpoint {
    @GET("osc/info")
    fun getInfo(): Call<CameraInfo>

    @POST("osc/state")
    fun getState(): Call<CameraState>

    @POST("osc/commands/execute")
    fun startSession(@Body body: StartSessionRequest): Call<Result<Session>>

    @POST("osc/commands/execute")
    fun setOptions(@Body body: SetOptionsRequest): Call<Result<Any>>

    @POST("osc/commands/execute")
    fun listFiles(@Body body: ListFilesRequest): Call<Result<FileInfoList>>

    @GET
    fun downloadFile(@Url url: String): Call<ResponseBody>
}
