package app.network.osc

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import net.cydalio.osc.CameraOpRunner
import net.cydalio.osc.network.models.FileType
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/** A 360 camera's OSC answers (served here by a local HTTP camera) read through the app's OSC commands. */
class OscCommandsTest {

    @Test
    fun sessionAndFileListAreReadFromTheCamera() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/osc/commands/execute") { exchange ->
            val request = exchange.requestBody.readBytes().decodeToString()
            val body = if ("camera.listFiles" in request) {
                """{"name":"camera.listFiles","state":"done","results":{"totalEntries":1,"entries":[""" +
                    """{"name":"R0010001.JPG","fileUrl":"http://127.0.0.1/files/R0010001.JPG","size":4051440,"isProcessed":true}]}}"""
            } else {
                """{"name":"camera.startSession","state":"done","results":{"sessionId":"SID_0001","timeout":180}}"""
            }
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        try {
            val endpoint = Retrofit.Builder()
                .client(ApiClientConfig.configureClient(OkHttpClient()))
                .addConverterFactory(MoshiConverterFactory.create(ApiClientConfig.createMoshi()))
                .baseUrl("http://127.0.0.1:${server.address.port}/")
                .build()
                .create(OscEndpoint::class.java)
            val commands = OscCommandsImpl(endpoint, object : CameraOpRunner.ResponseParser {
                override fun parseBody(source: java.io.InputStream) = source.readBytes().decodeToString()
            })

            assertEquals("SID_0001", commands.startSession()!!.sessionId())
            val files = commands.listFiles(FileType.IMAGE, 0, 10)!!
            assertEquals(1, files.totalEntries)
            assertEquals("R0010001.JPG", files.entries.single().name)
        } finally {
            server.stop(0)
        }
    }
}
