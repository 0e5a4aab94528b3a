/*
 * Builds a connected camera command API as a three-step Single. First it probes each supported
 * camera's info endpoint until one answers. Then it checks that the camera lists API level 2 and
 * wraps it in a command implementation. Finally it starts a session when the camera's state
 * carries a fingerprint. Retrofit endpoints are cached per camera in a HashMap shared by every
 * connect call, and all of them use one shared Moshi converter. Each step fails by throwing an
 * exception rather than returning a value.
 */
package net.cydalio.osc

import app.network.osc.ApiClientConfig
import app.network.osc.CallHelper
import app.network.osc.OscCommands
import app.network.osc.OscCommandsImpl
import app.network.osc.OscEndpoint
import app.response.NullResponseException
import net.cydalio.osc.exceptions.CameraConnectionException
import net.cydalio.osc.exceptions.UnsupportedOscVersionException
import net.cydalio.osc.network.models.ApiLevel
import net.cydalio.osc.network.models.CameraInfo
import net.cydalio.osc.network.models.Options
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import rx.Single
import rx.SingleSubscriber
import rx.functions.Func1
import java.net.SocketTimeoutException

object OpenSphericalCameraFactory {

    private val supportedCameras = listOf(Camera.RICOH)

    private val endpointCache = HashMap<Camera, OscEndpoint>()

    private val converterFactory = MoshiConverterFactory.create(ApiClientConfig.createMoshi())

    fun connect(okHttpClient: OkHttpClient, sink: CameraOpRunner.ResponseParser): Single<OscCommands> =
            Single.create(CameraConnector(okHttpClient))
                    .map(CameraCaptureMapper(sink))
                    .map(SessionStarter())


    /**
     * Each camera's endpoint is built only once; later calls reuse it even when a different
     * OkHttpClient is passed in.
     */
    private fun getOrCreateEndpoint(okHttpClient: OkHttpClient, camera: Camera) =
            endpointCache.getOrPut(camera) {
                Retrofit.Builder()
                        .client(ApiClientConfig.configureClient(okHttpClient))
                        .addConverterFactory(converterFactory)
                        .baseUrl(camera.baseUrl)
                        .build()
                        .create(OscEndpoint::class.java)

            }


    @Suppress("Unused")
    enum class Camera(private val ip: String) {
        RICOH("192.168.1.1")
        ;

        /**
         * The base URL is built from the IP with a trailing slash, which Retrofit requires for a
         * base URL.
         */
        val baseUrl: String
            get() = "http://$ip/"
    }

    private class CameraConnector(private val okHttpClient: OkHttpClient) : Single.OnSubscribe<CameraEndpointAndInfo> {

        override fun call(t: SingleSubscriber<in CameraEndpointAndInfo>) {
            // Cameras are tried in list order. Once one returns its info, the accumulator is
            // non-null and the remaining cameras are skipped. A timeout moves on to the next
            // camera, while any other exception, including a null info response, escapes the fold.
            val theCamera = supportedCameras.fold(initial = null as CameraEndpointAndInfo?,
                    operation = { found, camera ->
                        found ?: try {
                            val endpoint = getOrCreateEndpoint(okHttpClient, camera)
                            val cameraInfo = CallHelper.execute(endpoint.getInfo())
                                    ?: throw NullResponseException("osc/info response null")
                            CameraEndpointAndInfo(camera, endpoint, cameraInfo)
                        } catch (e: SocketTimeoutException) {
                            // try the next one
                            null
                        }
                    })

            if (theCamera != null) {
                t.onSuccess(theCamera)
            } else {
                // This is reached when every supported camera timed out, or when the list is
                // empty.
                throw CameraConnectionException()
            }
        }
    }


    private class CameraCaptureMapper(private val sink: CameraOpRunner.ResponseParser)
        : Func1<CameraEndpointAndInfo, OscCommands> {
        override fun call(t: CameraEndpointAndInfo): OscCommands {
            // A camera that does not list ApiLevel.TWO is rejected before any command object is
            // built.
            if (!t.cameraInfo.apiLevels.contains(ApiLevel.TWO))
                throw UnsupportedOscVersionException()
            return when (t.camera) {
                Camera.RICOH -> OscCommandsImpl(t.oscEndpoint, sink)
            }
        }
    }

    private class SessionStarter : Func1<OscCommands, OscCommands> {
        override fun call(t: OscCommands): OscCommands {
            val state = t.getState() ?: throw NullResponseException("osc/state response null")
            // A session is only started when the camera reports a non-empty fingerprint
            if (!state.fingerprint.isNullOrEmpty()) {
                // The session id returned here is used to switch the camera to API level 2 through
                // setOptions.
                val sessionId = (t.startSession()
                        ?: throw NullResponseException("oscEndpoint.startSession response null")).sessionId()
                t.setOptions(sessionId, Options(ApiLevel.TWO))
            }
            return t
        }
    }

    private data class CameraEndpointAndInfo(
            val camera: Camera,
            val oscEndpoint: OscEndpoint,
            val cameraInfo: CameraInfo)

}
