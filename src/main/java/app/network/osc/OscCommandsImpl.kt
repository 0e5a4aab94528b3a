/*
 * Implements OscCommands by building each OSC request body, issuing it through OscEndpoint and
 * handing the Call to CallHelper. Command-style calls unwrap their Result with ResultDeserializer.
 * State and option calls use the plain execute path, and a download streams its body through the
 * injected ResponseParser. In every case a call that fails to execute is logged and returns null,
 * while an unsuccessful HTTP status throws NetworkCallException.
 */
package app.network.osc

import net.cydalio.osc.CameraOpRunner
import net.cydalio.osc.network.models.CameraState
import net.cydalio.osc.network.models.FileInfoList
import net.cydalio.osc.network.models.FileType
import net.cydalio.osc.network.models.Options
import net.cydalio.osc.network.models.Session
import net.cydalio.osc.network.models.requestBodies.ListFilesRequest
import net.cydalio.osc.network.models.requestBodies.SetOptionsRequest
import net.cydalio.osc.network.models.requestBodies.StartSessionRequest
import okhttp3.ResponseBody

class OscCommandsImpl(
    private val oscEndpoint: OscEndpoint,
    private val sink: CameraOpRunner.ResponseParser
) : OscCommands {

    override fun listFiles(
        fileType: FileType,
        startPosition: Int,
        entryCount: Int
    ): FileInfoList? {
        // A Result state other than DONE or ERROR makes ResultDeserializer return null, which
        // CallHelper turns into NullDeserializationException rather than a null result.
        return CallHelper.executeAndDeserialize(
            oscEndpoint.listFiles(
                ListFilesRequest(
                    parameters = ListFilesRequest.Parameters(
                        fileType = fileType,
                        startPosition = startPosition,
                        entryCount = entryCount
                    )
                )
            ),
            ResultDeserializer()
        )
    }

    override fun downloadFile(fileUrl: String): String? {
        // fileUrl becomes the full request URL through @Url, and the String returned by
        // sink.parseBody from the body's byte stream is the result.
        return CallHelper.executeAndDeserialize(
            oscEndpoint.downloadFile(fileUrl),
            StreamToStringDeserializer(sink)
        )
    }

    override fun startSession(): Session? {
        return CallHelper.executeAndDeserialize(
            oscEndpoint.startSession(StartSessionRequest()),
            ResultDeserializer()
        )
    }

    override fun setOptions(sessionId: String?, options: Options) {
        // The returned Result<Any> is discarded without checking its state, so only an
        // unsuccessful HTTP status or an empty body throws here.
        CallHelper.execute(
            oscEndpoint.setOptions(
                SetOptionsRequest(
                    parameters = SetOptionsRequest.Parameters(
                        sessionId = sessionId,
                        options = options
                    )
                )
            )
        )
    }

    override fun getState(): CameraState? {
        // The CameraState body is returned as it is, with no Result wrapper to unwrap.
        return CallHelper.execute(oscEndpoint.getState())
    }

    private class StreamToStringDeserializer(
        private val sink: CameraOpRunner.ResponseParser
    ) : CallHelper.Deserializer<ResponseBody, String> {
        override fun deserialize(responseBody: ResponseBody): String {
            return sink.parseBody(responseBody.byteStream())
        }
    }

}
